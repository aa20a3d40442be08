/*
 * Turns a ResponseCallback outcome into an acknowledge-purchase result for the app's listener. A
 * response is reported as code 0 with a fixed success message and posted to the client's main
 * handler. An error code and message are wrapped unchanged and passed to
 * BillingClientImpl.dispatchAcknowledge.
 */
package app.billing;

import com.xiaomi.billingclient.api.AcknowledgePurchaseResponseListener;
import com.xiaomi.billingclient.api.BillingResult;

import callback.ResponseCallback;

public final class AcknowledgeCallback implements ResponseCallback {
    public final BillingClientImpl client;
    public final AcknowledgePurchaseResponseListener listener;

    public AcknowledgeCallback(BillingClientImpl client, AcknowledgePurchaseResponseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onResponse(String data) {
        BillingResult billingResult = client.buildResult(0, "acknowledge purchase success");
        AcknowledgeNotifier task = new AcknowledgeNotifier(listener, billingResult);
        client.mainHandler.post(task);
    }

    @Override
    public void onResult(int resultCode, String resultMessage) {
        BillingResult billingResult = client.buildResult(resultCode, resultMessage);
        BillingClientImpl.dispatchAcknowledge(client, listener, billingResult);
    }
}
