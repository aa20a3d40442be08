/*
 * Receives a message's start time when it begins, then both its start and end times when it ends.
 */
package com.tencent.bugly.proguard

internal interface LooperMessageListener {
    fun onMessageStart(msg: String, startNanos: Long)
    fun onMessageEnd(msg: String, startNanos: Long, endNanos: Long)
}
