/*
 * Reads a JSON string value, giving empty text for a null object.
 */
package com.tencent.bugly.proguard

import org.json.JSONObject

object JsonHelper {

    @JvmStatic
    fun optStringOrEmpty(json: JSONObject?, key: String): String = json?.optString(key) ?: ""
}
