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

import endpoints.ApiUrls;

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
        this.webView.post(new Runnable() {
            @Override
            public final void run() {
                Activity activity = (Activity)JsBridge.this.webView.getContext();
                if (activity != null && !activity.isFinishing()) {
                    if (activity.isDestroyed()) {
                        return;
                    }
                    activity.setResult(300, new Intent().putExtra("type", "2"));
                    activity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public final String deviceInfo() {
        String t = ApiUrls.messageUrl;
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
            json.put("packageName", (Object)AppState.StateHolder.instance.packageName);
            json.put("pluginVersionCode", BillingClientImpl.SingletonHolder.instance.pluginVersion);
            String testGroup = AppState.StateHolder.instance.orderId;
            json.put("testGroups", (SdkUtils.anyEmpty(testGroup) ? "" : testGroup));
            json.put("testId", AppState.StateHolder.instance.sessionId);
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
        String t = ApiUrls.messageUrl;
        AppState instance = AppState.StateHolder.instance;
        String userId = instance.userId;
        return userId;
    }

    @JavascriptInterface
    public final String getJsSpInfo(String key) {
        String t = ApiUrls.messageUrl;
        if (this.webView == null) {
            return "";
        }
        return PrefsStore.getValue(webView.getContext(), key);
    }

    @JavascriptInterface
    public final String getSourceType() {
        Log.d("d", "getSourceType");
        String ret = "1";
        return ret;
    }

    @JavascriptInterface
    public final void getUserInfo() {
        String t = ApiUrls.messageUrl;
        BillingClientImpl instance = BillingClientImpl.SingletonHolder.instance;
        AuthCallback authCallback = new AuthCallback() {
            @Override
            public final void onSuccess(String userInfo) {
                mainHandler.post(() -> {
                    try {
                        JSONObject json = new JSONObject(userInfo);
                        json.put("result", true);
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
        instance.getClass();
        try {
            LoginCallbackRelay relay = new LoginCallbackRelay(authCallback);
            instance.billingManager.getLoginInfo(relay);
        } catch (Exception e) {
            String tag = instance.TAG;
            String s = "getLoginInfo exception :" + e.getMessage();
            int flags = SdkUtils.NONE;
            Log.d(tag, s);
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
        boolean ret = ScreenUtils.isDarkMode(webView.getContext());
        return ret;
    }

    @JavascriptInterface
    public final boolean isScreenHorizontal() {
        Log.d("d", "isScreenHorizontal()");
        boolean ret = ScreenUtils.isLandscape(webView.getContext());
        return ret;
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
        instance.getClass();
        try {
            LoginCallbackAdapter adapter = new LoginCallbackAdapter(instance, authCallback);
            instance.billingManager.login(adapter);
        } catch (Exception e) {
            String tag2 = instance.TAG;
            String s3 = MessageFormat.format("login exception :{0}", new Object[] { e.getMessage() });
            int flags = SdkUtils.NONE;
            Log.d(tag2, s3);
            authCallback.onFailure();
        }
    }

    @JavascriptInterface
    public final void openFeedBack(String orders) {
        Log.d("d", "openFeedBack()");
        FloatingManager instance = FloatingManager.SingletonHolder.instance;
        String action = "com.xiaomi.global.payment.MI_FEEDBACK";
        String q = "com.xiaomi.global.payment.MI_FEEDBACK_DISCOVER";
        instance.launchAction(orders, action, q);
    }

    @JavascriptInterface
    public final void openFloatPanel(String content) {
        Log.d("d", "openFloatPanel");
        this.mainHandler.post(() -> showFloatPanel(content));
    }

    @JavascriptInterface
    public final void openOrderList(String orders) {
        Log.d("d", "openOrderList()");
        FloatingManager instance = FloatingManager.SingletonHolder.instance;
        String action = "com.xiaomi.global.payment.MI_ORDERSLIST";
        String q = "com.xiaomi.global.payment.MI_ORDERSLIST_DISCOVER";
        instance.launchAction(orders, action, q);
    }

    @JavascriptInterface
    public final void openPayMethod(String orders) {
        Log.d("d", "openPayMethod()");
        FloatingManager instance = FloatingManager.SingletonHolder.instance;
        String action = "com.xiaomi.global.payment.MI_PAYMETHOD";
        String q = "com.xiaomi.global.payment.MI_PAYMETHOD_DISCOVER";
        instance.launchAction(orders, action, q);
    }

    @JavascriptInterface
    public final void openSubscriptionList(String orders) {
        Log.d("d", "openSubscriptionList()");
        FloatingManager instance = FloatingManager.SingletonHolder.instance;
        String action = "com.xiaomi.global.payment.MI_SUBSCRIPTION_LIST";
        String q = "com.xiaomi.global.payment.MI_SUBSCRIPTION_LIST_DISCOVER";
        instance.launchAction(orders, action, q);
    }

    @JavascriptInterface
    public final void openWebActivity(String str) {
        Log.d("d", "openWebActivity");
        this.mainHandler.post(() -> openWebPage(str));
    }

    @JavascriptInterface
    public final void openWebView(String params, String url) {
        Log.d("d", "openWebView");
        ClientPaymentWebActivity activity2 = (ClientPaymentWebActivity) this.webView.getContext();
        if (!SdkUtils.isActivityGone(activity2)) {
            Handler handler = activity2.handler;
            Runnable runnable = new OpenExtraWebRunnable(activity2, params, url);
            handler.post(runnable);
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
    public final void payResult(String str, String str1) {
        Log.d("d", "payResult");
        ClientPaymentWebActivity activity2 = (ClientPaymentWebActivity) webView.getContext();
        if (!SdkUtils.isActivityGone(activity2)) {
            Handler handler = activity2.handler;
            PaymentResultRunnable runnable = new PaymentResultRunnable(activity2, str, str1);
            handler.post(runnable);
        }
    }

    @JavascriptInterface
    public final void postMessage(String str) {
        String t = ApiUrls.messageUrl;
        try {
            Uri uri = Uri.parse(str);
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
        String t = ApiUrls.messageUrl;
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
        ClientPaymentWebActivity activity2 = (ClientPaymentWebActivity) this.webView.getContext();
        if (!SdkUtils.isActivityGone(activity2)) {
            activity2.cancelable = isCancel;
        }
    }

    @JavascriptInterface
    public final void setJsInfo(String userInfo) {
        String t = ApiUrls.messageUrl;
        AppState instance = AppState.StateHolder.instance;
        instance.userId = (userInfo);
    }

    @JavascriptInterface
    public final void setJsSpInfo(String key, String value) {
        String t = ApiUrls.messageUrl;
        if(webView != null) {
            PrefsStore.putValue(this.webView.getContext(), key, value);
        }
    }

    @JavascriptInterface
    public final void userCancel() {
        Log.d("d", "userCancel");
        ClientPaymentWebActivity activity2 = (ClientPaymentWebActivity) this.webView.getContext();
        if (!SdkUtils.isActivityGone(activity2)) {
            activity2.handleCancel();
        }
    }

    @JavascriptInterface
    public final void valueCallBack(String responseJson) {
        Log.d("d", "valueCallBack");
        String t = ApiUrls.messageUrl;
        PayWebView payWebView = (PayWebView)this.webView;
        payWebView.dispatchResult(responseJson);
    }

    public static void showFloatPanel(String orders) {
        FloatWebPopup instance = FloatWebPopup.FloatWebHolder.instance;
        instance.showUrl(orders);
    }

    public static void openWebPage(String params) {
        FloatingManager instance = FloatingManager.SingletonHolder.instance;
        instance.openWebActivity(params);
    }

    public static void hideFloatCoupon() {
        CouponPopupManager instance = CouponPopupManager.Holder.INSTANCE;
        instance.dismiss();
    }
}
