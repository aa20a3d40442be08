/*
 * Receives whether the user allowed downloading over mobile data.
 */
package com.unity3d.player;

interface IAssetPackManagerMobileDataConfirmationCallback {
    void onMobileDataConfirmationResult(boolean allowed);
}
