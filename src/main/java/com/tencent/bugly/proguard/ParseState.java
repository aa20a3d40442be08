/*
 * Holds a parsed JSON object with its status, error message and timestamp; reset returns every
 * field to null or zero.
 */
package com.tencent.bugly.proguard;

import org.json.JSONObject;

final class ParseState {
    JSONObject json = null;
    int status = 0;
    String errorMessage = null;
    long timestamp = 0L;

    public ParseState() {
        reset();
    }

    public final void reset() {
        this.json = null;
        this.status = 0;
        this.errorMessage = null;
        this.timestamp = 0L;
    }
}
