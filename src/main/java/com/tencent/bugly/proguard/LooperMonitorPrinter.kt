/*
 * Wraps a Looper's message-logging Printer. Each line goes first to the wrapped printer, then, if
 * dispatch allows it, to the dispatch as the start or end of handling a message. The first
 * dispatched line decides once whether lines are recognized, and a line without a ">>" or "<<"
 * prefix turns dispatch off for the life of this instance.
 */
package com.tencent.bugly.proguard

import android.util.Printer

class LooperMonitorPrinter(
    internal val delegate: Printer?,
    private val dispatch: LooperDispatch
) : Printer {
    private var initialized = false
    private var enabled = false

    override fun println(x: String) {
        // Lines are not forwarded to itself or to another monitor printer, so wrapped monitors do
        // not call into each other.
        if (delegate != null && delegate !== this && delegate !is LooperMonitorPrinter) {
            delegate.println(x)
        }
        if (!dispatch.shouldDispatch(this)) {
            return
        }
        if (!initialized) {
            enabled = x.startsWith(">>") || x.startsWith("<<")
            initialized = true
            if (!enabled && MonitorLog.debugEnabled) {
                MonitorLog.instance.d("RMonitor_looper_Printer [println] Printer is inValid! x: $x")
            }
        }
        if (enabled) {
            // Any enabled line not starting with ">>" is reported as an end.
            dispatch.dispatchLine(x.startsWith(">>"), x)
        }
    }

    interface LooperDispatch {
        fun shouldDispatch(printer: Printer): Boolean
        fun dispatchLine(isStart: Boolean, line: String)
    }

    companion object
}
