/*
 * Static helpers for device and screen facts: a system property read by reflection, a per-install
 * UUID kept in preferences, dp-to-pixel conversion, orientation, night mode, full screen, network
 * type, language and display size. Most read the configuration or system services on each call;
 * getUuid alone stores anything, and nothing here sets notchScreen.
 */
package sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;
import java.util.UUID;

public final class ScreenUtils {

    /** Cache of the notch check; null until it is known. */
    public static Boolean notchScreen;

    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden platform class, so get(key, "") is called by
            // reflection, and any failure gives an empty string.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Object value = clazz.getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Synchronized so two first calls in one process cannot each make and store a different id;
     * later calls return the saved one.
     */
    public static synchronized String getUuid(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("sdk_shareP_Name", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static int dp(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isDarkMode(Context context) {
        // Masking uiMode keeps only the night bits, so other mode bits don't change the answer.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static String getDevice(Context context) {
        return Build.DEVICE;
    }

    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than wifi, such as ethernet, counts as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    public static int screenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int navigationBarHeight() {
        Resources res = Resources.getSystem();
        // The height comes from the framework's dimension resource, or 0 if that id is not found;
        // it does not check whether a bar is shown.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics includes the system bar areas, so the width and height cover the whole
        // display.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }
}
