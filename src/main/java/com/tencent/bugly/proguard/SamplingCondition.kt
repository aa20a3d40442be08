/*
 * A single check that answers whether sampling is enabled.
 */
package com.tencent.bugly.proguard

interface SamplingCondition {
    fun isEnabled(): Boolean
}
