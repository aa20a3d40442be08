/*
 * Handles the service's reply to a payment request. On success it tells the app the payment UI is
 * coming, reports a process step, registers the local result receiver and opens
 * ProxyBillingActivity with the package name and payment info. On failure it reports a different
 * step and delivers the code and message to the purchases listener on the main thread with an
 * empty list.
 */
package app.billing;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.billingclient.IBillingResultCallback;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.ui.ProxyBillingActivity;

public final class ProxyPaymentCallback extends IBillingResultCallback.Stub {
    public final BillingClientImpl client;
    public final Activity activity;

    public ProxyPaymentCallback(BillingClientImpl client, Activity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void onSuccess(String payMessage) {
        client.showPaymentDialog();
        //上报流程节点
        client.reportProcess(15);
        // Registered before the Activity starts so a result broadcast cannot arrive before a
        // receiver exists.
        client.registerLocalReceiver();
        Intent proxyIntent = new Intent(activity, ProxyBillingActivity.class);
        proxyIntent.putExtra("packageName", activity.getPackageName());
        proxyIntent.putExtra("payInfo", payMessage);
        activity.startActivity(proxyIntent);
    }

    @Override
    public void onFailure(int sdkCode, String sdkMessage) {
        client.reportProcess(16);
        BillingResult result = client.buildResult(sdkCode, sdkMessage);
        client.mainHandler.post(new PurchaseResultDispatch(client, result));
    }
}
