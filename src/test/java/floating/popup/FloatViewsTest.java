/*
 * Robolectric tests of the floating views that appear after a client connects to the in-memory
 * store: the float ball with its panel, the coupon, image and toast popups, and their show rules.
 * Setup resets every singleton these views keep, clears their handlers' pending messages and the
 * once-only record, binds the store and connects a client. It then drains the main looper so the
 * store's config has started the views. Tests advance looper time with idleFor to reach each
 * view's timers, and read the show records through PrefsStore.
 */
package floating.popup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;

import app.billing.BillingClientImpl;
import app.floating.CouponPopupManager;
import app.floating.FloatBallManager;
import app.floating.FloatImagePopup;
import app.floating.FloatToastPopup;
import app.floating.FloatWebPopup;
import app.floating.RoundCornerLayout;

import com.xiaomi.billingclient.api.BillingClient;
import com.xiaomi.billingclient.api.BillingClientStateListener;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.SkuDetailsParams;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sdk.util.PrefsStore;
import store.StoreBillingService;

/** The float views that the store's config starts once the game's client connects. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewsTest {

    private final StoreBillingService store = new StoreBillingService();
    private Activity game;
    private BillingClient client;

    /**
     * Moves the main looper's clock forward by ms and runs everything due by then. This is how the
     * tests get past the views' timers.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void connect() {
        // These managers are singletons that outlive a test. Their views, flags, queue and posted
        // timers are cleared first, because a leftover timer could close a view this test is
        // checking.
        FloatingManager floats = FloatingManager.SingletonHolder.instance;
        floats.receiver = null;
        FloatBallManager.Holder.INSTANCE.floatBall = null;
        floats.suppressed = false;
        floats.typeOneShowing = floats.typeTwoShowing = floats.typeThreeShowing = false;
        floats.pendingQueue.clear();
        floats.handler.removeCallbacksAndMessages(null);
        CouponPopupManager.Holder.INSTANCE.handler.removeCallbacksAndMessages(null);
        CouponPopupManager.Holder.INSTANCE.couponView = null;
        FloatToastPopup.FloatToastHolder.instance.handler.removeCallbacksAndMessages(null);
        FloatToastPopup.FloatToastHolder.instance.toastView = null;
        floats.busy = false;
        floats.webOpen = false;
        BillingClientImpl shared = BillingClientImpl.SingletonHolder.instance;
        shared.billingManager = null;
        shared.usingFallback = false;
        shared.connectionState = 0;
        shared.activityRef = null;
        shared.floatViewEnabled = false;
        FloatWebPopup.FloatWebHolder.instance.webView = null;
        // An empty once_only record lets once-ever popups show again.
        PrefsStore.putValue(RuntimeEnvironment.getApplication(), "once_only", "");

        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.xiaomi.global.payment.BIND_SERVICE").setPackage("com.xiaomi.discover"),
                new ComponentName("com.xiaomi.discover", "StoreBillingService"), store);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        client = BillingClient.newBuilder(game).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ballFoldsToTheEdgeAndOpensThePanel() {
        FloatBallManager ball = FloatBallManager.Holder.INSTANCE;
        assertTrue(ball.floatBall.isAttachedToWindow());
        assertTrue(((AnimationDrawable) ball.floatBall.ballView.getBackground()).isRunning());
        // Showing the ball must send an item exposure event, which the store records in sentData.
        assertTrue(store.sentData.stream().anyMatch(d -> d.startsWith("cashier_item_exposure")));

        // After 3 s untouched, the ball folds and its edge bar shows.
        idleFor(3000);
        assertEquals(View.VISIBLE, ball.floatBall.getEdgeBarVisibility());

        // A tap opens the panel and marks the manager busy. The panel's close button detaches it
        // and clears busy again.
        ball.floatBall.ballView.performClick();
        idleFor(1000);
        FloatWebPopup panel = FloatWebPopup.FloatWebHolder.instance;
        assertTrue(panel.webView.isAttachedToWindow());
        assertTrue(FloatingManager.SingletonHolder.instance.busy);
        panel.webView.findViewById(com.xiaomi.billingclient.R.id.close).performClick();
        idleFor(1000);
        assertFalse(panel.webView.isAttachedToWindow());
        assertFalse(FloatingManager.SingletonHolder.instance.busy);

        // dismissFloatView removes the ball and leaves the field null.
        client.dismissFloatView();
        assertNull(ball.floatBall);
    }

    @Test
    public void popupsShowByTheirRulesOneAtATime() throws Exception {
        CouponPopupManager coupon = CouponPopupManager.Holder.INSTANCE;
        assertTrue(coupon.couponView.isAttachedToWindow());
        // Auto-dismissed after its time; the once-ever rule keeps it from showing again.
        idleFor(6000);
        assertNull(coupon.couponView);
        // The coupon's id is added to once_only.
        assertTrue(PrefsStore.getValue(game, "once_only").contains("start-coupon"));

        // A SKU query must bring up a toast within 3 s, along with a page exposure event naming
        // sku-toast.
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType("inapp").setSkusList(List.of("gems_100")).build(),
                (result, list) -> { });
        idleFor(3000);
        FloatToastPopup toast = FloatToastPopup.FloatToastHolder.instance;
        assertTrue(toast.toastView.isAttachedToWindow());
        assertTrue(store.sentData.stream().anyMatch(d -> d.startsWith("cashier_page_exposure") && d.contains("sku-toast")));

        // A suppressed daily coupon keeps the time of its last show, so it shows again a day later.
        FloatingManager floats = FloatingManager.SingletonHolder.instance;
        long shownAt = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(20);
        // The record is 20 hours old, so with limitType 2 the popup is held back, and the check
        // must leave popUpTime unchanged.
        PrefsStore.putValue(game, "once_per_day", "[{\"popUpId\":\"daily-image\",\"popUpTime\":" + shownAt + "}]");
        FloatConfig.CouponConfig daily = new FloatConfig.CouponConfig();
        daily.id = "daily-image";
        daily.limitType = 2;
        assertFalse(floats.shouldShow(daily));
        assertEquals(shownAt, new JSONArray(PrefsStore.getValue(game, "once_per_day")).getJSONObject(0).getLong("popUpTime"));

        // Path.addRoundRect takes the corners clockwise: bottom-right before bottom-left.
        RoundCornerLayout corners = new RoundCornerLayout(game);
        // Each radius becomes an x,y pair and the last two corners swap places, so 1, 2, 3, 4
        // gives 1,1,2,2,4,4,3,3.
        corners.setRadii(1, 2, 3, 4);
        assertArrayEquals(new float[]{1, 1, 2, 2, 4, 4, 3, 3}, corners.radii, 0);
    }

    @Test
    public void aClosedPopupsTimerLeavesTheNextOneUp() {
        // The coupon goes after 5 s; the daily image follows, set to go at 8 s.
        idleFor(6000);
        FloatImagePopup image = FloatImagePopup.FloatImageHolder.instance;
        assertTrue(image.popupView.isAttachedToWindow());
        // The image is closed and shown again at 6 s. At 8.5 s it must still be up, even though
        // the first show's timer was due at 8 s; one second later it is gone.
        image.popupView.closeView.performClick();
        image.show(() -> { }, new WeakReference<>(game), image.config);
        idleFor(2500);
        assertTrue(image.popupView.isAttachedToWindow());
        idleFor(1000);
        assertNull(image.popupView);
    }

    @Test
    public void floatsComeBackAfterAHideAndStayUpInTheNewOrientation() {
        FloatingManager floats = FloatingManager.SingletonHolder.instance;
        // Switching to landscape and reporting the change hides the popups, so the coupon is gone.
        // A panel shown afterwards stays up.
        RuntimeEnvironment.setQualifiers("+land");
        floats.onScreenChanged(game);
        assertNull(CouponPopupManager.Holder.INSTANCE.couponView);
        FloatWebPopup panel = FloatWebPopup.FloatWebHolder.instance;
        panel.showUrl(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.webView.isAttachedToWindow());
        // A later change that keeps the orientation hides nothing.
        floats.onScreenChanged(game);
        assertTrue(panel.webView.isAttachedToWindow());

        client.dismissFloatView();
        assertNull(FloatBallManager.Holder.INSTANCE.floatBall);
        // After dismissFloatView, calling init with a floating-ball config shows a new ball once
        // the looper runs.
        floats.init(new WeakReference<>(game), "{\"floatingBall\":{\"panelUrl\":\"https://pay.example/panel\",\"x\":0.0,\"y\":0.3}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(FloatBallManager.Holder.INSTANCE.floatBall);
    }
}
