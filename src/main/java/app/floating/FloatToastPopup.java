/*
 * Shows a small image toast as a non-dimmed application window near the top centre of the
 * activity. It reports exposure, click and end events through the billing client. showDelayed
 * posts show to the main looper; show closes any toast already visible, builds the view with image
 * and close handlers, starts the optional auto-dismiss timer and adds the window. Image clicks,
 * close clicks and the timer all end in dismiss, which removes the window, runs the listener once
 * and sends the end event with the elapsed time.
 */
package app.floating;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.xiaomi.billingclient.R;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.billing.BillingClientImpl;
import floating.popup.FloatConfig;
import floating.popup.FloatingManager;
import sdk.util.SdkUtils;

/**
 * Toast-style floating popup that shows a clickable image near the top of the screen.
 */
public final class FloatToastPopup {
    public FloatConfig.CouponConfig config;
    public Application app;
    public FloatToastView toastView;
    public WindowManager windowManager;
    /**
     * Main-looper handler for the delayed show and the auto-dismiss timer, so both run on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public DismissListener listener;
    /**
     * Time of the last completed show; zero means no end event is pending.
     */
    public long shownTime;
    /**
     * One instance, so dismiss can remove exactly this callback.
     */
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Holds the singleton instance of {@link FloatToastPopup}.
     */
    public static final class FloatToastHolder {
        /**
         * Lazily created on first access to FloatToastHolder; FloatToastView's back-key handling
         * dismisses through it.
         */
        public static final FloatToastPopup instance = new FloatToastPopup();
    }

    /**
     * Schedules the toast to appear after a delay specified in the config.
     *
     * @param activity The activity context weak reference
     * @param config Toast configuration
     * @param listener Dismiss callback
     */
    public final void showDelayed(final WeakReference<Activity> activity, final FloatConfig.CouponConfig config, final DismissListener listener) {
        // Runs show after config.showDelay ms; dismiss does not cancel this posted show.
        handler.postDelayed(() -> show(activity, config, listener), config.showDelay);
    }

    /**
     * Shows the toast immediately with animations.
     *
     * @param activity Activity context weak reference
     * @param config Toast configuration
     * @param listener Dismiss listener
     */
    public final void show(final WeakReference<Activity> activity, final FloatConfig.CouponConfig config, final DismissListener listener) {
        if (toastView != null) {
            // Only one toast at a time; closing the old one runs its listener and end event before
            // the new one replaces it.
            dismiss();
        }
        // Set before the activity check, so if the activity is gone the listener waits for the
        // next dismiss.
        this.listener = listener;
        final Activity act = activity.get();
        if (SdkUtils.isActivityGone(act)) {
            return;
        }
        // The view is built on the application context; the window manager comes from the
        // activity.
        app = (Application) act.getApplicationContext();
        windowManager = act.getWindowManager();
        this.config = config;

        // Create toast UI
        toastView = new FloatToastView(app);
        toastView.setImageUrl(this.config.toastImageUrl);
        toastView.setOnImageClickListener(this::onImageClick);
        toastView.setOnCloseClickListener(this::onCloseClick);

        // Auto-dismiss if configured
        if (this.config.autoDismissTime > 0) {
            // dismiss() cancels the auto-dismiss runnable, so it cannot close a later toast.
            handler.postDelayed(autoDismiss, this.config.autoDismissTime);
        }

        // Setup window parameters
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Vertical offset from the top gravity edge: the d30 dimension converted to pixels.
        params.y = app.getResources().getDimensionPixelSize(R.dimen.d30);
        params.format = PixelFormat.TRANSPARENT;
        params.windowAnimations = R.style.Iap_Float_Toast;
        // FLAG_NOT_FOCUSABLE also makes the window not touch-modal, so taps outside the wrapped
        // toast reach the activity; no dim is applied.
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // If addView throws, the exception leaves show before the exposure event and shownTime, so
        // dismiss sends no end event.
        windowManager.addView(toastView, params);

        // Track exposure
        JSONObject data = new JSONObject();
        try {
            data.put("event_name", "cashier_page_exposure");
            data.put("cashier_page_type", "float_popup");
            data.put("cashier_page_category", "toast");
            data.put("cashier_card_id", this.config.id);
            BillingClientImpl.SingletonHolder.instance.sendData("cashier_page_exposure", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Duration in dismiss is measured from here, e.g. shown at 5000 and auto-dismissed at 8000
        // gives 3000 ms.
        shownTime = System.currentTimeMillis();
    }

    private void onImageClick(View view) {
        // The toast is removed before the target opens; other clickType values just log the click.
        dismiss();
        // 1: open in the float web panel, 2: open in the web page
        if (config.clickType == 1) {
            FloatWebPopup.FloatWebHolder.instance.showUrl(config.clickUrl);
        } else if (config.clickType == 2) {
            FloatingManager.SingletonHolder.instance.openWebActivity(config.clickUrl);
        }
        JSONObject data = new JSONObject();
        try {
            data.put("event_name", "cashier_item_click");
            data.put("cashier_page_type", "float_popup");
            data.put("cashier_page_category", "toast");
            data.put("cashier_card_id", config.id);
            data.put("item_type", "toast");
            BillingClientImpl.SingletonHolder.instance.sendData("cashier_item_click", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onCloseClick(View view) {
        dismiss();
        JSONObject data = new JSONObject();
        try {
            data.put("event_name", "cashier_item_click");
            data.put("cashier_page_type", "float_popup");
            data.put("cashier_page_category", "toast");
            data.put("cashier_card_id", config.id);
            data.put("item_type", "close_button");
            BillingClientImpl.SingletonHolder.instance.sendData("cashier_item_click", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called repeatedly; the listener and the end event run once per show.
     */
    public final void dismiss() {
        handler.removeCallbacks(autoDismiss);
        final FrameLayout popup = toastView;
        if (popup != null) {
            // Removing a view the WindowManager does not hold throws, so the attachment check
            // guards the call.
            if (popup.isAttachedToWindow()) {
                windowManager.removeViewImmediate(toastView);
            }
            toastView = null;
        }
        // Always cleared; show takes the activity's window manager again.
        windowManager = null;
        // Nulled after the call so a repeated dismiss does not call it twice.
        if (listener != null) {
            listener.onDismiss();
            listener = null;
        }
        // Guards against an end event for a toast that never appeared or was already reported; the
        // reset below makes it once per show.
        if (shownTime > 0) {
            final JSONObject data = new JSONObject();
            try {
                data.put("event_name", "cashier_page_end");
                data.put("cashier_page_type", "float_popup");
                data.put("cashier_page_category", "toast");
                data.put("cashier_card_id", config.id);
                data.put("duration", System.currentTimeMillis() - shownTime);
                BillingClientImpl.SingletonHolder.instance.sendData("cashier_page_end", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shownTime = 0;
        }
    }
}
