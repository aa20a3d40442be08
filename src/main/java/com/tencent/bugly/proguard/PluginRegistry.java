/*
 * Looks up a plugin's config by name through its metric id.
 */
package com.tencent.bugly.proguard;

public final class PluginRegistry {

    public static MonitorItem getPlugin(String name) {
        return ConfigRegistry.getInstance().getItem(RMonitorConfig.getMetricId(name)).config;
    }
}
