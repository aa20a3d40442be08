/*
 * Holds the details of one purchasable item as a mutable bean: text fields, two price pairs kept
 * as strings, a type, an optional one-time offer and a list of subscription offers. The nested
 * types form a tree: SkuDetails lists SubscriptionOfferDetails, and each of these points to one
 * PricingPhases wrapper around a list of PricingPhase entries. No method validates or derives
 * anything. Each getter returns exactly what the matching setter last stored, and unset fields
 * read as null, or 0 for the long and int fields of the nested classes. No field is synchronized,
 * so filling an instance on one thread and reading it on another needs ordering from outside.
 */
package com.xiaomi.billingclient.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class SkuDetails {
   private String description;
   private String iconUrl;
   private OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
   private String originalPrice;
   /**
    * Kept as a String, unlike the long priceAmountMicros of the nested offer classes, so callers
    * must parse it themselves; nothing here checks that it is numeric.
    */
   private String originalPriceAmountMicros;
   private String price;
   private String priceAmountMicros;
   private String priceCurrencyCode;
   private String priceRegion;
   private String sku;
   /**
    * May be null when never set; the getter hands back this same list object, so changes made
    * through it show up here.
    */
   private List<SubscriptionOfferDetails> subscriptionOfferDetails;
   private String title;
   /**
    * Free-form string; no check ties it to which offer field is filled, so both offer fields can
    * be set, or both can be null, at once.
    */
   private String type;

   public String getDescription() {
      return this.description;
   }

   public String getIconUrl() {
      return this.iconUrl;
   }

   public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
      return this.oneTimePurchaseOfferDetails;
   }

   public String getOriginalPrice() {
      return this.originalPrice;
   }

   public String getOriginalPriceAmountMicros() {
      return this.originalPriceAmountMicros;
   }

   public String getPrice() {
      return this.price;
   }

   public String getPriceAmountMicros() {
      return this.priceAmountMicros;
   }

   public String getPriceCurrencyCode() {
      return this.priceCurrencyCode;
   }

   public String getPriceRegion() {
      return this.priceRegion;
   }

   public String getSku() {
      return this.sku;
   }

   public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
      return this.subscriptionOfferDetails;
   }

   public String getTitle() {
      return this.title;
   }

   public String getType() {
      return this.type;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public void setIconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
   }

   public void setOneTimePurchaseOfferDetails(OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails) {
      this.oneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
   }

   public void setOriginalPrice(String originalPrice) {
      this.originalPrice = originalPrice;
   }

   public void setOriginalPriceAmountMicros(String originalPriceAmountMicros) {
      this.originalPriceAmountMicros = originalPriceAmountMicros;
   }

   public void setPrice(String price) {
      this.price = price;
   }

   public void setPriceAmountMicros(String priceAmountMicros) {
      this.priceAmountMicros = priceAmountMicros;
   }

   public void setPriceCurrencyCode(String priceCurrencyCode) {
      this.priceCurrencyCode = priceCurrencyCode;
   }

   public void setPriceRegion(String priceRegion) {
      this.priceRegion = priceRegion;
   }

   public void setSku(String sku) {
      this.sku = sku;
   }

   public void setSubscriptionOfferDetails(List<SubscriptionOfferDetails> subscriptionOfferDetails) {
      this.subscriptionOfferDetails = subscriptionOfferDetails;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setType(String type) {
      this.type = type;
   }

   /**
    * Price data for an item bought once; its amount is a primitive long, so an unset amount reads
    * as 0 rather than null.
    */
   public static final class OneTimePurchaseOfferDetails {
      private String formattedPrice;
      private String offerIdToken;
      private long priceAmountMicros;
      private String priceCurrencyCode;

      public String getFormattedPrice() {
         return this.formattedPrice;
      }

      public String getOfferIdToken() {
         return this.offerIdToken;
      }

      public long getPriceAmountMicros() {
         return this.priceAmountMicros;
      }

      public String getPriceCurrencyCode() {
         return this.priceCurrencyCode;
      }

      public void setFormattedPrice(String formattedPrice) {
         this.formattedPrice = formattedPrice;
      }

      public void setOfferIdToken(String offerIdToken) {
         this.offerIdToken = offerIdToken;
      }

      public void setPriceAmountMicros(long priceAmountMicros) {
         this.priceAmountMicros = priceAmountMicros;
      }

      public void setPriceCurrencyCode(String priceCurrencyCode) {
         this.priceCurrencyCode = priceCurrencyCode;
      }
   }

   /**
    * One price step of a subscription offer, with its amount, a period string, how many cycles it
    * lasts and how it repeats.
    */
   public static final class PricingPhase {
      private int billingCycleCount;
      private String billingPeriod;
      private String formattedPrice;
      private long priceAmountMicros;
      private String priceCurrencyCode;
      /**
       * Meant to hold one of the RecurrenceMode constants, but as a plain int it accepts any
       * value; a phase whose mode was never set reads 0, which matches none of 1, 2 or 3.
       */
      private int recurrenceMode;

      public int getBillingCycleCount() {
         return this.billingCycleCount;
      }

      public String getBillingPeriod() {
         return this.billingPeriod;
      }

      public String getFormattedPrice() {
         return this.formattedPrice;
      }

      public long getPriceAmountMicros() {
         return this.priceAmountMicros;
      }

      public String getPriceCurrencyCode() {
         return this.priceCurrencyCode;
      }

      public int getRecurrenceMode() {
         return this.recurrenceMode;
      }

      public void setBillingCycleCount(int billingCycleCount) {
         this.billingCycleCount = billingCycleCount;
      }

      public void setBillingPeriod(String billingPeriod) {
         this.billingPeriod = billingPeriod;
      }

      public void setFormattedPrice(String formattedPrice) {
         this.formattedPrice = formattedPrice;
      }

      public void setPriceAmountMicros(long priceAmountMicros) {
         this.priceAmountMicros = priceAmountMicros;
      }

      public void setPriceCurrencyCode(String priceCurrencyCode) {
         this.priceCurrencyCode = priceCurrencyCode;
      }

      public void setRecurrenceMode(int recurrenceMode) {
         this.recurrenceMode = recurrenceMode;
      }

      /**
       * SOURCE retention drops the annotation at compile time, so nothing can check it at run
       * time; only its three int constants remain usable.
       */
      @Retention(RetentionPolicy.SOURCE)
      public @interface RecurrenceMode {
         int FINITE_RECURRING = 2;
         int INFINITE_RECURRING = 1;
         int NON_RECURRING = 3;
      }
   }

   /**
    * Wraps the phase list; the list keeps whatever order the setter was given, since nothing here
    * sorts it.
    */
   public static final class PricingPhases {
      private List<SkuDetails.PricingPhase> pricingPhaseList;

      public List<SkuDetails.PricingPhase> getPricingPhaseList() {
         return this.pricingPhaseList;
      }

      public void setPricingPhaseList(List<SkuDetails.PricingPhase> pricingPhaseList) {
         this.pricingPhaseList = pricingPhaseList;
      }
   }

   public static final class SubscriptionOfferDetails {
      private String basePlanId;
      private String offerId;
      /**
       * Stored and returned by reference, may be null, and is never copied.
       */
      private List<String> offerTags;
      private String offerToken;
      /**
       * Single wrapper object; reaching a phase takes getPricingPhases().getPricingPhaseList(),
       * and either step can yield null.
       */
      private SkuDetails.PricingPhases pricingPhases;

      public String getBasePlanId() {
         return this.basePlanId;
      }

      public String getOfferId() {
         return this.offerId;
      }

      public List<String> getOfferTags() {
         return this.offerTags;
      }

      public String getOfferToken() {
         return this.offerToken;
      }

      public SkuDetails.PricingPhases getPricingPhases() {
         return this.pricingPhases;
      }

      public void setBasePlanId(String basePlanId) {
         this.basePlanId = basePlanId;
      }

      public void setOfferId(String offerId) {
         this.offerId = offerId;
      }

      public void setOfferTags(List<String> offerTags) {
         this.offerTags = offerTags;
      }

      public void setOfferToken(String offerToken) {
         this.offerToken = offerToken;
      }

      public void setPricingPhases(SkuDetails.PricingPhases pricingPhases) {
         this.pricingPhases = pricingPhases;
      }
   }
}
