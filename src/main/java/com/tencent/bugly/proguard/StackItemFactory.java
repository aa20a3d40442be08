/*
 * Maps the two stack-sampling monitor names to their dedicated item types; any other name yields
 * null.
 */
package com.tencent.bugly.proguard;

public final class StackItemFactory implements MonitorItemFactory {
    @Override
    public final MonitorItem createItem(String name) {
        if ("looper_stack".equals(name)) {
            return new LooperStackItem();
        }
        if ("work_thread_lag".equals(name)) {
            return new WorkThreadLagItem();
        }
        return null;
    }

    @Override
    public final JsonConfigItem createTask(String name) {
        // Always null, so this factory supplies no task configs.
        return null;
    }
}
