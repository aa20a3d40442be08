/*
 * Bottom-anchored alert dialog that shows an optional message and up to two buttons, set up
 * through a public AlertParams object. The caller must assign params before the dialog is first
 * shown. onCreate then inflates the layout, finds the views and calls applyParams. applyParams
 * shows only the parts whose text is non-null, wires each button to its listener followed by a
 * dismiss, and applies the cancelable flag.
 */
package billing.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
     * Apart from titleView, params and the views are read without null checks, so this must run
     * after onCreate has found the views. A part whose text is null keeps the visibility the
     * layout gives it.
     */
    public final void applyParams() {
        if (this.titleView != null) {
            // no title text is ever set, so the title is hidden
            if (!TextUtils.isEmpty(null)) {
                this.titleView.setVisibility(View.VISIBLE);
                this.titleView.setText(null);
            } else {
                this.titleView.setVisibility(View.GONE);
            }
        }
        if (this.params.message != null) {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(this.params.message);
        }
        if (this.params.negativeText != null) {
            this.negativeButton.setVisibility(View.VISIBLE);
            this.negativeButton.setText(this.params.negativeText);
            // Each listener is captured when this runs, so changing params.negativeListener or
            // params.positiveListener afterwards does not affect the buttons.
            final DialogInterface.OnClickListener negativeListener = this.params.negativeListener;
            this.negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (negativeListener != null) {
                        // The dialog dismisses after the listener runs, or even when there is no
                        // listener.
                        negativeListener.onClick(CommonAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                    CommonAlertDialog.this.dismiss();
                }
            });
        }
        if (this.params.positiveText != null) {
            this.positiveButton.setVisibility(View.VISIBLE);
            this.positiveButton.setText(this.params.positiveText);
            final DialogInterface.OnClickListener positiveListener = this.params.positiveListener;
            this.positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (positiveListener != null) {
                        positiveListener.onClick(CommonAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                    CommonAlertDialog.this.dismiss();
                }
            });
        }
        // One flag controls both cancelling with the back key and cancelling by a touch outside.
        setCancelable(this.params.cancelable);
        setCanceledOnTouchOutside(this.params.cancelable);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (getWindow() != null) {
            // It must be requested before setContentView or the call fails.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.iap_alert_dialog_view);
        this.titleView = (TextView) findViewById(R.id.alertTitle);
        this.messageView = (TextView) findViewById(R.id.message);
        // button1 serves as the negative button and button2 as the positive one.
        this.negativeButton = (Button) findViewById(R.id.button1);
        this.positiveButton = (Button) findViewById(R.id.button2);
        applyParams();
        // The width is forced to MATCH_PARENT and the height set to WRAP_CONTENT, so any width set
        // by the caller is ignored.
        this.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (getWindow() != null) {
            getWindow().setLayout(this.params.width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A bottom-sheet style dialog. Unlike the calls above, it does not check for a null window.
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getWindow().setBackgroundDrawableResource(R.drawable.iap_alert_bottom_dialog_bg);
    }

    /**
     * Holds the settings for applyParams, and a null text leaves that part hidden. cancelable
     * defaults to false, so back and outside touches do not close the dialog unless it is set.
     */
    public static final class AlertParams {
        public boolean cancelable;
        public CharSequence message;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public int width = ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
