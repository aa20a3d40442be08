/*
 * A Runnable that, when run, passes one stored consume result and its purchase token to the
 * listener. The consume callbacks build it so the delivery can be posted to the client's main
 * handler.
 */
package app.billing;

import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.ConsumeResponseListener;

public final class ConsumeNotifier implements Runnable {
    public ConsumeNotifier(ConsumeResponseListener listener, BillingResult result, String purchaseToken) {
        this.listener = listener;
        this.result = result;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void run() {
        listener.onConsumeResponse(result, purchaseToken);
    }

    public final ConsumeResponseListener listener;
    public final BillingResult result;
    public final String purchaseToken;
}
