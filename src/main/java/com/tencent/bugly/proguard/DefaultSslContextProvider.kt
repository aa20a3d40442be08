package com.tencent.bugly.proguard

import javax.net.ssl.SSLContext

/** The platform's default TLS context. */
class DefaultSslContextProvider : SslContextProvider {
    /**
     * A getter, so each read asks SSLContext.getDefault() again.
     */
    override val sslContext: SSLContext
        get() = SSLContext.getDefault()
}
