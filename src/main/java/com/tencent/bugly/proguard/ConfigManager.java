package com.tencent.bugly.proguard;

/** Holds one plugin's config item. */
public final class ConfigManager {

    /**
     * Not final, so a plugin's item can be replaced in place.
     */
    public MonitorItem config;

    public ConfigManager(MonitorItem config) {
        this.config = config;
    }
}
