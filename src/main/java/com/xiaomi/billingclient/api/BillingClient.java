/*
 * Public billing facade that hands its calls to one shared BillingClientImpl. The asynchronous
 * calls first check isReady. When that fails, they answer the listener at once with
 * serviceUnavailableResult. Otherwise they go to H5Bridge with client.context when usingFallback
 * is set, or to billingManager after a reportProcess call, with the listener wrapped in a callback
 * object that also holds the client. launchBillingFlow adds a 1.5 second throttle and, on the
 * service path, chooses between a direct service launch and ProxyBillingActivity by plugin
 * version. The expected order is newBuilder (sets the context), build (registers the purchases
 * listener), then startConnection before billing calls.
 */
package com.xiaomi.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.billing.AcknowledgeCallback;
import app.billing.AcknowledgeStatsCallback;
import app.billing.BillingClientImpl;
import app.billing.ConsumeCallback;
import app.billing.ConsumeStatsCallback;
import app.billing.H5Bridge;
import app.billing.ProxyPaymentCallback;
import app.billing.QueryPurchasesCallback;
import app.billing.QueryStatsCallback;
import app.billing.SkuDetailsDispatch;
import app.billing.SkuQueryCallback;
import app.billing.TrackedSkuQueryCallback;
import app.billing.WebPaymentCallback;

import com.xiaomi.billingclient.ui.ProxyBillingActivity;

import util.LogMessageBuilder;

import sdk.util.SdkUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;

/**
 * Every method works on the shared BillingClientImpl.SingletonHolder.instance, so all BillingClient objects
 * share one connection, context and listener state.
 */
public class BillingClient {
  /**
   * Hands the activity to the shared client's setContext before any Builder exists, so the context
   * is set even if build is never called.
   */
  public static Builder newBuilder(Activity activity) {
    BillingClientImpl.SingletonHolder.instance.setContext(activity);
    return new Builder();
  }

  /**
   * A not-ready client gets serviceUnavailableResult delivered synchronously on the caller's
   * thread. The fallback and service paths pass the listener inside a callback object. An
   * exception from the service call is only logged, and this method itself makes no listener call
   * in that case.
   */
  public void acknowledgePurchase(String token, AcknowledgePurchaseResponseListener listener) {
    BillingClientImpl client = BillingClientImpl.SingletonHolder.instance;
    if (!client.isReady()) {
      listener.onAcknowledgePurchaseResponse(client.serviceUnavailableResult());
    } else {
            Log.d(client.TAG, "acknowledgePurchase = ");
      // usingFallback routes the request to H5Bridge with client.context instead of the bound
      // service; endConnection clears this flag.
      if (client.usingFallback) {
        H5Bridge.acknowledgePurchaseH5(client.context, token, new AcknowledgeCallback(client, listener));
      } else {
        try {
          client.reportProcess(10);
          client.billingManager.acknowledgePurchase(token, new AcknowledgeStatsCallback(client, listener));
        } catch (Exception e) {
          Log.d(client.TAG,
                  LogMessageBuilder.of("acknowledgePurchase exception :").append(e.getMessage()).toString());
        }
      }
    }
  }

  /**
   * Same shape as acknowledgePurchase; the token is also passed to both callback objects along
   * with the listener.
   */
  public void consumeAsync(String token, ConsumeResponseListener listener) {
    BillingClientImpl client = BillingClientImpl.SingletonHolder.instance;
    if (!client.isReady()) {
      // The not-ready answer carries an empty string, not the requested token, so a listener
      // cannot match it by token.
      listener.onConsumeResponse(client.serviceUnavailableResult(), "");
    } else {
            Log.d(client.TAG, "consumePurchase = ");
      if (client.usingFallback) {
        H5Bridge.consumePurchaseH5(client.context, token, new ConsumeCallback(client, listener, token));
      } else {
        try {
          client.reportProcess(11);
          client.billingManager.consumePurchase(token, new ConsumeStatsCallback(client, listener, token));
        } catch (Exception e) {
          Log.d(client.TAG,
                  LogMessageBuilder.of("consumePurchase exception :").append(e.getMessage()).toString());
        }
      }
    }
  }

  @Deprecated
  public void dismissFloatView() {
    BillingClientImpl.SingletonHolder.instance.removeFloatView();
  }

  @Deprecated
  public void enableFloatView(Activity activity) {
    BillingClientImpl.SingletonHolder.instance.enableFloatView(activity);
  }

  /**
   * usingFallback is always cleared. The service is unbound only when context and connection exist
   * and the client reports ready; otherwise nothing else changes.
   */
  public void endConnection() {
    BillingClientImpl client = BillingClientImpl.SingletonHolder.instance;
    client.usingFallback = false;
    if (!SdkUtils.anyNull(client.context, client.serviceConnection) && client.isReady()) {
      Log.d(client.TAG, "endConnection");
      // unbindService runs first; if it throws, billingManager and connectionState keep their old
      // values while usingFallback is already false.
      client.context.unbindService(client.serviceConnection);
      client.billingManager = null;
      client.connectionState = 0;
    }
  }

  public boolean isReady() {
    return BillingClientImpl.SingletonHolder.instance.isReady();
  }

  /**
   * Returns a synchronous BillingResult: serviceUnavailableResult when not ready, ERROR when
   * throttled, FEATURE_NOT_SUPPORTED (-2) when subscriptions are unsupported on the service path,
   * and 0 after the fallback, service or proxy branch runs.
   */
  public BillingResult launchBillingFlow(Activity activity,
                                         BillingFlowParams billingFlowParams) {
    BillingClientImpl client = BillingClientImpl.SingletonHolder.instance;
    BillingResult result;
    if (!client.isReady()) {
      result = client.serviceUnavailableResult();
    } else {
            Log.d(client.TAG, "launchBillingFlow");
      SkuDetails skuDetails = billingFlowParams.getSkuDetails();
      long now = System.currentTimeMillis();
      long interval = now - client.lastLaunchTime;
      Log.d(client.TAG, "launchBillingFlow.interval = " + interval);
      // requests less than 1.5 seconds after the previous launch are ignored
      boolean tooFrequent;
      // lastLaunchTime advances only on accepted calls: with lastLaunchTime 10000 a call at 11200
      // gives interval 1200 and is rejected without updating it, so a call at 11600 gives 1600 and
      // passes; rejected taps never extend the window.
      if (interval < 1500L) {
        tooFrequent = true;
      } else {
        client.lastLaunchTime = now;
        tooFrequent = false;
      }
      if (tooFrequent) {
        // ERROR is 6 in BillingResponseCode.
        result = client.buildResult(BillingResponseCode.ERROR, "launch billing too fast, ignore this request");
      } else if (client.usingFallback) {
        // The fallback reports success as soon as the web flow is handed to H5Bridge, and the
        // subscription support check below is skipped on this path.
        H5Bridge.launchBillingFlowH5(activity, skuDetails.getSku(), billingFlowParams.getObfuscatedAccountId(),
                billingFlowParams.getObfuscatedProfileId(), billingFlowParams.getWebHookUrl(),
                new WebPaymentCallback(client, activity));
        result = client.buildResult(0, "launch billing success");
      } else if (client.isSubsUnsupported(billingFlowParams.getSkuDetails().getType())) {
        result = client.buildResult(-2, "Current client or device`s region doesn't support subscriptions.");
      } else {
        // older payment plugins take the payment through the service, newer ones through the proxy activity
        if (client.pluginVersion < 113) {
          Log.d(client.TAG, "launchPaymentFlow = ");
          try {
            client.reportProcess(7);
            // The webhook goes to the manager in its own call, ahead of the launch call that does
            // not carry it.
            client.billingManager.setWebHookUrl(billingFlowParams.getWebHookUrl());
            client.billingManager.launchBillingFlow(billingFlowParams.getSkuDetails().getSku(),
                    billingFlowParams.getObfuscatedAccountId(), billingFlowParams.getObfuscatedProfileId(),
                    new ProxyPaymentCallback(client, activity));
          } catch (Exception e) {
            // A failure here is recorded only through reportProcess(17), without a log line.
            client.reportProcess(17);
          }
        } else {
          Log.d(client.TAG, "startLaunchPayment = ");
          client.reportProcess(8);
          // The receiver is registered and the dialog shown before startActivity, so both are in
          // place before ProxyBillingActivity starts.
          client.registerLocalReceiver();
          client.showPaymentDialog();
          Intent intent = new Intent(activity, ProxyBillingActivity.class);
          // packageName and skuType go in as direct extras; the Bundle below is merged into the
          // same extras by putExtras.
          intent.putExtra("packageName", activity.getPackageName());
          intent.putExtra("skuType", billingFlowParams.getSkuDetails().getType());
          Bundle bundle = new Bundle();
          // devVersionName and devVersionCode come from the shared client, not from
          // BillingFlowParams.
          bundle.putString("devVersionName", client.appVersionName);
          bundle.putInt("devVersionCode", client.appVersionCode);
          bundle.putString("sku", billingFlowParams.getSkuDetails().getSku());
          // Without SubscriptionUpdateParams the oldPurchaseToken and subscriptionReplaceMode keys
          // are left out entirely rather than sent as null or 0.
          if (billingFlowParams.getSubscriptionUpdateParams() != null) {
            bundle.putString("oldPurchaseToken",
                    billingFlowParams.getSubscriptionUpdateParams().getOldPurchaseToken());
            bundle.putInt("subscriptionReplaceMode",
                    billingFlowParams.getSubscriptionUpdateParams().getSubscriptionReplacementMode());
          }
          bundle.putBoolean("isOfferPersonalized", billingFlowParams.isOfferPersonalized());
          // Builder strings that were never set are sent as null values.
          bundle.putString("offerToken", billingFlowParams.getOfferToken());
          bundle.putString("obfuscatedAccountId", billingFlowParams.getObfuscatedAccountId());
          bundle.putString("obfuscatedProfileId", billingFlowParams.getObfuscatedProfileId());
          bundle.putString("webhook", billingFlowParams.getWebHookUrl());
          intent.putExtras(bundle);
          activity.startActivity(intent);
        }
        // 0 is BillingResponseCode.OK.
        result = client.buildResult(0, "launch billing success");
      }
    }
    return result;
  }

  /**
   * Unlike the billing calls this does not check isReady; it needs only an activity that resolves
   * the subscription-detail intent, and any result returns through the caller's onActivityResult
   * with requestCode.
   */
  public void linkedSubsDetail(Activity activity, int requestCode, String purchaseToken, String reserveData) {
    BillingClientImpl client = BillingClientImpl.SingletonHolder.instance;
    // An empty purchaseToken is only logged; nothing is launched and the caller gets no callback.
    if (SdkUtils.anyEmpty(purchaseToken)) {
      Log.d(client.TAG, "purchaseToken is empty");
    } else {
      // Refreshed before the intent check, so the log line below shows the version after refresh.
      client.refreshPluginVersion();
      Intent intent = SdkUtils.buildAppIntent("com.xiaomi.global.payment.MI_SUBSCRIPTION_DETAIL",
              "com.xiaomi.global.payment.MI_SUBSCRIPTION_DETAIL_DISCOVER");
      if (!SdkUtils.isIntentHandled(activity, intent)) {
        Log.d(client.TAG,
                LogMessageBuilder.of("Current client doesn't support subscriptions.PluginVersionCode = ")
                        .append(client.pluginVersion).toString());
      } else {
        intent.putExtra("flag", "billingClient");
        Bundle bundle = new Bundle();
        bundle.putString("packageName", activity.getPackageName());
        bundle.putString("purchaseToken", purchaseToken);
        bundle.putString("reserve_data", reserveData);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
      }
    }
  }

  /**
   * Same launch pattern as linkedSubsDetail without a purchase token, so there is no empty-input
   * check.
   */
  public void linkedSubsList(Activity activity, int requestCode, String reserveData) {
    BillingClientImpl client = BillingClientImpl.SingletonHolder.instance;
    client.refreshPluginVersion();
    Intent intent = SdkUtils.buildAppIntent("com.xiaomi.global.payment.MI_SUBSCRIPTION_LIST",
            "com.xiaomi.global.payment.MI_SUBSCRIPTION_LIST_DISCOVER");
    if (!SdkUtils.isIntentHandled(activity, intent)) {
      Log.d(client.TAG,
              LogMessageBuilder.of("Current client doesn't support subscriptions.PluginVersionCode = ")
                      .append(client.pluginVersion).toString());
    } else {
      intent.putExtra("flag", "billingClient");
      Bundle bundle = new Bundle();
      bundle.putString("packageName", activity.getPackageName());
      bundle.putString("reserve_data", reserveData);
      intent.putExtras(bundle);
      activity.startActivityForResult(intent, requestCode);
    }
  }

  /**
   * Locks the shared client, so this cannot overlap querySkuDetailsAsync or other code
   * synchronized on that instance; the not-ready listener call runs inside that lock.
   */
  public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
    BillingClientImpl client = BillingClientImpl.SingletonHolder.instance;
    synchronized (client) {
      if (!client.isReady()) {
        // Not ready yields an empty list, not null.
        listener.onQueryPurchasesResponse(client.serviceUnavailableResult(), Collections.emptyList());
      } else {
                Log.d(client.TAG, "queryPurchasesAsync = ");
        if (client.usingFallback) {
          H5Bridge.queryPurchasesH5(client.context, skuType, new QueryPurchasesCallback(client, listener));
        } else {
          try {
            client.reportProcess(9);
            client.billingManager.queryPurchases(skuType, new QueryStatsCallback(client, listener));
          } catch (Exception e) {
            Log.d(client.TAG, "queryPurchasesAsync exception :" + e.getMessage());
          }
        }
      }
    }
  }

  public void querySkuDetailsAsync(SkuDetailsParams skuDetailsParams,
                                   SkuDetailsResponseListener listener) {
    BillingClientImpl client = BillingClientImpl.SingletonHolder.instance;
    // Same lock as queryPurchasesAsync on the shared instance.
    synchronized (client) {
      if (!client.isReady()) {
        listener.onSkuDetailsResponse(client.serviceUnavailableResult(), Collections.emptyList());
      } else {
                Log.d(client.TAG, "querySkuDetailsAsync");
        if (client.usingFallback) {
          H5Bridge.querySkuDetailsH5(client.context, skuDetailsParams.getSkuType(), skuDetailsParams.getSkuList(),
                  new SkuQueryCallback(client, listener));
        } else {
          try {
            client.reportProcess(6);
            String skuType = skuDetailsParams.getSkuType();
            // The subscription check runs after reportProcess(6), on the service path only.
            if (client.isSubsUnsupported(skuType)) {
              Log.d(client.TAG, "no support subscription billing");
              BillingResult result = client.buildResult(-2,
                      "Current client or device`s region doesn't support subscriptions.");
              List<SkuDetails> skuDetailsList = Collections.emptyList();
              // The unsupported result is posted through mainHandler instead of being delivered in
              // place, so the listener runs later on that handler's thread and outside this lock,
              // unlike the not-ready answer above.
              client.mainHandler.post(new SkuDetailsDispatch(client, listener, result, skuDetailsList));
            } else {
              client.billingManager.querySkuDetails(skuType, skuDetailsParams.getSkuList(),
                      new TrackedSkuQueryCallback(client, listener));
            }
          } catch (Exception e) {
            Log.d(client.TAG, "querySkuDetailsAsync exception :" + e.getMessage());
          }
        }
      }
    }
  }

  /**
   * Only delegates; the other calls stay not ready until the shared client reports ready.
   */
  public void startConnection(BillingClientStateListener billingClientStateListener) {
    BillingClientImpl.SingletonHolder.instance.startConnection(billingClientStateListener);
  }

  public boolean supportSubscription() {
    return BillingClientImpl.SingletonHolder.instance.isSubscriptionSupported();
  }

  /**
   * Same as the Activity overload but accepts any Context.
   */
  @Deprecated
  public static Builder newBuilder(Context context) {
    BillingClientImpl.SingletonHolder.instance.setContext(context);
    return new Builder();
  }

  @Deprecated
  public void setScreenOrientation(int requestedType) {
  }

  @Deprecated
  @Retention(RetentionPolicy.SOURCE)
  public @interface OrientationType {
    int PORTRAIT = 1;

    int LANDSCAPE = 0;
  }

  /**
   * String values passed as skuType to the query calls and to isSubsUnsupported.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface SkuType {

    String INAPP = "inapp";

    String SUBS = "subs";

    String ALL = "all";
  }

  /**
   * launchBillingFlow and querySkuDetailsAsync use the literals 0 and -2, which equal OK and
   * FEATURE_NOT_SUPPORTED here.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface BillingResponseCode {
    int SERVICE_DISCONNECTED = -1;

    int OK = 0;

    int USER_CANCELED = 1;

    int SERVICE_UNAVAILABLE = 2;

    int BILLING_UNAVAILABLE = 3;

    int ITEM_UNAVAILABLE = 4;

    int DEVELOPER_ERROR = 5;

    int ERROR = 6;

    int ITEM_ALREADY_OWNED = 7;

    int ITEM_NOT_OWNED = 8;

    int PAYMENT_UNKNOWN = 9;

    int PAYMENT_SHOW_DIALOG = 10;

    int FEATURE_NOT_SUPPORTED = -2;

    int SERVICE_TIMEOUT = -3;

    int NET_NOT_WORK = -4;

  }

  /**
   * Holds only the purchases listener; the context is already set by newBuilder.
   */
  public static final class Builder {
    private PurchasesUpdatedListener purchasesUpdatedListener;

    public Builder setListener(PurchasesUpdatedListener listener) {
      purchasesUpdatedListener = listener;
      return this;
    }

    public BillingClient build() {
      return new BillingClient(this);
    }

    private Builder() {
    }
  }

  /**
   * Creates no per-object state: the listener goes to the shared instance through getInstance, and
   * is null if setListener was never called.
   */
  private BillingClient(Builder builder) {
    BillingClientImpl.getInstance().setPurchasesUpdatedListener(builder.purchasesUpdatedListener);
  }

}
