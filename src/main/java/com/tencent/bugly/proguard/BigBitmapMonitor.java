/*
 * Hooks every activity's layout into a shared bitmap detector and dumper. start prepares the
 * big_bitmap dump folder, adds scan, dump and report tasks to the detector on the first start
 * only, then registers an activity callback and adds the big_bitmap category to the string set
 * store. For each created activity whose simple class name is not excluded, the callback attaches
 * a global-layout listener to the decor view, posting to a main-looper handler when it is called
 * off the main thread. The listener is detached and forgotten when the activity is destroyed, and
 * stop undoes the registration.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class BigBitmapMonitor extends LifecycleModule {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile BigBitmapMonitor instance = null;
    private final ActivityMonitor activityMonitor = new ActivityMonitor();
    private final BitmapDetector bitmapDetector = new BitmapDetector(new BitmapStorage());
    private final BitmapDumper bitmapDumper = new BitmapDumper();
    /**
     * Matched against each activity's simple class name in onActivityCreated; a match skips
     * attaching a listener and only logs.
     */
    private final Set<String> excludedActivities = new HashSet();
    /**
     * Guards task setup so the three detector tasks are added once per instance, however often
     * start runs.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    private BigBitmapMonitor() {
    }

    public static BigBitmapMonitor getInstance() {
        if (instance == null) {
            synchronized (BigBitmapMonitor.class) {
                if (instance == null) {
                    instance = new BigBitmapMonitor();
                }
            }
        }
        return instance;
    }

    @Override
    public final void start() {
        // Below Jelly Bean nothing is set up: no dump folder, no tasks and no registered callback.
        if (!DeviceCapability.isJellyBeanOrLater()) {
            MonitorLog.instance.w("RMonitor_BigBitmap_Monitor", "BigBitMap don't support below JellyBean");
            return;
        }
        // Dump folder path is the dump root followed by dumpfile and big_bitmap; it is created
        // only when absent.
        File file = new File(StorageDirs.getDumpRoot() + File.separator + "dumpfile" + File.separator + "big_bitmap" + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (this.started.compareAndSet(false, true)) {
            this.bitmapDetector.addTask(new BitmapScanTask());
            this.bitmapDetector.addTask(new BitmapDumpTask());
            this.bitmapDetector.addTask(new BitmapReportTask());
        }
        // stop() first unregisters the callback and removes the category, so the registration
        // below always starts from a cleared state on a repeated start.
        stop();
        ActivityLifecycleRegistry.register(this.activityMonitor);
        StringSetStore.getInstance().add(RMonitorConfig.withCategory("big_bitmap"));
    }

    @Override
    public final void stop() {
        ActivityLifecycleRegistry.unregister(this.activityMonitor);
        StringSetStore.getInstance().remove(RMonitorConfig.withCategory("big_bitmap"));
    }

    final class ActivityMonitor extends ActivityCallback {
        /**
         * Keyed by the decor view's hash code; onActivityDestroyed uses the same key to find and
         * detach the listener.
         */
        private final SparseArray<LayoutListener> viewMonitors = new SparseArray<>();
        /**
         * Bound to the main looper, so a message with what 1 and the activity as obj runs
         * attachMonitor on the main thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper()) {

            @Override // android.os.Handler
            public final void handleMessage(Message message) {
                Activity activity;
                // An activity may start finishing while its message waits in the queue; such
                // activities, and a null obj, are skipped.
                if (message.what == 1 && (activity = (Activity) message.obj) != null && !activity.isFinishing()) {
                    ActivityMonitor.this.attachMonitor(activity);
                }
            }
        };

        /**
         * Pending attach messages are removed first so a destroyed activity is not attached later.
         * The map entry is removed too, so no listener keeps the destroyed views.
         */
        @Override
        public final void onActivityDestroyed(Activity activity) {
            this.handler.removeMessages(1, activity);
            View decorView = activity.getWindow().getDecorView();
            ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
            LayoutListener layoutListener = this.viewMonitors.get(decorView.hashCode());
            // removeOnGlobalLayoutListener exists only from Jelly Bean on, hence the version check
            // before calling it.
            if (layoutListener != null && DeviceCapability.isJellyBeanOrLater()) {
                viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
            }
            this.viewMonitors.remove(decorView.hashCode());
        }

        @Override
        public final void onActivityCreated(Activity activity) {
            String simpleName = activity.getClass().getSimpleName();
            if (BigBitmapMonitor.this.excludedActivities.contains(simpleName)) {
                MonitorLog.instance.d("RMonitor_BigBitmap_Monitor", simpleName, " is excluded");
            } else if (DeviceCapability.isMainThread()) {
                attachMonitor(activity);
            } else {
                // the listener has to be attached on the main thread
                Handler handler = this.handler;
                handler.sendMessage(Message.obtain(handler, 1, activity));
            }
        }

        /**
         * Called on the main thread, either directly from onActivityCreated or from the handler;
         * each call builds a new listener and stores it under the decor view's hash code.
         */
        final void attachMonitor(Activity activity) {
            View decorView = activity.getWindow().getDecorView();
            ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
            // The listener gets the view returned by ViewUtils.findRootView, the decor view, and
            // the detector and dumper shared by all activities.
            LayoutListener layoutListener = new LayoutListener(ViewUtils.findRootView(activity, null), decorView, BigBitmapMonitor.this.bitmapDetector, BigBitmapMonitor.this.bitmapDumper);
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
            this.viewMonitors.put(decorView.hashCode(), layoutListener);
        }
    }
}
