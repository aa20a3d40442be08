package com.tencent.bugly.proguard

import org.json.JSONObject
import java.io.File

/**
 * Hands lag reports on. The report server is not here: each report is a JSON file
 * looper_stack/report_<time>.json under the monitor's folder.
 */
object MonitorInfoReporter {
    private const val TAG = "RMonitor_looper_Reporter"

    /** An oversized stack is dropped so the report stays small. */
    @JvmStatic
    fun handleExtras(info: MonitorInfo) {
        // Dropping sets extras to null; report then writes an empty object in its place.
        if (info.isExtrasOversized) {
            MonitorLog.instance.w(TAG, "extras oversized, dropped")
            info.extras = null
        }
    }

    @JvmStatic
    fun report(info: MonitorInfo) {
        val json = JSONObject()
            .put("thread_id", info.threadId)
            .put("thread_name", info.threadName)
            .put("duration", info.duration)
            .put("threshold", info.lagParam.threshold)
            .put("extras", info.extras ?: JSONObject())
        MonitorLog.instance.w(TAG, json.toString())
        val root = StorageDirs.getRootDir()
        // Without a root folder the report is only logged.
        if (root.isEmpty()) return
        val dir = File(root, "looper_stack")
        dir.mkdirs()
        // A new file for each report, named by System.nanoTime().
        File(dir, "report_${System.nanoTime()}.json").writeText(json.toString())
    }
}
