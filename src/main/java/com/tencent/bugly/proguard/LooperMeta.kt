/*
 * Record of looper parameters plus a thread id and name, all nullable.
 */
package com.tencent.bugly.proguard

import org.json.JSONObject

data class LooperMeta(
        private val looperParams: JSONObject?,
        private val threadId: String?,
        private val threadName: String?) : LooperBase()
