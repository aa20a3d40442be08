/*
 * Reads field values from a shark heap instance, returning -1 for a missing int, empty text for a
 * missing string and null for a missing object reference. Lookups use either the instance's own
 * class name or a declaring class the caller names.
 */
package com.tencent.bugly.proguard

import shark.HeapObject.HeapInstance

object HeapFieldReader {

    @JvmStatic
    fun getIntField(instance: HeapInstance?, filedName: String): Int =
            instance?.get(instance.instanceClassName, filedName)?.value?.asInt ?: -1

    @JvmStatic
    fun getIntFieldFromClass(instance: HeapInstance?, declaringClass: String, filedName: String): Int =
            instance?.get(declaringClass, filedName)?.value?.asInt ?: -1

    @JvmStatic
    fun getStringField(instance: HeapInstance?, filedName: String): String =
            instance?.get(instance.instanceClassName, filedName)?.value?.readAsJavaString() ?: ""

    @JvmStatic
    fun getStringFieldFromClass(instance: HeapInstance, declaringClass: String, filedName: String): String =
            instance[declaringClass, filedName]?.value?.readAsJavaString() ?: ""

    /**
     * Yields null when the field is absent, holds no object reference, or points to something
     * other than an instance, such as an array.
     */
    @JvmStatic
    fun getInstanceField(instance: HeapInstance, declaringClass: String, filedName: String): HeapInstance? =
            instance[declaringClass, filedName]?.value?.asObject?.asInstance
}
