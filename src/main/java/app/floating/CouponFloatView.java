/*
 * Rounded container that inflates the coupon layout around a web view and hooks a chrome client
 * into it, so a page close request or a Back press dismisses the shared coupon popup.
 */
package app.floating;

import android.content.Context;
import android.view.KeyEvent;

import com.xiaomi.billingclient.R;
import com.xiaomi.billingclient.web.SdkWebView;

import sdk.util.ScreenUtils;

public final class CouponFloatView extends RoundCornerLayout {

    public final SdkWebView webView;

    public CouponFloatView(Context context) {
        super(context);
        inflate(context, R.layout.iap_float_coupon_view, this);
        webView = findViewById(R.id.coupon_web_view);
        // Passes the same 10 dp radius for all four corners.
        setRadii(ScreenUtils.dp(10.0F), ScreenUtils.dp(10.0F), ScreenUtils.dp(10.0F), ScreenUtils.dp(10.0F));
        initWebView();
    }

    public void initWebView() {
        webView.setWebChromeClient(new CouponWebChromeClient());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back dismisses and is consumed; the matching key-up and all other
        // keys go through normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
            && event.getAction() == KeyEvent.ACTION_DOWN) {
            CouponPopupManager.Holder.INSTANCE.dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
