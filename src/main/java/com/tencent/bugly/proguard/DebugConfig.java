/*
 * Enum singleton holding a process-wide debug flag, false until set.
 */
package com.tencent.bugly.proguard;

public enum DebugConfig {

    INSTANCE;

    public boolean debugMode;

    DebugConfig() {
        this.debugMode = false;
    }

    public final boolean isDebugMode() {
        return debugMode;
    }
}
