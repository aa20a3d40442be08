/*
 * A PayWebView whose constructors each install a UrlOverrideClient built from the same context, so
 * every instance starts with that client in place.
 */
package com.xiaomi.billingclient.web;

import android.content.Context;
import android.util.AttributeSet;

import sdk.web.PayWebView;
import sdk.web.UrlOverrideClient;

public class SdkWebView extends PayWebView {

    public SdkWebView(Context context) {
        // Passes null attributes, so this path also runs through the constructor that sets the
        // client.
        this(context, null);
    }

    public SdkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewClient(new UrlOverrideClient(context));
    }

    public SdkWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setViewClient(new UrlOverrideClient(context));
    }
}
