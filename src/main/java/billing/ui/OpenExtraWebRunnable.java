/*
 * Opens ClientExtraWebActivity from the payment activity when run, passing the type and url as
 * "type" and "url" extras. It asks for a result with request code 100, so the answer comes back to
 * the payment activity's onActivityResult.
 */
package billing.ui;

import android.content.Intent;

import com.xiaomi.billingclient.ui.ClientExtraWebActivity;
import com.xiaomi.billingclient.ui.ClientPaymentWebActivity;

public final class OpenExtraWebRunnable implements Runnable {
    public final ClientPaymentWebActivity activity;
    public final String type;
    public final String url;

    public OpenExtraWebRunnable(ClientPaymentWebActivity activity, String type, String url) {
        this.activity = activity;
        this.type = type;
        this.url = url;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(this.activity, ClientExtraWebActivity.class);
        intent.putExtra("type", this.type);
        intent.putExtra("url", this.url);
        this.activity.startActivityForResult(intent, 100);
    }
}
