/*
 * Receives consume results over IBillingResultCallback and forwards them to the app's
 * ConsumeResponseListener. Each outcome first calls client.reportProcess with its own code, 28 on
 * success and 29 on failure. Success then posts a code-0 result with the stored purchase token to
 * the main handler. Failure wraps the given code and message and calls dispatchConsume with an
 * empty token.
 */
package app.billing;

import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.ConsumeResponseListener;

public final class ConsumeStatsCallback extends com.xiaomi.billingclient.IBillingResultCallback.Stub {
    public final BillingClientImpl client;
    public final ConsumeResponseListener listener;
    public final String purchaseToken;

    public ConsumeStatsCallback(BillingClientImpl client, ConsumeResponseListener listener, String purchaseToken) {
        this.client = client;
        this.listener = listener;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void onSuccess(String data) {
        client.reportProcess(28);
        BillingResult billingResult = client.buildResult(0, "consume purchase success");
        ConsumeNotifier task = new ConsumeNotifier(listener, billingResult, purchaseToken);
        client.mainHandler.post(task);
    }

    @Override
    public void onFailure(int resultCode, String resultMessage) {
        client.reportProcess(29);
        BillingResult billingResult = client.buildResult(resultCode, resultMessage);
        BillingClientImpl.dispatchConsume(client, listener, billingResult, "");
    }
}
