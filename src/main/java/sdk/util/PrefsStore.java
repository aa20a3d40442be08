/*
 * Keeps string values in one app-private SharedPreferences file that JsBridge also reads directly.
 * Every method does nothing, or returns "", when the context is null.
 */
package sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {

    public static void putValue(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // Mode 0 is Context.MODE_PRIVATE, so this opens the same file as the reads below. apply()
        // updates memory at once and writes to disk later.
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("sdk_shareP_Name", 0).edit();

        editor.putString(key, value);
        editor.apply();
    }

    public static String getValue(Context context, String key) {
        if(context == null) {
            return "";
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("sdk_shareP_Name", Context.MODE_PRIVATE);
        // A missing key gives "" rather than null, so callers such as JsBridge.doPayment can use
        // the result without a null check.
        return sp.getString(key, "");
    }

    public static void clearOncePerGame(Context context) {
        if (context == null) return;

        SharedPreferences.Editor editor = context.getApplicationContext().
                getSharedPreferences("sdk_shareP_Name", Context.MODE_PRIVATE).edit();
        editor.remove("once_per_game");
        editor.apply();
    }
}
