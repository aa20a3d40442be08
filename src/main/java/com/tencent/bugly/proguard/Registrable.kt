/*
 * Empty marker interface that bounds what any CallbackList may hold.
 */
package com.tencent.bugly.proguard

interface Registrable
