/*
 * Maps plugin metric names to numeric ids, flag values and category prefixes through static lookup
 * tables. The id and flag tables are filled once when the class loads and are only read
 * afterwards. The category table is filled lazily on the first non-empty withCategory call under
 * the class lock. getMetricId and getMetricFlag answer 0 for unknown or empty names, and
 * getMetricName looks up a name by id in reverse.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * RMonitor plugins Config
 */
public final class RMonitorConfig {

    /**
     * Each id in this table is distinct, so a reverse lookup by id finds at most one name.
     */
    private static final HashMap<String, Integer> metricIds = new HashMap<>();
    /**
     * Every nonzero flag here is a single power of two; java_memory_ceiling_hprof and
     * java_memory_ceiling_value share 128.
     */
    private static final HashMap<String, Integer> metricFlags = new HashMap<>();
    private static final HashMap<String, String> metricCategories = new HashMap<>();

    static {
        metricIds.put("looper_metric", 101);
        metricFlags.put("looper_metric", 8);
        metricIds.put("looper_stack", 102);
        metricFlags.put("looper_stack", 4);
        metricIds.put("looper_metric", 101);
        metricFlags.put("looper_metric", 8);
        metricIds.put("db", 105);
        metricFlags.put("db", 2);
        metricIds.put("io", 106);
        metricFlags.put("io", 1);
        metricIds.put("battery", 124);
        metricFlags.put("battery", 65536);
        metricIds.put("device", 131);
        metricFlags.put("device", 4194304);
        metricIds.put("java_memory_ceiling_hprof", 108);
        metricFlags.put("java_memory_ceiling_hprof", 128);
        metricIds.put("java_memory_ceiling_value", 109);
        metricFlags.put("java_memory_ceiling_value", 128);
        metricIds.put("memory_quantile", 156);
        metricFlags.put("memory_quantile", 256);
        metricIds.put("sub_memory_quantile", 159);
        metricFlags.put("sub_memory_quantile", 2048);
        metricIds.put("big_bitmap", 152);
        metricFlags.put("big_bitmap", 131072);
        metricIds.put("activity_leak", 107);
        metricFlags.put("activity_leak", 64);
        metricIds.put("fd_leak", 151);
        metricFlags.put("fd_leak", 1048576);
        metricIds.put("native_memory", 154);
        metricFlags.put("native_memory", 2097152);
        metricIds.put("launch_metric", 157);
        metricFlags.put("launch_metric", 0);
        metricIds.put("work_thread_lag", 158);
        metricFlags.put("work_thread_lag", 32);
    }

    /**
     * Prefixes a known metric with its category and a dash, e.g. io becomes io-io and
     * memory_quantile becomes metric-memory_quantile; a metric with no category, such as
     * sub_memory_quantile, comes back unchanged, and null or empty input gives an empty string.
     */
    public static synchronized String withCategory(String metric) {
        if (TextUtils.isEmpty(metric)) {
            return "";
        }
        String result = metric;
        try {
            // Filled on first use; the synchronized method keeps two callers from filling it at
            // the same time.
            if (metricCategories.isEmpty()) {
                metricCategories.put("looper_metric", "looper");
                metricCategories.put("looper_metric", "looper");
                metricCategories.put("looper_stack", "looper");
                metricCategories.put("work_thread_lag", "looper");
                metricCategories.put("java_memory_ceiling_hprof", "memory");
                metricCategories.put("java_memory_ceiling_value", "memory");
                metricCategories.put("activity_leak", "memory");
                metricCategories.put("big_bitmap", "memory");
                metricCategories.put("fd_leak", "memory");
                metricCategories.put("native_memory", "memory");
                metricCategories.put("memory_quantile", "metric");
                metricCategories.put("io", "io");
                metricCategories.put("db", "db");
                metricCategories.put("device", "device");
                metricCategories.put("battery", "battery");
                metricCategories.put("launch_metric", "launch");
            }
            String category = metricCategories.get(metric);
            if (!TextUtils.isEmpty(category)) {
                result = category + "-" + metric;
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    public static int getMetricId(String metric) {
        if (!TextUtils.isEmpty(metric)) {

            Integer id = metricIds.get(metric);

            if (id != null) {
                return id;
            }
        }
        return 0;
    }

    /**
     * A 0 result cannot tell an unknown name from launch_metric, whose flag is 0.
     */
    public static int getMetricFlag(String metric) {
        if (!TextUtils.isEmpty(metric)) {

            Integer flag = metricFlags.get(metric);

            if (flag != null) {
                return flag;
            }
        }
        return 0;
    }

    /**
     * Linear scan over the id table; the name for 101 is looper_metric, and an id no metric has,
     * such as 999, gives null.
     */
    public static String getMetricName(int id) {
        for (Map.Entry<String, Integer> en : metricIds.entrySet()) {
            Integer val = en.getValue();
            if (val != null && val == id) {
                return en.getKey();
            }
        }
        return null;
    }

}
