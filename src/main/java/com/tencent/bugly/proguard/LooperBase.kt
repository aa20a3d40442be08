/*
 * Abstract base for looper metadata types, built on MetaTypes.BaseMeta.
 */
package com.tencent.bugly.proguard

abstract class LooperBase : MetaTypes.BaseMeta()
