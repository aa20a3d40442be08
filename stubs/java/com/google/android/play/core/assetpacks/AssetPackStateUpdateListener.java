/* Part of the small asset-delivery replacement: hears every pack state update. */
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
