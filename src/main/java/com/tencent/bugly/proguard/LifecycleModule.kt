/*
 * Base for modules that start and stop, optionally holding a ConfigManager controller.
 */
package com.tencent.bugly.proguard

abstract class LifecycleModule {
    @JvmField
    var controller: ConfigManager? = null

    abstract fun start()

    abstract fun stop()
}
