/*
 * Runs under Robolectric as one JUnit test of a billing client against an in-process store
 * service. The shadow application routes the client's bind intent to StoreBillingService. The test
 * then connects, queries details for one known and one unknown product and queries purchases. It
 * launches a purchase that the player cancels, tries to acknowledge and consume an unknown token,
 * and ends the connection. Each asynchronous call is followed by idle so its callback prints
 * before the next call, and print writes the response code, debug message and value on one line.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.billingclient.api.BillingClient;
import com.xiaomi.billingclient.api.BillingClientStateListener;
import com.xiaomi.billingclient.api.BillingFlowParams;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.SkuDetails;
import com.xiaomi.billingclient.api.SkuDetailsParams;
import com.xiaomi.billingclient.ui.ProxyBillingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import store.StoreBillingService;

/** Plays the game app against the store stand-in and prints what each billing call returned. */
@RunWith(RobolectricTestRunner.class)
public class BillingExample {

    /**
     * The value is appended with its own toString, so a list prints in brackets and an empty
     * string adds nothing after the quotes.
     */
    private static void print(String call, BillingResult result, Object value) {
        System.out.println(call + " -> " + result.getResponseCode() + " \"" + result.getDebugMessage() + "\" " + value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        // Any bindService with an intent of this action and package is answered with the given
        // component and the StoreBillingService binder, so the client's connection reaches that
        // service in this process.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.xiaomi.global.payment.BIND_SERVICE").setPackage("com.xiaomi.discover"),
                new ComponentName("com.xiaomi.discover", "StoreBillingService"), new StoreBillingService());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        BillingClient client = BillingClient.newBuilder(game)
                .setListener((result, purchases) -> print("onPurchasesUpdated", result, purchases)).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                print("startConnection", result, "");
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        idle();

        List<SkuDetails> skus = new ArrayList<>();
        // skus collects the returned details for the purchase below; skus.get(0) there throws if
        // the query returned none.
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType("inapp").setSkusList(List.of("gems_100", "missing")).build(),
                (result, list) -> {
                    skus.addAll(list);
                    List<String> names = new ArrayList<>();
                    list.forEach(sku -> names.add(sku.getSku() + " " + sku.getPrice()));
                    print("querySkuDetailsAsync", result, names);
                });
        idle();
        client.queryPurchasesAsync("inapp", (result, list) -> print("queryPurchasesAsync", result, list));
        idle();

        // launchBillingFlow returns its result at once; the activity it starts is picked up from
        // the game's shadow on the next line.
        print("launchBillingFlow", client.launchBillingFlow(game, BillingFlowParams.newBuilder().setSkuDetails(skus.get(0)).build()), "");
        idle();
        // The store's payment screen: the player cancels it.
        Intent proxyIntent = shadowOf(game).getNextStartedActivity();
        Activity proxy = Robolectric.buildActivity(ProxyBillingActivity.class, proxyIntent).setup().get();
        // The proxy screen starts an activity for result of its own; receiveResult answers that
        // request with result code 200 and a backFlag extra of "cancel", as if the player backed
        // out of it.
        shadowOf(proxy).receiveResult(shadowOf(proxy).getNextStartedActivityForResult().intent, 200,
                new Intent().putExtra("backFlag", "cancel"));
        idle();

        // A token that no purchase returned is passed to both calls, and both responses print
        // after the idle below.
        client.acknowledgePurchase("unknown-token", result -> print("acknowledgePurchase", result, ""));
        client.consumeAsync("unknown-token", (result, token) -> print("consumeAsync", result, "token=\"" + token + "\""));
        idle();
        System.out.println("supportSubscription -> " + client.supportSubscription());
        client.endConnection();
        // isReady is read right after endConnection, with no idle in between.
        System.out.println("isReady after endConnection -> " + client.isReady());
    }
}
