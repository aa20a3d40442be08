/*
 * Empty implementation of ActivityLifecycleCallbacks: every activity and app-level callback does
 * nothing, so a subclass can override just the events it needs and inherit no-ops for the rest.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

public class ActivityCallback implements ActivityLifecycleCallbacks {
    @Override // com.tencent.bugly.proguard.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity) {
    }

    @Override // com.tencent.bugly.proguard.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
    }

    @Override // com.tencent.bugly.proguard.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
    }

    /**
     * The app foreground and background events take no Activity, unlike the per-activity
     * callbacks, and are also ignored here.
     */
    @Override // com.tencent.bugly.proguard.ActivityLifecycleCallbacks
    public void onAppForeground() {
    }

    @Override // com.tencent.bugly.proguard.ActivityLifecycleCallbacks
    public void onAppBackground() {
    }

    @Override // com.tencent.bugly.proguard.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
    }

    @Override // com.tencent.bugly.proguard.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
    }

    @Override // com.tencent.bugly.proguard.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
    }
}
