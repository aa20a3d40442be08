/*
 * A Runnable that holds one purchases-query result and its purchase list and hands both to the
 * listener when run. The raw List is stored as passed, not copied.
 */
package app.billing;

import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.PurchasesResponseListener;

import java.util.List;

public final class PurchasesDispatch implements Runnable {
    public PurchasesDispatch(PurchasesResponseListener listener, BillingResult result, List purchases) {
        this.listener = listener;
        this.result = result;
        this.purchases = purchases;
    }
    @Override
    public void run() {
        listener.onQueryPurchasesResponse(result, purchases);
    }
    public final PurchasesResponseListener listener;
    public final BillingResult result;
    public final List purchases;
}
