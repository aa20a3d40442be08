package com.tencent.bugly.proguard

/** Native quick stack tracing; not available in this build, so callers use DefaultStackProvider. */
internal class QuickStackProvider : StackProvider {
    companion object {
        @JvmStatic
        fun isSupported(): Boolean = false
    }

    override fun startSampling() {}
    override fun recordDuration(start: Long, end: Long) {}
    /**
     * Always refuses, so this provider never keeps any sampling state.
     */
    override fun tryCollect(thread: Thread, lagParam: LagParam, listener: StackListener): Boolean = false
    override fun stop() {}
}
