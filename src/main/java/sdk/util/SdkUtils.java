/*
 * Stateless static helpers for the web payment layer: input guards, activity and intent checks, a
 * local billing-result broadcast and window styling. The only shared state they read is AppState's
 * target package, which decides how buildAppIntent addresses its intent. isIntentHandled can then
 * confirm that some activity will receive that intent before it is started.
 */
package sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.billing.AppState;

import java.util.List;

public final class SdkUtils {

    /**
     * Stops at the first null or empty argument and returns true. With no arguments it returns
     * false. Example: anyEmpty("a", "") checks index 0, then returns true at index 1.
     */
    public static boolean anyEmpty(String... a) {
        boolean isEmpty;
        int length = a.length;
        int count = 0;

        while (true) {
            if (count >= length) {
                isEmpty = false;
                break;
            }
            if (TextUtils.isEmpty(a[count])) {
                isEmpty = true;
                break;
            }
            ++count;
        }
        return isEmpty;
    }

    public static boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * An empty target falls back to the first known package, which gets the given action plus flag
     * "getApps". The second package gets discoverAction plus flag "discover". Any other target
     * yields a bare intent with no action or package set.
     */
    public static Intent buildAppIntent(String action, String discoverAction) {
        String targetPackage = AppState.StateHolder.instance.targetPackage;
        if (anyEmpty(targetPackage)) {
            targetPackage = "com.xiaomi.mipicks";
        }
        Intent intent = new Intent();
        if (TextUtils.equals(targetPackage, "com.xiaomi.mipicks")) {
            Log.d("a", "start getApps");
            intent.setAction(action);
            intent.putExtra("flag", "getApps");
            intent.setPackage("com.xiaomi.mipicks");
        } else if (TextUtils.equals(targetPackage, "com.xiaomi.discover")) {
            Log.d("a", "start discover");
            intent.setAction(discoverAction);
            intent.putExtra("flag", "discover");
            intent.setPackage("com.xiaomi.discover");
        }
        return intent;
    }

    /**
     * True only when at least one activity matches under MATCH_DEFAULT_ONLY. A null context or a
     * null result list gives false.
     */
    public static boolean isIntentHandled(Context context, Intent intent) {
        boolean hasHandler = false;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo == null) return false;
            if (resolveInfo.size() > 0) hasHandler = true;
        }
        return hasHandler;
    }

    /**
     * Code 0 maps to the success message, 1 to the cancel message, and any other code to
     * "unknown". The purchases travel as a String[] extra. LocalBroadcastManager delivers only to
     * receivers registered in this process for the same action string.
     */
    public static void sendBillingBroadcast(Context context, int code, String... purchases) {
        String message;
        if (code == 1) {
            message = "User pressed back or canceled a dialog";
        } else if (code == 0) {
            message = "Payment success";
        } else {
            message = "Payment result unknown,please query later";
        }
        Intent intent = new Intent("com.xiaomi.launch.billing.local.broad.action");
        intent.putExtra("code", code);
        intent.putExtra("message", message);
        intent.putExtra("purchases", purchases);
        Log.d("a", "sendBroadcast = ");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The activity must be non-null. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set for
     * setStatusBarColor to apply. The layout flags let content draw under the bar, and
     * LIGHT_STATUS_BAR switches the bar to dark icons.
     */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Returns true at the first null argument, and false when none is null or no arguments are
     * given. Example: anyNull("x", null) returns true after checking two elements.
     */
    public static boolean anyNull(Object... a) {
        boolean isNull = false;
        int length = a.length;
        int i = 0;

        while (true) {
            if (i < length) {
                Object obj = a[i];
                if (obj != null) {
                    ++i;
                    continue;
                }
                isNull = true;
            }
            return isNull;
        }
    }
}
