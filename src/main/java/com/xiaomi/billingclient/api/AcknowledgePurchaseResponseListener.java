/*
 * Callback for acknowledgePurchase outcomes, including the immediate not-ready result.
 */
package com.xiaomi.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
  void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
