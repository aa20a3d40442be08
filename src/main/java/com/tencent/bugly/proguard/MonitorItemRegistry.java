/*
 * Resolves an identifier through the globally selected factory, substituting a bare MonitorItem
 * whenever that factory returns null.
 */
package com.tencent.bugly.proguard;

final class MonitorItemRegistry {
    public static MonitorItem getOrCreateItem(String identifier) {
        MonitorItem item = MonitorItemFactories.instance.getItemFactory().createItem(identifier);
        return item == null ? new MonitorItem(identifier) : item;
    }
}
