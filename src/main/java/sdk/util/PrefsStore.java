package sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {

    public static void putValue(Context context, String s, String s1) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("sdk_shareP_Name", 0).edit();

        editor.putString(s, s1);
        editor.apply();
    }

    public static String getValue(Context context, String str) {
        if(context == null) {
            return "";
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("sdk_shareP_Name", Context.MODE_PRIVATE);
        return sp.getString(str, "");
    }

    public static void clearOncePerGame(Context context) {
        if (context == null) return;

        SharedPreferences.Editor sharedPreferences = context.getApplicationContext().
                getSharedPreferences("sdk_shareP_Name", Context.MODE_PRIVATE).edit();
        sharedPreferences.remove("once_per_game");
        sharedPreferences.apply();
    }
}
