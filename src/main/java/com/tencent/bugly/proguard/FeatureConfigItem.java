/*
 * Picks this SDK version's crash-protection feature names out of a JSON config: parseJson scans
 * the crash_protect array for the entry matching the current SDK version and replaces featureNames
 * with that entry's non-empty names.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crash protection feature names for the current sdk version.
 */
public final class FeatureConfigItem extends JsonConfigItem {

    public final ArrayList<String> featureNames = new ArrayList<>();


    /**
     * parse config from json format config.
     */
    @Override
    public final void parseJson(JSONObject jsonObject) throws JSONException {
        JSONArray featureCfgArray = jsonObject.getJSONArray("crash_protect");

        // Names are gathered here first, so a JSONException thrown mid-scan leaves the existing
        // featureNames unchanged.
        ArrayList<String> newFeatureNames = new ArrayList<>();

        String sdkVersion = SdkContext.reportInfo.sdkVersion;
        // 遍历所有条目
        for (int i = 0; i < featureCfgArray.length(); i++) {
            JSONObject object = featureCfgArray.getJSONObject(i);
            if (!sdkVersion.equals(object.getString("sdk_version"))) {
                continue;
            }
            JSONArray featureNames = object.optJSONArray("feature_names");
            // A missing feature_names array counts as zero names rather than an error.
            int namesCount = featureNames != null ? featureNames.length() : 0;
            // 取出feature_names
            for (int j = 0; j < namesCount; j++) {
                final String featureName = featureNames.getString(j);
                if (!TextUtils.isEmpty(featureName)) {
                    newFeatureNames.add(featureName);
                }
            }
            // Only the first matching entry counts; if none matches, featureNames ends up empty.
            break;
        }

        this.featureNames.clear();
        this.featureNames.addAll(newFeatureNames);
    }

}
