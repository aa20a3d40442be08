package com.tencent.bugly.proguard;

/** A bitmap found in a view: kind 0 is the background, 1 the image source. */
public final class BitmapInfo {
    public final int kind;
    public final int width;
    public final int height;
    /**
     * The size of the bitmap's allocation in bytes, as BitmapByteCounter reports it.
     */
    public final int allocationBytes;

    public BitmapInfo(int kind, int width, int height, int allocationBytes) {
        this.kind = kind;
        this.width = width;
        this.height = height;
        this.allocationBytes = allocationBytes;
    }
}
