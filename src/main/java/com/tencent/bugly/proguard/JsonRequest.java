/*
 * UrlRequest that pairs a target URL with a JSON request body; the response field starts out null.
 */
package com.tencent.bugly.proguard;

import java.net.URL;

import org.json.JSONObject;

public final class JsonRequest extends UrlRequest {
    public JSONObject requestBody;
    public JSONObject response;

    public JsonRequest(URL url, JSONObject body) {
        super(url);
        this.response = null;
        this.requestBody = body;
    }
}
