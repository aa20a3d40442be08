/*
 * Immutable set of purchase arguments assembled by its Builder and read by
 * BillingClient.launchBillingFlow, which forwards the sku, account and profile ids, webhook, offer
 * fields and optional subscription-update fields. build copies the builder's fields without
 * checking them. Unset strings are therefore null, isOfferPersonalized is false, and a missing
 * SubscriptionUpdateParams stays null. SkuDetails has to be set, since launchBillingFlow reads its
 * sku and type without a null check.
 */
package com.xiaomi.billingclient.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BillingFlowParams {
  private final SkuDetails mSkuDetails;
  private final SubscriptionUpdateParams mSubscriptionUpdateParams;
  private final boolean mIsOfferPersonalized;
  private final String mObfuscatedAccountId;
  private final String mObfuscatedProfileId;
  private final String mWebHookUrl;
  private final String mOfferToken;

  public static Builder newBuilder() {
    return new Builder();
  }

  public String getObfuscatedAccountId() {
    return mObfuscatedAccountId;
  }

  public String getObfuscatedProfileId() {
    return mObfuscatedProfileId;
  }

  public String getOfferToken() {
    return mOfferToken;
  }

  public SkuDetails getSkuDetails() {
    return mSkuDetails;
  }

  public SubscriptionUpdateParams getSubscriptionUpdateParams() {
    return mSubscriptionUpdateParams;
  }

  public String getWebHookUrl() {
    return mWebHookUrl;
  }

  public boolean isOfferPersonalized() {
    return mIsOfferPersonalized;
  }

  /**
   * Optional data for replacing an existing subscription; launchBillingFlow sends its two values
   * only when this object is present.
   */
  public static class SubscriptionUpdateParams {
    private final String mOldPurchaseToken;
    private final int mSubscriptionReplacementMode;

    public static Builder newBuilder() {
      return new Builder();
    }

    public String getOldPurchaseToken() {
      return mOldPurchaseToken;
    }

    public int getSubscriptionReplacementMode() {
      return mSubscriptionReplacementMode;
    }

    public static final class Builder {
      private String oldPurchaseToken;
      private int subscriptionReplacementMode;

      public Builder setOldPurchaseToken(String purchaseToken) {
        oldPurchaseToken = purchaseToken;
        return this;
      }

      /**
       * Any int is accepted; left unset the mode stays 0, which is none of the ReplacementMode
       * values.
       */
      public Builder setSubscriptionReplacementMode(int subscriptionReplacementMode) {
        this.subscriptionReplacementMode = subscriptionReplacementMode;
        return this;
      }

      public SubscriptionUpdateParams build() {
        return new SubscriptionUpdateParams(this);
      }

    }

    /**
     * Copies both builder fields, so later builder changes do not affect an object already built.
     */
    private SubscriptionUpdateParams(Builder builder) {
      this.mOldPurchaseToken = builder.oldPurchaseToken;
      this.mSubscriptionReplacementMode = builder.subscriptionReplacementMode;
    }

    /**
     * Source-only constants, so they give no runtime check on the mode value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReplacementMode {

      int DEFERRED = 6;

      int IMMEDIATE_AND_CHARGE_FULL_PRICE = 5;

      int IMMEDIATE_AND_CHARGE_PRORATED_PRICE = 2;

      int IMMEDIATE_WITH_TIME_PRORATION = 1;

      int IMMEDIATE_WITHOUT_PRORATION = 3;


    }

  }

  /**
   * Every setter returns the builder for chaining and may be called again to overwrite a value;
   * nothing is required at build time.
   */
  public static class Builder {
    private SkuDetails skuDetails;
    private SubscriptionUpdateParams subscriptionUpdateParams;
    private boolean isOfferPersonalized;
    private String obfuscatedAccountId;
    private String obfuscatedProfileId;
    private String webHookUrl;
    private String offerToken;

    public Builder setIsOfferPersonalized(boolean offerPersonalized) {
      isOfferPersonalized = offerPersonalized;
      return this;
    }

    public Builder setObfuscatedAccountId(String accountId) {
      obfuscatedAccountId = accountId;
      return this;
    }

    public Builder setObfuscatedProfileId(String profileId) {
      obfuscatedProfileId = profileId;
      return this;
    }

    public Builder setOfferToken(String token) {
      offerToken = token;
      return this;
    }

    public Builder setSkuDetails(SkuDetails object) {
      skuDetails = object;
      return this;
    }

    public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams object) {
      subscriptionUpdateParams = object;
      return this;
    }

    public Builder setWebHookUrl(String url) {
      webHookUrl = url;
      return this;
    }

    public BillingFlowParams build() {
      return new BillingFlowParams(this);
    }

    private Builder() {
    }
  }

  /**
   * Each field is copied once here, and with the final fields this keeps a built BillingFlowParams
   * unchanged by later builder calls.
   */
  private BillingFlowParams(Builder builder) {
    this.mSkuDetails = builder.skuDetails;
    this.mSubscriptionUpdateParams = builder.subscriptionUpdateParams;
    this.mIsOfferPersonalized = builder.isOfferPersonalized;
    this.mObfuscatedAccountId = builder.obfuscatedAccountId;
    this.mObfuscatedProfileId = builder.obfuscatedProfileId;
    this.mWebHookUrl = builder.webHookUrl;
    this.mOfferToken = builder.offerToken;


  }

}
