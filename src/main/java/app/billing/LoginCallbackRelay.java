package app.billing;

import com.xiaomi.billingclient.IBillingCallback;

import callback.AuthCallback;

/**
 * Same as LoginCallbackAdapter but without logging; failure details are dropped.
 */
public final class LoginCallbackRelay extends IBillingCallback.Stub {
    public final AuthCallback callback;

    public LoginCallbackRelay(AuthCallback authCallback) {
        callback = authCallback;
    }

    @Override
    public void onSuccess(String str) {
        callback.onSuccess(str);
    }

    @Override
    public void onFailure(int i, String str) {
        callback.onFailure();
    }
}
