/*
 * Carries the list of SKU ids and the type string for a details query. Instances come only from
 * newBuilder().build(), which reads the builder's two fields at that moment, so later builder
 * calls do not change an already built object, though the list itself is shared rather than
 * copied.
 */
package com.xiaomi.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
   private final List<String> skuList;
   private final String skuType;

   private SkuDetailsParams(SkuDetailsParams.Builder builder) {
      this.skuType = builder.type;
      this.skuList = builder.list;
   }

   public static SkuDetailsParams.Builder newBuilder() {
      return new SkuDetailsParams.Builder();
   }

   public List<String> getSkuList() {
      return this.skuList;
   }

   public String getSkuType() {
      return this.skuType;
   }

   public static class Builder {
      private List<String> list;
      private String type;

      private Builder() {
      }

      public SkuDetailsParams build() {
         return new SkuDetailsParams(this);
      }

      public SkuDetailsParams.Builder setSkusList(List<String> list) {
         this.list = list;
         return this;
      }

      public SkuDetailsParams.Builder setType(String type) {
         this.type = type;
         return this;
      }
   }
}
