/*
 * Holds the URL of a request, fixed when it is built.
 */
package com.tencent.bugly.proguard;

import java.net.URL;

public class UrlRequest {

    public final URL url;

    public UrlRequest(URL url) {
        this.url = url;
    }
}
