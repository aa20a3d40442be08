/*
 * Declares an empty final class without any members.
 */
package com.tencent.bugly.proguard;

public final class Singleton {
}
