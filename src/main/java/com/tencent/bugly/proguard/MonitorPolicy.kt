/*
 * Wraps feature flags and the plugin registry for the monitors. getPlugin turns any Throwable from
 * the registry into null, so callers only need to check for null or type.
 */
package com.tencent.bugly.proguard

object MonitorPolicy {

    @JvmStatic
    fun isFeatureEnabled(feature: Int): Boolean = FeatureFlags.isEnabled(feature)

    @JvmStatic
    fun getPlugin(pluginName: String): MonitorItem? {
        return try {
            val plugin: MonitorItem? = PluginRegistry.getPlugin(pluginName)
            plugin
        } catch (ignored: Throwable) {
            null
        }
    }

    @JvmStatic
    fun isLooperMonitorAllowed(): Boolean = FeatureFlags.isPluginActive(102)
}
