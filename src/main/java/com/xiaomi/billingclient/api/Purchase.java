/*
 * Mutable holder for one purchase record, filled through its setters and read through matching
 * getters, with no validation or copying. Fields that are never set keep Java defaults: false
 * flags, a quantity of 0, and a purchaseState of 0 matching UNSPECIFIED_STATE. Strings and skus
 * stay null.
 */
package com.xiaomi.billingclient.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class Purchase {

  private boolean acknowledged;
  private boolean autoRenewing;
  private String developerPayload;
  private String obfuscatedAccountId;
  private String obfuscatedProfileId;
  private String orderId;
  private String packageName;
  private int purchaseState;
  /**
   * purchaseTime is kept as a String, not a number, so callers parse it themselves.
   */
  private String purchaseTime;
  private String purchaseToken;
  private int quantity;
  private String signature;
  private List<String> skus;

  public String getDeveloperPayload() {
    return developerPayload;
  }

  public String getObfuscatedAccountId() {
    return obfuscatedAccountId;
  }

  public String getObfuscatedProfileId() {
    return obfuscatedProfileId;
  }

  public String getOrderId() {
    return orderId;
  }

  public String getPackageName() {
    return packageName;
  }

  public int getPurchaseState() {
    return purchaseState;
  }

  public String getPurchaseTime() {
    return purchaseTime;
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  public int getQuantity() {
    return quantity;
  }

  public String getSignature() {
    return signature;
  }

  /**
   * Returns the stored list itself, so changes made through it alter this Purchase.
   */
  public List<String> getSkus() {
    return skus;
  }

  public boolean isAcknowledged() {
    return acknowledged;
  }

  public boolean isAutoRenewing() {
    return autoRenewing;
  }

  /**
   * acknowledged is a plain field; setting it here does not contact the billing service.
   */
  public void setAcknowledged(boolean acknowledged) {
    this.acknowledged = acknowledged;
  }

  public void setAutoRenewing(boolean autoRenewing) {
    this.autoRenewing = autoRenewing;
  }

  public void setDeveloperPayload(String developerPayload) {
    this.developerPayload = developerPayload;
  }

  public void setObfuscatedAccountId(String obfuscatedAccountId) {
    this.obfuscatedAccountId = obfuscatedAccountId;
  }

  public void setObfuscatedProfileId(String obfuscatedProfileId) {
    this.obfuscatedProfileId = obfuscatedProfileId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public void setPurchaseState(int purchaseState) {
    this.purchaseState = purchaseState;
  }

  public void setPurchaseTime(String purchaseTime) {
    this.purchaseTime = purchaseTime;
  }

  public void setPurchaseToken(String purchaseToken) {
    this.purchaseToken = purchaseToken;
  }

  public void setQuantity(int quantity) {
    this.quantity = quantity;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  /**
   * Keeps the caller's list reference rather than a copy.
   */
  public void setSkus(List<String> skus) {
    this.skus = skus;
  }

  /**
   * Source-only int values for purchaseState; setPurchaseState accepts any int without checking
   * against them.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface PurchaseState {
    int UNSPECIFIED_STATE = 0;

    int PURCHASED = 1;

    int PENDING = 2;

  }

}
