package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

/** Config of the main-looper lag monitor (plugin 102). */
public final class LooperStackItem extends MonitorItem {

    public long samplingInterval = 52L;
    public boolean samplingEnabled = false;
    /** Share of sessions that may use the quick stack provider. */
    public double quickTraceRate = 0.0;

    public LooperStackItem() {
        super("looper_stack");
        // The lag threshold defaults to 200 ms, the same as LagParam's default.
        threshold = 200L;
    }

    @Override
    public void parseJson(JSONObject object) throws JSONException {
        // Base fields first; any key below that is absent keeps the current value.
        super.parseJson(object);
        samplingInterval = object.optLong("sampling_interval", samplingInterval);
        samplingEnabled = object.optBoolean("sampling_enabled", samplingEnabled);
        // At 0.0, the default, no session uses the quick provider.
        quickTraceRate = object.optDouble("quick_trace_rate", quickTraceRate);
    }
}
