package com.tencent.bugly.proguard

import android.os.Debug
import android.os.Looper

internal class LooperObserver(lagParam: LagParam) : StackListener, LooperMessageListener {

    companion object {
        private const val TAG = "RMonitor_looper_Observer"
    }

    var threadName: String? = null
    lateinit var stackProvider: StackProvider
    private var stackRequested = false
    var stackChecker: SamplingCondition? = null
    var listener: StackListener? = null
    var lagParam = lagParam
    var looper: Looper? = null

    override fun onStackCollected(info: MonitorInfo?) {
        // Drops every result while a debugger is attached, even one over the threshold.
        if (Debug.isDebuggerConnected()) {
            MonitorLog.d(TAG, "onAfterStack, in debugger mode.")
            return
        }

        // Null info and durations equal to the threshold are dropped; the listener is called on
        // the executor, not on the caller's thread.
        if (info != null && info.duration > lagParam.threshold) {
            TaskExecutor.execute {
                listener?.onStackCollected(info)
            }
        }
    }

    override fun onMessageStart(msg: String, startNanos: Long) {
        // A null checker means no sampling for this message.
        stackRequested = stackChecker?.hit() ?: false
        if (stackRequested) {
            stackProvider.startSampling()
        }
    }

    override fun onMessageEnd(msg: String, startNanos: Long, endNanos: Long) {
        // Only records a duration for a message whose start began sampling.
        if (stackRequested) {
            stackProvider.recordDuration(startNanos, endNanos)
        }
        stackRequested = true
    }

    // The quick provider is only used for a sampled share of sessions and when it is supported.
    private fun getStackProvider(): StackProvider {
        val config = ConfigProxy.getConfig().getPluginConfig(102).config
        if (config is LooperConfig && Math.random() < config.quickTraceRate) {
            val provider = QuickStackProvider()
            // When unsupported, the provider built above is discarded and the default is used.
            if (QuickStackProvider.isSupported()) {
                MonitorLog.d(TAG, "getStackProvider, QuickStackProvider")
                return provider
            }
        }
        return DefaultStackProvider()
    }

    init {
        // Runs once, so one provider is chosen for this observer's lifetime.
        stackProvider = getStackProvider()
        stackRequested = true
    }
}
