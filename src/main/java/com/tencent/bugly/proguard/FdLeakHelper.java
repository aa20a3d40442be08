/*
 * Resolves the fd_leak directory under the SDK root directory and reads the feature switch and the
 * count limit from config item 151. Debug mode overrides both, enabling the feature with a limit
 * of 400.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.io.File;

public final class FdLeakHelper {

    private static File fdLeakDir;

    public static File getFdLeakDir() {
        String sdkTopDir = StorageDirs.getRootDir();
        // The directory is created once and then cached; while the root directory is empty this
        // returns null, and it tries again on the next call.
        if (fdLeakDir == null && !TextUtils.isEmpty(sdkTopDir)) {
            fdLeakDir = new File(sdkTopDir, "fd_leak");
        }
        return fdLeakDir;
    }

    public static boolean isFdLeakEnabled() {
        if(DebugConfig.INSTANCE.isDebugMode()){
            return true;
        }

        boolean result = DeviceCapability.isSupported();
        if (result) {
            // Bit 0 of enableFlags is the switch, so flags 3 enable the feature and flags 2
            // disable it.
            result = (getFdConfig().enableFlags & 1) != 0;
        }

        return result;
    }

    public static int getFdLimit() {
        if(DebugConfig.INSTANCE.isDebugMode()){
            return 400;
        }

        return getFdConfig().maxFdCount ;
    }

    private static ConfigManager getFdConfigItem(){
        return  ConfigRegistry.getInstance().getItem(151);
    }

    public static FdLeakItem getFdConfig() {
        return (FdLeakItem)getFdConfigItem().config;
    }
}
