/*
 * Robolectric tests of the SDK's web activities and the JsBridge their pages call. Each test
 * starts an activity from an Intent and reaches the bridge registered as "IapJsKit" on
 * R.id.web_view. It then checks what the activity loads, the result code it sets and whether it
 * finishes. Payment outcomes arrive as the "code" extra of local broadcasts on the launch action;
 * the receiver below collects them in order between @Before and @After. Tests idle after bridge
 * calls so that work posted to the main looper has run before each check.
 */
package com.xiaomi.billingclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.billingclient.R;
import com.xiaomi.billingclient.floating.WebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.billing.AppState;
import app.billing.BillingClientImpl;

import floating.popup.FloatingManager;

import sdk.util.PrefsStore;
import sdk.web.JsBridge;
import store.StoreBillingService;

/** The SDK's own web screens, with the test playing each page through its "IapJsKit" bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private final List<Integer> codes = new ArrayList<>();
    private final BroadcastReceiver results = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a "code" extra is recorded as -100.
            codes.add(intent.getIntExtra("code", -100));
        }
    };

    @Before
    public void listen() {
        // The receiver is registered for each test and removed in stopListening, because the local
        // broadcast manager is held statically and would otherwise keep it across tests.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(results, new IntentFilter("com.xiaomi.launch.billing.local.broad.action"));
    }

    @After
    public void stopListening() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(results);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsBridge kit(Activity activity) {
        return (JsBridge) shadowOf((android.webkit.WebView) activity.findViewById(R.id.web_view)).getJavascriptInterface("IapJsKit");
    }

    private static String lastUrl(Activity activity) {
        return shadowOf((android.webkit.WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void paymentPageReportsItsResult() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ClientPaymentWebActivity.class).putExtra("payInfo", "{\"sku\":\"gems_100\"}");
        ClientPaymentWebActivity page = Robolectric.buildActivity(ClientPaymentWebActivity.class, start).setup().get();
        // The page first loads the checkout URL. Only after pageLoadFinish does it pass the
        // payInfo extra in through window.paymentInfo.
        assertEquals("https://checkout.example", lastUrl(page));
        kit(page).pageLoadFinish();
        idle();
        assertTrue(lastUrl(page).startsWith("javascript:window.paymentInfo('"));

        // A pay result of "2" must broadcast code 0 and close the page.
        kit(page).payResult("2", "{\"purchaseToken\":\"t\"}");
        idle();
        assertEquals(List.of(0), codes);
        assertTrue(page.isFinishing());

        ClientPaymentWebActivity cancelled = Robolectric.buildActivity(ClientPaymentWebActivity.class, start).setup().get();
        // While not cancelable, Back leaves the page open and broadcasts nothing. Once cancelable,
        // Back broadcasts 1, so codes becomes [0, 1].
        kit(cancelled).setCancelable(false);
        cancelled.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(cancelled.isFinishing());
        kit(cancelled).setCancelable(true);
        cancelled.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(List.of(0, 1), codes);

        ActivityController<ClientPaymentWebActivity> left = Robolectric.buildActivity(ClientPaymentWebActivity.class, start).setup();
        // openWebView with type "1" must start an activity for result that carries the URL. Result
        // code 200 with a bindInfo extra is then handed to the page through window.sendBindInfo.
        kit(left.get()).openWebView("1", "https://pay.example/bind");
        idle();
        Intent extra = shadowOf(left.get()).getNextStartedActivityForResult().intent;
        assertEquals("https://pay.example/bind", extra.getStringExtra("url"));
        shadowOf(left.get()).receiveResult(extra, 200, new Intent().putExtra("bindInfo", "card-1"));
        assertTrue(lastUrl(left.get()).startsWith("javascript:window.sendBindInfo('card-1')"));
        // Destroying a page that never reported a result must broadcast 9, making codes [0, 1, 9].
        left.destroy();
        idle();
        assertEquals(List.of(0, 1, 9), codes);
    }

    @Test
    public void extraPageAsksBeforeLeaving() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ClientExtraWebActivity.class)
                .putExtra("url", "https://pay.example/bind").putExtra("type", "1");
        ClientExtraWebActivity page = Robolectric.buildActivity(ClientExtraWebActivity.class, start).setup().get();
        // With type "1" the header shows, and its back button asks for confirmation with the
        // retain message instead of leaving.
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_view_head).getVisibility());
        page.findViewById(R.id.bar_back).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.iap_retain_message), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        ((Button) dialog.findViewById(R.id.button1)).performClick();
        assertTrue(page.isFinishing());
        assertEquals(300, shadowOf(page).getResultCode());
        assertEquals("1", shadowOf(page).getResultIntent().getStringExtra("type"));

        ClientExtraWebActivity bind = Robolectric.buildActivity(ClientExtraWebActivity.class, start).setup().get();
        // saveBindInfo ends the bind page with result 200, the same code the payment page test
        // feeds back as a bind.
        kit(bind).saveBindInfo("card-2");
        idle();
        assertEquals(200, shadowOf(bind).getResultCode());

        Intent plain = new Intent(start).putExtra("type", "2");
        ClientExtraWebActivity other = Robolectric.buildActivity(ClientExtraWebActivity.class, plain).setup().get();
        // With type "2", handleGoBack leaves without a dialog.
        other.handleGoBack();
        assertTrue(other.isFinishing());
        Intent noUrl = new Intent(plain);
        noUrl.removeExtra("url");
        // An Intent without a url finishes the page during setup.
        assertTrue(Robolectric.buildActivity(ClientExtraWebActivity.class, noUrl).setup().get().isFinishing());
    }

    @Test
    public void floatingWebPageAndBridgeCalls() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("extra_url", "https://pay.example/event");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, start).setup().get();
        assertEquals("https://pay.example/event", lastUrl(page));
        // A link to an absent app falls back to its web page, but never to script or local files.
        android.webkit.WebView web = page.findViewById(R.id.web_view);
        android.webkit.WebViewClient links = shadowOf(web).getWebViewClient();
        // This is an intent URI whose package is not installed. Each check appends a different
        // percent-encoded S.browser_fallback_url, closed by ";end".
        String absentApp = "intent://offer#Intent;scheme=store;package=com.absent.app;S.browser_fallback_url=";
        assertTrue(links.shouldOverrideUrlLoading(web, absentApp + "javascript%3Aalert(1);end"));
        assertTrue(links.shouldOverrideUrlLoading(web, absentApp + "file%3A%2F%2F%2Fdata%2Fprefs.xml;end"));
        // The javascript: and file: fallbacks are both consumed (true) without loading anything,
        // so the last URL is still the event page.
        assertEquals("https://pay.example/event", lastUrl(page));
        assertTrue(links.shouldOverrideUrlLoading(web, absentApp + "https%3A%2F%2Fpay.example%2Foffer;end"));
        // An https fallback is decoded and loaded.
        assertEquals("https://pay.example/offer", lastUrl(page));

        // The page's goBack comes on the bridge thread; the WebView goes back on the UI thread.
        shadowOf(web).setCanGoBack(true);
        Thread bridge = new Thread(kit(page)::goBack);
        bridge.start();
        bridge.join();
        // The bridge thread has finished, yet no goBack has run: the call was posted to the main
        // looper and runs only on idle.
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        idle();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // The header back button finishes this page.
        page.findViewById(R.id.bar_back).performClick();
        assertTrue(page.isFinishing());

        JsBridge kit = kit(Robolectric.buildActivity(WebActivity.class, start).setup().get());
        JSONObject device = new JSONObject(kit.deviceInfo());
        // deviceInfo returns JSON whose sdkVersionCode is 113.
        assertEquals(113, device.getInt("sdkVersionCode"));
        kit.setJsInfo("user-7");
        assertEquals("user-7", kit.getJsInfo());
        kit.setJsSpInfo("k", "v");
        assertEquals("v", kit.getJsSpInfo("k"));
        PrefsStore.putValue(RuntimeEnvironment.getApplication(), "unknown_orders", "");
        // Starting from an empty store, two doPayment calls with the same order id must leave one
        // entry in unknown_orders.
        kit.doPayment("order-1");
        kit.doPayment("order-1");
        assertEquals(1, new org.json.JSONArray(PrefsStore.getValue(RuntimeEnvironment.getApplication(), "unknown_orders")).length());
        assertEquals("1", kit.getSourceType());
    }

    @Test
    public void bridgeReachesTheStoreAndClosesPages() {
        // Gives the shared client an in-memory store without binding, and gives the floating
        // manager the game Activity, so bridge calls that need either have them.
        BillingClientImpl.SingletonHolder.instance.billingManager = new StoreBillingService();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingManager.SingletonHolder.instance.activityRef = new WeakReference<>(game);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("extra_url", "https://pay.example/event");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, start).setup().get();
        JsBridge kit = kit(page);
        kit.login();
        idle();
        // With this store, login sends result false back to the page as an escaped JSON string.
        assertEquals("javascript:window.loginResult(\"{\\\"result\\\":false}\")", lastUrl(page));

        // The store's order list opens only where an app resolves it.
        AppState.StateHolder.instance.targetPackage = "com.xiaomi.mipicks";
        kit.openOrderList("user-7");
        // No app resolves the order-list action in the target package yet, so nothing starts.
        assertNull(shadowOf(game).getNextStartedActivity());
        Intent orders = new Intent("com.xiaomi.global.payment.MI_ORDERSLIST").setPackage("com.xiaomi.mipicks");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.xiaomi.mipicks";
        info.activityInfo.name = "OrdersActivity";
        // Once a resolve entry exists, the call starts the order list from the game Activity with
        // the userId extra.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(orders, info);
        kit.openOrderList("user-7");
        assertEquals("user-7", shadowOf(game).getNextStartedActivity().getStringExtra("userId"));

        kit.postMessage("kachishop://other");
        idle();
        assertFalse(page.isFinishing());
        kit.postMessage("IAP://finishPage");
        idle();
        assertTrue(page.isFinishing());
        assertEquals(300, shadowOf(page).getResultCode());
    }
}
