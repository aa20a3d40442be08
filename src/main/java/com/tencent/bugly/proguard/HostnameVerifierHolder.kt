/*
 * Keeps one process-wide hostname verifier that can be replaced: setVerifier swaps it, and
 * getVerifier returns it, or the default verifier when null was set.
 */
package com.tencent.bugly.proguard

import javax.net.ssl.HostnameVerifier

/** 保存当前使用的 [HostnameVerifier]，未设置时回退到默认校验器。 */
internal object HostnameVerifierHolder {
    @JvmField
    val DEFAULT_VERIFIER: HostnameVerifier = DefaultHostnameVerifier()
    private var curVerifier: HostnameVerifier? = DEFAULT_VERIFIER

    @JvmStatic
    fun getVerifier(): HostnameVerifier {
        // A null stored by setVerifier falls back to the default here, so callers never receive
        // null.
        return curVerifier ?: DEFAULT_VERIFIER
    }

    @JvmStatic
    fun setVerifier(verifier: HostnameVerifier?) {
        // The lock taken is SslProviderHolder's class, not this object.
        synchronized(SslProviderHolder::class.java) {
            curVerifier = verifier
        }
    }
}
