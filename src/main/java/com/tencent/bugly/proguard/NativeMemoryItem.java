/*
 * Config item named native_memory, with no keys beyond MonitorItem's.
 */
package com.tencent.bugly.proguard;

public final class NativeMemoryItem extends MonitorItem {

    public NativeMemoryItem() {
        super("native_memory");
    }
}
