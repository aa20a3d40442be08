/*
 * Maps the service's result callback to AuthCallback like LoginCallbackAdapter, but without
 * logging: success data passes through and the failure code and message are discarded.
 */
package app.billing;

import com.xiaomi.billingclient.IBillingResultCallback;

import callback.AuthCallback;

public final class LoginCallbackRelay extends IBillingResultCallback.Stub {
    public final AuthCallback callback;

    public LoginCallbackRelay(AuthCallback authCallback) {
        callback = authCallback;
    }

    @Override
    public void onSuccess(String data) {
        callback.onSuccess(data);
    }

    @Override
    public void onFailure(int code, String message) {
        callback.onFailure();
    }
}
