/*
 * recycle resets an item and keeps it while there is room; obtain returns the last kept item, or a
 * new one built by the no-argument constructor, or null if that fails.
 */
package com.tencent.bugly.proguard

/** Keeps up to maxSize reset items of one type for reuse. */
class ObjectPool(private val type: Class<out PoolItem>, private val maxSize: Int) {

    open class PoolItem {
        open fun reset() {}
    }

    private val items = ArrayDeque<PoolItem>()

    @Synchronized
    fun recycle(item: PoolItem) {
        item.reset()
        if (items.size < maxSize && type.isInstance(item)) {
            items.addLast(item)
        }
    }

    @Synchronized
    fun obtain(requested: Class<*>): PoolItem? {
        // A requested class that is neither the pool's type nor a subtype of it gets null.
        if (!type.isAssignableFrom(requested)) return null
        return items.removeLastOrNull() ?: try {
            type.getDeclaredConstructor().newInstance()
        } catch (e: Exception) {
            null
        }
    }
}
