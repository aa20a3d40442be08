package com.tencent.bugly.proguard;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.File;

/** Reads the device values that CachedDeviceInfo caches. */
public final class DeviceInfoDelegate implements DeviceInfo {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};

    private final Context context;

    public DeviceInfoDelegate(Context context) {
        this.context = context;
    }

    @Override
    public boolean isRooted() {
        // Counts as rooted when an su binary exists at any of these paths; the first hit returns.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Total RAM in MB; 0 without a context. */
    @Override
    public int getRamSize() {
        if (context == null) {
            return 0;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // Bytes to MB, truncated: 3,900,000,000 bytes gives 3719.
        return (int) (info.totalMem / (1024 * 1024));
    }

    /** Apps can no longer read the IMEI. */
    @Override
    public String getImei() {
        return "";
    }

    /** Apps can no longer read the IMSI. */
    @Override
    public String getImsi() {
        return "";
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }
}
