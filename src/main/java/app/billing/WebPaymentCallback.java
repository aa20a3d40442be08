/*
 * Handles the reply to a web payment request. On success it tells the app the payment UI is
 * coming, registers the local result receiver and then opens ClientPaymentWebActivity with the
 * payment info. On failure the code and message go to the purchases listener on the main thread
 * with an empty list. Unlike ProxyPaymentCallback, it reports no process steps.
 */
package app.billing;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.ui.ClientPaymentWebActivity;

import callback.ResponseCallback;

public final class WebPaymentCallback implements ResponseCallback {
    public final BillingClientImpl client;
    public final Activity activity;

    public WebPaymentCallback(BillingClientImpl client, Activity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void onResponse(String payMessage) {
        client.showPaymentDialog();
        // Registered before the Activity starts so a result broadcast sent from the payment screen
        // can be caught.
        client.registerLocalReceiver();
        Intent intent = new Intent(activity, ClientPaymentWebActivity.class);
        intent.putExtra("payInfo", payMessage);
        activity.startActivity(intent);
    }

    @Override
    public void onResult(int sdkCode, String sdkMessage) {
        BillingResult result = client.buildResult(sdkCode, sdkMessage);
        client.mainHandler.post(new PurchaseResultDispatch(client, result));
    }
}
