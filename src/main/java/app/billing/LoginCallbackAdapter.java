package app.billing;

import android.util.Log;

import com.xiaomi.billingclient.IBillingResultCallback;

import callback.AuthCallback;

/**
 * Turns the login binder callback into AuthCallback and drops the failure code and message.
 */
public final class LoginCallbackAdapter extends IBillingResultCallback.Stub {
    public final BillingClient2 manager;
    public final AuthCallback callback;

    public LoginCallbackAdapter(BillingClient2 billingClient, AuthCallback authCallback) {
        manager = billingClient;
        callback = authCallback;
    }

    @Override
    public void a(String str) {
        Log.d(manager.TAG, "doLogin：onSuccess");
        callback.onSuccess(str);
    }

    @Override
    public void a(int i, String str) {
        Log.d(manager.TAG, "doLogin：onFailure");
        callback.onFailure();
    }
}
