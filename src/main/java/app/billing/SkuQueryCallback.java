/*
 * Turns a reply to a sku query into a listener call on the main thread through dispatchSkuDetails.
 * A response string is parsed into sku details with code 0, while an error code and message give a
 * result with an empty list. Unlike TrackedSkuQueryCallback, it reports no process step.
 */
package app.billing;

import com.xiaomi.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;

import callback.ResponseCallback;

public final class SkuQueryCallback implements ResponseCallback {
    public final BillingClientImpl client;
    public final SkuDetailsResponseListener listener;

    public SkuQueryCallback(BillingClientImpl client, SkuDetailsResponseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onResponse(String sdkMessage) {
        BillingClientImpl.dispatchSkuDetails(client,
                listener,
                client.buildResult(0, "query sku success"),
                JsonParser.parseSkuDetails(sdkMessage));
    }

    @Override
    public void onResult(int sdkCode, String sdkMessage) {
        BillingClientImpl.dispatchSkuDetails(client,
                listener,
                client.buildResult(sdkCode, sdkMessage),
                Collections.emptyList());
    }
}
