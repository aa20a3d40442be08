/*
 * Converts a ResponseCallback outcome into a purchases-query answer. On a response it builds a
 * code-0 result and turns the response text into Purchase objects with
 * JsonParser.parseQueryPurchases. On an error it keeps the given code and message and pairs them
 * with an empty list. Both paths hand off to BillingClientImpl.dispatchPurchases.
 */
package app.billing;

import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesResponseListener;

import java.util.Collections;
import java.util.List;

import callback.ResponseCallback;

public final class QueryPurchasesCallback implements ResponseCallback {

    public final BillingClientImpl client;
    public final PurchasesResponseListener listener;

    public QueryPurchasesCallback(BillingClientImpl client, PurchasesResponseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        BillingResult billingResult = client.buildResult(0, "query purchases success");
        List<Purchase> purchases = JsonParser.parseQueryPurchases(response);
        BillingClientImpl.dispatchPurchases(client, listener, billingResult, purchases);
    }

    @Override
    public void onResult(int code, String message) {
        BillingResult billingResult = client.buildResult(code, message);
        // This empty list is immutable, so a listener that tries to add to it gets
        // UnsupportedOperationException.
        List<Purchase> purchases = Collections.emptyList();
        BillingClientImpl.dispatchPurchases(client, listener, billingResult, purchases);
    }
}
