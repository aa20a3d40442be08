/*
 * Receives one pack's download status, sizes, progress and error code.
 */
package com.unity3d.player;

interface IAssetPackManagerDownloadStatusCallback {
    void onStatusUpdate(String packName, int status, long totalBytes, long bytesDownloaded, int transferProgress, int errorCode);
}
