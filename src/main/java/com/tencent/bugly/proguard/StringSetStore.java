/*
 * Process-wide singleton holding a set of strings that callers add, remove, test and export as a
 * JSON array.
 */
package com.tencent.bugly.proguard;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

/**
 * A helper holding a set of strings.
 */
public class StringSetStore {

    private static StringSetStore instance;

    /**
     * CopyOnWriteArraySet lets toJsonArray iterate a snapshot while other threads add or remove,
     * and keeps duplicates out.
     */
    private final Set<String> values = new CopyOnWriteArraySet<>();

    private StringSetStore() {
    }

    public static StringSetStore getInstance() {
        if (instance == null) {
            synchronized (StringSetStore.class) {
                if (instance == null) {
                    instance = new StringSetStore();
                }
            }
        }
        return instance;
    }

    public final boolean contains(String value) {
        return values.contains(value);
    }

    public final JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        // Entries come out in insertion order, which CopyOnWriteArraySet keeps.
        for (String value : values) {
            array.put(value);
        }
        return array;
    }

    public final void add(String value) {
        values.add(value);
    }

    public final void remove(String value) {
        values.remove(value);
    }
}
