/*
 * A WebView set up for payment pages; every constructor runs initSettings. initSettings enables
 * JavaScript and DOM storage, disables caching and file access, tags the user agent, and installs
 * JsBridge plus the error and console clients. Pages report their final response through
 * JsBridge.valueCallBack, which calls dispatchResult. dispatchResult feeds the ResponseCallback
 * set by setH5ToCallBack and then posts destroy, so the view is torn down after that response.
 * Load progress goes to the PaymentListener set by setWebViewLoadListener.
 */
package sdk.web;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.billing.JsonParser;

import callback.PaymentListener;
import callback.ResponseCallback;

import org.json.JSONException;

public class PayWebView extends WebView {

    public ResponseCallback h5Callback;

    public PaymentListener loadListener;

    public PayWebView(Context context) {
        super(context);
        initSettings();
    }

    public PayWebView(Context context, AttributeSet set) {
        super(context, set);
        initSettings();
    }

    public PayWebView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        initSettings();
    }

    public final void initSettings() {
        setBackgroundColor(Color.TRANSPARENT);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebView.setWebContentsDebuggingEnabled(false);

        WebSettings settings = this.getSettings();
        // js交互
        settings.setJavaScriptEnabled(true);
        // 支持缩放
        settings.setSupportZoom(true);
        // 设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setTextZoom(100);

        String userAgent = settings.getUserAgentString();
        // Appends the marker only when it is absent, so a repeated initSettings call does not
        // stack the suffix.
        if (!userAgent.contains("/iapPay")) {
            userAgent = userAgent + "/iapPay";
            settings.setUserAgentString(userAgent);
        }

        // Pages reach the bridge as window.IapJsKit. Calling setViewClient afterwards replaces
        // ErrorAwareWebViewClient, and load errors would then no longer reach loadListener.
        this.addJavascriptInterface(new JsBridge(this), "IapJsKit");
        this.setWebViewClient(new ErrorAwareWebViewClient(this));
        this.setWebChromeClient(new QuietWebChromeClient());
    }

    /**
     * Detaches from the parent, which must be a ViewGroup, then stops loading, turns off script,
     * clears history and blanks the page before the real destroy. Exceptions from super.destroy
     * are printed, not thrown.
     */
    @Override
    public void destroy() {
        ViewParent parent = this.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
        setOnTouchListener(null);
        stopLoading();
        getSettings().setJavaScriptEnabled(false);
        clearHistory();
        loadUrl("about:blank");
        removeAllViews();
        try {
            super.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread, which is the bridge thread when reached from valueCallBack.
     * Parse errors are only printed, and destroy is still posted when no callback is set or
     * parsing fails.
     */
    public final void dispatchResult(String responseJson) {
        final ResponseCallback callback = h5Callback;
        if (callback != null) {
            try {
                JsonParser.parseResponse(responseJson, callback);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
        this.post(this::destroy);
    }

    public void setH5ToCallBack(ResponseCallback responseCallback) {
        h5Callback = responseCallback;
    }

    public void setViewClient(WebViewClient client) {
        setWebViewClient(client);
    }

    public void setWebViewLoadListener(PaymentListener paymentListener) {
        this.loadListener = paymentListener;
    }
}
