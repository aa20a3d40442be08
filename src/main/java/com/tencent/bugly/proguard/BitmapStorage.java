package com.tencent.bugly.proguard;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The oversized bitmaps already found, so each is reported once. */
public final class BitmapStorage {

    /**
     * A concurrent set, so add may run on several threads; nothing here ever removes an entry.
     */
    private final Set<ExceedBitmapInfo> seen = ConcurrentHashMap.newKeySet();

    /** False when the same bitmap in the same view was already found. */
    public boolean add(ExceedBitmapInfo info) {
        return seen.add(info);
    }
}
