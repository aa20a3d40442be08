/*
 * A Runnable that, when run, delivers one stored acknowledge result to its listener, so the
 * acknowledge callbacks can post the delivery to the client's main handler.
 */
package app.billing;

import com.xiaomi.billingclient.api.AcknowledgePurchaseResponseListener;
import com.xiaomi.billingclient.api.BillingResult;

public final class AcknowledgeNotifier implements Runnable {
    public AcknowledgeNotifier(AcknowledgePurchaseResponseListener listener, BillingResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        listener.onAcknowledgePurchaseResponse(result);
    }

    public final AcknowledgePurchaseResponseListener listener;
    public final BillingResult result;
}
