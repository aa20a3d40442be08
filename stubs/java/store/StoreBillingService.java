/*
 * Plain stand-in for the store app's billing service, which the client binds with the action
 * com.xiaomi.global.payment.BIND_SERVICE. It is not the store: it implements IBillingManager
 * in-process (attached under the interface descriptor, so the client's queryLocalInterface finds
 * it and no parcels are written) and answers from two data files beside it: loadConfig.json (the
 * float-view config) and catalogue.json (the SKUs). It answers unpaid: a purchase exists only when
 * a test's own call to grantPurchase makes one. Sign-in always answers "not signed in".
 */
package store;

import android.os.IBinder;
import android.os.RemoteException;

import com.xiaomi.billingclient.IBillingManager;
import com.xiaomi.billingclient.IBillingResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StoreBillingService extends IBillingManager.Stub {

    /** The store's answer for a token it does not know. */
    public static final int ITEM_NOT_OWNED = 8;
    /** The store's answer when nobody is signed in. */
    public static final int NOT_SIGNED_IN = 3;

    /** The payment plugin version the service reports; 121 or more reaches float views and subscriptions. */
    public int pluginVersion = 121;

    public String webHookUrl;
    /** Every sendData call, as "path|json". */
    public final List<String> sentData = new ArrayList<>();
    /** Purchases granted by grantPurchase, by token. */
    private final Map<String, JSONObject> purchases = new LinkedHashMap<>();

    public StoreBillingService() {
        attachInterface(this, "com.xiaomi.billingclient.IBillingManager");
    }

    /** Test-only: makes the signed-in user own the SKU; returns the purchase token. */
    public synchronized String grantPurchase(String sku, String type) {
        String token = UUID.randomUUID().toString();
        try {
            JSONObject purchase = new JSONObject()
                    .put("orderId", "order-" + (purchases.size() + 1))
                    .put("purchaseToken", token)
                    .put("purchaseState", 1)
                    .put("purchaseTime", String.valueOf(System.currentTimeMillis()))
                    .put("quantity", 1)
                    .put("type", type)
                    .put("skus", new JSONArray().put(new JSONObject().put("id", sku)));
            purchases.put(token, purchase);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return token;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public int getPluginVersion() {
        return pluginVersion;
    }

    @Override
    public synchronized void sendData(String path, String json) {
        sentData.add(path + "|" + json);
    }

    @Override
    public void launchBillingFlow(String sku, String accountId, String profileId, IBillingResultCallback callback) throws RemoteException {
        try {
            callback.onSuccess(new JSONObject().put("sku", sku).put("obfuscatedAccountId", accountId)
                    .put("obfuscatedProfileId", profileId).put("webhook", webHookUrl).toString());
        } catch (JSONException e) {
            callback.onFailure(6, e.getMessage());
        }
    }

    @Override
    public void querySkuDetails(String type, List<String> skus, IBillingResultCallback callback) throws RemoteException {
        try {
            JSONArray found = new JSONArray();
            JSONArray catalogue = new JSONObject(read("catalogue.json")).getJSONArray("skus");
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject item = catalogue.getJSONObject(i);
                if (type.equals(item.optString("type")) && skus.contains(item.optString("sku"))) {
                    found.put(item);
                }
            }
            callback.onSuccess(new JSONObject().put("skus", found).toString());
        } catch (JSONException | IOException e) {
            callback.onFailure(6, e.getMessage());
        }
    }

    @Override
    public void sendNetData(String path, IBillingResultCallback callback) throws RemoteException {
        if (!"sdk/v1/loadConfig".equals(path)) {
            callback.onFailure(4, "unknown path " + path);
            return;
        }
        try {
            callback.onSuccess(read("loadConfig.json"));
        } catch (IOException e) {
            callback.onFailure(6, e.getMessage());
        }
    }

    @Override
    public void getLoginInfo(IBillingResultCallback callback) throws RemoteException {
        callback.onFailure(NOT_SIGNED_IN, "not signed in");
    }

    @Override
    public synchronized void setWebHookUrl(String url) {
        webHookUrl = url;
    }

    @Override
    public void acknowledgePurchase(String token, IBillingResultCallback callback) throws RemoteException {
        JSONObject purchase;
        synchronized (this) {
            purchase = purchases.get(token);
            if (purchase != null) {
                try {
                    purchase.put("acknowledged", true);
                } catch (JSONException ignored) {
                    // the key is a constant
                }
            }
        }
        if (purchase == null) {
            callback.onFailure(ITEM_NOT_OWNED, "purchase not found");
        } else {
            callback.onSuccess("{}");
        }
    }

    @Override
    public void login(IBillingResultCallback callback) throws RemoteException {
        callback.onFailure(NOT_SIGNED_IN, "not signed in");
    }

    @Override
    public void queryPurchases(String type, IBillingResultCallback callback) throws RemoteException {
        JSONArray owned = new JSONArray();
        synchronized (this) {
            for (JSONObject purchase : purchases.values()) {
                if (type.equals(purchase.optString("type"))) {
                    owned.put(purchase);
                }
            }
        }
        try {
            callback.onSuccess(new JSONObject().put("purchases", owned).toString());
        } catch (JSONException e) {
            callback.onFailure(6, e.getMessage());
        }
    }

    @Override
    public void consumePurchase(String token, IBillingResultCallback callback) throws RemoteException {
        boolean owned;
        synchronized (this) {
            owned = purchases.remove(token) != null;
        }
        if (owned) {
            callback.onSuccess("{}");
        } else {
            callback.onFailure(ITEM_NOT_OWNED, "purchase not found");
        }
    }

    private static String read(String name) throws IOException {
        try (InputStream in = StoreBillingService.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing " + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }
}
