/*
 * Turns JSON text from the billing service into billing SDK objects and popup configs.
 * parseSkuDetails, parseQueryPurchases and parsePurchase first check the text with isIllegalJson.
 * They then read fields with opt getters, so a missing key becomes an empty string, zero or false.
 * parseSkuDetails hands each sku's nested one-time offer and subscription plans to the two helper
 * methods, and parseQueryPurchases turns each array element back into text for parsePurchase. The
 * list parsers log a JSONException and return the items parsed before it, while parseResponse
 * sends an envelope's code to a ResponseCallback.
 */
package app.billing;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callback.ResponseCallback;
import floating.popup.FloatConfig;
import util.LogMessageBuilder;

public final class JsonParser {

    /**
     * This is only a shape check. Non-empty text that starts with '{' and ends with '}' passes, so
     * "[1]" or " {}" with a leading space is rejected, while "{oops}" passes and then fails in the
     * JSONObject constructor. It returns true, meaning illegal, for null or empty text.
     */
    public static boolean isIllegalJson(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr) && jsonStr.startsWith("{") && jsonStr.endsWith("}")) {
            return false;
        }
        Log.d("w", "jsonObject format illegal");
        return true;
    }

    // 用于解析订阅Plan信息
    public static void parseOfferDetails(SkuDetails skuDetails, JSONObject jsonObject) throws JSONException {
        ArrayList<SkuDetails.SubscriptionOfferDetails> offerDetailsList = new ArrayList<>();
        // A planDetails that is absent or not an array leaves the SkuDetails' offer list unset
        // rather than setting it to an empty list.
        JSONArray planArray = jsonObject.optJSONArray("planDetails");
        if (planArray == null) {
            return;
        }
        for (int i = 0; i < planArray.length(); i++) {
            // getJSONObject throws when an element is not an object, and the exception goes up to
            // the caller.
            JSONObject planObject = planArray.getJSONObject(i);
            SkuDetails.SubscriptionOfferDetails offerDetails = new SkuDetails.SubscriptionOfferDetails();
            offerDetails.setOfferId(planObject.optString("offerId"));
            offerDetails.setOfferToken(planObject.optString("offerToken"));
            offerDetails.setBasePlanId(planObject.optString("planId"));
            ArrayList<SkuDetails.PricingPhase> phaseList = new ArrayList<>();
            // The empty default means a missing or non-array pricingPhases gives an empty phase
            // list, and getJSONArray is reached only once the type is confirmed.
            JSONArray phaseArray = new JSONArray();
            if (planObject.opt("pricingPhases") instanceof JSONArray) {
                phaseArray = planObject.getJSONArray("pricingPhases");
            }
            for (int j = 0; j < phaseArray.length(); j++) {
                JSONObject phaseObject = phaseArray.getJSONObject(j);
                SkuDetails.PricingPhase phase = new SkuDetails.PricingPhase();
                phase.setBillingPeriod(phaseObject.optString("billingPeriod"));
                // Missing numbers become 0; for example, a phase without priceAmountMicros reports
                // 0 micros.
                phase.setBillingCycleCount(phaseObject.optInt("billingCycleCount"));
                phase.setFormattedPrice(phaseObject.optString("price"));
                phase.setRecurrenceMode(phaseObject.optInt("recurrenceMode"));
                phase.setPriceAmountMicros(phaseObject.optLong("priceAmountMicros"));
                phase.setPriceCurrencyCode(phaseObject.optString("priceCurrencyCode"));
                phaseList.add(phase);
            }
            SkuDetails.PricingPhases phases = new SkuDetails.PricingPhases();
            phases.setPricingPhaseList(phaseList);
            offerDetails.setPricingPhases(phases);
            ArrayList<String> offerTags = new ArrayList<>();
            // Tags use the same empty-array default as the phases.
            JSONArray tagArray = new JSONArray();
            if (planObject.opt("offerTags") instanceof JSONArray) {
                tagArray = planObject.getJSONArray("offerTags");
            }
            for (int j = 0; j < tagArray.length(); j++) {
                offerTags.add(tagArray.getString(j));
            }
            offerDetails.setOfferTags(offerTags);
            offerDetailsList.add(offerDetails);
        }
        // The list is set only after every plan parses, so an exception partway through leaves
        // this SkuDetails without offers.
        skuDetails.setSubscriptionOfferDetails(offerDetailsList);
    }

    /**
     * Malformed text gives an empty mutable list, and a missing "purchases" array is caught below
     * with the same result.
     */
    public static List<Purchase> parseQueryPurchases(String jsonStr) {
        ArrayList<Purchase> purchases = new ArrayList<>();
        if (isIllegalJson(jsonStr)) {
            return purchases;
        }
        try {
            JSONObject rootObject = new JSONObject(jsonStr);
            JSONArray purchaseArray = rootObject.getJSONArray("purchases");
            for (int i = 0; i < purchaseArray.length(); i++) {
                // Each element is parsed again by parsePurchase, which catches its own failures,
                // so a purchase that parses only partly is still added, partly filled.
                purchases.add(parsePurchase(purchaseArray.optJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            // Purchases parsed before the exception stay in the returned list.
            String message = LogMessageBuilder.of("parseQueryPurchases fail \uff1a ").append(e.getMessage()).toString();
            Log.d("w", message);
        }
        return purchases;
    }

    /**
     * Unlike parseQueryPurchases, malformed input returns the immutable Collections.emptyList(),
     * so callers must not add to the result in that case.
     */
    public static List<SkuDetails> parseSkuDetails(String jsonStr) {
        if (isIllegalJson(jsonStr)) {
            return Collections.emptyList();
        }
        ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
        try {
            JSONObject rootObject = new JSONObject(jsonStr);
            JSONArray skuArray = rootObject.getJSONArray("skus");
            for (int i = 0; i < skuArray.length(); i++) {
                JSONObject skuObject = skuArray.getJSONObject(i);
                SkuDetails skuDetails = new SkuDetails();
                skuDetails.setTitle(skuObject.optString("title"));
                skuDetails.setSku(skuObject.optString("sku"));
                skuDetails.setPrice(skuObject.optString("price"));
                skuDetails.setType(skuObject.optString("type"));
                skuDetails.setIconUrl(skuObject.optString("iconUrl"));
                skuDetails.setDescription(skuObject.optString("description"));
                skuDetails.setPriceRegion(skuObject.optString("priceRegion"));
                skuDetails.setOriginalPrice(skuObject.optString("originalPrice"));
                // Top-level prices, including the micros amounts, are stored as strings, while the
                // nested offer objects store micros as long.
                skuDetails.setOriginalPriceAmountMicros(skuObject.optString("originalPriceAmountMicros"));
                skuDetails.setPriceAmountMicros(skuObject.optString("priceAmountMicros"));
                skuDetails.setPriceCurrencyCode(skuObject.optString("priceCurrencyCode"));
                // Both helpers read nested objects from the same sku JSON. A JSONException from
                // either drops this sku and all later ones, but keeps the earlier ones.
                parseOneTimePurchaseOffer(skuDetails, skuObject);
                parseOfferDetails(skuDetails, skuObject);
                skuDetailsList.add(skuDetails);
            }
        } catch (JSONException e) {
            String message = LogMessageBuilder.of("parseSkuDetails fail \uff1a ").append(e.getMessage()).toString();
            Log.d("w", message);
        }
        return skuDetailsList;
    }

    /**
     * For {"code":0,"data":{...}} the data object goes to onResponse as text, or "{}" when data is
     * absent or not an object. For {"code":3,"desc":"x"} it calls onResult(3,"x"). A missing code
     * falls back to 6, the same value sent for a malformed shape. Text such as "{bad}" passes the
     * shape check, and the constructor's JSONException is thrown to the caller.
     */
    public static void parseResponse(String jsonStr, ResponseCallback callback)
        throws JSONException
    {
        if (isIllegalJson(jsonStr)) {
            callback.onResult(6, "response data format illegal");
            return;
        }
        JSONObject rootObject = new JSONObject(jsonStr);
        int code = rootObject.optInt("code", 6);
        if (code == 0) {
            JSONObject dataObject = rootObject.optJSONObject("data");
            if (dataObject == null) {
                dataObject = new JSONObject();
            }
            callback.onResponse(dataObject.toString());
            return;
        }
        String desc = rootObject.optString("desc");
        callback.onResult(code, desc);
    }

    // sku可购买的信息
    public static void parseOneTimePurchaseOffer(SkuDetails skuDetails, JSONObject jsonObject)
        throws JSONException
    {
        // When the key is absent or not an object, nothing is set, and the SkuDetails keeps
        // whatever it held before.
        JSONObject offerObject = jsonObject.optJSONObject("oneTimePurchaseOfferDetails");
        if (offerObject == null) {
            return;
        }
        SkuDetails.OneTimePurchaseOfferDetails offerDetails = new SkuDetails.OneTimePurchaseOfferDetails();
        offerDetails.setOfferIdToken(offerObject.optString("offerIdToken"));
        offerDetails.setFormattedPrice(offerObject.optString("formattedPrice"));
        offerDetails.setPriceAmountMicros(offerObject.optLong("priceAmountMicros"));
        offerDetails.setPriceCurrencyCode(offerObject.optString("priceCurrencyCode"));
        skuDetails.setOneTimePurchaseOfferDetails(offerDetails);
    }

    // 用于解析弹窗配置信息
    public static ArrayList<FloatConfig.CouponConfig> parsePopupInfos(JSONArray popupArray) {
        // Returns null rather than an empty list for a null or empty array, so callers must check
        // for null. An array whose entries are all non-objects still gives an empty, non-null
        // list.
        if (popupArray == null || popupArray.length() <= 0) {
            return null;
        }
        ArrayList<FloatConfig.CouponConfig> configs = new ArrayList<>();
        for (int i = 0; i < popupArray.length(); i++) {
            // Entries that are not objects are skipped without a log.
            JSONObject popupObject = popupArray.optJSONObject(i);
            if (popupObject != null) {
                FloatConfig.CouponConfig config = new FloatConfig.CouponConfig();
                // Some JSON keys differ from the field names: popupType fills type, jumpType fills
                // clickType and popFrequency fills limitType. The delay and dismiss times are 0
                // when absent.
                config.id = popupObject.optString("id");
                config.type = popupObject.optInt("popupType");
                config.url = popupObject.optString("popupUrl");
                config.clickType = popupObject.optInt("jumpType");
                config.clickUrl = popupObject.optString("jumpUrl");
                config.landImageUrl = popupObject.optString("landscapeImage");
                config.portImageUrl = popupObject.optString("portraitImage");
                config.toastImageUrl = popupObject.optString("toastImage");
                config.showDelay = popupObject.optLong("delayTime");
                config.autoDismissTime = popupObject.optLong("dismissTime");
                config.limitType = popupObject.optInt("popFrequency");
                configs.add(config);
            }
        }
        return configs;
    }

    /**
     * Never returns null. Malformed text gives an empty Purchase, and a parse failure returns the
     * fields set before it.
     */
    public static Purchase parsePurchase(String jsonStr) {
        Purchase purchase = new Purchase();
        if (isIllegalJson(jsonStr)) {
            return purchase;
        }
        try {
            JSONObject purchaseObject = new JSONObject(jsonStr);
            purchase.setPackageName(purchaseObject.optString("packageName"));
            purchase.setOrderId(purchaseObject.optString("orderId"));
            purchase.setPurchaseToken(purchaseObject.optString("purchaseToken"));
            purchase.setPurchaseState(purchaseObject.optInt("purchaseState"));
            purchase.setAcknowledged(purchaseObject.optBoolean("acknowledged"));
            purchase.setPurchaseTime(purchaseObject.optString("purchaseTime"));
            purchase.setQuantity(purchaseObject.optInt("quantity"));
            purchase.setSignature(purchaseObject.optString("signature"));
            purchase.setObfuscatedAccountId(purchaseObject.optString("obfuscatedAccountId"));
            purchase.setObfuscatedProfileId(purchaseObject.optString("obfuscatedProfileId"));
            purchase.setDeveloperPayload(purchaseObject.optString("developerPayload"));
            purchase.setAutoRenewing(purchaseObject.optBoolean("autoRenewing"));
            ArrayList<String> skus = new ArrayList<>();
            // The skus array is required. Without it, getJSONArray throws after all scalar fields
            // are set, and the catch leaves the purchase with everything but its sku list.
            JSONArray skuArray = purchaseObject.getJSONArray("skus");
            for (int i = 0; i < skuArray.length(); i++) {
                JSONObject skuObject = skuArray.getJSONObject(i);
                // Each entry is an object whose id is kept, so [{"id":"gold"}] gives ["gold"].
                skus.add(skuObject.optString("id"));
            }
            purchase.setSkus(skus);
        } catch (JSONException e) {
            String message = LogMessageBuilder.of("parsePurchase fail \uff1a ").append(e.getMessage()).toString();
            Log.d("w", message);
        }
        return purchase;
    }
}
