package com.tencent.bugly.proguard;

/** Config of the FD-leak monitor (plugin 151): bit 0 of enableFlags turns it on. */
public final class FdLeakItem extends MonitorItem {

    /**
     * 0 by default, so the monitor starts off.
     */
    public int enableFlags = 0;
    public int maxFdCount = 800;

    public FdLeakItem() {
        super("fd_leak");
    }
}
