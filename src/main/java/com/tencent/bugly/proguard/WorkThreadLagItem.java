/*
 * Config item named work_thread_lag, with no keys beyond MonitorItem's.
 */
package com.tencent.bugly.proguard;

public final class WorkThreadLagItem extends MonitorItem {

    public WorkThreadLagItem() {
        super("work_thread_lag");
    }
}
