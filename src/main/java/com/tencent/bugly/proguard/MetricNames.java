/*
 * Lists metric key names as two string arrays: metricKeys holds eighteen names, and reportKeys
 * holds seven of them in a different order.
 */
package com.tencent.bugly.proguard;

public interface MetricNames {
    String[] metricKeys = {
            "dau",
            "looper_stack",
            "looper_metric",
            "memory_quantile",
            "sub_memory_quantile",
            "db",
            "io",
            "activity_leak",
            "java_memory_ceiling_hprof",
            "java_memory_ceiling_value",
            "battery",
            "device",
            "fd_leak",
            "fd_leak_ceil",
            "big_bitmap",
            "native_memory",
            "launch_metric",
            "work_thread_lag"
    };

    /**
     * Every name here also appears in metricKeys.
     */
    String[] reportKeys = {
            "dau",
            "device",
            "looper_metric",
            "launch_metric",
            "memory_quantile",
            "sub_memory_quantile",
            "fd_leak_ceil"
    };
}
