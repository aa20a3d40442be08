/*
 * Holds the report identity for config requests and turns the attached ReportInfo into request
 * JSON, with pid renamed from p_id, several fields dropped, and md5code and uin added.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import org.json.JSONObject;

public final class ReportConfig {

    public String appVersion = "";
    String md5Code = "";
    public ReportInfo reportInfo = null;
    String defaultUin = "";

    ReportConfig() {

    }

    /**
     * Uses reportInfo's uin when it is non-empty, otherwise defaultUin.
     */
    public final String getUin() {
        String uin = defaultUin;
        ReportInfo report = reportInfo;
        if (report != null) {
            if (!TextUtils.isEmpty(report.uin)) {
                uin = report.uin;
            }
        }
        return uin;
    }

    /**
     * Builds the report parameters as a json object.
     *
     * @return json object.
     */
    public final JSONObject toJsonObject() {

        // Without reportInfo the result is an empty object, not null.
        if (reportInfo == null) {
            return new JSONObject();
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(reportInfo.toJsonString());
            jsonObject.put("pid", jsonObject.get("p_id"));

            jsonObject.remove("p_id");
            jsonObject.remove("abfactor");
            jsonObject.remove("api_ver");
            jsonObject.remove("plugin_ver");
            jsonObject.remove("rdmuuid");
            jsonObject.put("md5code", md5Code);
            jsonObject.put("uin", getUin());
        } catch (Throwable exp) {
            MonitorLog.instance.exception("RMonitor_config", exp);
        }
        return jsonObject;
    }

}
