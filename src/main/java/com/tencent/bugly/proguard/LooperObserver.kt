/*
 * Turns a Looper's message dispatch into start and end events by installing a LooperMonitorPrinter
 * in front of the app's own printer. On each message start, stackChecker decides whether the stack
 * provider samples that message; on the matching end, the provider gets the message's duration.
 * The provider reports results back through onStackCollected, which drops them under a debugger or
 * at or below the lag threshold and forwards the rest to the listener on TaskExecutor. prepare
 * must run before messages are watched, and release restores the previous printer and drops all
 * references.
 */
package com.tencent.bugly.proguard

import android.os.Debug
import android.os.Looper
import android.util.Printer

internal class LooperObserver(lagParam: LagParam) : StackListener, LooperMessageListener {

    companion object {
        private const val TAG = "RMonitor_looper_Observer"
    }

    var threadName: String? = null
    private lateinit var stackProvider: StackProvider
    /**
     * Decides whether the current message's end is passed to the provider; set per message in
     * onMessageStart.
     */
    private var stackRequested = false
    var stackChecker: SamplingCondition? = null
    var listener: StackListener? = null
    var lagParam = lagParam
    var looper: Looper? = null
    private var previousPrinter: Printer? = null

    override fun onStackCollected(info: MonitorInfo?) {
        if (Debug.isDebuggerConnected()) {
            MonitorLog.instance.d(TAG, "onAfterStack, in debugger mode.")
            return
        }

        // Duration must be strictly greater than the threshold, so with threshold 200 a duration
        // of 200 is dropped and 201 is forwarded.
        if (info != null && info.duration > lagParam.threshold) {
            TaskExecutor.execute {
                listener?.onStackCollected(info)
            }
        }
    }

    override fun onMessageStart(msg: String, startNanos: Long) {
        // With no checker set, as after release, no sampling starts.
        stackRequested = stackChecker?.isEnabled() ?: false
        if (stackRequested) {
            stackProvider.startSampling()
        }
    }

    override fun onMessageEnd(msg: String, startNanos: Long, endNanos: Long) {
        if (stackRequested) {
            stackProvider.recordDuration(startNanos, endNanos)
        }
        stackRequested = true
    }

    /**
     * Watches the looper: a printer on it turns the looper's ">>" and "<<" lines into message
     * start and end, and the stack provider samples the looper's thread.
     */
    fun prepare(looper: Looper, checker: SamplingCondition, stackListener: StackListener) {
        this.looper = looper
        this.stackChecker = checker
        this.listener = stackListener
        threadName = looper.thread.name
        stackProvider.tryCollect(looper.thread, lagParam, this)
        // The app's own printer stays on the looper behind the monitor's, and comes back on release.
        previousPrinter = try {
            // Reads the looper's private logging field by reflection; on failure previousPrinter
            // stays null, so release then clears message logging entirely.
            Looper::class.java.getDeclaredField("mLogging").apply { isAccessible = true }.get(looper) as Printer?
        } catch (e: Exception) {
            null
        }
        looper.setMessageLogging(LooperMonitorPrinter(previousPrinter, object : LooperMonitorPrinter.LooperDispatch {
            private var startNanos = 0L

            // True only while this observer holds a looper, that is between prepare and release.
            override fun shouldDispatch(printer: Printer): Boolean = this@LooperObserver.looper != null

            override fun dispatchLine(isStart: Boolean, line: String) {
                if (isStart) {
                    // Start time lives in this object so the next end line pairs with the latest
                    // start.
                    startNanos = System.nanoTime()
                    onMessageStart(line, startNanos)
                } else {
                    onMessageEnd(line, startNanos, System.nanoTime())
                }
            }
        }))
    }

    /**
     * Order matters: the printer is restored before the provider stops, then references are
     * cleared so shouldDispatch turns false.
     */
    fun release() {
        looper?.setMessageLogging(previousPrinter)
        stackProvider.stop()
        looper = null
        stackChecker = null
        listener = null
    }

    // The quick provider is only used for a sampled share of sessions and when it is supported.
    private fun getStackProvider(): StackProvider {
        val config = ConfigRegistry.getInstance().getItem(102).config
        // Math.random() is in [0, 1), so a quickTraceRate of 0.3 picks the quick provider in about
        // 30% of observers and 0 never does.
        if (config is LooperStackItem && Math.random() < config.quickTraceRate) {
            val provider = QuickStackProvider()
            if (QuickStackProvider.isSupported()) {
                MonitorLog.instance.d(TAG, "getStackProvider, QuickStackProvider")
                return provider
            }
        }
        return DefaultStackProvider()
    }

    init {
        // The provider is chosen once per observer, before prepare hands it the looper's thread in
        // tryCollect.
        stackProvider = getStackProvider()
        stackRequested = true
    }
}
