package com.tencent.bugly.proguard;

/** The report addresses the SDK was built with; the report server is not part of this tree. */
public final class BuildConfigWrapper {

    /**
     * Fixed at build; nothing here overrides it at runtime.
     */
    public static String getDomain() {
        return "https://rmonitor.example";
    }

    public static String getAttaUrl() {
        return "https://rmonitor.example/atta";
    }
}
