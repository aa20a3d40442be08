/*
 * addParams appends its values in order and returns the same builder, so calls chain; Dispatcher
 * joins the name and params with "|".
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.List;

/** An analytics event: a name and its parameters. */
public final class EventBuilder {

    public final String name;
    public final List<String> params = new ArrayList<>();

    public EventBuilder(String name) {
        this.name = name;
    }

    public EventBuilder addParams(String... values) {
        for (String value : values) {
            params.add(value);
        }
        return this;
    }
}
