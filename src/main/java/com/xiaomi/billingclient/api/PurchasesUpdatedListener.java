package com.xiaomi.billingclient.api;

import java.util.List;

/**
 * Passed to the shared BillingClientImpl instance when a BillingClient is built.
 */
public interface PurchasesUpdatedListener {
  void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
