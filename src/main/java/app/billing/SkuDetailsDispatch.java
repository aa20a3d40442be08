/*
 * Main-thread task that delivers sku query results to the caller's listener and then may show a
 * popup. The popup step runs after every delivery, success or failure, but only for a non-legacy
 * client whose float manager is not suppressed and has a loaded config. It then passes the
 * config's pullSkuPopup to showFirstOf.
 */
package app.billing;

import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import floating.popup.FloatConfig;
import floating.popup.FloatingManager;

public final class SkuDetailsDispatch implements Runnable {
    public final BillingClientImpl client;
    public final SkuDetailsResponseListener listener;
    public final BillingResult result;
    public final List skus;

    public SkuDetailsDispatch(BillingClientImpl client, SkuDetailsResponseListener listener, BillingResult result, List skus) {
        this.client = client;
        this.listener = listener;
        this.result = result;
        this.skus = skus;
    }

    @Override
    public void run() {
        // The listener is not null-checked, so callers must supply one.
        listener.onSkuDetailsResponse(result, skus);
        //支持浮层时展示浮层弹窗
        if (!BillingClientImpl.isLegacyMode(client)) {
            FloatingManager floatingManager = FloatingManager.SingletonHolder.instance;
            if (!floatingManager.suppressed) {
                FloatConfig floatConfig = floatingManager.config;
                if (floatConfig != null) {
                    floatingManager.showFirstOf(floatConfig.pullSkuPopup);
                }
            }
        }
    }
}
