/*
 * Keeps a static list of lifecycle listeners and a single platform callback, fanOut, that forwards
 * each activity event to every listener in registration order. fanOut also counts started
 * activities: onAppForeground fires when the count goes from 0 to 1, and onAppBackground when it
 * drops back to 0. register attaches fanOut to SdkContext.application the first time it sees that
 * application, moving it off any earlier one and zeroing the count. unregister only drops the
 * listener and leaves fanOut attached.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One Application callback on SdkContext.application, fanned out to the registered callbacks. The
 * app is in the foreground while at least one activity is started.
 */
public final class ActivityLifecycleRegistry {

    /**
     * CopyOnWriteArrayList lets a listener register or unregister from inside a callback; the loop
     * already running keeps iterating its old snapshot.
     */
    private static final List<ActivityLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();
    private static Application registeredOn;
    /**
     * Example: A starts (1, foreground), B starts (2), A stops (1), B stops (0, background).
     */
    private static int startedCount;

    private static final Application.ActivityLifecycleCallbacks fanOut = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            for (ActivityLifecycleCallbacks callback : callbacks) {
                callback.onActivityCreated(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            for (ActivityLifecycleCallbacks callback : callbacks) {
                callback.onActivityStarted(activity);
            }
            if (++startedCount == 1) {
                for (ActivityLifecycleCallbacks callback : callbacks) {
                    callback.onAppForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (ActivityLifecycleCallbacks callback : callbacks) {
                callback.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (ActivityLifecycleCallbacks callback : callbacks) {
                callback.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (ActivityLifecycleCallbacks callback : callbacks) {
                callback.onActivityStopped(activity);
            }
            // The > 0 check keeps the count from going negative when an activity that started
            // before fanOut was attached, or before a reset, stops; such a stop fires no
            // background event.
            if (startedCount > 0 && --startedCount == 0) {
                for (ActivityLifecycleCallbacks callback : callbacks) {
                    callback.onAppBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (ActivityLifecycleCallbacks callback : callbacks) {
                callback.onActivityDestroyed(activity);
            }
        }
    };

    public static synchronized void register(ActivityLifecycleCallbacks callback) {
        Application application = SdkContext.application;
        // With no application set, the listener is still stored but gets no events until a later
        // register runs with SdkContext.application set; the same application is never attached
        // twice.
        if (application != null && registeredOn != application) {
            if (registeredOn != null) {
                registeredOn.unregisterActivityLifecycleCallbacks(fanOut);
            }
            application.registerActivityLifecycleCallbacks(fanOut);
            registeredOn = application;
            startedCount = 0;
        }
        // Duplicates are dropped, so a listener registered twice is called once per event.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static synchronized void unregister(ActivityLifecycleCallbacks callback) {
        callbacks.remove(callback);
    }
}
