/*
 * Passes a payment-info string to the page in the activity's WebView once loading finishes. It
 * does this by calling the page's window.paymentInfo function through a javascript: URL, and a
 * load error does nothing.
 */
package billing.ui;

import com.xiaomi.billingclient.ui.ClientPaymentWebActivity;

import callback.PaymentListener;
import util.LogMessageBuilder;

public final class PaymentInfoCallback implements PaymentListener {
    public final ClientPaymentWebActivity activity;
    public final String paymentInfo;

    public PaymentInfoCallback(ClientPaymentWebActivity activity, String paymentInfo) {
        this.activity = activity;
        this.paymentInfo = paymentInfo;
    }

    // escapes the value for use inside a single-quoted JavaScript string
    private static String escapeForJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled. For example, it's becomes it\'s and a newline becomes \n, which keeps the
        // single-quoted literal intact.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public final void onLoadFinished() {
        // Posting runs loadUrl on the WebView's UI thread, whichever thread calls onLoadFinished.
        this.activity.webView.post(new Runnable() {
            @Override
            public final void run() {
                PaymentInfoCallback.this.activity.webView.loadUrl(LogMessageBuilder.of("javascript:window.paymentInfo('").append(escapeForJs(PaymentInfoCallback.this.paymentInfo)).append("')").toString());
            }
        });
    }

    @Override
    public final void onLoadError() {
    }
}
