/*
 * Connects the app to a store billing service over Binder and, when binding fails, switches to a
 * web page fallback, then passes results back to the app's listeners on the main thread.
 * setContext must run first, because bindService, createBindIntent and registerLocalReceiver use
 * the stored application context. startConnection then binds, and either onServiceConnected or
 * onFallbackReady reports setup to the stored state listener. Connection state lives in
 * billingManager, connectionState and usingFallback, which isReady combines, and the binder death
 * recipient clears them and rebinds. Every BillingResult is built from one shared builder, and the
 * static dispatch helpers post listener calls to mainHandler.
 */
package app.billing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.billingclient.IBillingManager;
import com.xiaomi.billingclient.api.AcknowledgePurchaseResponseListener;
import com.xiaomi.billingclient.api.BillingClientStateListener;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.ConsumeResponseListener;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesResponseListener;
import com.xiaomi.billingclient.api.PurchasesUpdatedListener;
import com.xiaomi.billingclient.api.SkuDetailsResponseListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import endpoints.ApiUrls;
import floating.popup.FloatingManager;
import sdk.util.ProcessJsonBuilder;
import sdk.util.ScreenUtils;
import sdk.util.SdkUtils;
import sdk.web.PayWebView;

public final class BillingClientImpl {
    /**
     * Volatile because the service connection and the binder death callback write it while isReady
     * reads it from other threads; 0 means unbound, and 2, set in onServiceConnected, is the only
     * value isReady accepts.
     */
    public volatile int connectionState;
    public Context context;
    /**
     * Set in onServiceConnected and cleared to null on disconnect or binder death; sendData and
     * refreshPluginVersion call it without a null check and rely on their catch blocks.
     */
    public IBillingManager billingManager;
    public WeakReference<Activity> activityRef;
    /**
     * Stays 0 until the service connects, so isLegacyMode and isSubscriptionSupported treat an
     * unconnected client as below their version thresholds.
     */
    public int pluginVersion;
    public final String TAG = "l";
    /**
     * Set only after the fallback delay in onFallbackReady and reset only in notifyDispatchMode;
     * while true, isReady returns true whatever the binder state.
     */
    public boolean usingFallback;//绑定服务失败时使用H5兜底
    public boolean floatViewEnabled;
    public int appVersionCode;
    public String appVersionName;
    public BillingClientStateListener stateListener;
    public PurchasesUpdatedListener purchasesUpdatedListener;
    public PurchaseResultReceiver localReceiver;
    /**
     * While null, isSubscriptionSupported returns false without checking the region.
     */
    public List<String> supportedRegions;
    public long lastLaunchTime = 0;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());/*主线程回调*/

    /**
     * 绑定服务成功死亡监听
     */
    public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Unlinks itself from the dead binder, resets bindMode and the connection fields so
            // isReady turns false, then calls bindService, which either binds again or falls back
            // to H5.
            Log.d(TAG, "DeathRecipient.binderDied");
            if (billingManager != null) {
                billingManager.asBinder().unlinkToDeath(deathRecipient, 0);//解绑
            }
            //重置绑定状态
            AppState.StateHolder.instance.bindMode = "";
            //清空状态
            billingManager = null;
            connectionState = 0;
            //立即尝试重新连接
            bindService();
        }
    };

    /**
     * Empty; callers use the shared instance from getInstance, and setContext must be called
     * before any binding.
     */
    public BillingClientImpl() {
    }

    public static BillingClientImpl getInstance() {
        return SingletonHolder.instance;
    }

    public static final class SingletonHolder {
        public static final BillingClientImpl instance = new BillingClientImpl();
    }

    /**
     * Keeps the application context, not the one passed in, so no Activity is held here. Records
     * the package name and version, and a failed version lookup only logs, leaving appVersionCode
     * 0 and appVersionName null. An Activity argument also starts float view tracking.
     */
    public final void setContext(Context source) {
        context = source.getApplicationContext();
        AppState.StateHolder.instance.packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            if (packageInfo != null) {
                appVersionCode = packageInfo.versionCode;
                appVersionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getDeveloperAppVersion exception :" + e.getMessage());
        }
        Log.d(TAG, "setContext");
        if (source instanceof Activity) {
            enableFloatView((Activity) source);
        }
    }


    /**
     * 连接商店
     */
    public final void startConnection(BillingClientStateListener listener) {
        // The listener is stored first so that onServiceConnected or onFallbackReady can reach it
        // later. When already ready, success with code 0 is still posted rather than called
        // inline, so the caller always gets the callback asynchronously.
        Log.d(TAG, "startConnection");
        stateListener = listener;
        if (this.isReady()) {
            this.mainHandler.post(() -> listener.onBillingSetupFinished(buildResult(0, "Service connection is valid. No need to reConnect")));
        } else {
            AppState.StateHolder.instance.bindMode = "";
            this.bindService();
        }
    }

    /**
     * Example: after onServiceDisconnected, billingManager is null and the state is 0, so this is
     * false until a rebind, unless fallback mode is on.
     */
    public final boolean isReady() {
        return usingFallback || (!SdkUtils.anyNull(billingManager, resultBuilder) && connectionState == 2);
    }

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "onServiceConnected");
            IBillingManager manager;
            // With a null binder, billingManager stays null, so isReady remains false even though
            // connectionState is set to 2 below.
            if (iBinder == null) {
                manager = null;
            } else {
                // queryLocalInterface returns the implementation directly when the service lives
                // in this process; otherwise a Stub.Proxy wraps the binder for cross-process
                // calls.
                IInterface localInterface = iBinder.queryLocalInterface("com.xiaomi.billingclient.IBillingManager");
                manager = localInterface instanceof IBillingManager
                        ? (IBillingManager) localInterface
                        : new IBillingManager.Stub.Proxy(iBinder);
            }
            // Assigned before notifyDispatchMode, which calls getPluginVersion and sendNetData on
            // this field.
            billingManager = manager;
            connectionState = 2;
            notifyDispatchMode(iBinder);
            // ServiceConnection callbacks arrive on the main thread, so the listener is called
            // directly instead of through mainHandler.
            if (stateListener != null) {
                stateListener.onBillingSetupFinished(buildResult(0, "service bind success"));
            }
            reportProcess(30);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clears the binder and state so isReady returns false; unlike binderDied, it neither
            // resets bindMode nor starts a rebind.
            Log.d(TAG, "onServiceDisconnected");
            billingManager = null;
            connectionState = 0;
        }
    };

    private void notifyDispatchMode(IBinder iBinder) {
        Log.d(TAG, "notifyDispatchMode");
        // The two try blocks are separate, so a failure linking to death or reading the version
        // still lets the config request go out.
        try {
            usingFallback = false;
            iBinder.linkToDeath(deathRecipient, 0);
            pluginVersion = billingManager.getPluginVersion();
            Log.d(TAG, "pluginVersion = " + pluginVersion);
        } catch (Exception e) {
            Log.d(TAG, "notifyDispatchMode fail = " + e.getMessage());
        }
        try {
            billingManager.sendNetData(ApiUrls.loadConfigPath, new ConfigLoadCallback(this));
        } catch (Exception e) {
            Log.d(TAG, "sendNetData fail = " + e.getMessage());
        }
    }

    /**
     * 绑定商店服务
     */
    public final void bindService() {
        // A false return or any exception, such as a SecurityException, routes to useH5Fallback. A
        // true return only means binding has started, so bindMode becomes native before
        // onServiceConnected arrives.
        try {
            Intent intent = createBindIntent();
            if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                Log.d(TAG, "bind service success");
                AppState.StateHolder.instance.bindMode = "native";
            } else {
                Log.d(TAG, "bind service fail");
                useH5Fallback();
            }
        } catch (Exception e) {
            Log.d(TAG, "bind service exception = " + e.getMessage());
            useH5Fallback();
        }
    }

    /**
     * Both steps go to the same main Handler, so the page load always runs before the ready
     * callback fires 300 ms later.
     */
    public final void useH5Fallback() {
        AppState.StateHolder.instance.bindMode = "h5";
        mainHandler.post(this::loadFallbackPage);
        mainHandler.postDelayed(this::onFallbackReady, 300);
    }

    private void loadFallbackPage() {
        // Built on the main thread, as WebView requires; the instance is not kept in a field.
        PayWebView payWebView = new PayWebView(context);
        payWebView.loadUrl(ApiUrls.messageUrl);
    }

    private void onFallbackReady() {
        usingFallback = true;
        if (stateListener != null) {
            stateListener.onBillingSetupFinished(buildResult(0, "service bind success"));
        }
    }

    /**
     * 是否支持订阅
     */
    public final boolean isSubscriptionSupported() {
        Log.d(TAG, "supportSubscription");
        // Each condition short-circuits to false, so an unconnected client or one below plugin
        // version 121 never reaches the region check.
        if (!isReady() || usingFallback || pluginVersion < 121 || supportedRegions == null) {
            return false;
        }
        String regionProp = ScreenUtils.getSystemProperty("ro.miui.region");
        if (TextUtils.isEmpty(regionProp)) {
            // Example: an empty system property and a locale country of de give DE after
            // upper-casing below.
            regionProp = Locale.getDefault().getCountry();
        }
        String region = regionProp.toUpperCase();
        Log.d(TAG, "supportSubscription：current device region " + region);
        return supportedRegions.contains(region);
    }

    /**
     * 构造绑定服务的Intent
     *
     * @return intent
     */
    public final Intent createBindIntent() {
        // Chooses the first store package when the package manager reports it enabled or in its
        // default state; otherwise it chooses the second. Records the choice in
        // AppState.targetPackage.
        Intent intent = new Intent();
        intent.setAction("com.xiaomi.global.payment.BIND_SERVICE");
        String[] target = {"com.xiaomi.mipicks"};
        boolean bind = false;
        if (context != null && !SdkUtils.anyEmpty(target)) {
            try {
                int enableState = context.getPackageManager().getApplicationEnabledSetting(target[0]);
                Log.d("a", "enableState = " + enableState);
                // Any disabled state, such as one set by the user, leaves bind false and selects
                // the second package.
                if (enableState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        || enableState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                    bind = true;
                }
            } catch (IllegalArgumentException e) {
                Log.d("a", "enableState.exception = " + e.getMessage());
            }
        } else {
            Log.d("a", "checkApplicationEnabled params is empty");
        }
        if (bind) {
            Log.d(TAG, "bind get apps");
            intent.setPackage("com.xiaomi.mipicks");
            AppState.StateHolder.instance.targetPackage = "com.xiaomi.mipicks";
        } else {
            Log.d(TAG, "bind discover");
            intent.setPackage("com.xiaomi.discover");
            AppState.StateHolder.instance.targetPackage = "com.xiaomi.discover";
        }
        return intent;
    }

    /**
     * 设置购买完成监听
     *
     * @param listener listener
     */
    public final void setPurchasesUpdatedListener(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    /**
     * 使用主线程切换商品回调事务
     *
     * @param listener      listener
     * @param billingResult billingResult
     * @param list          list
     */
    public static void dispatchSkuDetails(BillingClientImpl client, SkuDetailsResponseListener listener, BillingResult billingResult, List list) {
        // Posting is needed because service callbacks can arrive on binder threads.
        // SkuDetailsDispatch may also show a popup after the listener runs.
        client.mainHandler.post(new SkuDetailsDispatch(client, listener, billingResult, list));
    }

    /**
     * 使用主线程切换购买查询回调事务
     *
     * @param listener      listener
     * @param billingResult billingResult
     * @param list          list
     */
    public static void dispatchPurchases(BillingClientImpl client, PurchasesResponseListener listener, BillingResult billingResult, List list) {
        // Same main-thread hop for purchase query results, with no popup step.
        client.mainHandler.post(new PurchasesDispatch(listener, billingResult, list));
    }

    /**
     * 使用主线程切换确认成功回调事务
     *
     * @param listener      listener
     * @param billingResult billingResult
     */
    public static void dispatchAcknowledge(BillingClientImpl client, AcknowledgePurchaseResponseListener listener, BillingResult billingResult) {
        // Same main-thread hop for acknowledge results.
        client.mainHandler.post(new AcknowledgeNotifier(listener, billingResult));
    }

    /**
     * 使用主线程切换消耗成功回调事务
     *
     * @param listener      listener
     * @param billingResult billingResult
     * @param str           str
     */
    public static void dispatchConsume(BillingClientImpl client, ConsumeResponseListener listener, BillingResult billingResult, String str) {
        // Same main-thread hop for consume results, carrying the string along with the result.
        client.mainHandler.post(new ConsumeNotifier(listener, billingResult, str));
    }

    /**
     * 构建BillingResult,为了重用同一个对象
     *
     * @param code    code
     * @param message message
     * @return BillingResult
     */
    public final BillingResult buildResult(int code, String message) {
        // Each call sets both the code and the message on the shared builder before building, so
        // no value carries over from an earlier result.
        return resultBuilder.setResponseCode(code).setDebugMessage(message).build();
    }

    /**
     * Declared after buildResult but initialized with the other fields during construction, before
     * any method can use it.
     */
    public final BillingResult.Builder resultBuilder = BillingResult.newBuilder();

    /**
     * 开启支持浮窗
     *
     * @param activity activity
     */
    public final void enableFloatView(Activity activity) {
        Log.d(TAG, "enableFloatView");
        // Only the first Activity is tracked. Later calls return here until FloatViewLifecycle
        // clears the flag when that Activity is destroyed.
        if (floatViewEnabled) {
            return;
        }
        floatViewEnabled = true;
        activityRef = new WeakReference<>(activity);
        Activity ref = activityRef.get();
        if (ref != null) {
            // Registered on the Application so resume and destroy events for the tracked Activity
            // reach FloatViewLifecycle.
            ref.getApplication().registerActivityLifecycleCallbacks(new FloatViewLifecycle(this, ref));
        }
    }

    public final void removeFloatView() {
        // FloatViewLifecycle calls this before clearing activityRef, so the hide depends only on
        // the plugin version then.
        if (isLegacyMode(this)) {
            return;
        }
        FloatingManager.SingletonHolder.instance.hideAll();
    }

    /**
     * 当前插件版本或界面是否不支持浮层
     *
     * @param client client
     * @return bool
     */
    public static boolean isLegacyMode(BillingClientImpl client) {
        // Example: before connecting, pluginVersion is 0, so this is true even with an Activity
        // tracked; version 113 with an Activity gives false.
        return client.pluginVersion < 113 || client.activityRef == null;
    }

    /**
     * 支持服务API
     *
     * @param itemType 商品类型
     * @return 订阅类型且当前不支持订阅时返回true
     */
    public final boolean isSubsUnsupported(String itemType) {
        // Example: "all" counts as subscription, so it returns true when subscriptions are
        // unsupported; "inapp" always returns false.
        boolean isSubs = TextUtils.equals("subs", itemType)
                || TextUtils.equals("all", itemType);
        return isSubs && !isSubscriptionSupported();
    }

    /**
     * 上报流程节点
     *
     * @param msgCode 消息代码
     */
    public final void reportProcess(int msgCode) {
        //上传流程节点
        sendData("cashier_process", ProcessJsonBuilder.buildProcessJson(msgCode));
    }


    /**
     * 发送数据
     *
     * @param remotePath remotePath
     * @param data       data
     */
    public final synchronized void sendData(String remotePath, JSONObject data) {
        // Adds the uuid to the caller's JSONObject, changing it in place, before sending it as a
        // string. Any failure, including a null billingManager in fallback mode, is caught and
        // dropped. Synchronized, so senders on this client take turns.
        try {
            data.put("uuid", ScreenUtils.getUuid(context));
            billingManager.sendData(remotePath, data.toString());
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 接收支付界面的支付结果广播，通知app支付结果
     */
    public final class PurchaseResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //上报流程节点
            reportProcess(31);
            Log.d(TAG, "onReceive = ");
            // Unregisters before the listener and intent checks, so each registerLocalReceiver
            // call yields at most one delivery, even when no listener is set.
            if (localReceiver != null) {
                LocalBroadcastManager.getInstance(BillingClientImpl.this.context).unregisterReceiver(localReceiver);
            }
            if (purchasesUpdatedListener == null || intent == null) {
                return;
            }
            ArrayList<Purchase> purchases = new ArrayList<>();
            // A missing code defaults to 9, so a broadcast without one is reported as that code
            // with no purchases.
            int code = intent.getIntExtra("code", 9);
            if (code == 0) {
                // Only the first purchase string is parsed. Illegal JSON leaves the list empty,
                // while code 0 is still reported.
                String jsonStr = intent.getStringArrayExtra("purchases")[0];
                if (!JsonParser.isIllegalJson(jsonStr)) {
                    Purchase purchase = JsonParser.parsePurchase(jsonStr);
                    purchases.add(purchase);
                }
            }
            String message = intent.getStringExtra("message");
            purchasesUpdatedListener.onPurchasesUpdated(buildResult(code, message), purchases);
            Log.d(TAG, "callback finish ===== ");
        }
    }

    /**
     * 通知app即将展示支付界面
     */
    public final void showPaymentDialog() {
        Log.d(TAG, "showPaymentDialog = ");
        if (purchasesUpdatedListener != null) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Code 10 with an empty list signals that the payment UI is about to open, not
                    // a purchase result, and is posted before that UI starts.
                    purchasesUpdatedListener.onPurchasesUpdated(buildResult(10, "show payment dialog"), Collections.emptyList());
                }
            });
        }
    }

    /**
     * 注册接收支付界面支付结果的本地广播
     */
    public final void registerLocalReceiver() {
        // One receiver instance is reused: registering again after onReceive unregistered it
        // reactivates the same object.
        if (localReceiver == null) {
            localReceiver = new PurchaseResultReceiver();
        }
        IntentFilter filter = new IntentFilter("com.xiaomi.launch.billing.local.broad.action");
        LocalBroadcastManager.getInstance(context).registerReceiver(localReceiver, filter);
    }

    /**
     * 重新读取插件版本; 未绑定服务时保持原值
     */
    public final void refreshPluginVersion() {
        try {
            pluginVersion = billingManager.getPluginVersion();
        } catch (Exception e) {
            Log.d(TAG, "refreshPluginVersion fail = " + e.getMessage());
        }
    }

    public final BillingResult serviceUnavailableResult() {
        // Built on the shared builder with code -1 for calls made before the client is ready.
        return buildResult(-1, "Service is unavailable, connect to service first");
    }
}
