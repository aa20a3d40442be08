/*
 * Binder-stub counterpart of AcknowledgeCallback for acknowledge results that arrive through
 * IBillingResultCallback. Each outcome first calls client.reportProcess with its own code, 26 on
 * success and 27 on failure. On success it then posts an AcknowledgeNotifier with code 0 to the
 * main handler. On failure it passes the given code and message to dispatchAcknowledge.
 */
package app.billing;

import com.xiaomi.billingclient.api.AcknowledgePurchaseResponseListener;
import com.xiaomi.billingclient.api.BillingResult;

public final class AcknowledgeStatsCallback extends com.xiaomi.billingclient.IBillingResultCallback.Stub {
    public final BillingClientImpl client;
    public final AcknowledgePurchaseResponseListener listener;

    public AcknowledgeStatsCallback(BillingClientImpl client, AcknowledgePurchaseResponseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String data) {
        client.reportProcess(26);
        BillingResult billingResult = client.buildResult(0, "acknowledge purchase success");
        AcknowledgeNotifier task = new AcknowledgeNotifier(listener, billingResult);
        client.mainHandler.post(task);
    }

    @Override
    public void onFailure(int resultCode, String resultMessage) {
        client.reportProcess(27);
        BillingResult billingResult = client.buildResult(resultCode, resultMessage);
        BillingClientImpl.dispatchAcknowledge(client, listener, billingResult);
    }
}
