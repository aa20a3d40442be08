/*
 * Single-method check that decides whether a given name string matches.
 */
package com.tencent.bugly.proguard;

public interface KeyMatcher {
    boolean matchesName(String str);
}
