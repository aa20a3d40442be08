package com.tencent.bugly.proguard;

import android.os.Build;
import android.os.Looper;

/** What this device and thread can do for the monitors. */
public final class DeviceCapability {

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isKitKatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isMainThread() {
        // True only on the main looper's thread; a thread with no looper gets null here, so false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The FD monitor reads /proc/self/fd, readable to the app from Lollipop on. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
