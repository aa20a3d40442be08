/*
 * Forwards WebView load errors to the PaymentListener stored on the owning PayWebView, after the
 * default handling has run. The listener is read at each error, so one set later through
 * setWebViewLoadListener still applies. With no listener, the error is only logged.
 */
package sdk.web;

import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import callback.PaymentListener;

public final class ErrorAwareWebViewClient extends WebViewClient {

    public final PayWebView webView;

    public ErrorAwareWebViewClient(PayWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Log.d("TAG = ", "onReceivedError");
        PaymentListener listener = this.webView.loadListener;
        if(listener != null) {
            listener.onLoadError();
        }
    }
}
