/*
 * Holds one plugin's config and updates it from a JSON object; subclasses read their own keys
 * after calling parseJson here. A key missing from the object leaves the current value, so
 * constructor defaults survive a partial config.
 */
package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

/** One plugin's config: on or off, its sampling and its threshold. */
public class MonitorItem extends JsonConfigItem {

    public String name;
    public boolean enabled;
    public int maxReportNum;
    public float sampleRatio;
    public long threshold;

    public MonitorItem(String name) {
        this.name = name;
    }

    public MonitorItem(String name, int maxReportNum, float sampleRatio, int threshold) {
        this(name);
        this.maxReportNum = maxReportNum;
        this.sampleRatio = sampleRatio;
        this.threshold = threshold;
    }

    public MonitorItem(String name, float sampleRatio, int threshold) {
        this(name);
        this.sampleRatio = sampleRatio;
        this.threshold = threshold;
    }

    @Override
    public void parseJson(JSONObject object) throws JSONException {
        // Each optX call falls back to the field's current value, so {"threshold":300} changes
        // only threshold and leaves the other three fields as they were.
        enabled = object.optBoolean("enabled", enabled);
        maxReportNum = object.optInt("max_report_num", maxReportNum);
        // sample_ratio is read as a double and narrowed to float.
        sampleRatio = (float) object.optDouble("sample_ratio", sampleRatio);
        threshold = object.optLong("threshold", threshold);
    }
}
