/*
 * Callback that hands a RuleRegistry of configuration to its receiver.
 */
package com.tencent.bugly.proguard;

public interface MonitorResultListener {
    void onConfigRegistry(RuleRegistry configRegistry);
}
