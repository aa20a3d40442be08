/*
 * Single-method test that decides whether an arbitrary object passes.
 */
package com.tencent.bugly.proguard;

public interface ObjectFilter {
    boolean test(Object obj);
}
