/*
 * Lazily creates one shared Singleton when InstanceHolder is first loaded.
 */
package com.tencent.bugly.proguard;

final public class SingletonHolder {
    final public static class InstanceHolder {
        public static final Singleton instance = new Singleton();
    }
}
