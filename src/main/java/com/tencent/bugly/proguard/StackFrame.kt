/*
 * Pooled record of one distinct stack trace seen during sampling, with when it was first and last
 * seen and how many samples hit it. All instances come from and return to a single static
 * PoolProvider created with 50 as its size argument.
 */
package com.tencent.bugly.proguard

internal class StackFrame : ObjectPool.PoolItem() {

    companion object {
        @JvmStatic
        fun recycle(stackFrame: StackFrame) {
            val provider = getFramePool()
            val pool = provider.pool
            pool.recycle(stackFrame)
        }

        @JvmStatic
        fun obtain(): StackFrame? {
            val provider = getFramePool()
            val pool = provider.pool
            val stack = pool.obtain(StackFrame::class.java)
            return stack as StackFrame?
        }

        @JvmStatic
        fun getFramePool(): PoolProvider {
            return framePool
        }

        private val framePool = PoolProvider(StackFrame::class.java, 50)
    }

    @JvmField
    var stackId: Int = 0

    @JvmField
    var startTime: Long = 0

    @JvmField
    var lastUsedTime: Long = 0

    @JvmField
    var hitCount: Int = 0

    @JvmField
    var stackTrace: Array<StackTraceElement>? = null

    /**
     * A new frame counts as one hit, with its last use equal to its start time.
     */
    fun init(stackId: Int, stackTrace: Array<StackTraceElement>) {
        this.stackId = stackId
        this.startTime = System.currentTimeMillis()
        this.lastUsedTime = startTime
        this.hitCount = 1
        this.stackTrace = stackTrace
    }

    override fun reset() {
        stackId = 0
        startTime = 0L
        lastUsedTime = 0L
        hitCount = 0
        stackTrace = null
    }
}
