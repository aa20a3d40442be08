/*
 * Listener handed through BillingClient.startConnection to the shared client.
 */
package com.xiaomi.billingclient.api;

public interface BillingClientStateListener {
  void onBillingServiceDisconnected();

  void onBillingSetupFinished(BillingResult billingClientStateResult);
}
