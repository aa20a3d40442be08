package com.tencent.bugly.proguard;

import android.app.Application;

import java.io.File;

/** The monitor's own folder, under the application's files dir; empty until the application is known. */
public final class StorageDirs {

    public static String getRootDir() {
        Application application = SdkContext.application;
        if (application == null) {
            // Callers get an empty string, never null, before the application is set.
            return "";
        }
        return new File(application.getFilesDir(), "rmonitor").getAbsolutePath();
    }

    /**
     * Dumps share the root folder itself, not a subfolder.
     */
    public static String getDumpRoot() {
        return getRootDir();
    }
}
