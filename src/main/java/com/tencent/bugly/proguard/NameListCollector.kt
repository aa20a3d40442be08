/*
 * Marker subtype of NameListProvider and element type of ListenerRegistry.customCollectors.
 */
package com.tencent.bugly.proguard

interface NameListCollector : NameListProvider
