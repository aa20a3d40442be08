/*
 * Maps memory-related monitor names to preconfigured MonitorItem instances, or to dedicated
 * subclasses for leak and native memory checks. Names are matched exactly and case-sensitively.
 */
package com.tencent.bugly.proguard;

public final class MemoryItemFactory implements MonitorItemFactory {
    @Override
    public final MonitorItem createItem(String name) {
        if ("java_memory_ceiling_hprof".equals(name)) {
            return new MonitorItem("java_memory_ceiling_hprof", 2, 0.0f, 85);
        }
        if ("java_memory_ceiling_value".equals(name)) {
            return new MonitorItem("java_memory_ceiling_value", 3, 0.0f, 85);
        }
        if ("big_bitmap".equals(name)) {
            return new MonitorItem("big_bitmap", 0.0f, 150);
        }
        if ("activity_leak".equals(name)) {
            return new ActivityLeakItem();
        }
        if ("fd_leak".equals(name)) {
            return new FdLeakItem();
        }
        if ("native_memory".equals(name)) {
            return new NativeMemoryItem();
        }
        // Unrecognized names yield null, which MonitorItemRegistry replaces with a plain
        // MonitorItem built from the name.
        return null;
    }

    @Override
    public final JsonConfigItem createTask(String name) {
        // Always null, so this factory contributes no task configs.
        return null;
    }
}
