package com.tencent.bugly.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the monitor's work off the monitored threads, one task at a time. */
public final class TaskExecutor {

    /**
     * Daemon thread, so queued tasks never keep the process alive; tasks run in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "RMonitor_task");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
