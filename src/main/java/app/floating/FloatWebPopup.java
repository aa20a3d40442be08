/*
 * Keeps one web panel window that is shown over the activity and reused between shows. showUrl
 * builds the panel only when none exists or the orientation has changed since it was built. It
 * then marks the floating manager busy and either loads the new URL or calls the page's
 * window.onAppear() for a repeat URL. Finally it adds the window laid out by createLayoutParams.
 * dismiss removes the window, destroys the panel only when asked to clear the cache, releases the
 * manager and sends the end event.
 */
package app.floating;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.billing.BillingClientImpl;
import floating.popup.FloatingManager;
import sdk.util.ScreenUtils;
import sdk.util.SdkUtils;

public final class FloatWebPopup {
    public Application app;
    public Activity activity;
    public FloatWebView webView;
    public WindowManager windowManager;
    /**
     * Last URL loaded through showUrl; a repeat of it calls onAppear instead of reloading, and an
     * empty URL falls back to it when rebuilding.
     */
    public String currentUrl;
    public WeakReference<Activity> activityRef;
    /**
     * Orientation the current panel was built for, compared in showUrl to decide on a rebuild.
     */
    public boolean landscape;
    public long shownTime;

    public static final class FloatWebHolder {
        public static final FloatWebPopup instance = new FloatWebPopup();
    }

    public final void createWebView(final String url) {
        // A panel built for the other orientation is destroyed before it is replaced.
        if (webView != null) {
            webView.webView.destroy();
        }
        webView = new FloatWebView(app);
        webView.webView.loadUrl(url);
        webView.setOnCloseClickListener(this::onCloseClick);
        // Recorded so showUrl can tell when the orientation-specific layout no longer matches.
        landscape = ScreenUtils.isLandscape(app);
    }

    private void onCloseClick(View view) {
        // dismiss(false) keeps the panel for reuse by the next showUrl; then calls dockToEdge on
        // the FloatBallManager instance.
        dismiss(false);
        FloatBallManager.Holder.INSTANCE.dockToEdge();
    }

    public final void showUrl(final String url) {
        // Nothing happens until app is set.
        if (app == null) return;
        // An attached panel is left alone, so the url argument is ignored while it is showing.
        if (webView == null || !webView.isAttachedToWindow()) {
            if (webView == null || landscape != ScreenUtils.isLandscape(app)) {
                createWebView(SdkUtils.anyEmpty(url) ? currentUrl : url);
            }
            final FloatingManager manager = FloatingManager.SingletonHolder.instance;
            // Marks the manager busy before the window is added; dismiss and a failed addView set
            // it back.
            manager.busy = true;
            manager.showNext();
            if (!TextUtils.isEmpty(url)) {
                // e.g. after dismiss(false), showing the same URL or an empty one only calls
                // window.onAppear() in the page; a new URL loads and becomes currentUrl.
                if (TextUtils.equals(currentUrl, url)) {
                    webView.webView.loadUrl("javascript:window.onAppear()");
                } else {
                    webView.webView.loadUrl(url);
                    currentUrl = url;
                }
            } else {
                webView.webView.loadUrl("javascript:window.onAppear()");
            }
            // When addView fails the manager is freed again and shownTime is not set.
            try {
                windowManager.addView(webView, createLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
                manager.busy = false;
                return;
            }
            shownTime = System.currentTimeMillis();
        }
    }

    public final void dismiss(final boolean clearCache) {
        if (webView != null) {
            // With clearCache false the view stays in webView for reuse; true destroys it, so the
            // next showUrl rebuilds.
            if (webView.isAttachedToWindow()) {
                windowManager.removeViewImmediate(webView);
            }
            if (clearCache) {
                webView.webView.destroy();
                webView = null;
            }
        }
        final FloatingManager manager = FloatingManager.SingletonHolder.instance;
        // Released and showNext called on every dismiss, even when no panel was shown.
        manager.busy = false;
        manager.showNext();
        if (shownTime > 0) {
            JSONObject data = new JSONObject();
            try {
                data.put("event_name", "cashier_page_end");
                data.put("duration", System.currentTimeMillis() - shownTime);
                BillingClientImpl.SingletonHolder.instance.sendData("cashier_page_end", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shownTime = 0;
        }
    }

    public final WindowManager.LayoutParams createLayoutParams() {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        // Lets the window extend outside the screen bounds.
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        Activity topActivity = activityRef.get();
        if (topActivity != null && !ScreenUtils.isFullScreen(topActivity)) {
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                params.setFitInsetsTypes(0);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.60f;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Landscape anchors the panel to the start edge, portrait to the bottom.
        if (ScreenUtils.isLandscape(app)) {
            params.gravity = Gravity.START;
        } else {
            params.gravity = Gravity.BOTTOM;
        }
        return params;
    }
}
