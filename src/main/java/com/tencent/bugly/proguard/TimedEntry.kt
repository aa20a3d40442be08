/*
 * Mutable record of an enabled flag, a timestamp, a label and detail text.
 */
package com.tencent.bugly.proguard

class TimedEntry {
    @JvmField
    var enabled: Boolean = false
    @JvmField
    var timestamp: Long = 0
    @JvmField
    var label: String = ""
    @JvmField
    var detail = ""
}
