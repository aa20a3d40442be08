/*
 * Plugin contract whose limit is set by a count and whose state can be reset.
 */
package com.tencent.bugly.proguard;

public interface FdLeakCallback extends Registrable, MonitorPlugin {

    void setLimit(int count);

    void reset();
}
