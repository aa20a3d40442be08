/*
 * Adapts the service's result callback to AuthCallback for login and logs each outcome with the
 * client's tag. The failure code and message are dropped, and calls are forwarded on the binder
 * thread without switching to the main thread.
 */
package app.billing;

import android.util.Log;

import com.xiaomi.billingclient.IBillingResultCallback;

import callback.AuthCallback;

public final class LoginCallbackAdapter extends IBillingResultCallback.Stub {
    public final BillingClientImpl client;
    public final AuthCallback callback;

    public LoginCallbackAdapter(BillingClientImpl billingClient, AuthCallback authCallback) {
        client = billingClient;
        callback = authCallback;
    }

    @Override
    public void onSuccess(String data) {
        Log.d(client.TAG, "doLogin：onSuccess");
        callback.onSuccess(data);
    }

    @Override
    public void onFailure(int code, String message) {
        Log.d(client.TAG, "doLogin：onFailure");
        callback.onFailure();
    }
}
