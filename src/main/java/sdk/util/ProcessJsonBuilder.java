package sdk.util;

import app.billing.AppState;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProcessJsonBuilder {

    public static synchronized JSONObject buildProcessJson(final int n) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("process", n);
            AppState instance = AppState.StateHolder.instance;
            jsonObject.put("packageName", (Object) instance.packageName);
            AppState instance2 = AppState.StateHolder.instance;
            jsonObject.put("sdk_type", instance2.bindMode);
            jsonObject.put("iap_sdk_v", 113);
            jsonObject.put("iap_sdk_system_time", System.currentTimeMillis());
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return jsonObject;
    }
}
