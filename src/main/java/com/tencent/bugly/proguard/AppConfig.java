/*
 * Each field starts as an empty string, so an unset value is never null.
 */
package com.tencent.bugly.proguard;

/** The app's init parameters. */
public final class AppConfig {
    public String appId = "";
    public String appKey = "";
    public String appVersion = "";
    public String buildNumber = "";
}
