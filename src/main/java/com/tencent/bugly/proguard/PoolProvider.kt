/*
 * Wraps a new ObjectPool for the given item class and size.
 */
package com.tencent.bugly.proguard

class PoolProvider(type: Class<out ObjectPool.PoolItem>, maxSize: Int) {
    val pool = ObjectPool(type, maxSize)
}
