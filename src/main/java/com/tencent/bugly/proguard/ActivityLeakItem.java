/*
 * Config item that only gives MonitorItem the name "activity_leak".
 */
package com.tencent.bugly.proguard;

public final class ActivityLeakItem extends MonitorItem {

    public ActivityLeakItem() {
        super("activity_leak");
    }
}
