package com.tencent.bugly.proguard;

/** The app's init parameters. */
public final class AppInfo2 {
    public String appId = "";
    public String appKey = "";
    public String appVersion = "";
    public String buildNumber = "";
}
