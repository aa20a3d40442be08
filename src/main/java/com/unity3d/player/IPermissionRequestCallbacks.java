package com.unity3d.player;

/** The engine's answer sink for a permission request, one call per requested permission. */
public interface IPermissionRequestCallbacks {
    void onPermissionGranted(String permission);

    void onPermissionDenied(String permission);

    /**
     * Sent in place of onPermissionDenied when the user asked not to be prompted again.
     */
    void onPermissionDeniedAndDontAskAgain(String permission);
}
