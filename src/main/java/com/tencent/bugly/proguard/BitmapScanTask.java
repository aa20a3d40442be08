/*
 * BitmapInfoProvider for plain BitmapDrawables, tagging results 0 for backgrounds and 1 for image
 * sources.
 */
package com.tencent.bugly.proguard;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapScanTask extends BitmapInfoProvider {
    private static BitmapInfo createInfo(Drawable drawable, int i) {
        Bitmap bitmap;
        // A null drawable, a drawable that is not a BitmapDrawable, or one without a bitmap yields
        // null; a StateListDrawable therefore gives nothing here even if it currently shows a
        // bitmap.
        if ((drawable instanceof BitmapDrawable) && (bitmap = ((BitmapDrawable) drawable).getBitmap()) != null) {
            return new BitmapInfo(i, bitmap.getWidth(), bitmap.getHeight(), BitmapByteCounter.getAllocationByteCount(bitmap));
        }
        return null;
    }

    @Override // com.tencent.bugly.proguard.BitmapInfoProvider
    public final BitmapInfo extractFromBackground(Drawable drawable) {
        return createInfo(drawable, 0);
    }

    @Override // com.tencent.bugly.proguard.BitmapInfoProvider
    public final BitmapInfo extractFromSource(Drawable drawable) {
        return createInfo(drawable, 1);
    }
}
