/*
 * Provides SDK startup helpers: it runs a task either on the main looper or inline, and it checks
 * the shared SdkContext config. The check requires an application, app id, key and version, and
 * first fills an empty version and build number from the installed app. A separate method builds a
 * readable message naming each missing setting.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

public final class BuglyInitState {
    private static boolean useHandler = true;
    private static boolean debugMode = false;

    public static void post(final Runnable runnable) {
        // With useHandler set, the task is queued on the main looper with zero delay, so it runs
        // later rather than inside this call; otherwise it runs at once on the caller's thread.
        if (useHandler) {
            MainLooperProvider.postDelayed(runnable, 0L);
        } else {
            runnable.run();
        }
    }

    public static boolean isConfigValid() {
        if (SdkContext.application == null) {
            return false;
        }

        // Empty version and build number are filled in before the check, so this call changes the
        // shared config; the build number is filled but not required for validity.
        if (TextUtils.isEmpty(SdkContext.appConfig.appVersion)) {
            SdkContext.appConfig.appVersion = AppInfoUtils.getAppVersion(SdkContext.application.getApplicationContext());
        }
        if (TextUtils.isEmpty(SdkContext.appConfig.buildNumber)) {
            SdkContext.appConfig.buildNumber = AppInfoUtils.getBuildNumber(SdkContext.application.getApplicationContext());
        }
        return !(TextUtils.isEmpty(SdkContext.appConfig.appId) ||
                 TextUtils.isEmpty(SdkContext.appConfig.appKey) ||
                 TextUtils.isEmpty(SdkContext.appConfig.appVersion));
    }

    public static String getConfigError() {
        String error = "";
        if (SdkContext.application == null) {
            error += "you should set PROPERTY_KEY_APP_INSTANCE. ";
        }
        if (TextUtils.isEmpty(SdkContext.appConfig.appId) || TextUtils.isEmpty(SdkContext.appConfig.appKey)) {
            error += "you should set PROPERTY_KEY_APP_ID. ";
        }
        if (TextUtils.isEmpty(SdkContext.appConfig.appVersion)) {
            error += "we can not get your app version, you should set PROPERTY_KEY_APP_VERSION ";
        }
        return error;
    }

    public static long getUptimeMicros() {
        // Converts milliseconds to microseconds, so resolution stays at one millisecond; for
        // example, an uptime of 1500 ms gives 1500000.
        return SystemClock.uptimeMillis() * 1000;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
