/* Part of the small asset-delivery replacement: the states of the packs asked about. */
package com.google.android.play.core.assetpacks;

import java.util.Map;

public final class AssetPackStates {

    private final long totalBytes;
    private final Map<String, AssetPackState> packStates;

    AssetPackStates(long totalBytes, Map<String, AssetPackState> packStates) {
        this.totalBytes = totalBytes;
        this.packStates = packStates;
    }

    public long totalBytes() {
        return totalBytes;
    }

    public Map<String, AssetPackState> packStates() {
        return packStates;
    }
}
