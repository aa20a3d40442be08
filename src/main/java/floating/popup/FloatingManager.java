/*
 * Shows a floating ball and coupon popups described by a JSON config, and enforces per-coupon show
 * limits kept in preferences. init posts showFloatViews to the main-thread handler, which parses
 * the config, prunes stale limit records, sets up the ball and offers the first eligible coupon of
 * the start-game and connect-delay lists. Only one popup shows at a time: showPopup sets a
 * per-type showing flag, further coupons wait in pendingQueue, and each type's done listener
 * clears its flag and calls showNext. hideFloatView and hideAll tear this down, and a
 * ScreenChangeReceiver calls back on configuration changes.
 */
package floating.popup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.billing.AppState;
import app.billing.JsonParser;
import com.xiaomi.billingclient.floating.WebActivity;
import endpoints.ApiUrls;
import app.floating.CouponPopupManager;
import app.floating.FloatBallManager;
import app.floating.FloatImagePopup;
import app.floating.FloatToastPopup;
import app.floating.FloatWebPopup;
import floating.popup.FloatConfig.CouponConfig;
import floating.popup.FloatConfig.FloatBall;
import sdk.util.JsonListUtils;
import sdk.util.PrefsStore;
import sdk.util.ScreenUtils;
import sdk.util.SdkUtils;
import sdk.web.PayWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FloatingManager {

    /**
     * Log tag shared with ScreenChangeReceiver.
     */
    public final String tag = "a";

    /**
     * Bound to the main looper, so the setup post and delayed popup retries run on the UI thread;
     * hideFloatView removes everything pending on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Coupons deferred because another popup was showing; showNext takes them one at a time in
     * arrival order.
     */
    public final LinkedList<CouponConfig> pendingQueue = new LinkedList<>();

    public FloatConfig config;
    public WeakReference<Activity> activityRef;
    public Application application;
    public ScreenChangeReceiver receiver;
    /**
     * Orientation seen at the last setup or flip; null until showFloatViews runs, and
     * onScreenChanged ignores changes while it is null.
     */
    public Boolean landscape;

    /**
     * Set when the web activity is opened; while true, showNext and the delayed retries do not
     * show queued coupons.
     */
    public boolean webOpen = false;
    /**
     * Checked alongside webOpen; while true, queued coupons are held back.
     */
    public boolean busy = false;
    /**
     * Set by hideFloatView and cleared by init or by the showFloatViews run it cancels; while
     * true, showNext does nothing.
     */
    public boolean suppressed;

    /**
     * One flag per popup type; any of them set means a popup is on screen and new coupons are
     * deferred. Each is cleared by its type's done listener.
     */
    public boolean typeOneShowing = false;
    public boolean typeTwoShowing = false;
    public boolean typeThreeShowing = false;

    public FloatingManager() {
    }

    /**
     * Keeps the activity reference and schedules showFloatViews on the main thread instead of
     * running it now. activityRef is replaced before the liveness check, so the new reference is
     * kept even when that check ends the call.
     */
    public final void init(WeakReference<Activity> weakReference, String floatViewConfig) {
        if (weakReference == null) {
            return;
        }
        activityRef = weakReference;
        Activity activity = weakReference.get();
        if (SdkUtils.isActivityGone(activity)) {
            return;
        }
        application = (Application) activity.getApplicationContext();
        // A hide after an earlier setup must not cancel this one.
        suppressed = false;
        handler.post(() -> showFloatViews(activity, floatViewConfig));
    }

    public final void openWebActivity(String url) {
        Activity activity = getActivity();
        if (SdkUtils.isActivityGone(activity) || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("extra_url", url);
        activity.startActivity(intent);
        // Works on the shared instance rather than on this object. With webOpen now true, the
        // showNext call returns without showing a queued coupon.
        FloatingManager manager = SingletonHolder.instance;
        manager.webOpen = true;
        manager.showNext(); // 尝试显示其他
    }

    /**
     * Starts the intent built from the two action strings with userId added as an extra; returns
     * quietly when no activity is held.
     */
    public final void launchAction(String userId, String action, String discoverAction) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = SdkUtils.buildAppIntent(action, discoverAction);
        // 当前客户端无法处理该 action 时不跳转
        if (!SdkUtils.isIntentHandled(activity, intent)) {
            Log.d(tag, "Current client doesn't support. action = " + action);
            return;
        }
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    /**
     * Runs on the main thread after init, in this order: orientation and receiver, config parsing,
     * pruning of limit records, float ball, then popups.
     */
    private void showFloatViews(Activity activity, String floatViewConfig) {
        PayWebView payWebView = new PayWebView(activity);
        payWebView.loadUrl(ApiUrls.couponPopUrl);
        // A hideFloatView between init and this run cancels the setup; the flag is cleared so the
        // next setup goes ahead.
        if (suppressed) {
            suppressed = false;
            return;
        }
        // Reads the activity again because it may have gone away while this run was queued.
        Activity latest = getActivity();
        if (SdkUtils.isActivityGone(latest)) {
            return;
        }
        landscape = ScreenUtils.isLandscape(latest);
        // A receiver from an earlier init is unregistered before it is replaced.
        if (receiver != null) {
            application.unregisterReceiver(receiver);
        }
        receiver = new ScreenChangeReceiver(this);
        // RECEIVER_EXPORTED exists only from API 33, so older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(
                    receiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            application.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
        }

        // 解析配置
        FloatConfig floatConfig;
        // Illegal JSON leaves config null and ends setup below. If parsing throws part way, the
        // fields filled so far are kept and used.
        if (JsonParser.isIllegalJson(floatViewConfig)) {
            floatConfig = null;
        } else {
            floatConfig = new FloatConfig();
            try {
                JSONObject json = new JSONObject(floatViewConfig);
                AppState appState = AppState.StateHolder.instance;
                // optString yields an empty string for a missing key, so the shared test fields
                // are overwritten on every setup.
                appState.testId = json.optString("testId");
                appState.testGroups = json.optString("testGroups");
                // 浮球
                JSONObject floatBallJson = json.optJSONObject("floatingBall");
                if (floatBallJson != null) {
                    FloatBall floatBall = new FloatBall();
                    floatBall.panelUrl = floatBallJson.optString("panelUrl");
                    // optDouble gives NaN when x or y is missing.
                    floatBall.xRatio = (float) floatBallJson.optDouble("x");
                    floatBall.yRatio = (float) floatBallJson.optDouble("y");
                    floatConfig.floatBall = floatBall;
                }
                // 进入游戏优惠券
                JSONArray startGamePopup = json.optJSONArray("startGamePopup");
                floatConfig.startGamePopup = JsonParser.parsePopupInfos(startGamePopup);
                // 获取商品优惠券
                JSONArray pullSkuPopup = json.optJSONArray("pullSkuPopup");
                floatConfig.pullSkuPopup = JsonParser.parsePopupInfos(pullSkuPopup);
                JSONArray connectDelayPopup = json.optJSONArray("connectDelayPopup");
                floatConfig.connectDelayPopup = JsonParser.parsePopupInfos(connectDelayPopup);
            } catch (JSONException e) {
                Log.d("w", "parseFloatViewConfig fail ： " + e.getMessage());
            }
        }

        // config is replaced even with null, so a failed parse clears the previous config.
        config = floatConfig;
        if (floatConfig == null) {
            return;
        }
        List<CouponConfig> startGamePopup = floatConfig.startGamePopup;
        List<CouponConfig> connectDelayPopup = floatConfig.connectDelayPopup;
        List<CouponConfig> pullSkuPopup = floatConfig.pullSkuPopup;
        // 清除进游戏可领的弹窗
        PrefsStore.clearOncePerGame(getActivity());
        // 清理无用的优惠券
        ArrayList<CouponConfig> couponConfigList = new ArrayList<>();
        // The three lists are gathered only to decide which once_only ids still match a configured
        // coupon.
        if (startGamePopup != null && startGamePopup.size() > 0) {
            couponConfigList.addAll(startGamePopup);
        }
        if (connectDelayPopup != null && connectDelayPopup.size() > 0) {
            couponConfigList.addAll(connectDelayPopup);
        }
        if (pullSkuPopup != null && pullSkuPopup.size() > 0) {
            couponConfigList.addAll(pullSkuPopup);
        }
        // 每日一次
        String value = PrefsStore.getValue(getActivity(), "once_per_day");
        // Drops daily records older than one day: with popUpTime 25 hours ago the entry is
        // removed, with 23 hours it stays. Entries that are not objects are kept, and the array is
        // written back even when nothing was removed.
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONArray jsonArray = new JSONArray(value);
                // 倒序遍历避免删除问题
                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    if (json != null) {
                        long time = json.optLong("popUpTime");
                        if (System.currentTimeMillis() - time > TimeUnit.DAYS.toMillis(1)) {
                            // 移除
                            jsonArray.remove(i);
                        }
                    }
                }
                PrefsStore.putValue(getActivity(), "once_per_day", jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 只能领取一次
        String onceOnly = PrefsStore.getValue(getActivity(), "once_only");
        // Keeps only once_only ids that still match a configured coupon, so removed coupons do not
        // pile up in preferences, while coupons still configured stay blocked.
        if (!TextUtils.isEmpty(onceOnly)) {
            ArrayList<String> list = JsonListUtils.fromJson(onceOnly);
            // 倒序遍历，避免删除问题
            for (int i = list.size() - 1; i >= 0; i--) {
                String s = list.get(i);
                boolean find = false;
                for (int j = 0; j < couponConfigList.size(); j++) {
                    CouponConfig couponConfig = couponConfigList.get(j);
                    if (couponConfig.id.equals(s)) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    // 优惠券不包含，移除
                    list.remove(i);
                }
            }
            JSONArray jsonArray = new JSONArray(list);
            PrefsStore.putValue(getActivity(), "once_only", jsonArray.toString());
        }
        // 浮球
        FloatBall floatBall = config.floatBall;
        if (floatBall != null) {
            Log.d(tag, "show float ball");
            FloatWebPopup panel = FloatWebPopup.FloatWebHolder.instance;
            // 浮窗面板只初始化一次
            if (panel.webView == null) {
                // The panel keeps the activity and window manager held at its first setup; later
                // setups reuse that panel.
                panel.activityRef = activityRef;
                Activity hostActivity = activityRef.get();
                if (!SdkUtils.isActivityGone(hostActivity)) {
                    panel.app = (Application) hostActivity.getApplicationContext();
                    panel.activity = hostActivity;
                    panel.windowManager = hostActivity.getWindowManager();
                    panel.createWebView(panel.currentUrl = floatBall.panelUrl);
                }
            }
            // The ball itself is shown on every setup that configures one.
            showFloatBall(activityRef, floatBall);
        }
        // 进入游戏优惠券
        if (startGamePopup != null && startGamePopup.size() > 0) {
            showFirstOf(startGamePopup);
        }
        if (connectDelayPopup != null && connectDelayPopup.size() > 0) {
            showFirstOf(connectDelayPopup);
        }
    }

    /**
     * Delegates to the shared ball manager; the callback passed in expands the web panel.
     */
    public final void showFloatBall(WeakReference<Activity> weakReference, FloatBall floatBall) {
        FloatBallManager.Holder.INSTANCE
                .show(
                        weakReference,
                        floatBall,
                        () -> {
                            // 展开浮窗
                            FloatWebPopup.FloatWebHolder.instance.showUrl(null);
                        });
    }

    /**
     * Dismisses the popups and web panel but leaves the ball and receiver. suppressed is set
     * before dismissing, so a done listener called during dismissal finds showNext returning at
     * once; clearing the handler also drops a pending setup and delayed coupon retries.
     */
    public final void hideFloatView() {
        Log.d(tag, "dismissFloatView()");
        suppressed = true;
        handler.removeCallbacksAndMessages(null);
        pendingQueue.clear();
        FloatWebPopup.FloatWebHolder.instance.dismiss(true);
        CouponPopupManager.Holder.INSTANCE.dismiss();
        FloatImagePopup.FloatImageHolder.instance.dismiss();
        FloatToastPopup.FloatToastHolder.instance.dismiss();
    }

    /**
     * Full teardown: popups, ball animation, ball view and receiver. The ball view is removed only
     * while attached, and its reference is cleared either way.
     */
    public final void hideAll() {
        Log.d(tag, "dismissAllFloatView()");
        hideFloatView();
        FloatBallManager ball = FloatBallManager.Holder.INSTANCE;
        ball.cancelAnimation();
        // 移除浮球视图
        FrameLayout ballView = ball.floatBall;
        if (ballView != null) {
            if (ballView.isAttachedToWindow()) {
                WindowManager windowManager = ball.windowManager;
                if (windowManager != null) {
                    windowManager.removeViewImmediate(ball.floatBall);
                }
            }
            ball.floatBall = null;
        }
        // Nulling the receiver keeps a second hideAll from unregistering it again, which Android
        // rejects with an exception.
        if (receiver != null) {
            application.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * The ball docks to an edge on every configuration change; popups are hidden only when
     * orientation flips. Example: landscape was true and the activity is now portrait, so
     * landscape becomes false and hideFloatView runs.
     */
    public final void onScreenChanged(Activity activity) {
        boolean horizontal = ScreenUtils.isLandscape(activity);
        FloatBallManager ball = FloatBallManager.Holder.INSTANCE;
        ball.dockToEdge();
        Log.d(tag, "mIsScreenHorizontal = " + landscape);
        if (landscape == null || horizontal == landscape) {
            return;
        }
        Log.d(tag, "change different and update");
        landscape = horizontal;
        hideFloatView();
    }

    /**
     * Shows the coupon with the popup matching its type, or defers it while any popup is showing.
     * A type other than 1, 2 or 3 shows nothing and sets no flag, so no done listener advances the
     * queue for it.
     */
    public final void showPopup(CouponConfig couponConfig) {
        if (getActivity() == null) {
            return;
        }
        // 只允许一个弹窗弹出
        if (typeOneShowing || typeTwoShowing || typeThreeShowing) {
            // With a positive delay the coupon joins the queue only after the delay, and its
            // showDelay is zeroed so a later pass here does not delay it again. The retry calls
            // showNext itself only when nothing is showing and busy and webOpen are clear;
            // otherwise it waits for a done listener.
            long delayTime = couponConfig.showDelay;
            if (delayTime > 0) {
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                couponConfig.showDelay = 0;
                                pendingQueue.offer(couponConfig);
                                if (!typeOneShowing
                                        && !typeTwoShowing
                                        && !typeThreeShowing
                                        && !busy
                                        && !webOpen) {
                                    showNext();
                                }
                            }
                        },
                        delayTime);
            } else {
                // Without a delay it waits in the queue until a done listener calls showNext.
                pendingQueue.offer(couponConfig);
            }
            return;
        }
        int type = couponConfig.type;
        if (type == 1) {
            // The flag is set before the popup call, so any coupon offered meanwhile is deferred.
            typeOneShowing = true;
            CouponPopupManager.Holder.INSTANCE.showDelayed(activityRef, couponConfig, new TypeOneDoneListener(this));
        } else if (type == 2) {
            typeTwoShowing = true;
            FloatImagePopup.FloatImageHolder.instance.showDelayed(activityRef, couponConfig, new TypeTwoDoneListener(this));
        } else if (type == 3) {
            typeThreeShowing = true;
            FloatToastPopup.FloatToastHolder.instance.showDelayed(activityRef, couponConfig, new TypeThreeDoneListener(this));
        }
    }

    /**
     * Takes at most one coupon; it does not check the showing flags, so showPopup decides again
     * whether to show or defer it.
     */
    public final void showNext() {
        if (busy || webOpen || suppressed) {
            return;
        }
        CouponConfig next = pendingQueue.poll();
        if (next != null) {
            showPopup(next);
        }
    }

    /**
     * Shows the first coupon that passes shouldShow and stops. shouldShow records each coupon it
     * accepts, so acceptance uses up the limit even if the coupon is deferred.
     */
    public final void showFirstOf(List<CouponConfig> configs) {
        if (configs == null || configs.size() <= 0) {
            return;
        }
        for (int i = 0; i < configs.size(); i++) {
            CouponConfig couponConfig = configs.get(i);
            if (shouldShow(couponConfig)) {
                showPopup(couponConfig);
                break;
            }
        }
    }

    /**
     * Checks and records in one step, so two calls for the same once-only coupon give true then
     * false. limitType 1 uses the once_only list, 2 the daily records and 3 the once_per_game
     * list; any other type is never shown.
     */
    public final boolean shouldShow(CouponConfig info) {
        if (info.limitType == 1) {
            // 只弹一次，记录当前优惠券id
            String value = PrefsStore.getValue(getActivity(), "once_only");
            if (TextUtils.isEmpty(value)) {
                ArrayList<String> list = new ArrayList<>();
                list.add(info.id);
                String json = JsonListUtils.toJson(list);
                PrefsStore.putValue(getActivity(), "once_only", json);
            } else {
                ArrayList<String> list = JsonListUtils.fromJson(value);
                if (list.contains(info.id)) {
                    return false;
                } else {
                    list.add(info.id);
                    String json = JsonListUtils.toJson(list);
                    PrefsStore.putValue(getActivity(), "once_only", json);
                }
            }
            return true;
        } else if (info.limitType == 2) {
            // 每天弹1次
            return checkOncePerDay(info);
        } else if (info.limitType == 3) {
            // Same as the once-only case under the once_per_game key; setup calls
            // PrefsStore.clearOncePerGame before any coupon is checked.
            String value = PrefsStore.getValue(getActivity(), "once_per_game");
            if (TextUtils.isEmpty(value)) {
                ArrayList<String> list = new ArrayList<>();
                list.add(info.id);
                String json = JsonListUtils.toJson(list);
                PrefsStore.putValue(getActivity(), "once_per_game", json);
            } else {
                ArrayList<String> list = JsonListUtils.fromJson(value);
                if (list.contains(info.id)) {
                    return false;
                } else {
                    list.add(info.id);
                    String json = JsonListUtils.toJson(list);
                    PrefsStore.putValue(getActivity(), "once_per_game", json);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true and stamps the current time when the coupon has no record or its last show was
     * at least a day ago. Example: shown at 10:00, checked at 09:00 the next day gives 23 hours
     * and false; at 11:00 it gives 25 hours, true and a new stamp. A stored value that fails to
     * parse gives false.
     */
    public final boolean checkOncePerDay(CouponConfig info) {
        boolean show = true;
        String value = PrefsStore.getValue(getActivity(), "once_per_day");
        if (TextUtils.isEmpty(value)) {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject json = new JSONObject();
                json.put("popUpId", info.id);
                json.put("popUpTime", System.currentTimeMillis());
                jsonArray.put(json);
                PrefsStore.putValue(getActivity(), "once_per_day", jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            try {
                boolean exist = false;
                JSONArray jsonArray = new JSONArray(value);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    String popUpId = json.optString("popUpId");
                    if (TextUtils.equals(info.id, popUpId)) {
                        exist = true;
                        long time = json.optLong("popUpTime");
                        // A repeat within 24 hours is suppressed; the timestamp is refreshed only
                        // when the coupon shows, so the one-day window runs from the last show.
                        if (System.currentTimeMillis() - time < TimeUnit.DAYS.toMillis(1)) {
                            show = false;
                        } else {
                            show = true;
                            json.put("popUpTime", System.currentTimeMillis());
                            PrefsStore.putValue(getActivity(), "once_per_day", jsonArray.toString());
                        }
                        break;
                    }
                }
                // 当前优惠券没有领取过
                if (!exist) {
                    // A new record counts as the first show, so the coupon shows now.
                    JSONObject json = new JSONObject();
                    json.put("popUpId", info.id);
                    json.put("popUpTime", System.currentTimeMillis());
                    jsonArray.put(json);
                    PrefsStore.putValue(getActivity(), "once_per_day", jsonArray.toString());
                    show = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return show;
    }

    /**
     * Null when no activity was set or the reference has been cleared.
     */
    public final Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * The single shared instance is created when this holder class is first used; openWebActivity
     * works on it.
     */
    public static final class SingletonHolder {
        public static final FloatingManager instance = new FloatingManager();
    }
}
