/*
 * The default verifier is fetched on every check, so a later change to HttpsURLConnection's
 * default takes effect here.
 */
package com.tencent.bugly.proguard;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/** The platform's own hostname check. */
public final class DefaultHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
