/*
 * Equality test that treats two nulls as equal and a null against a non-null as unequal.
 */
package com.tencent.bugly.proguard;

public final class NullSafeEquals {
    public static boolean equals(Object lhs, Object rhs) {
        return lhs == rhs || (lhs != null && lhs.equals(rhs));
    }
}
