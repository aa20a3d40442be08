/*
 * Key built from a prefix and a process suffix, where two keys are equal when both strings match.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

/** Stats whose keys carry a prefix (fg_, bg_ or none) and a process suffix. */
public final class PrefixedStats {

    final String prefix;
    final String processSuffix;

    public PrefixedStats(String prefix, String processSuffix) {
        this.prefix = prefix;
        this.processSuffix = processSuffix;
    }

    public PrefixedStats(PrefixedStats other) {
        this(other.prefix, other.processSuffix);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PrefixedStats)) {
            return false;
        }
        PrefixedStats other = (PrefixedStats) o;
        // TextUtils.equals treats two nulls as equal, so keys with null fields still compare.
        return TextUtils.equals(prefix, other.prefix) && TextUtils.equals(processSuffix, other.processSuffix);
    }

    @Override
    public int hashCode() {
        // Joining with | keeps the hash in step with equals, since equal pairs give the same
        // string; a null field hashes as "null".
        return (prefix + "|" + processSuffix).hashCode();
    }
}
