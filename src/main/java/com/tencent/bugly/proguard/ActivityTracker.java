/*
 * Singleton that remembers the most recently changed Activity and keeps a short history of page
 * names. onActivityChanged stores a weak reference and both class names, and adds the full class
 * name to the history only when no explicit page name is set. getCurrentPageName prefers
 * currentPageName and falls back to the simple class name.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private WeakReference<Activity> activityRef = null;
    private String simpleName = "";
    private String className = "";
    public String currentPageName = "";
    /**
     * Index of the newest history slot; -1 means the history is still empty.
     */
    private int lastIndex = -1;
    private final String[] pageHistory = new String[10];
    public final CopyOnWriteArrayList<ActivityChangeListener> listeners = new CopyOnWriteArrayList<>();

    protected ActivityTracker() {
        Arrays.fill(this.pageHistory, "");
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public static String getCurrentPageName() {
        String pageName = INSTANCE.currentPageName;
        return !TextUtils.isEmpty(pageName) ? pageName : INSTANCE.simpleName;
    }

    public static String getCurrentSimpleName() {
        return INSTANCE.simpleName;
    }

    public static Activity getCurrentActivity() {
        WeakReference<Activity> weakReference = INSTANCE.activityRef;
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }

    public final void addListener(ActivityChangeListener activityChangeListener) {
        this.listeners.add(activityChangeListener);
    }

    /**
     * Ring buffer of 10 slots. A name equal to the newest entry is dropped; otherwise the index
     * advances modulo 10, so with lastIndex 9 the next name overwrites slot 0.
     */
    public final void recordPage(String pageName) {
        int i = this.lastIndex;
        if (i < 0 || !TextUtils.equals(pageName, this.pageHistory[i])) {
            int next = (this.lastIndex + 1) % 10;
            this.lastIndex = next;
            this.pageHistory[next] = pageName;
        }
    }

    public final void onActivityChanged(Activity activity) {
        if (activity == null) {
            return;
        }
        // Held weakly, so tracking does not keep a finished activity in memory and
        // getCurrentActivity can later return null.
        this.activityRef = new WeakReference<>(activity);
        this.className = activity.getClass().getName();
        this.simpleName = activity.getClass().getSimpleName();
        if (!(!TextUtils.isEmpty(this.currentPageName))) {
            recordPage(this.className);
        }
    }
}
