/*
 * Defines the contract for handling a response, with a nested listener that reports progress,
 * completion and counts.
 */
package com.tencent.bugly.proguard

interface ResultCallback {
    fun onResult(response: ResponseData, listener: ProgressListener): Boolean

    interface ProgressListener {
        fun onProgress(responseCode: Int, contentType: String, position: Int, capacity: Int)
        fun onFinish()
        fun onCount(count: Int, length: Int)
    }
}
