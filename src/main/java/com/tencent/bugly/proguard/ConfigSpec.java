/*
 * Config specifications are Registrable and add no members of their own.
 */
package com.tencent.bugly.proguard;

public interface ConfigSpec extends Registrable {
}
