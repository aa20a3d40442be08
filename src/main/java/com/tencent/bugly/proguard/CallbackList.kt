/*
 * Wraps a public list of Registrable items and reads it without throwing, either as a snapshot
 * copy or as the last item.
 */
package com.tencent.bugly.proguard

class CallbackList<T : Registrable> {
    @JvmField
    val items = ArrayList<T>()

    fun copyItems(): ArrayList<T> {
        val result = ArrayList<T>()
        try {
            result.addAll(items)
        } catch (throwable: Throwable) {
        }
        return result
    }

    /**
     * Returns the most recently appended item, or null when the list is empty or reading fails.
     */
    fun getLatest(): T? = if (items.isEmpty()) {
        null
    } else {
        try {
            items.last()
        } catch (throwable: Throwable) {
            null
        }
    }
}
