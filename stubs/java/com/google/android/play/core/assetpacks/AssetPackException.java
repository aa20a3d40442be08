/* Part of the small asset-delivery replacement: a failed request with its error code. */
package com.google.android.play.core.assetpacks;

public class AssetPackException extends RuntimeException {

    private final int errorCode;

    public AssetPackException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
