package billing.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xiaomi.billingclient.R;

public final class CommonAlertDialog extends Dialog {
    public AlertParams params;
    public Button positiveButton;
    public Button negativeButton;
    public TextView titleView;
    public TextView messageView;

    public CommonAlertDialog(Context context) {
        super(context);
    }

    /**
     * Requires onCreate to have bound the views and params to be set; a null params throws.
     */
    public final void applyParams() {
        TextView textView = this.titleView;
        if (textView != null) {
            // no title text is ever set, so the title is hidden
            if (!TextUtils.isEmpty(null)) {
                this.titleView.setVisibility(View.VISIBLE);
                this.titleView.setText(null);
            } else {
                this.titleView.setVisibility(View.GONE);
            }
        }
        // A null field leaves that view at its layout visibility rather than hiding it.
        if (this.params.message != null) {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(this.params.message);
        }
        if (this.params.negativeText != null) {
            this.negativeButton.setVisibility(View.VISIBLE);
            this.negativeButton.setText(this.params.negativeText);
            final DialogInterface.OnClickListener onClickListener = this.params.negativeListener;
            this.negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    DialogInterface.OnClickListener listener = onClickListener;
                    if (listener != null) {
                        // -2 and -1 match DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE. The
                        // dialog dismisses after the listener runs, or even when there is no
                        // listener.
                        listener.onClick(CommonAlertDialog.this, -2);
                    }
                    CommonAlertDialog.this.dismiss();
                }
            });
        }
        if (this.params.positiveText != null) {
            this.positiveButton.setVisibility(View.VISIBLE);
            this.positiveButton.setText(this.params.positiveText);
            final DialogInterface.OnClickListener onClickListener2 = this.params.positiveListener;
            this.positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    DialogInterface.OnClickListener onClickListener = onClickListener2;
                    if (onClickListener != null) {
                        onClickListener.onClick(CommonAlertDialog.this, -1);
                    }
                    CommonAlertDialog.this.dismiss();
                }
            });
        }
        setCancelable(this.params.cancelable);
        // One flag controls both back-key cancel and touch-outside cancel.
        setCanceledOnTouchOutside(this.params.cancelable);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (getWindow() != null) {
            // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView or
            // the call fails.
            getWindow().requestFeature(1);
        }
        setContentView(R.layout.iap_alert_dialog_view);
        this.titleView = (TextView) findViewById(R.id.alertTitle);
        this.messageView = (TextView) findViewById(R.id.message);
        this.negativeButton = (Button) findViewById(R.id.button1);
        this.positiveButton = (Button) findViewById(R.id.button2);
        applyParams();
        // The width is forced to MATCH_PARENT (-1) and the height set to WRAP_CONTENT (-2), so any
        // width set by the caller is ignored.
        this.params.width = -1;
        if (getWindow() != null) {
            getWindow().setLayout(this.params.width, -2);
        }
        // 81 is Gravity.BOTTOM | CENTER_HORIZONTAL, which makes this a bottom-sheet style dialog.
        // Unlike the calls above, it does not check for a null window.
        getWindow().setGravity(81);
        getWindow().setBackgroundDrawableResource(R.drawable.iap_alert_bottom_dialog_bg);
    }

    public static final class AlertParams {
        public boolean cancelable;
        public CharSequence message;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public int width = -1;
    }
}
