/*
 * Empty interface with no members, usable only as a type tag.
 */
package com.tencent.bugly.proguard;

public interface Marker {

}
