/*
 * Marker Registrable subtype and element type of ListenerRegistry.threadListeners.
 */
package com.tencent.bugly.proguard

interface StartableRegistrable : Registrable
