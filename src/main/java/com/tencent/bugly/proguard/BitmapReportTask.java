/*
 * Both extract methods look only at layer 0 of a LayerDrawable and report it when that layer is a
 * BitmapDrawable holding a bitmap; they differ only in the kind they record.
 */
package com.tencent.bugly.proguard;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/** Finds the bitmap in the first layer of a layer drawable. */
public final class BitmapReportTask extends BitmapInfoProvider {

    /**
     * Returns null for any other drawable, an empty layer list, a non-bitmap first layer or a
     * missing bitmap; collectExceeded skips a null info.
     */
    private static BitmapInfo createInfo(Drawable drawable, int kind) {
        if (drawable instanceof LayerDrawable && ((LayerDrawable) drawable).getNumberOfLayers() > 0) {
            Drawable layer = ((LayerDrawable) drawable).getDrawable(0);
            if (layer instanceof android.graphics.drawable.BitmapDrawable) {
                Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) layer).getBitmap();
                if (bitmap != null) {
                    return new BitmapInfo(kind, bitmap.getWidth(), bitmap.getHeight(), BitmapByteCounter.getAllocationByteCount(bitmap));
                }
            }
        }
        return null;
    }

    @Override
    public final BitmapInfo extractFromBackground(Drawable drawable) {
        return createInfo(drawable, 0);
    }

    @Override
    public final BitmapInfo extractFromSource(Drawable drawable) {
        return createInfo(drawable, 1);
    }
}
