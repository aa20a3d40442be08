/*
 * Shows a single web page with a header bar and back button, then frees the floating manager's web
 * slot when closed. onCreate loads the URL passed in the extra_url extra. The Back key walks the
 * page history before finishing. onDestroy clears the shared webOpen flag and asks the manager for
 * its next item.
 */
package com.xiaomi.billingclient.floating;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import app.floating.CloseClickListener;

import com.xiaomi.billingclient.R;
import com.xiaomi.billingclient.web.SdkWebView;

import floating.popup.FloatingManager;

import sdk.util.SdkUtils;

public class WebActivity extends Activity {
    public SdkWebView webView;
    public View webViewHead;
    public ImageView backButton;

    public WebActivity() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkUtils.setTransparentStatusBar(this);
        this.setContentView(R.layout.iap_activity_webview);
        this.webView = (SdkWebView)this.findViewById(R.id.web_view);
        this.webViewHead = this.findViewById(R.id.web_view_head);
        this.backButton = (ImageView)this.findViewById(R.id.bar_back);
        this.webViewHead.setVisibility(View.VISIBLE);
        CloseClickListener closeClickListener = new CloseClickListener(this);
        this.backButton.setOnClickListener(closeClickListener);
        Intent intent = this.getIntent();
        String loadUrl = intent.getStringExtra("extra_url");
        // With a missing or empty URL the view stays blank, but the activity still opens.
        if(!TextUtils.isEmpty(loadUrl)) {
            this.webView.loadUrl(loadUrl);
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        FloatingManager floatingManager = FloatingManager.SingletonHolder.instance;
        // The flag is cleared before showNext runs, so the manager already sees the web slot as
        // free when it picks what comes next.
        floatingManager.webOpen = false;
        floatingManager.showNext();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                this.finish();
            }

            return false;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }
}
