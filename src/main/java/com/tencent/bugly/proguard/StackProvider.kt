package com.tencent.bugly.proguard

/**
 * Sampling contract: tryCollect binds a thread, startSampling and recordDuration bracket each
 * message, stop ends it.
 */
internal interface StackProvider {
    fun startSampling()
    fun recordDuration(start: Long, end: Long)
    fun tryCollect(thread: Thread, lagParam: LagParam, listener: StackListener): Boolean
    fun stop()
}
