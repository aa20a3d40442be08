/*
 * Declares the asset-pack operations, each taking one or more pack names and, for queries and
 * confirmations, a callback that receives the answer.
 */
package com.unity3d.player;

import android.app.Activity;

/** The asset-pack calls the engine makes. */
interface AssetPackManagerApi {
    /**
     * The returned object is the handle that unregisterListener takes.
     */
    Object registerListener(IAssetPackManagerDownloadStatusCallback callback);

    void unregisterListener(Object listener);

    String getPackPath(String packName);

    void showMobileDataConfirmation(Activity activity, IAssetPackManagerMobileDataConfirmationCallback callback);

    void cancelPacks(String[] packNames);

    void queryDownloadStates(String[] packNames, IAssetPackManagerDownloadStatusCallback callback);

    void queryPackStatuses(String[] packNames, IAssetPackManagerStatusQueryCallback callback);

    void removePack(String packName);
}
