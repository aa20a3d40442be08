/*
 * Exposes Java methods to the payment page's JavaScript. The page queries device, user and
 * preference data, starts login and user-info lookups whose answers come back through
 * window.loginResult or window.userInfoCallback, and drives the hosting activity and the floating
 * popups. Bridge calls arrive on a background JavaScript thread, so most work that touches views
 * or activities is posted to mainHandler, to the WebView's queue or to the activity's handler.
 * Several methods cast the WebView's context to one specific activity type, so each of them fits
 * only pages hosted in that activity. Stored data flows through PrefsStore and the AppState and
 * BillingClientImpl singletons.
 */
package sdk.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.billing.AppState;
import app.billing.BillingClientImpl;
import app.billing.LoginCallbackAdapter;
import app.billing.LoginCallbackRelay;

import app.floating.CouponPopupManager;
import app.floating.FloatWebPopup;

import billing.ui.OpenExtraWebRunnable;
import billing.ui.PaymentResultRunnable;

import callback.AuthCallback;
import callback.PaymentListener;

import com.xiaomi.billingclient.ui.ClientExtraWebActivity;
import com.xiaomi.billingclient.ui.ClientPaymentWebActivity;

import floating.popup.FloatingManager;

import sdk.util.PrefsStore;
import sdk.util.ScreenUtils;
import sdk.util.SdkUtils;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsBridge {

    /**
     * Main-looper handler that moves bridge calls onto the UI thread before they touch the WebView
     * or the popup singletons.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final WebView webView;

    public JsBridge(WebView webView) {
        super();
        this.webView = webView;
    }

    @JavascriptInterface
    public final void closeFloatCoupon() {
        Log.d("d", "closeFloatCoupon()");
        this.mainHandler.post(JsBridge::hideFloatCoupon);
    }

    @JavascriptInterface
    public final void closeWebView() {
        Log.d("d", "closeWebView");
        // Posted to the WebView so that finishing happens on the UI thread. The context must be an
        // Activity, or the cast fails inside the runnable.
        this.webView.post(new Runnable() {
            @Override
            public final void run() {
                Activity activity = (Activity)JsBridge.this.webView.getContext();
                if (activity != null && !activity.isFinishing()) {
                    if (activity.isDestroyed()) {
                        return;
                    }
                    // The caller receives result code 300 with extra type "2". An activity that is
                    // already finishing or destroyed is left alone.
                    activity.setResult(300, new Intent().putExtra("type", "2"));
                    activity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public final String deviceInfo() {
        JSONObject json = new JSONObject();
        try {
            String marketName = ScreenUtils.getSystemProperty("ro.product.marketname");
            json.put("model", (TextUtils.isEmpty(marketName) ? Build.MODEL : marketName));
            json.put("device_name", Build.DEVICE);
            json.put("device", ScreenUtils.getDevice(this.webView.getContext()));
            json.put("netType", ScreenUtils.getNetType(this.webView.getContext()));
            json.put("language", ScreenUtils.getLanguage());
            String region = ScreenUtils.getSystemProperty("ro.miui.region");
            json.put("region", (TextUtils.isEmpty(region) ? Locale.getDefault().getCountry() : region));
            json.put("packageName", AppState.StateHolder.instance.packageName);
            json.put("pluginVersionCode", BillingClientImpl.SingletonHolder.instance.pluginVersion);
            String testGroup = AppState.StateHolder.instance.testGroups;
            // JSONObject.put with a null value removes the key, so this keeps testGroups present
            // as an empty string.
            json.put("testGroups", (SdkUtils.anyEmpty(testGroup) ? "" : testGroup));
            json.put("testId", AppState.StateHolder.instance.testId);
            json.put("sdkVersionCode", 113);
            json.put("sdkVersionName", "1.1.3");
        } catch (JSONException eJ) {
            eJ.printStackTrace();
        }
        return json.toString();
    }

    @JavascriptInterface
    public final void doPayment(String orderId) {
        Log.d("d", "doPayment");
        Context context = this.webView.getContext();
        String unknowOrders = PrefsStore.getValue(context, "unknown_orders");
        if (unknowOrders.contains(orderId)) {
            Log.d("d", "has contains");
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("orderTime", new Date().getTime());
                json.put("orderId", orderId);
                json.put("pkg", AppState.StateHolder.instance.packageName);
                // Empty stored text starts a new array. Stored text that is not a JSON array
                // throws JSONException, and this order is not recorded.
                JSONArray array = new JSONArray(TextUtils.isEmpty(unknowOrders) ? "[]" : unknowOrders);
                array.put(json);
                PrefsStore.putValue(context, "unknown_orders", array.toString());
            } catch (JSONException eJ) {
                eJ.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public final boolean getFloatBallStatus() {
        Log.d("d", "getFloatBallStatus()");
        boolean result = false;
        Context context = webView.getContext();
        if (context != null) {
            SharedPreferences sharedPreferences =
                    context.getApplicationContext().getSharedPreferences("sdk_shareP_Name", 0);
            result = sharedPreferences.getBoolean("float_ball_status", false);
        }

        return result;
    }

    @JavascriptInterface
    public final String getJsInfo() {
        // Pairs with setJsInfo: the page stores a value in AppState.userId and reads it back here.
        // The value lives only in memory.
        return AppState.StateHolder.instance.userId;
    }

    @JavascriptInterface
    public final String getJsSpInfo(String key) {
        if (this.webView == null) {
            return "";
        }
        return PrefsStore.getValue(webView.getContext(), key);
    }

    @JavascriptInterface
    public final String getSourceType() {
        Log.d("d", "getSourceType");
        return "1";
    }

    @JavascriptInterface
    public final void getUserInfo() {
        BillingClientImpl instance = BillingClientImpl.SingletonHolder.instance;
        AuthCallback authCallback = new AuthCallback() {
            @Override
            public final void onSuccess(String userInfo) {
                mainHandler.post(() -> {
                    try {
                        JSONObject json = new JSONObject(userInfo);
                        json.put("result", true);
                        // loadUrl must run on the UI thread, hence the post. If userInfo is not
                        // valid JSON, this throws, and the page gets no callback at all.
                        webView.loadUrl("javascript:window.userInfoCallback(" + JSONObject.quote(json.toString()) + ")");
                    } catch (JSONException eJ) {
                        eJ.printStackTrace();
                    }
                });
            }

            @Override
            public final void onFailure() {
                mainHandler.post(() -> {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("result", false);
                        webView.loadUrl("javascript:window.userInfoCallback(" + JSONObject.quote(json.toString()) + ")");
                    } catch (JSONException eJ) {
                        eJ.printStackTrace();
                    }
                });
            }
        };
        try {
            LoginCallbackRelay relay = new LoginCallbackRelay(authCallback);
            instance.billingManager.getLoginInfo(relay);
        } catch (Exception e) {
            Log.d(instance.TAG, "getLoginInfo exception :" + e.getMessage());
            authCallback.onFailure();
        }
    }

    @JavascriptInterface
    public final void goBack() {
        Log.d("d", "goBack");
        // Bridge calls come on the JavaScript thread; the WebView is touched only on the UI thread.
        mainHandler.post(() -> {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        });
    }

    @JavascriptInterface
    public final boolean isDarkMode() {
        Log.d("d", "isDarkMode()");
        return ScreenUtils.isDarkMode(webView.getContext());
    }

    @JavascriptInterface
    public final boolean isScreenHorizontal() {
        Log.d("d", "isScreenHorizontal()");
        return ScreenUtils.isLandscape(webView.getContext());
    }

    @JavascriptInterface
    public final void login() {
        Log.d("d", "login()");
        BillingClientImpl instance = BillingClientImpl.SingletonHolder.instance;
        AuthCallback authCallback = new AuthCallback() {
            @Override
            public final void onSuccess(String bindInfo) {
                mainHandler.post(() -> {
                    try {
                        JSONObject json = new JSONObject(bindInfo);
                        json.put("result", true);
                        webView.loadUrl("javascript:window.loginResult(" +
                                JSONObject.quote(json.toString()) + ")");
                    } catch (JSONException eJ) {
                        eJ.printStackTrace();
                    }
                });
            }

            @Override
            public final void onFailure() {
                mainHandler.post(() -> {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("result", false);
                        webView.loadUrl("javascript:window.loginResult(" + JSONObject.quote(json.toString()) + ")");
                    } catch (JSONException eJ) {
                        eJ.printStackTrace();
                    }
                });
            }
        };
        try {
            LoginCallbackAdapter adapter = new LoginCallbackAdapter(instance, authCallback);
            instance.billingManager.login(adapter);
        } catch (Exception e) {
            Log.d(instance.TAG, MessageFormat.format("login exception :{0}", e.getMessage()));
            authCallback.onFailure();
        }
    }

    @JavascriptInterface
    public final void openFeedBack(String userId) {
        Log.d("d", "openFeedBack()");
        FloatingManager.SingletonHolder.instance.launchAction(userId, "com.xiaomi.global.payment.MI_FEEDBACK",
                "com.xiaomi.global.payment.MI_FEEDBACK_DISCOVER");
    }

    @JavascriptInterface
    public final void openFloatPanel(String url) {
        Log.d("d", "openFloatPanel");
        this.mainHandler.post(() -> showFloatPanel(url));
    }

    @JavascriptInterface
    public final void openOrderList(String userId) {
        Log.d("d", "openOrderList()");
        FloatingManager.SingletonHolder.instance.launchAction(userId, "com.xiaomi.global.payment.MI_ORDERSLIST",
                "com.xiaomi.global.payment.MI_ORDERSLIST_DISCOVER");
    }

    @JavascriptInterface
    public final void openPayMethod(String userId) {
        Log.d("d", "openPayMethod()");
        FloatingManager.SingletonHolder.instance.launchAction(userId, "com.xiaomi.global.payment.MI_PAYMETHOD",
                "com.xiaomi.global.payment.MI_PAYMETHOD_DISCOVER");
    }

    @JavascriptInterface
    public final void openSubscriptionList(String userId) {
        Log.d("d", "openSubscriptionList()");
        FloatingManager.SingletonHolder.instance.launchAction(userId, "com.xiaomi.global.payment.MI_SUBSCRIPTION_LIST",
                "com.xiaomi.global.payment.MI_SUBSCRIPTION_LIST_DISCOVER");
    }

    @JavascriptInterface
    public final void openWebActivity(String url) {
        Log.d("d", "openWebActivity");
        this.mainHandler.post(() -> openWebPage(url));
    }

    @JavascriptInterface
    public final void openWebView(String type, String url) {
        Log.d("d", "openWebView");
        ClientPaymentWebActivity activity = (ClientPaymentWebActivity) this.webView.getContext();
        if (!SdkUtils.isActivityGone(activity)) {
            activity.handler.post(new OpenExtraWebRunnable(activity, type, url));
        }
    }

    @JavascriptInterface
    public final void pageLoadFinish() {
        Log.d("d", "pageLoadFinish");
        PaymentListener listener = ((PayWebView) this.webView).loadListener;
        if(listener != null) {
            listener.onLoadFinished();
        }
    }

    @JavascriptInterface
    public final void payResult(String code, String message) {
        Log.d("d", "payResult");
        ClientPaymentWebActivity activity = (ClientPaymentWebActivity) webView.getContext();
        if (!SdkUtils.isActivityGone(activity)) {
            activity.handler.post(new PaymentResultRunnable(activity, code, message));
        }
    }

    @JavascriptInterface
    public final void postMessage(String message) {
        try {
            Uri uri = Uri.parse(message);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (("IAP".equals(scheme) ||
                    "kachishop".equals(scheme)) &&
                    ("finishPage".equals(host) ||
                            "closeWebView".equals(host))) {
                this.closeWebView();
            }
        } catch (Exception ignored) {
        }
    }

    @JavascriptInterface
    public final void saveBindInfo(String bindInfo) {
        Activity activity = (ClientExtraWebActivity) webView.getContext();

        if (!SdkUtils.isActivityGone(activity)) {
            Intent intent = new Intent();
            intent.putExtra("bindInfo", bindInfo);
            activity.setResult(200, intent);
            activity.finish();
        }
    }

    @JavascriptInterface
    public final void setCancelable(boolean isCancel) {
        Log.d("d", "setCancelable");
        ClientPaymentWebActivity activity = (ClientPaymentWebActivity) this.webView.getContext();
        if (!SdkUtils.isActivityGone(activity)) {
            activity.cancelable = isCancel;
        }
    }

    @JavascriptInterface
    public final void setJsInfo(String userInfo) {
        AppState.StateHolder.instance.userId = userInfo;
    }

    @JavascriptInterface
    public final void setJsSpInfo(String key, String value) {
        if(webView != null) {
            PrefsStore.putValue(this.webView.getContext(), key, value);
        }
    }

    @JavascriptInterface
    public final void userCancel() {
        Log.d("d", "userCancel");
        ClientPaymentWebActivity activity = (ClientPaymentWebActivity) this.webView.getContext();
        if (!SdkUtils.isActivityGone(activity)) {
            activity.handleCancel();
        }
    }

    @JavascriptInterface
    public final void valueCallBack(String responseJson) {
        Log.d("d", "valueCallBack");
        ((PayWebView) this.webView).dispatchResult(responseJson);
    }

    /**
     * These static methods are the UI-thread targets posted by openFloatPanel, openWebActivity and
     * closeFloatCoupon. Each one only forwards to a singleton.
     */
    public static void showFloatPanel(String url) {
        FloatWebPopup.FloatWebHolder.instance.showUrl(url);
    }

    public static void openWebPage(String url) {
        FloatingManager.SingletonHolder.instance.openWebActivity(url);
    }

    public static void hideFloatCoupon() {
        CouponPopupManager.Holder.INSTANCE.dismiss();
    }
}
