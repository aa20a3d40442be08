/*
 * Returns a bitmap's memory size, using getAllocationByteCount when DeviceCapability reports
 * KitKat or later and getByteCount otherwise.
 */
package com.tencent.bugly.proguard;

import android.graphics.Bitmap;

public final class BitmapByteCounter {
    public static int getAllocationByteCount(Bitmap bitmap) {
        if (DeviceCapability.isKitKatOrAbove()) {
            return bitmap.getAllocationByteCount();
        }
        return bitmap.getByteCount();
    }
}
