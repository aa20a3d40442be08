/*
 * Watches the main looper for lag and reports the stacks it collects. start() takes threshold and
 * sampling settings from the looper_stack plugin, or defaults, then builds a LooperObserver that
 * calls back into this class as both sampling condition and stack listener. stop() releases that
 * observer and resets the state so a later start() can build a new one.
 */
package com.tencent.bugly.proguard

import android.os.Looper

class LooperMonitor : BaseMonitor(), SamplingCondition, StackListener {

    companion object {
        private const val TAG = "RMonitor_looper_Monitor"

        private const val NOT_START = 0
        private const val TRY_TO_START = 1
        private const val STARTED = 2
    }

    private var observer: LooperObserver? = null
    private var started = false
    private var state = NOT_START
    private var lagParam = LagParam()

    override fun getMonitorName(): String = "looper_stack"

    /**
     * True only after a successful start, and only while policy still allows the looper plugin.
     */
    override fun isEnabled(): Boolean = state == STARTED && MonitorPolicy.isLooperMonitorAllowed()

    override fun onStackCollected(monitorInfo: MonitorInfo?) {
        // Extras are handled before the report itself, and only when present.
        monitorInfo ?: return
        if (monitorInfo.extras != null) {
            MonitorInfoReporter.handleExtras(monitorInfo)
        }
        MonitorInfoReporter.report(monitorInfo)
    }

    override fun start() {
        // When feature 102 is off, the state becomes TRY_TO_START rather than STARTED, so
        // isEnabled() stays false.
        if (!MonitorPolicy.isFeatureEnabled(102)) {
            MonitorLog.instance.i(TAG, "start, can not collect")
            started = false
            state = TRY_TO_START
            return
        }
        // Repeated calls are ignored until stop() clears the flag.
        if (started) {
            MonitorLog.instance.i(TAG, "has started yet.")
            return
        }

        lagParam.apply {
            val item = MonitorPolicy.getPlugin("looper_stack")
            if (item is LooperStackItem) {
                threshold = item.threshold
                samplingInterval = item.samplingInterval
                samplingEnabled = item.samplingEnabled
            } else {
                // Used when the plugin is missing or of another type: threshold 200, interval 52,
                // sampling off.
                threshold = 200L
                samplingInterval = 52L
                samplingEnabled = false
            }
        }

        MonitorLog.instance.d(TAG, "start lagParam: $lagParam")
        observer = LooperObserver(lagParam).apply {
            prepare(Looper.getMainLooper(), this@LooperMonitor, this@LooperMonitor)
        }
        started = observer != null
        if (started) state = STARTED else state = NOT_START

        synchronized(this) {
            if (state == NOT_START) {
                state = STARTED
            }
        }
    }

    override fun stop() {
        MonitorLog.instance.i(TAG, "stop")
        // Clearing the observer, the flag and the state lets a later start() build a fresh observer.
        observer?.release()
        observer = null
        this.started = false
        state = NOT_START
        onStopped()
    }
}
