/*
 * Holds service URLs, and the no-argument constructor fills the domain and atta URL from
 * BuildConfigWrapper.
 */
package com.tencent.bugly.proguard

data class UrlMeta private constructor(@JvmField var rmonitorDomain: String, @JvmField var authorizationUrl: String, @JvmField var attaUrl: String) {

    constructor() : this(BuildConfigWrapper.getDomain(), "", BuildConfigWrapper.getAttaUrl())
}
