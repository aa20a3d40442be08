/*
 * The platform string is always "Android" whatever application is passed, and the SDK version is
 * the API level as a decimal string.
 */
package com.tencent.bugly.proguard;

import android.app.Application;
import android.os.Build;

public final class DeviceUtils {

    public static String getPlatform(Application application) {
        return "Android";
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
