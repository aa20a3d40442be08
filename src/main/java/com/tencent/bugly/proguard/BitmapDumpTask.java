/*
 * BitmapInfoProvider for bitmaps held by StateListDrawables, reporting the bitmap of the drawable
 * for the current state; kind 0 marks a background, 1 an image source.
 */
package com.tencent.bugly.proguard;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class BitmapDumpTask extends BitmapInfoProvider {
    private static BitmapInfo createInfo(Drawable drawable, int i) {
        Bitmap bitmap;
        // Returns null unless the drawable is a StateListDrawable whose current drawable is a
        // non-null BitmapDrawable with a non-null bitmap; a null input fails the first instanceof
        // test.
        if ((drawable instanceof StateListDrawable) && (drawable = drawable.getCurrent()) != null && (drawable instanceof BitmapDrawable) && (bitmap = ((BitmapDrawable) drawable).getBitmap()) != null) {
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
