/*
 * Name list provider that also reports whether it is enabled, used by issueCollectors.
 */
package com.tencent.bugly.proguard

interface ToggleableNameProvider : NameListProvider {
    val isEnabled: Boolean
}
