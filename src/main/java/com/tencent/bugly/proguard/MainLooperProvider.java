/*
 * Gives the main thread's Looper and posts delayed work to it through one Handler, built on that
 * looper when the class loads.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Looper;

public final class MainLooperProvider {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Looper getLooper() {
        return Looper.getMainLooper();
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
