/*
 * Holds one monitoring result: thread identity, scene, duration, extra JSON, lag parameters and
 * counters about stack-message collection. Instances are pooled per thread through a ThreadLocal
 * ObjectPool, so recycle puts an item into the calling thread's pool rather than a shared one.
 * reset returns every field to its default for reuse, while copy builds a fresh, unpooled instance
 * with the same values. Most fields are volatile, so writes on one thread are visible to readers
 * on another.
 */
package com.tencent.bugly.proguard

import org.json.JSONObject

class MonitorInfo : ObjectPool.PoolItem() {

    companion object {
        @JvmStatic
        val threadLocalPool = ThreadLocal<ObjectPool>()

        @JvmStatic
        fun recycle(monitorInfo: MonitorInfo) {
            // Recycling on a thread different from the obtaining one puts the item into that other
            // thread's pool.
            val pool = obtainPool()
            pool.recycle(monitorInfo)
        }

        @JvmStatic
        fun obtainPool(): ObjectPool {
            var pool = threadLocalPool.get()
            // Each thread's pool is created lazily on its first use, with 10 as the size argument.
            if (pool == null) {
                pool = ObjectPool(MonitorInfo::class.java, 10)
                threadLocalPool.set(pool)
            }
            return pool
        }
    }

    @JvmField
    @Volatile
    var threadId: String = ""

    @JvmField
    @Volatile
    var threadName: String = ""

    @JvmField
    @Volatile
    var scene: String? = null

    @JvmField
    @Volatile
    var lastStackRequestTime: Long = 0

    /**
     * Only reset, copy and toString touch this field here.
     */
    @Volatile
    private var cacheRealStackTime: Long = 0

    @JvmField
    @Volatile
    var duration: Long = 0

    @JvmField
    @Volatile
    var extras: JSONObject? = null

    /**
     * True only when the JSON text exceeds 512 * 1024 = 524288 characters; null extras or a
     * failing toString give false.
     */
    val isExtrasOversized: Boolean
        get() {
            try {
                val str = extras?.toString()
                return !str.isNullOrEmpty() && str.length > (512 * 1024) // 512k
            } catch (e: Throwable) {
                //ignore
            }
            return false
        }

    @JvmField
    @Volatile
    var isAppInForeground: Boolean = false

    /**
     * A val reset in place and filled by copyFrom, so the same LagParam object stays with this
     * instance.
     */
    @JvmField
    val lagParam = LagParam()

    @JvmField
    var collectStackMsgDelayInMs = 0L

    @JvmField
    var collectStackMsgCostInUs = 0L

    @JvmField
    var collectStackMsgCount = 0

    @JvmField
    var quickTraceFlag = false

    override fun reset() {
        threadId = ""
        threadName = ""
        scene = null
        lastStackRequestTime = 0
        cacheRealStackTime = 0
        duration = 0
        extras = null
        isAppInForeground = false
        lagParam.reset()

        collectStackMsgDelayInMs = 0L
        collectStackMsgCostInUs = 0L
        collectStackMsgCount = 0
        quickTraceFlag = false
    }

    fun copy(): MonitorInfo {
        val copy = MonitorInfo()
        copy.threadId = threadId
        copy.threadName = threadName
        copy.scene = scene
        copy.lastStackRequestTime = lastStackRequestTime
        copy.cacheRealStackTime = cacheRealStackTime
        copy.duration = duration
        // Assigns the same JSONObject reference, so changes to extras through either instance show
        // in both.
        copy.extras = extras
        copy.isAppInForeground = isAppInForeground
        copy.lagParam.copyFrom(lagParam)

        copy.collectStackMsgDelayInMs = collectStackMsgDelayInMs
        copy.collectStackMsgCostInUs = collectStackMsgCostInUs
        copy.collectStackMsgCount = collectStackMsgCount
        copy.quickTraceFlag = quickTraceFlag

        return copy
    }

    override fun toString(): String {
        // Extras are left out of the text.
        return "MonitorInfo(threadId=$threadId, threadName=$threadName, scene=$scene, lastStackRequestTime=$lastStackRequestTime, cacheRealStackTime=$cacheRealStackTime, duration=$duration, isAppInForeground=$isAppInForeground, lagParam=$lagParam, collectStackMsgDelayInMs=$collectStackMsgDelayInMs, collectStackMsgCostInUs=$collectStackMsgCostInUs, collectStackMsgCount=$collectStackMsgCount, quickTraceFlag=$quickTraceFlag)"
    }
}
