/*
 * Attached to the coupon web view in CouponFloatView, so a page's own close request also fires the
 * popup's dismiss callback.
 */
package app.floating;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class CouponWebChromeClient extends WebChromeClient {

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        // 网页请求关闭窗口时，关闭优惠券弹窗
        CouponPopupManager.Holder.INSTANCE.dismiss();
    }
}
