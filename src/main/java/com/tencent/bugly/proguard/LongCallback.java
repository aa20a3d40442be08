/*
 * Callback that receives a single long value through notifyValue.
 */
package com.tencent.bugly.proguard;

public interface LongCallback {
    void notifyValue(long value);
}
