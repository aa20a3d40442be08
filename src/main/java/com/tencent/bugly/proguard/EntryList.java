/*
 * Mutable holder for a list of entries, each with a type byte, a name and a raw data payload;
 * getEntries returns the live list, not a copy.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;

public final class EntryList {

    public ArrayList<Entry> entries;

    public EntryList() {
        this.entries = new ArrayList<Entry>();
    }

    public final ArrayList<Entry> getEntries() {
        return this.entries;
    }

    public static final class Entry {
        public byte type;
        public String name;
        public byte[] data;

        public Entry() {
            this.type = 0;
            this.name = "";
            this.data = null;
        }
    }
}
