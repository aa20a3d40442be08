package com.tencent.bugly.proguard;

import android.app.Activity;

/** Activity events, plus the app going to the foreground or the background. */
public interface ActivityLifecycleCallbacks {
    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);

    /**
     * Called once when the first activity starts, after that activity's onActivityStarted.
     */
    void onAppForeground();

    /**
     * Called when the last started activity stops, after its onActivityStopped.
     */
    void onAppBackground();
}
