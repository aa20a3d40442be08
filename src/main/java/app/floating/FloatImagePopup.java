/*
 * Shows one full-screen, dimmed image popup as an application window over an activity. It picks
 * the landscape or portrait image by the current orientation and reports exposure, click and end
 * events through the billing client. showDelayed posts show to the main looper, and show first
 * dismisses any popup already up. show then builds the view, wires the image and close handlers
 * and adds the window. Both click handlers and the optional auto-dismiss timer go through dismiss,
 * which removes the window, calls the listener once and sends the end event with the time since
 * shownTime.
 */
package app.floating;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import sdk.util.ScreenUtils;
import sdk.util.SdkUtils;

public final class FloatImagePopup {
    public FloatConfig.CouponConfig config;
    public Application app;
    public ImageFloatView popupView;
    public WindowManager windowManager;
    /**
     * Posts on the main looper, so delayed shows and the auto-dismiss timer run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public DismissListener listener;
    public WeakReference<Activity> activityRef;
    /**
     * Wall-clock time of the last completed show; zero means no end event is owed.
     */
    public long shownTime;
    /**
     * Held in a field so removeCallbacks in dismiss matches this exact runnable.
     */
    private final Runnable autoDismiss = this::dismiss;

    public static final class FloatImageHolder {
        /**
         * Created when FloatImageHolder is first accessed, through Java's lazy class
         * initialization.
         */
        public static final FloatImagePopup instance = new FloatImagePopup();
    }

    public final void showDelayed(WeakReference<Activity> activity, FloatConfig.CouponConfig config, DismissListener listener) {
        // Waits config.showDelay milliseconds; dismiss does not remove this posted show, so it
        // still runs later.
        handler.postDelayed(() -> show(listener, activity, config), config.showDelay);
    }

    public final void show(DismissListener listener, WeakReference<Activity> activity, FloatConfig.CouponConfig config) {
        // A popup already up is closed first, which also runs its listener and sends its end
        // event.
        if (popupView != null) {
            dismiss();
        }
        // Stored before the activity check, so after an early return the listener is still called
        // by the next dismiss.
        this.activityRef = activity;
        this.listener = listener;
        Activity act = activity.get();
        if (SdkUtils.isActivityGone(act)) {
            return;
        }
        app = (Application) act.getApplicationContext();
        if (app == null) {
            return;
        }
        windowManager = act.getWindowManager();
        this.config = config;
        popupView = new ImageFloatView(app);
        // With no image URL for the current orientation, show returns before the timer, the window
        // and the exposure event, leaving shownTime at zero.
        if (ScreenUtils.isLandscape(app)) {
            if (TextUtils.isEmpty(this.config.landImageUrl)) {
                return;
            }
            popupView.setImageUrl(this.config.landImageUrl);
        } else {
            if (TextUtils.isEmpty(this.config.portImageUrl)) {
                return;
            }
            popupView.setImageUrl(this.config.portImageUrl);
        }
        popupView.setOnImageClickListener(this::onImageClick);
        popupView.setOnCloseClickListener(this::onCloseClick);
        // dismiss() removes the auto-dismiss runnable, so after a manual close it cannot close a
        // later popup.
        if (this.config.autoDismissTime > 0) {
            handler.postDelayed(autoDismiss, this.config.autoDismissTime);
        }
        FrameLayout popup = popupView;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = R.style.Iap_Float_Center;
        Activity topActivity = activityRef.get();
        // When the activity is not full screen, the window lays out over the whole screen, and on
        // API 30+ it is not inset for system bars.
        if (topActivity != null && !ScreenUtils.isFullScreen(topActivity)) {
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                params.setFitInsetsTypes(0);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Dims what is behind by 60%; not focusable, so key input focus stays with the activity.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.60f;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        windowManager.addView(popup, params);
        JSONObject data = new JSONObject();
        try {
            data.put("event_name", "cashier_page_exposure");
            data.put("cashier_page_type", "float_popup");
            data.put("cashier_page_category", "image");
            data.put("cashier_card_id", this.config.id);
            BillingClientImpl.SingletonHolder.instance.sendData("cashier_page_exposure", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set only after addView succeeds; dismiss reports now minus this, e.g. shown at 10000 and
        // closed at 13500 gives a duration of 3500 ms.
        shownTime = System.currentTimeMillis();
    }

    private void onImageClick(View view) {
        // Dismisses before opening the target; a clickType other than 1 or 2 only logs the click.
        dismiss();
        // 1: open in the float web panel, 2: open in the web page
        if (config.clickType == 1) {
            FloatWebPopup.FloatWebHolder.instance.showUrl(config.clickUrl);
        } else if (config.clickType == 2) {
            FloatingManager.SingletonHolder.instance.openWebActivity(config.clickUrl);
        }
        // dismiss leaves config in place, so config.id still names the clicked card.
        JSONObject data = new JSONObject();
        try {
            data.put("event_name", "cashier_item_click");
            data.put("cashier_page_type", "float_popup");
            data.put("cashier_page_category", "image");
            data.put("cashier_card_id", config.id);
            data.put("item_type", "image");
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
            data.put("cashier_page_category", "image");
            data.put("cashier_card_id", config.id);
            data.put("item_type", "close_button");
            BillingClientImpl.SingletonHolder.instance.sendData("cashier_item_click", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call repeatedly; the listener and the end event run once per show.
     */
    public final void dismiss() {
        // Removed first so a pending auto-dismiss cannot fire after a manual close.
        handler.removeCallbacks(autoDismiss);
        FrameLayout popup = popupView;
        if (popup != null) {
            // WindowManager throws when removing a view it does not hold, so an unattached view is
            // just dropped.
            if (popup.isAttachedToWindow()) {
                windowManager.removeViewImmediate(popupView);
            }
            popupView = null;
        }
        windowManager = null;
        // Cleared after the call so repeated dismiss runs the listener only once.
        if (listener != null) {
            listener.onDismiss();
            listener = null;
        }
        // Zero when show returned early or the end event was already sent; the reset below keeps
        // it to one per show.
        if (shownTime > 0) {
            JSONObject data = new JSONObject();
            try {
                data.put("event_name", "cashier_page_end");
                data.put("cashier_page_type", "float_popup");
                data.put("cashier_page_category", "image");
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
