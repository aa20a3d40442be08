/*
 * Works through three calls for each message. tryCollect stores the thread, settings and listener
 * and must come first. startSampling, at message start, swaps in a fresh pooled queue and
 * schedules sampling. recordDuration, at message end, cancels sampling, takes the queue, and
 * either recycles it or turns it into a MonitorInfo for the listener. The queue and task are
 * shared with the sampler thread under this object's lock, and stop shuts the executor down so it
 * cannot schedule again.
 */
package com.tencent.bugly.proguard

import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Samples the watched thread's stack from a background thread: once the running message reaches
 * the threshold, then every sampling interval when sampling is on. A message that ends past the
 * threshold is reported with the stacks taken.
 */
internal class DefaultStackProvider : StackProvider {
    /**
     * One daemon thread, so pending samples never keep the process alive.
     */
    private val sampler = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "RMonitor_looper_sampler").apply { isDaemon = true }
    }
    private var thread: Thread? = null
    private var lagParam: LagParam? = null
    private var listener: StackListener? = null
    private var task: ScheduledFuture<*>? = null
    private var queue: StackQueue? = null

    override fun tryCollect(thread: Thread, lagParam: LagParam, listener: StackListener): Boolean {
        this.thread = thread
        this.lagParam = lagParam
        this.listener = listener
        return true
    }

    @Synchronized
    override fun startSampling() {
        val param = lagParam ?: return
        // A previous message that never reached recordDuration leaves a task and queue behind;
        // they are cancelled and recycled here.
        task?.cancel(false)
        queue?.let { StackQueue.recycle(it) }
        val current = StackQueue.getQueuePool().pool.obtain(StackQueue::class.java) as StackQueue?
        queue = current
        val sample = Runnable { sample(current) }
        task = if (param.samplingEnabled) {
            // Example: threshold 200 and interval 50 sample at 200, 250, 300 ms and so on; without
            // sampling there is one sample at 200.
            sampler.scheduleAtFixedRate(sample, param.threshold, param.samplingInterval, TimeUnit.MILLISECONDS)
        } else {
            sampler.schedule(sample, param.threshold, TimeUnit.MILLISECONDS)
        }
    }

    private fun sample(target: StackQueue?) {
        val watched = thread ?: return
        val trace = watched.stackTrace
        synchronized(this) {
            // The identity check drops a late sample whose message has ended or been replaced, so
            // stacks never land in another message's queue.
            if (target != null && target === queue) target.addStack(trace)
        }
    }

    override fun recordDuration(start: Long, end: Long) {
        val taken: StackQueue?
        synchronized(this) {
            task?.cancel(false)
            task = null
            taken = queue
            queue = null
        }
        val param = lagParam ?: return
        val watched = thread ?: return
        // start and end are nanosecond readings. A message lasting exactly the threshold is not
        // reported.
        val duration = TimeUnit.NANOSECONDS.toMillis(end - start)
        if (taken == null) return
        if (duration <= param.threshold) {
            StackQueue.recycle(taken)
            return
        }
        // The pool may hand back null, in which case a new MonitorInfo is made.
        val info = MonitorInfo.obtainPool().obtain(MonitorInfo::class.java) as MonitorInfo? ?: MonitorInfo()
        info.threadId = watched.id.toString()
        info.threadName = watched.name
        info.duration = duration
        info.lagParam.copyFrom(param)
        info.extras = JSONObject().put("stacks", stacksOf(taken))
        // Stacks are copied into JSON before the queue is recycled, so the report no longer
        // depends on the pooled queue.
        StackQueue.recycle(taken)
        listener?.onStackCollected(info)
    }

    private fun stacksOf(queue: StackQueue): JSONArray {
        val stacks = JSONArray()
        val frames = ArrayList(queue.frames)
        // The current frame, if there is one, goes last, after the finished frames.
        queue.currentFrame?.let { frames.add(it) }
        for (frame in frames) {
            val lines = JSONArray()
            frame.stackTrace?.forEach { lines.put(it.toString()) }
            stacks.put(JSONObject().put("hit_count", frame.hitCount).put("stack", lines))
        }
        return stacks
    }

    @Synchronized
    override fun stop() {
        task?.cancel(false)
        task = null
        sampler.shutdownNow()
    }
}
