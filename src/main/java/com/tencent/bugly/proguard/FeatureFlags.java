package com.tencent.bugly.proguard;

/** Whether a plugin's config turns it on. */
public final class FeatureFlags {

    public static boolean isEnabled(int pluginId) {
        // getItem creates a manager for any id, so an unknown plugin still gets an answer.
        return ConfigRegistry.getInstance().getItem(pluginId).config.enabled;
    }

    /** A plugin stays active while its config keeps it on. */
    public static boolean isPluginActive(int pluginId) {
        return isEnabled(pluginId);
    }
}
