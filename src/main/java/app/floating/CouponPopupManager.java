/*
 * Shows one coupon web page at a time as a dimmed, centered application window, which a timer, the
 * Back key, a page close request or a new show can close. showDelayed posts show to a main-looper
 * handler after the configured delay, so show and dismiss both run on the main thread. show first
 * dismisses any popup still up, then stores the callback, builds the view, loads the configured
 * URL and adds the window. dismiss cancels the timer, removes the view if attached, drops the
 * window manager and fires the stored callback.
 */
package app.floating;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

import com.xiaomi.billingclient.R;

import java.lang.ref.WeakReference;

import floating.popup.FloatConfig;
import sdk.util.ScreenUtils;
import sdk.util.SdkUtils;

public final class CouponPopupManager {
    public static final class Holder {
        public static final CouponPopupManager INSTANCE = new CouponPopupManager();
    }

    public WeakReference<Activity> activityRef;
    public FloatConfig.CouponConfig config;
    public DismissListener callback;

    public final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoDismiss = new DismissRunnable(this);

    public Application app;
    public WindowManager windowManager;

    public CouponFloatView couponView;

    private void show(
            WeakReference<Activity> activityRef,
            FloatConfig.CouponConfig info,
            DismissListener callback
    ) {
        if (couponView != null) {
            dismiss();
        }

        this.callback = callback;
        this.activityRef = activityRef;
        // The callback and reference are stored before this check, so when the activity is gone
        // nothing is shown, but the next dismiss still notifies this callback.
        final Activity activity = activityRef.get();
        if (SdkUtils.isActivityGone(activity)) {
            return;
        }
        app = (Application) activity.getApplicationContext();
        windowManager = activity.getWindowManager();
        config = info;
        // The view is built on the application context, while the window is added through the
        // activity's window manager.
        couponView = new CouponFloatView(app);
        couponView.webView.loadUrl(config.url);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.windowAnimations = R.style.Iap_Float_Center;
        final Activity current = activityRef.get();
        if (current != null && !ScreenUtils.isFullScreen(current)) {
            lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                lp.setFitInsetsTypes(0);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        lp.dimAmount = 0.6f;
        // Or-ing keeps FLAG_LAYOUT_IN_SCREEN when it was set above; the 0.6 dim amount darkens
        // whatever lies behind the popup.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND | lp.flags;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        windowManager.addView(couponView, lp);
        // A dismiss delay of 0 or less keeps the popup up until it is closed; dismiss() cancels
        // the timer, so it cannot close a later popup.
        if (config.autoDismissTime > 0) {
            handler.postDelayed(autoDismiss, config.autoDismissTime);
        }

    }

    public void showDelayed(
            WeakReference<Activity> activityRef,
            FloatConfig.CouponConfig info,
            DismissListener callback
    ) {
        // Each call posts its own show, so after two quick calls both shows run and the second one
        // dismisses the first, firing the first callback. dismiss removes only the auto-dismiss
        // runnable, not a show that is still posted.
        handler.postDelayed(
                () -> show(activityRef, info, callback), info.showDelay
        );
    }

    /**
     * Safe to call repeatedly; the listener is notified once per show, even when no view was
     * showing.
     */
    public void dismiss() {
        handler.removeCallbacks(autoDismiss);
        if (couponView != null) {
            if (couponView.isAttachedToWindow()) {
                // removeViewImmediate takes the window down synchronously, so the view reference
                // can be cleared right after it.
                windowManager.removeViewImmediate(couponView);
            }
            couponView = null;
        }
        windowManager = null;
        if (callback != null) {
            callback.onDismiss();
            callback = null;
        }
    }
}
