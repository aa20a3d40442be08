/*
 * Maps a result code from the payment page to a billing broadcast and then closes the payment
 * activity. "1" sends PAYMENT_UNKNOWN, "2" sends OK with the message, and "3" sends USER_CANCELED.
 */
package billing.ui;

import android.text.TextUtils;

import com.xiaomi.billingclient.api.BillingClient.BillingResponseCode;
import com.xiaomi.billingclient.ui.ClientPaymentWebActivity;

import sdk.util.SdkUtils;

public final class PaymentResultRunnable implements Runnable {
    public final ClientPaymentWebActivity activity;
    public final String resultCode;
    public final String message;

    public PaymentResultRunnable(ClientPaymentWebActivity activity, String resultCode, String message) {
        this.activity = activity;
        this.resultCode = resultCode;
        this.message = message;
    }

    @Override
    public final void run() {
        // Codes are compared as strings with TextUtils.equals, so a null code matches no branch.
        // Any code other than "1", "2" or "3" sends no broadcast, and only "2" passes on the
        // message.
        if (TextUtils.equals(this.resultCode, "1")) {
            SdkUtils.sendBillingBroadcast(this.activity, BillingResponseCode.PAYMENT_UNKNOWN);
        } else if (TextUtils.equals(this.resultCode, "2")) {
            SdkUtils.sendBillingBroadcast(this.activity, BillingResponseCode.OK, this.message);
        } else if (TextUtils.equals(this.resultCode, "3")) {
            SdkUtils.sendBillingBroadcast(this.activity, BillingResponseCode.USER_CANCELED);
        }
        // normalExit is set before finish() for every result code.
        this.activity.normalExit = true;
        this.activity.finish();
    }
}
