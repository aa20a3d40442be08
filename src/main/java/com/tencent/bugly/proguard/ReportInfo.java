/*
 * Holds the app and device fields shared by reports and writes some of them as one JSON string;
 * uin and the two preference fields are not written.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** What every report says about the app and the device. */
public final class ReportInfo {

    public String appId = "";
    public String appVersion = "";
    /**
     * Read from the device when the object is built.
     */
    public String deviceModel = android.os.Build.MODEL;
    public String sdkVersion = "";
    public String uin = "";
    public SharedPreferences sharedPrefs;
    public SharedPreferences commonSharedPrefs;

    public String toJsonString() {
        try {
            // sdkVersion fills both sdk_ver and plugin_ver, and api_ver is fixed at 1.
            return new JSONObject()
                    .put("p_id", appId)
                    .put("version", appVersion)
                    .put("model", deviceModel)
                    .put("sdk_ver", sdkVersion)
                    .put("api_ver", 1)
                    .put("plugin_ver", sdkVersion)
                    .toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
