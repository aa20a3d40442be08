/*
 * Holds a stack string with its thread id and three timing values.
 */
package com.tencent.bugly.proguard;

public final class StackInfo {
    public long startTime;
    public long endTime;
    public long cpuTime;
    public long threadId;
    public String stack;
}
