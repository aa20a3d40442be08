package app.billing;

import com.xiaomi.billingclient.IBillingResultCallback;

import callback.AuthCallback;

/**
 * Same as LoginCallbackAdapter but without logging; failure details are dropped.
 */
public final class LoginCallbackRelay extends IBillingResultCallback.Stub {
    public final AuthCallback callback;

    public LoginCallbackRelay(AuthCallback authCallback) {
        callback = authCallback;
    }

    @Override
    public void a(String str) {
        callback.onSuccess(str);
    }

    @Override
    public void a(int i, String str) {
        callback.onFailure();
    }
}
