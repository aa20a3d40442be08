/*
 * Builds a JSON record for a process step, tagged with the host package and bind mode from the
 * AppState singleton, the version number 113 that JsBridge also reports, and the current
 * wall-clock time. A JSONException is only printed, so the object may come back partly filled.
 */
package sdk.util;

import app.billing.AppState;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProcessJsonBuilder {

    public static synchronized JSONObject buildProcessJson(final int process) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("process", process);
            AppState instance = AppState.StateHolder.instance;
            jsonObject.put("packageName", instance.packageName);
            jsonObject.put("sdk_type", instance.bindMode);
            jsonObject.put("iap_sdk_v", 113);
            jsonObject.put("iap_sdk_system_time", System.currentTimeMillis());
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return jsonObject;
    }
}
