/*
 * Opens a named SharedPreferences file through one shared instance; a null context gives null
 * instead of a file, and the flag picks multi-process or private mode.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesProvider {

    private static final SharedPreferencesProvider instance = new SharedPreferencesProvider();

    public static SharedPreferencesProvider getInstance() {
        return instance;
    }

    /** Null without a context. */
    public SharedPreferences getSharedPreferences(Context context, String name, boolean multiProcess) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(name, multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }
}
