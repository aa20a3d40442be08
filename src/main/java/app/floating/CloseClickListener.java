/*
 * Click handler that finishes the WebActivity passed to its constructor whenever a view it is set
 * on is tapped.
 */
package app.floating;

import android.view.View;

import com.xiaomi.billingclient.floating.WebActivity;

public final class CloseClickListener implements View.OnClickListener {
    public final WebActivity activity;

    public CloseClickListener(final WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.finish();
    }
}
