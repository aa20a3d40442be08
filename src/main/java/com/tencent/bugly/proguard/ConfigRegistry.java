package com.tencent.bugly.proguard;

import java.util.concurrent.ConcurrentHashMap;

/** Each plugin's config, by plugin id (RMonitorConfig's metric ids). */
public final class ConfigRegistry {

    public static final ConfigRegistry instance = new ConfigRegistry();

    final RuleRegistry rules = new RuleRegistry();
    private final ConcurrentHashMap<Integer, ConfigManager> items = new ConcurrentHashMap<>();

    public static ConfigRegistry getInstance() {
        return instance;
    }

    /** A plugin no factory knows gets a plain item under its name. */
    public ConfigManager getItem(int pluginId) {
        // computeIfAbsent creates one manager per id, even under concurrent first calls; later
        // calls get the same one.
        return items.computeIfAbsent(pluginId, id -> {
            String name = RMonitorConfig.getMetricName(id);
            // A rule registered under the metric name wins over the registry's item.
            MonitorItem item = rules.getRule(name);
            return new ConfigManager(item != null ? item : MonitorItemRegistry.getOrCreateItem(name));
        });
    }
}
