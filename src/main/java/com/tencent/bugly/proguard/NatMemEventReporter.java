/*
 * Builds an analytics event from a name and string parameters and dispatches it; reportNatMemFail
 * sends its message as a NatMemFailEvent.
 */
package com.tencent.bugly.proguard;

public final class NatMemEventReporter {
    public static void reportNatMemFail(String message) {
        report("NatMemFailEvent", message);
    }

    public static void report(String eventName, String... params) {
        EventBuilder builder = new EventBuilder(eventName);
        builder.addParams(params);
        Analytics.Dispatcher.getInstance().dispatch(builder);
    }
}
