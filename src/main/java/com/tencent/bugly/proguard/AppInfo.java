/*
 * Holds six string descriptors of an app process and its device, each starting as an empty string,
 * and treats two instances as equal when all six match.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

public final class AppInfo {

    public String appVersion = "";

    public String deviceModel = "";

    public String packageName = "";

    public String platform = "";

    public String processName = "";

    public String sdkVersion = "";

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof AppInfo)) {
            return false;
        }

        AppInfo other = (AppInfo) o;
        // TextUtils.equals compares by content and counts two nulls as equal, so a field set to
        // null on both sides still matches; the first field that differs ends the check.
        if (!TextUtils.equals(this.packageName, other.packageName)) {
            return false;
        }

        if (!TextUtils.equals(this.processName, other.processName)) {
            return false;
        }

        if (!TextUtils.equals(this.appVersion, other.appVersion)) {
            return false;
        }

        if (!TextUtils.equals(this.platform, other.platform)) {
            return false;
        }

        if (!TextUtils.equals(this.sdkVersion, other.sdkVersion)) {
            return false;
        }

        return TextUtils.equals(this.deviceModel, other.deviceModel);
    }
}
