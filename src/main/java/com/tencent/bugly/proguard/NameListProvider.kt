/*
 * Registrable that exposes a read-only list of names.
 */
package com.tencent.bugly.proguard

interface NameListProvider : Registrable {
    val names: List<String>
}
