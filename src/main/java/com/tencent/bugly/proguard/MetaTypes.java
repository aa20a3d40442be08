package com.tencent.bugly.proguard;

public final class MetaTypes {

    /** Base of the looper meta data types. */
    public static class BaseMeta {
    }
}
