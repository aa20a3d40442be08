/*
 * Returns the current process name, or empty when no application is given.
 */
package com.tencent.bugly.proguard;

import android.app.Application;

public final class ProcessInfo {

    public static String getProcessName(Application application) {
        return application == null ? "" : Application.getProcessName();
    }
}
