/*
 * Reads the app's version name and version code from its own package info and gives an empty
 * string whenever the lookup fails or the name is null, so callers never see null.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class AppInfoUtils {

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getBuildNumber(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : String.valueOf(info.getLongVersionCode());
    }

    /**
     * Any exception from the package manager is logged and turned into null.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            MonitorLog.instance.exception("RMonitor_AppInfo", e);
            return null;
        }
    }
}
