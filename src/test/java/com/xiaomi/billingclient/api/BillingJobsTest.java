/*
 * Tests the billing client's asynchronous jobs against the fake store in BillingTestSupport: SKU
 * queries, purchase queries, acknowledge and consume, launching the payment screen, and the
 * subscription screens. Results go into the results list in call order, so each index in an
 * assertion counts the calls made before it in that test. The plugin version set on the store
 * before connect decides which paths are taken: 113 allows launching but not subscriptions, and
 * 112 launches through the service.
 */
package com.xiaomi.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import app.billing.BillingClientImpl;

import com.xiaomi.billingclient.ui.ProxyBillingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {

    private final List<BillingResult> results = new ArrayList<>();

    /**
     * Idles the looper before returning, so the callback has already filled found and added one
     * entry to results.
     */
    private List<SkuDetails> querySkus(BillingTestSupport t, String type, String... ids) {
        List<SkuDetails> found = new ArrayList<>();
        t.client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType(type).setSkusList(List.of(ids)).build(),
                (result, list) -> {
                    results.add(result);
                    found.addAll(list);
                });
        BillingTestSupport.idle();
        return found;
    }

    @Test
    public void skuDetailsComeFromTheCatalogue() {
        BillingTestSupport t = new BillingTestSupport().build();
        assertTrue(querySkus(t, "inapp", "gems_100").isEmpty());
        // Not connected yet, so the answer is -1 with an empty list.
        assertEquals(-1, results.get(0).getResponseCode());

        t.connect();
        List<SkuDetails> inapp = querySkus(t, "inapp", "gems_100", "vip_monthly");
        // vip_monthly is not an inapp SKU, so only gems_100 comes back out of the two requested.
        assertEquals(1, inapp.size());
        assertEquals("gems_100", inapp.get(0).getSku());
        // 990000 micros is 0.99 in the price's currency unit.
        assertEquals(990000L, inapp.get(0).getOneTimePurchaseOfferDetails().getPriceAmountMicros());
        List<SkuDetails> subs = querySkus(t, "subs", "vip_monthly");
        SkuDetails.SubscriptionOfferDetails plan = subs.get(0).getSubscriptionOfferDetails().get(0);
        assertEquals("vip_monthly_trial", plan.getOfferToken());
        assertEquals(2, plan.getPricingPhases().getPricingPhaseList().size());
        // Index 2 is the third query, the subs one.
        assertEquals(0, results.get(2).getResponseCode());
    }

    @Test
    public void subscriptionQueryWhereUnsupportedAnswersMinusTwo() {
        BillingTestSupport t = new BillingTestSupport().build();
        // At plugin 113 a subs query answers -2 and supportSubscription() is false; the last test
        // shows the default plugin supports them.
        t.store.pluginVersion = 113;
        t.connect();
        assertTrue(querySkus(t, "subs", "vip_monthly").isEmpty());
        assertEquals(-2, results.get(0).getResponseCode());
        assertFalse(t.client.supportSubscription());
    }

    @Test
    public void purchasesAreTheGrantedOnes() {
        BillingTestSupport t = new BillingTestSupport().build().connect();
        List<Purchase> owned = new ArrayList<>();
        PurchasesResponseListener listener = (result, list) -> {
            results.add(result);
            owned.addAll(list);
        };
        t.client.queryPurchasesAsync("inapp", listener);
        BillingTestSupport.idle();
        assertTrue(owned.isEmpty());

        // grantPurchase records a purchase in the fake store and returns its token.
        String token = t.store.grantPurchase("gems_100", "inapp");
        t.client.queryPurchasesAsync("inapp", listener);
        BillingTestSupport.idle();
        assertEquals(0, results.get(1).getResponseCode());
        assertEquals(token, owned.get(0).getPurchaseToken());
        assertEquals(List.of("gems_100"), owned.get(0).getSkus());
        assertEquals(1, owned.get(0).getPurchaseState());
    }

    /**
     * Starts the proxy activity the client asked for and answers the store's payment screen; a null
     * answer is a screen that closes with a result other than 200.
     */
    private void answerPaymentScreen(BillingTestSupport t, Intent answer) {
        // Takes the proxy activity intent the client started; it is then set up and answers for
        // the store screen it opens.
        Intent proxyIntent = shadowOf(t.activity).getNextStartedActivity();
        assertEquals(ProxyBillingActivity.class.getName(), proxyIntent.getComponent().getClassName());
        ProxyBillingActivity proxy = Robolectric.buildActivity(ProxyBillingActivity.class, proxyIntent).setup().get();
        ShadowActivity.IntentForResult payment = shadowOf(proxy).getNextStartedActivityForResult();
        assertEquals(113, payment.intent.getIntExtra("sdkVersionCode", 0));
        // A real answer comes back with result 200, and null comes back as result 0 with no data.
        shadowOf(proxy).receiveResult(payment.intent, answer == null ? 0 : 200, answer);
        BillingTestSupport.idle();
        // Cleared so the next launch's intent is the next one this helper reads.
        shadowOf(t.activity).clearNextStartedActivities();
    }

    private BillingFlowParams params(SkuDetails sku) {
        return BillingFlowParams.newBuilder().setSkuDetails(sku).setObfuscatedAccountId("acct").setWebHookUrl("https://game.example/hook").build();
    }

    @Test
    public void launchReportsTheStoreScreensAnswer() {
        BillingTestSupport t = new BillingTestSupport().build().connect();
        SkuDetails gems = querySkus(t, "inapp", "gems_100").get(0);

        assertEquals(0, t.client.launchBillingFlow(t.activity, params(gems)).getResponseCode());
        // A second launch straight after the first answers 6 and adds no update; later launches
        // reset lastLaunchTime to 0 so they are not refused.
        assertEquals(6, t.client.launchBillingFlow(t.activity, params(gems)).getResponseCode());
        Intent started = shadowOf(t.activity).peekNextStartedActivity();
        assertEquals("gems_100", started.getStringExtra("sku"));
        assertEquals("acct", started.getStringExtra("obfuscatedAccountId"));
        assertEquals("inapp", started.getStringExtra("skuType"));
        answerPaymentScreen(t, new Intent().putExtra("backFlag", "cancel"));
        assertEquals(10, t.updates.get(0).getResponseCode());
        // Updates 0 and 1 are 10 from the launch and 1 from the cancel.
        assertEquals(1, t.updates.get(1).getResponseCode());

        BillingClientImpl.SingletonHolder.instance.lastLaunchTime = 0;
        t.client.launchBillingFlow(t.activity, params(gems));
        String purchase = "{\"purchaseToken\":\"tok-1\",\"skus\":[{\"id\":\"gems_100\"}]}";
        answerPaymentScreen(t, new Intent().putExtra("backFlag", "payment").putExtra("purchase", purchase));
        // Index 2 is the launch's 10, and index 3 is the payment, which carries the parsed
        // purchase.
        assertEquals(0, t.updates.get(3).getResponseCode());
        assertEquals("tok-1", t.updatedPurchases.get(3).get(0).getPurchaseToken());

        BillingClientImpl.SingletonHolder.instance.lastLaunchTime = 0;
        t.client.launchBillingFlow(t.activity, params(gems));
        answerPaymentScreen(t, new Intent().putExtra("backFlag", "payment"));
        // A payment without a purchase gives 9, after the launch's 10 at index 4.
        assertEquals(9, t.updates.get(5).getResponseCode());
        assertEquals(6, t.updates.size());

        // After a screen that answers no 200, the receiver is registered twice; the next result
        // still reaches the app once.
        BillingClientImpl.SingletonHolder.instance.lastLaunchTime = 0;
        t.client.launchBillingFlow(t.activity, params(gems));
        answerPaymentScreen(t, null);
        BillingClientImpl.SingletonHolder.instance.lastLaunchTime = 0;
        t.client.launchBillingFlow(t.activity, params(gems));
        answerPaymentScreen(t, new Intent().putExtra("backFlag", "cancel"));
        assertEquals(1, t.updates.get(8).getResponseCode());
        // The launch after the null answer adds 10 at index 7 and the cancel adds 1 at index 8;
        // the null answer itself added no update.
        assertEquals(9, t.updates.size());
    }

    @Test
    public void launchOnAnOldPluginGoesThroughTheService() {
        BillingTestSupport t = new BillingTestSupport().build();
        // At plugin 112 the launch sends a payInfo JSON intent and passes the webhook URL to the
        // store.
        t.store.pluginVersion = 112;
        t.connect();
        SkuDetails gems = querySkus(t, "inapp", "gems_100").get(0);
        assertEquals(0, t.client.launchBillingFlow(t.activity, params(gems)).getResponseCode());
        BillingTestSupport.idle();
        assertEquals("https://game.example/hook", t.store.webHookUrl);
        Intent started = shadowOf(t.activity).getNextStartedActivity();
        assertTrue(started.getStringExtra("payInfo").contains("\"sku\":\"gems_100\""));
        assertEquals(10, t.updates.get(0).getResponseCode());
    }

    @Test
    public void acknowledgeAndConsumeNeedAGrantedToken() {
        BillingTestSupport t = new BillingTestSupport().build().connect();
        String token = t.store.grantPurchase("gems_100", "inapp");
        List<String> tokens = new ArrayList<>();
        t.client.acknowledgePurchase(token, results::add);
        t.client.acknowledgePurchase("unknown", results::add);
        // Both acknowledgements are queued, so nothing is answered before the idle.
        assertTrue(results.isEmpty());
        BillingTestSupport.idle();
        assertEquals(0, results.get(0).getResponseCode());
        // The granted token gets 0 and an unknown token gets 8.
        assertEquals(8, results.get(1).getResponseCode());

        ConsumeResponseListener consume = (result, consumed) -> {
            results.add(result);
            tokens.add(consumed);
        };
        t.client.consumeAsync(token, consume);
        t.client.consumeAsync(token, consume);
        BillingTestSupport.idle();
        assertEquals(0, results.get(2).getResponseCode());
        assertEquals(8, results.get(3).getResponseCode());
        // Consuming the same token twice gives 0 and then 8, and the second callback receives an
        // empty token.
        assertEquals(List.of(token, ""), tokens);
    }

    @Test
    public void subscriptionsNeedPlugin121AndTheRegion() {
        BillingTestSupport t = new BillingTestSupport().build().connect();
        assertTrue(t.client.supportSubscription());

        t.client.linkedSubsList(t.activity, 7, "reserve");
        // Nothing resolves the discover intent yet, so no activity is started.
        assertNull(shadowOf(t.activity).getNextStartedActivityForResult());
        Intent list = new Intent("com.xiaomi.global.payment.MI_SUBSCRIPTION_LIST_DISCOVER").setPackage("com.xiaomi.discover");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.xiaomi.discover";
        info.activityInfo.name = "SubscriptionActivity";
        // Registers a resolver for the discover subscription-list intent, so the next call can
        // start it.
        shadowOf(t.activity.getPackageManager()).addResolveInfoForIntent(list, info);
        t.client.linkedSubsList(t.activity, 7, "reserve");
        ShadowActivity.IntentForResult started = shadowOf(t.activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals("reserve", started.intent.getStringExtra("reserve_data"));
        // An empty subscription id starts nothing, even though the resolver exists.
        t.client.linkedSubsDetail(t.activity, 8, "", "reserve");
        assertNull(shadowOf(t.activity).getNextStartedActivityForResult());

        BillingTestSupport fallback = new BillingTestSupport().build().connectWithoutStore();
        // connectWithoutStore becomes ready only after the looper runs for 300 ms, and then it
        // reports no subscription support.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(fallback.client.isReady());
        assertFalse(fallback.client.supportSubscription());
    }
}
