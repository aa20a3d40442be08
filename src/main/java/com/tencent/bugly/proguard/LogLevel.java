package com.tencent.bugly.proguard;

/** Log levels of the monitor, from the quietest to the most verbose. */
public enum LogLevel {
    OFF(0), ERROR(1), WARN(2), INFO(3), DEBUG(4);

    /**
     * MonitorLog logs a call only when that level's value is at most the set one.
     */
    public final int value;

    LogLevel(int value) {
        this.value = value;
    }
}
