/*
 * Receives queryPurchasesAsync results; when not ready the list is empty.
 */
package com.xiaomi.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
  void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
