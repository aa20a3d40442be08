/*
 * Receives a total size and, for each pack name, a status and an error code.
 */
package com.unity3d.player;

interface IAssetPackManagerStatusQueryCallback {
    void onStatusResult(long totalBytes, String[] packNames, int[] statuses, int[] errorCodes);
}
