/*
 * Adapts a ResponseCallback outcome to the app's consume listener. Success is reported as code 0,
 * together with the purchase token captured at construction, and posted to the client's main
 * handler. On failure the given code and message are wrapped and passed to dispatchConsume, with
 * an empty string in place of the token.
 */
package app.billing;

import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.ConsumeResponseListener;

import callback.ResponseCallback;

public final class ConsumeCallback implements ResponseCallback {

    public final BillingClientImpl client;
    public final ConsumeResponseListener listener;
    public final String purchaseToken;

    public ConsumeCallback(BillingClientImpl client, ConsumeResponseListener listener, String purchaseToken) {
        this.client = client;
        this.listener = listener;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void onResponse(String response) {
        BillingResult billingResult = client.buildResult(0, "consume purchase success");
        ConsumeNotifier task = new ConsumeNotifier(listener, billingResult, purchaseToken);
        client.mainHandler.post(task);
    }

    @Override
    public void onResult(int code, String message) {
        BillingResult billingResult = client.buildResult(code, message);
        BillingClientImpl.dispatchConsume(client, listener, billingResult, "");
    }
}
