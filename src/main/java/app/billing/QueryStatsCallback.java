/*
 * Binder-stub form of the purchases-query callback. On success it calls client.reportProcess(24),
 * builds a code-0 result and parses the data with JsonParser.parseQueryPurchases. On failure it
 * calls client.reportProcess(25) and pairs the given code and message with an immutable empty
 * list. Either way, the result and list go to BillingClientImpl.dispatchPurchases, and the report
 * call comes before the result is built.
 */
package app.billing;

import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesResponseListener;

import java.util.Collections;
import java.util.List;

public final class QueryStatsCallback extends com.xiaomi.billingclient.IBillingResultCallback.Stub {
    public final BillingClientImpl client;
    public final PurchasesResponseListener listener;

    public QueryStatsCallback(BillingClientImpl client, PurchasesResponseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String data) {
        client.reportProcess(24);
        BillingResult billingResult = client.buildResult(0, "query purchases success");
        List<Purchase> purchaseList = JsonParser.parseQueryPurchases(data);
        BillingClientImpl.dispatchPurchases(client, listener, billingResult, purchaseList);
    }

    @Override
    public void onFailure(int resultCode, String resultMessage) {
        client.reportProcess(25);
        BillingResult billingResult = client.buildResult(resultCode, resultMessage);
        BillingClientImpl.dispatchPurchases(client, listener, billingResult, Collections.emptyList());
    }
}
