/*
 * Click handler whose only state is the final activity reference given to its constructor, so each
 * instance serves exactly one activity.
 */
package billing.ui;

import android.view.View;

import com.xiaomi.billingclient.ui.ClientExtraWebActivity;

/**
 * Forwards a click to the activity's handleGoBack() method.
 */
public final class ExtraWebClickListener implements View.OnClickListener {
    public final ClientExtraWebActivity activity;

    public ExtraWebClickListener(ClientExtraWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.handleGoBack();
    }
}
