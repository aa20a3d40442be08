/*
 * Sends quantile errors as a QuantileErrorEvent whose parameters are the name, then the value,
 * through the shared analytics dispatcher.
 */
package com.tencent.bugly.proguard;

public final class QuantileErrorReporter {
    private static void dispatchEvent(String name, String... details) {
        EventBuilder builder = new EventBuilder(name);
        builder.addParams(details);
        Analytics.Dispatcher.getInstance().dispatch(builder);
    }

    public static void reportQuantileError(String name, String value) {
        dispatchEvent("QuantileErrorEvent", name, value);
    }
}
