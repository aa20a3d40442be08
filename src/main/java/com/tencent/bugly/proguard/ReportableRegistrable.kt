/*
 * Marker Registrable subtype and element type of ListenerRegistry.ioListeners.
 */
package com.tencent.bugly.proguard

interface ReportableRegistrable : Registrable
