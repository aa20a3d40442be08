/*
 * Keeps custom user key/value data in a concurrent map, with caps on key length and entry count.
 * It can merge another map's entries over its own, overwriting equal keys, and export its
 * non-empty values as JSON.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import com.tencent.rmonitor.custom.IUserDataEditor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

final public class UserDataMap implements IUserDataEditor {
    final ConcurrentHashMap<String, String> data = new ConcurrentHashMap<>(10);

    public final void merge(final UserDataMap other) {
        if (other != null && other != this) {
            // no conflict: {"key1": "value1"} and {"key2": "value2"} merges to {"key1": "value1", "key2": "value2"}
        	// override: {"key1": "value1"} and {"key1": "whateverValue2"} overrides to {"key1": "whateverValue2"}
            this.data.putAll(other.data);
        }
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = null;
        // Returns null rather than an empty object when nothing is stored; entries with empty
        // values are skipped, so a map holding only empty values yields {}.
        if (!data.isEmpty()) {
            json = new JSONObject();
            for (Map.Entry<String, String> entry: data.entrySet()) {
                final String key = entry.getKey();
                final String value = entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    json.put(key, value);
                }
            }
        }
        return json;
    }

    @Override
    public final String getUserData(final String key) {
        String result = "";
        if (key != null && !key.isEmpty()) {
            result = data.get(key);
        }
        // A missing, null or empty key reads as an empty string, never null.
        return result != null ? result : "";

    }

    @Override
    public final boolean putUserData(final String key, final String value) {
        boolean result = false;
        if (key != null && !key.isEmpty()) {
            if (key.length() <= 50) {
                // An existing key can always be overwritten, but a new key is accepted only while
                // fewer than 20 are stored; for example, the 21st distinct key returns false.
                if (data.containsKey(key) || data.size() < 20) {
                    data.put(key, StringUtils.truncate(value));
                    result = true;
                }
            }
        }
        return result;
    }
}
