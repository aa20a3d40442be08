/*
 * Keeps three PrefixedStats sets that share one process suffix: an unprefixed default set, a
 * foreground set prefixed "fg_" and a background set prefixed "bg_". It also holds two string
 * tags. The copy constructor gives the new object its own PrefixedStats instances, built from the
 * source's sets. equals compares all three sets and both tags. stageKey and userCustomKey derive
 * per-process key names from the suffix.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

public final class ForegroundBackgroundStats {
    public final PrefixedStats defaultStats;
    final PrefixedStats foregroundStats;
    final PrefixedStats backgroundStats;
    private final String processSuffix;
    String primaryTag = "";
    String secondaryTag = "";

    /**
     * The tags are immutable Strings, so sharing their references with the source is enough.
     */
    public ForegroundBackgroundStats(ForegroundBackgroundStats other) {
        this.processSuffix = other.processSuffix;
        this.defaultStats = new PrefixedStats(other.defaultStats);
        this.foregroundStats = new PrefixedStats(other.foregroundStats);
        this.backgroundStats = new PrefixedStats(other.backgroundStats);
        this.primaryTag = other.primaryTag;
        this.secondaryTag = other.secondaryTag;
    }

   public ForegroundBackgroundStats(String processSuffix) {
        this.processSuffix = processSuffix;
        this.defaultStats = new PrefixedStats("", processSuffix);
        this.foregroundStats = new PrefixedStats("fg_", processSuffix);
        this.backgroundStats = new PrefixedStats("bg_", processSuffix);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ForegroundBackgroundStats)) {
            return false;
        }
        ForegroundBackgroundStats that = (ForegroundBackgroundStats) o;
        if (!this.defaultStats.equals(that.defaultStats)) {
            return false;
        }
        if (!this.foregroundStats.equals(that.foregroundStats)) {
            return false;
        }
        if (!this.backgroundStats.equals(that.backgroundStats)) {
            return false;
        }
        // TextUtils.equals counts two nulls as equal, and both tags start as "".
        if (!TextUtils.equals(this.primaryTag, that.primaryTag)) {
            return false;
        }
        return TextUtils.equals(this.secondaryTag, that.secondaryTag);
    }

    /**
     * For example, the suffix "main" gives "stage_main"; userCustomKey would give
     * "user_custom_main".
     */
    final String stageKey() {
        return "stage_" + processSuffix;
    }

    final String userCustomKey() {
        return "user_custom_" + processSuffix;
    }

}
