/*
 * Holds two arrays of integer monitor ids, enabledIds and fixedIds; every value in fixedIds also
 * occurs in enabledIds, including 152's neighbours 156, 157 and 159.
 */
package com.tencent.bugly.proguard;

public interface MonitorIdConfig {
    int[] enabledIds = {
            101,
            102,
            105,
            106,
            107,
            108,
            109,
            124,
            131,
            151,
            152,
            154,
            101,
            156,
            157,
            158,
            159
    };
    int[] fixedIds = {
            101,
            101,
            157,
            156,
            159
    };

}
