/*
 * Receives consumeAsync outcomes; when not ready the token is an empty string.
 */
package com.xiaomi.billingclient.api;

public interface ConsumeResponseListener {
  void onConsumeResponse(BillingResult billingClientConsumeResult, String token);
}
