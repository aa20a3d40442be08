/*
 * Contract for objects that populate themselves from a JSON object.
 */
package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParseable {
    void parseJson(JSONObject object) throws JSONException;
}
