/*
 * Main-thread task that passes one prebuilt result with an empty purchase list to the client's
 * purchases listener. The listener is read when the task runs, not when it is posted, and with
 * none set the result is dropped.
 */
package app.billing;

import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.PurchasesUpdatedListener;

import java.util.Collections;

public final class PurchaseResultDispatch implements Runnable {

    public final BillingClientImpl client;
    public final BillingResult result;

    public PurchaseResultDispatch(BillingClientImpl client, BillingResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void run() {
        PurchasesUpdatedListener listener = client.purchasesUpdatedListener;
        if (listener != null) {
            listener.onPurchasesUpdated(result, Collections.emptyList());
        }
    }
}
