/*
 * Subclasses name themselves and implement start and stop; onStopped by default logs the name
 * followed by "stopped".
 */
package com.tencent.bugly.proguard

abstract class BaseMonitor {
    abstract fun getMonitorName(): String
    abstract fun start()
    abstract fun stop()

    open fun onStopped() {
        MonitorLog.instance.i("RMonitor_base", "${getMonitorName()} stopped")
    }
}
