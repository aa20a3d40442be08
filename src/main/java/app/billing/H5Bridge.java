package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callback.PaymentListener;
import callback.ResponseCallback;
import endpoints.ApiUrls;
import sdk.util.PrefsStore;
import sdk.util.SdkUtils;
import sdk.web.PayWebView;

/**
 * H5 桥接工具类
 * 
 * 用于加载 H5 WebView 并通过 JavaScript 桥接调用 H5 SDK。
 * 当应用使用 H5 SDK 时，通过此类与 H5 进行交互。
 */
public final class H5Bridge {

    private static final String TAG = "a";

    /**
     * Shared main-thread handler. Every H5 call posts through it, so the WebView is created and
     * driven on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 加载 H5 WebView 并执行 JavaScript 命令
     * 
     * 该方法会创建 PayWebView，注册加载监听器，
     * 并在 WebView 加载完成后设置响应回调并执行 JavaScript。
     *
     * @param context Android 上下文
     * @param cmd JavaScript 命令字符串
     * @param callback 响应回调
     */
    public static void loadWebView(Context context, String cmd, ResponseCallback callback) {
        // A new WebView is created for each call. The command runs only after the page reports
        // that it has loaded.
        PayWebView webView = new PayWebView(context);
        webView.setWebViewLoadListener(new PaymentListener() {
            /**
             * WebView 加载完成后的回调
             */
            @Override
            public void onLoadFinished() {
                // The callback is attached before the command URL loads, so the page's reply has a
                // receiver.
                mainHandler.post(() -> {
                    webView.setH5ToCallBack(callback);
                    webView.loadUrl(cmd);
                });
            }

            /**
             * WebView 加载失败后的回调
             */
            @Override
            public void onLoadError() {
                // A load failure is reported as error code 6, and onResponse is never called for
                // that request.
                callback.onResult(6, "request error,please check the network");
            }
        });

        webView.loadUrl(ApiUrls.messageUrl);
    }

    /**
     * 确认购买的 H5 调用
     * 
     * @param context Android 上下文
     * @param purchaseToken 购买凭证
     * @param callback 回调接口
     */
    public static void acknowledgePurchaseH5(Context context, String purchaseToken, ResponseCallback callback) {
        Log.d(TAG, "acknowledgePurchaseH5");
        // quote() turns the token into a JSON string literal, so quotes or backslashes in it stay
        // inside the JavaScript argument.
        String cmd = "javascript:window.acknowledgePurchase(" + JSONObject.quote(purchaseToken) + ")";
        mainHandler.post(() -> loadWebView(context, cmd, callback));
    }

    /**
     * 消费商品的 H5 调用
     * 
     * @param context Android 上下文
     * @param purchaseToken 购买凭证
     * @param callback 回调接口
     */
    public static void consumePurchaseH5(Context context, String purchaseToken, ResponseCallback callback) {
        Log.d(TAG, "consumePurchaseH5");
        String cmd = "javascript:window.consumePurchase(" + JSONObject.quote(purchaseToken) + ")";
        mainHandler.post(() -> loadWebView(context, cmd, callback));
    }

    /**
     * 查询商品详情的 H5 调用
     * 
     * @param context Android 上下文
     * @param skuType 商品类型
     * @param skuIds 商品 ID 列表
     * @param callback 回调接口
     */
    public static void querySkuDetailsH5(Context context, String skuType, List<String> skuIds, ResponseCallback callback) {
        Log.d(TAG, "querySkuDetailsH5");
        JSONObject request = new JSONObject();
        try {
            request.put("skuType", skuType);
            JSONArray skuList = new JSONArray();
            // Each id becomes {"id": ...}. An empty id list sends an empty skuList array.
            for (int i = 0; i < skuIds.size(); i++) {
                skuList.put(new JSONObject().put("id", skuIds.get(i)));
            }
            request.put("skuList", skuList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole request object is passed as one quoted string argument.
        mainHandler.post(() -> loadWebView(context, "javascript:window.querySkuList(" + JSONObject.quote(request.toString()) + ")", callback));
    }

    /**
     * 查询待消费商品的 H5 调用
     * 
     * @param context Android 上下文
     * @param skuType 商品类型
     * @param callback 回调接口
     */
    public static void queryPurchasesH5(Context context, String skuType, ResponseCallback callback) {
        Log.d(TAG, "queryPurchasesH5");
        JSONObject request = new JSONObject();
        try {
            request.put("skuType", skuType);
            // "unknown_orders" holds a JSON array of saved orders. If it is empty or "[]", the
            // method answers with no purchases at once and skips the H5 call.
            String value = PrefsStore.getValue(context, "unknown_orders");
            if (SdkUtils.anyEmpty(value) || TextUtils.equals(value, "[]")) {
                callback.onResponse("{purchases:[]}");
                return;
            }
            JSONArray orderArray = new JSONArray(value);
            JSONArray orderList = new JSONArray();
            int length = orderArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject order = orderArray.optJSONObject(i);
                long orderTime = order.optLong("orderTime");
                String pkg = order.optString("pkg");
                // Orders older than four days are dropped: 4*24*60*60*1000 = 345,600,000 ms,
                // computed as long.
                if ((new Date().getTime() - orderTime) > (4 * 24 * 60 * 60 * 1000L)) {
                    // Removing an entry shifts later entries left. Both length and i step back so
                    // the same index is checked again.
                    orderArray.remove(i);
                    length--;
                    i--;
                } else if (TextUtils.equals(pkg, AppState.StateHolder.instance.packageName)) {
                    orderList.put(new JSONObject().put("id", order.optString("orderId")));
                }
            }
            // The pruned array is written back before the query runs, so expired orders do not
            // return next time.
            PrefsStore.putValue(context, "unknown_orders", orderArray.toString());
            request.put("orderList", orderList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mainHandler.post(() -> loadWebView(context, "javascript:window.queryPurchases(" + JSONObject.quote(request.toString()) + ")", callback));
    }

    /**
     * 启动购买流程的 H5 调用
     * 
     * @param activity Activity 实例
     * @param skuId 商品 ID
     * @param obfuscatedAccountId 混淆后的账户 ID
     * @param obfuscatedProfileId 混淆后的档案 ID
     * @param callbackUrl 支付回调 URL
     * @param callback 回调接口
     */
    public static void launchBillingFlowH5(Activity activity, String skuId, String obfuscatedAccountId, String obfuscatedProfileId, String callbackUrl, ResponseCallback callback) {
        Log.d(TAG, "launchBillingFlowH5");
        JSONObject object = new JSONObject();
        try {
            object.put("sku", skuId);
            object.put("obfuscatedAccountId", obfuscatedAccountId);
            object.put("obfuscatedProfileId", obfuscatedProfileId);
            object.put("webhook", callbackUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The webhook URL travels to the page inside the same quoted JSON argument.
        mainHandler.post(() -> loadWebView(activity, "javascript:window.launchBillingFlow(" + JSONObject.quote(object.toString()) + ")", callback));
    }
}
