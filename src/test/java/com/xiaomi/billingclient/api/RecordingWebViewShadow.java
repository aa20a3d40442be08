package com.xiaomi.billingclient.api;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Robolectric's WebView shadow, also keeping every WebView that registers a JS interface, so a test can play its page. */
@Implements(WebView.class)
public class RecordingWebViewShadow extends ShadowWebView {

    /**
     * A static list outlives a single test, so tests clear it after connecting.
     */
    static final List<WebView> pages = new ArrayList<>();

    @RealObject
    private WebView realWebView;

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        // Calling super keeps the interface registered, so getJavascriptInterface still finds it
        // by name.
        super.addJavascriptInterface(object, name);
        pages.add(realWebView);
    }
}
