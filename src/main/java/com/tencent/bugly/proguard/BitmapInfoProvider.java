/*
 * Strategy for turning a view's background or image drawable into bitmap details, or null.
 */
package com.tencent.bugly.proguard;

import android.graphics.drawable.Drawable;

public abstract class BitmapInfoProvider {
    public abstract BitmapInfo extractFromBackground(Drawable drawable);

    public abstract BitmapInfo extractFromSource(Drawable drawable);
}
