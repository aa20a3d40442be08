/*
 * Handles the result of a config load. On success it logs the raw JSON and hands it to the
 * FloatingManager singleton unless the client is in legacy mode. It then replaces
 * client.supportedRegions with the entries of the subscribeRegionList array. On failure it only
 * logs the message, so supportedRegions keeps whatever it held before.
 */
package app.billing;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import floating.popup.FloatingManager;

public final class ConfigLoadCallback extends com.xiaomi.billingclient.IBillingResultCallback.Stub {

    public ConfigLoadCallback(BillingClientImpl billingClient) {
        this.billingClient = billingClient;
    }

    @Override
    public void onSuccess(String originalJson) {
        String tag = billingClient.TAG;
        Log.d(tag, "loadConfig：originalJson = " + originalJson);

        if (!BillingClientImpl.isLegacyMode(billingClient)) {
            FloatingManager.SingletonHolder.instance.init(billingClient.activityRef, originalJson);
        }
        // JSON that JsonParser.isIllegalJson rejects gives an immutable empty list without any
        // parse attempt. A missing or empty array gives an empty list too, but that list can be
        // changed.
        List<String> list = JsonParser.isIllegalJson(originalJson) ? Collections.emptyList() : parseSupportSubscribeRegionList(originalJson);
        billingClient.supportedRegions = list;
    }

    @Override
    public void onFailure(int resultCode, String resultMessage) {
        String tag = billingClient.TAG;
        Log.d(tag, resultMessage);
    }

    // 读取 "subscribeRegionList" 数组；解析失败时记录日志并返回已读取的条目
    private static List<String> parseSupportSubscribeRegionList(String json) {
        List<String> regions = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(json).optJSONArray("subscribeRegionList");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    regions.add(array.getString(i));
                }
            }
        } catch (JSONException e) {
            Log.d("w", "parseSupportSubscribeRegionList fail \uff1a " + e.getMessage());
        }
        return regions;
    }

    public final BillingClientImpl billingClient;
}
