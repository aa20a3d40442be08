/*
 * Holds the process-wide SSL context provider, which starts as the default provider. The default
 * socket factory is always null.
 */
package com.tencent.bugly.proguard

import javax.net.ssl.SSLSocketFactory

/** 保存当前使用的 [SslContextProvider]。 */
internal object SslProviderHolder {
    @JvmField
    val DEFAULT_SOCKET_FACTORY: SSLSocketFactory? = null

    @JvmField
    val DEFAULT_SSL_PROVIDER: SslContextProvider = DefaultSslContextProvider()

    /**
     * Callers reassign this directly, with no setter or lock around it.
     */
    @JvmField
    var curSslContextProvider: SslContextProvider = DEFAULT_SSL_PROVIDER
}
