/*
 * Defines a contract that exposes one SSLContext to its callers.
 */
package com.tencent.bugly.proguard

import javax.net.ssl.SSLContext

/** [SSLContext] 提供者。 */
interface SslContextProvider {
    val sslContext: SSLContext
}
