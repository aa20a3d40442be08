package com.tencent.bugly.proguard

/**
 * Receives a collected MonitorInfo, which may be null.
 */
internal interface StackListener {
    fun onStackCollected(info: MonitorInfo?)
}
