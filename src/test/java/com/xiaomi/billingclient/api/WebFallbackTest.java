/*
 * Robolectric tests of the client when binding to the store fails. Each test starts a request,
 * then plays the WebView page the client opened through the page's "IapJsKit" bridge: first it
 * reports that the page loaded, then it returns a JSON reply. RecordingWebViewShadow collects
 * every WebView that adds a JS interface, and setup clears that list so only the test's own pages
 * are seen. The checks cover the script command the client loads and how the reply reaches the
 * listener.
 */
package com.xiaomi.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sdk.util.PrefsStore;
import sdk.web.JsBridge;

/** The web fallback: no store app, so every job goes through a page that the test plays. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class WebFallbackTest {

    private BillingTestSupport t;

    @Before
    public void connectWithoutStore() {
        t = new BillingTestSupport().build().connectWithoutStore();
        // The no-store setup must finish within 300 ms of looper time, with the first recorded
        // setup result OK (0) and the client ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, t.setups.get(0).getResponseCode());
        assertTrue(t.client.isReady());
        // Drops pages opened during setup, so the newest page is always the current request's.
        RecordingWebViewShadow.pages.clear();
    }

    /** The page loads, then answers the command that the client ran in it. */
    private String playPage(String reply) {
        BillingTestSupport.idle();
        WebView page = RecordingWebViewShadow.pages.get(RecordingWebViewShadow.pages.size() - 1);
        JsBridge kit = (JsBridge) shadowOf(page).getJavascriptInterface("IapJsKit");
        // The client loads its command only after pageLoadFinish, so the last loaded URL read
        // after idling is this request's javascript: call.
        kit.pageLoadFinish();
        BillingTestSupport.idle();
        String command = shadowOf(page).getLastLoadedUrl();
        // The reply comes back through valueCallBack and reaches the listener on the next idle.
        kit.valueCallBack(reply);
        BillingTestSupport.idle();
        return command;
    }

    @Test
    public void jobsGoThroughThePage() throws Exception {
        List<SkuDetails> skus = new ArrayList<>();
        List<BillingResult> results = new ArrayList<>();
        t.client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType("inapp").setSkusList(List.of("gems_100")).build(),
                (result, list) -> {
                    results.add(result);
                    skus.addAll(list);
                });
        String command = playPage("{\"code\":0,\"data\":{\"skus\":[{\"sku\":\"gems_100\",\"type\":\"inapp\"}]}}");
        assertTrue(command.startsWith("javascript:window.querySkuList("));
        assertEquals("gems_100", skus.get(0).getSku());

        t.client.acknowledgePurchase("tok-1", results::add);
        // A reply with code 8 and desc "not owned" must surface as the result's response code and
        // debug message.
        assertTrue(playPage("{\"code\":8,\"desc\":\"not owned\"}").contains("acknowledgePurchase(\"tok-1\")"));
        assertEquals(8, results.get(1).getResponseCode());
        assertEquals("not owned", results.get(1).getDebugMessage());
    }

    @Test
    public void queryPurchasesKeepsRecentOrdersOfThisApp() throws Exception {
        Context app = t.activity.getApplicationContext();
        List<Purchase> purchases = new ArrayList<>();
        List<BillingResult> results = new ArrayList<>();
        PurchasesResponseListener listener = (result, list) -> {
            results.add(result);
            purchases.addAll(list);
        };
        // With an empty order store the query answers OK right away and opens no page.
        PrefsStore.putValue(app, "unknown_orders", "");
        t.client.queryPurchasesAsync("inapp", listener);
        BillingTestSupport.idle();
        assertTrue(RecordingWebViewShadow.pages.isEmpty());
        assertEquals(0, results.get(0).getResponseCode());

        long now = System.currentTimeMillis();
        // Three stored orders: one five days old, one from another package, one recent and from
        // this app. Only "mine" may appear in the page command.
        JSONArray orders = new JSONArray()
                .put(new JSONObject().put("orderId", "old").put("orderTime", now - Duration.ofDays(5).toMillis()).put("pkg", app.getPackageName()))
                .put(new JSONObject().put("orderId", "other").put("orderTime", now).put("pkg", "other.game"))
                .put(new JSONObject().put("orderId", "mine").put("orderTime", now).put("pkg", app.getPackageName()));
        PrefsStore.putValue(app, "unknown_orders", orders.toString());
        t.client.queryPurchasesAsync("inapp", listener);
        String command = playPage("{\"code\":0,\"data\":{\"purchases\":[{\"purchaseToken\":\"tok\",\"skus\":[{\"id\":\"gems_100\"}]}]}}");
        assertTrue(command.contains("mine") && !command.contains("other") && !command.contains("old"));
        // After the query the stored list must hold two of the three entries. The test checks only
        // the count.
        assertEquals(2, new JSONArray(PrefsStore.getValue(app, "unknown_orders")).length());
        assertEquals("tok", purchases.get(0).getPurchaseToken());
    }
}
