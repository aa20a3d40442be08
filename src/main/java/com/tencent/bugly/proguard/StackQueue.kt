/*
 * Compresses a sequence of stack samples by merging consecutive identical traces into one
 * StackFrame with a hit count. currentFrame holds the latest run; when a different trace arrives,
 * it moves into frames and a new frame starts whose stackId is that sample's index. For samples A,
 * A, B: frames holds A with hitCount 2, and currentFrame is B with stackId 2. Queues are pooled
 * through a static PoolProvider created with 35 as its size argument, and reset returns every held
 * frame to the StackFrame pool.
 */
package com.tencent.bugly.proguard

import java.util.ArrayList

internal class StackQueue : ObjectPool.PoolItem() {

    companion object {
        @JvmStatic
        fun recycle(stackQueue: StackQueue) {
            val provider = getQueuePool()
            val pool = provider.pool
            pool.recycle(stackQueue)
        }

        @JvmStatic
        private fun obtainFrame(stackId: Int, stackTrace: Array<StackTraceElement>): StackFrame? {
            val stack = StackFrame.obtain()
            stack?.init(stackId, stackTrace)
            return stack
        }

        @JvmStatic
        fun getQueuePool(): PoolProvider {
            return queuePool
        }
        private val queuePool = PoolProvider(StackQueue::class.java, 35)
    }

    @JvmField
    val frames: MutableList<StackFrame> = ArrayList()

    @JvmField
    var currentFrame: StackFrame? = null

    /**
     * Counts every sample added, merged or not, and serves as the next frame's stackId.
     */
    private var stackCount: Int = 0

    fun addFrame(frame: StackFrame?) {
        if (frame != null) {
            // Stamps the time a run is closed.
            frame.lastUsedTime = System.currentTimeMillis()
            frames.add(frame)
        }
    }

    fun addStack(stackTrace: Array<StackTraceElement>) {
        if (currentFrame != null) {
            val elements = currentFrame!!.stackTrace
            var find = false
            // Traces match only with equal length and equal elements at every index.
            if (elements != null && elements.size == stackTrace.size) {
                var equal = true
                for ((i, element) in elements.withIndex()) {
                    if (element != stackTrace[i]) {
                        equal = false
                        break
                    }
                }
                if (equal) {
                    currentFrame?.hitCount += 1
                    find = true
                }
            }

            if (!find) {
                addFrame(currentFrame)
                // If the pool yields null, the next sample takes the else branch and starts a
                // fresh frame.
                currentFrame = obtainFrame(stackCount, stackTrace)
            }
        } else {
            currentFrame = obtainFrame(stackCount, stackTrace)
        }
        stackCount += 1
    }

    override fun reset() {
        currentFrame?.run {
            StackFrame.recycle(this)
        }
        currentFrame = null
        // On an empty list the range is 0..-1, so the loop does nothing.
        for (i in 0..(frames.size - 1)) {
            StackFrame.recycle(frames[i])
        }
        frames.clear()
        stackCount = 0
    }
}
