/*
 * Combines the stack and memory item factories into one factory that asks each in turn, stack
 * first, and returns the first non-null item or task. Both getters return that same combined
 * factory, shared through the single static instance.
 */
package com.tencent.bugly.proguard;

/** Holds the item factories: the stack plugins' and the memory plugins'. */
public final class MonitorItemFactories {

    public static final MonitorItemFactories instance = new MonitorItemFactories();

    private final MonitorItemFactory factory = new MonitorItemFactory() {
        private final MonitorItemFactory[] factories = {new StackItemFactory(), new MemoryItemFactory()};

        @Override
        public MonitorItem createItem(String identifier) {
            // The order settles overlaps: an identifier known to both factories gets the stack
            // factory's item, and one known to neither gets null.
            for (MonitorItemFactory f : factories) {
                MonitorItem item = f.createItem(identifier);
                if (item != null) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public JsonConfigItem createTask(String identifier) {
            for (MonitorItemFactory f : factories) {
                JsonConfigItem task = f.createTask(identifier);
                if (task != null) {
                    return task;
                }
            }
            return null;
        }
    };

    public MonitorItemFactory getItemFactory() {
        return factory;
    }

    public MonitorItemFactory getConfigAdapter() {
        return factory;
    }
}
