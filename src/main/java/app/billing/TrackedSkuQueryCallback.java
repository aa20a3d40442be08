/*
 * Binder callback for a sku query that records a process step and then delivers results on the
 * main thread. Success reports step 13 and parses the message into sku details with code 0.
 * Failure reports step 14 and passes the service's code and message with an empty list. Reporting
 * runs first, still on the binder thread.
 */
package app.billing;

import com.xiaomi.billingclient.IBillingResultCallback;
import com.xiaomi.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;

public final class TrackedSkuQueryCallback extends IBillingResultCallback.Stub {
    public final BillingClientImpl client;
    public final SkuDetailsResponseListener listener;

    public TrackedSkuQueryCallback(BillingClientImpl client, SkuDetailsResponseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String sdkMessage) {
        client.reportProcess(13);
        BillingClientImpl.dispatchSkuDetails(client,
                listener,
                client.buildResult(0, "query sku success"),
                JsonParser.parseSkuDetails(sdkMessage));
    }

    @Override
    public void onFailure(int sdkCode, String sdkMessage) {
        client.reportProcess(14);
        BillingClientImpl.dispatchSkuDetails(client,
                listener,
                client.buildResult(sdkCode, sdkMessage),
                Collections.emptyList());
    }
}
