/*
 * Watches Activity lifecycle across the app for the one Activity BillingClientImpl tracks. It
 * refreshes floating views when that Activity resumes and tears down float state when it is
 * destroyed; events for other Activities and the remaining lifecycle callbacks are ignored.
 */
package app.billing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import floating.popup.FloatingManager;

public final class FloatViewLifecycle implements Application.ActivityLifecycleCallbacks {
    public final BillingClientImpl client;
    public final Activity activity;

    public FloatViewLifecycle(BillingClientImpl client, Activity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(client.TAG, "onActivityDestroyed");
        // removeFloatView runs before activityRef is cleared, because isLegacyMode treats a null
        // activityRef as legacy and would skip the hide. Clearing floatViewEnabled lets a later
        // enableFloatView track a new Activity.
        if (activity == this.activity) {
            client.removeFloatView();
            client.activityRef = null;
            client.floatViewEnabled = false;
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(client.TAG, "onActivityResumed");
        // Compared by identity, so a new instance of the same Activity class is ignored.
        if (this.activity == activity) {
            FloatingManager.SingletonHolder.instance.onScreenChanged(this.activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
