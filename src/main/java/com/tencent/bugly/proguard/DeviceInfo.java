/*
 * Device property contract; EMPTY_STRINGS is a shared zero-length array constant.
 */
package com.tencent.bugly.proguard;

public interface DeviceInfo {
    public static final String[] EMPTY_STRINGS = new String[0];

    boolean isRooted();

    int getRamSize();

    String getImei();

    String getImsi();

    String getModel();
}
