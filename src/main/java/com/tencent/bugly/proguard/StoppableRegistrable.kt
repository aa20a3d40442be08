/*
 * Marker Registrable subtype and element type of ListenerRegistry.sceneListeners.
 */
package com.tencent.bugly.proguard

interface StoppableRegistrable : Registrable
