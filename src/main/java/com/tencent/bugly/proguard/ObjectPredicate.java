/*
 * Check on an object with separate accept and reject tests.
 */
package com.tencent.bugly.proguard;

public interface ObjectPredicate {
    boolean accepts(Object obj);

    boolean rejects(Object obj);
}
