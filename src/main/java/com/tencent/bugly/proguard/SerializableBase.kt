/*
 * Base class that makes object-pool items serializable for the subclasses that extend it.
 */
package com.tencent.bugly.proguard

import java.io.Serializable

open class SerializableBase : ObjectPool.PoolItem(), Serializable
