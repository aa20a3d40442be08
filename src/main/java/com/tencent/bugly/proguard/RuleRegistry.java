/*
 * Caches monitor rules and JSON config items by name, creating missing ones through the config
 * adapter from MonitorItemFactories. getConfig tries a config task first and falls back to a rule,
 * and dumpConfig logs each cached rule's enabled state.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RuleRegistry {

    public float sampleRatio = 1.0f;
    private final ConcurrentHashMap<String, MonitorItem> ruleCache = new ConcurrentHashMap<>(10);
    private final ConcurrentHashMap<String, JsonConfigItem> configCache = new ConcurrentHashMap<>(3);

    /**
     * Null creations are not cached, so an unknown name reaches the adapter again on every call;
     * two threads missing at once may each create an item, and the later put wins.
     */
    public final MonitorItem getRule(final String ruleName) {
        if (TextUtils.isEmpty(ruleName)) {
            return null;
        }
        MonitorItem rule = ruleCache.get(ruleName);
        if (rule == null) {
            rule = MonitorItemFactories.instance.getConfigAdapter().createItem(ruleName);
            if (rule != null) {
                ruleCache.put(ruleName, rule);
            }
        }
        return rule;
    }

    public final JsonConfigItem getConfig(final String configName) {
        if (TextUtils.isEmpty(configName)) {
            return null;
        }
        JsonConfigItem config = configCache.get(configName);
        if (config == null) {
            config = MonitorItemFactories.instance.getConfigAdapter().createTask(configName);
            if (config != null) {
                configCache.put(configName, config);
            }
        }
        // The fallback rule is cached in ruleCache, not configCache, so later calls repeat the
        // createTask attempt first.
        if (config == null) {
            config = getRule(configName);
        }
        return config;
    }


    public final void dumpConfig(String from) {
        MonitorLog log = MonitorLog.instance;
        // Skips building the string when the log level is below INFO.
        if (MonitorLog.getLogLevel() < LogLevel.INFO.value) {
            return;
        }
        StringBuilder sb = new StringBuilder(300);
        sb.append("dump for ");
        sb.append(from);
        sb.append(", {");
        try {
            Iterator<Map.Entry<String, MonitorItem>> iterator = ruleCache.entrySet().iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Map.Entry<String, MonitorItem> next = iterator.next();
                MonitorItem rule = next.getValue();
                // Output looks like dump for x, {a:true, b:false}.
                if (index > 0) {
                    sb.append(", ");
                }
                sb.append(rule.name);
                sb.append(":");
                sb.append(rule.enabled);
                index++;
            }
        } catch (Throwable thr) {
            log.exception("RMonitor_config", thr);
        }
        sb.append("}");
        log.i("RMonitor_config", sb.toString());
    }

}
