/*
 * Providers are kept by class name for other code to walk. collectExceeded checks one bitmap
 * against its view and adds it to the caller's list only when BitmapStorage had not seen it.
 */
package com.tencent.bugly.proguard;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds bitmaps larger than their view: a bitmap whose width or height is more than the view's
 * times ThresholdConfig.getThreshold().
 */
public final class BitmapDetector {

    /**
     * Keyed by class name, so adding a second provider of the same class replaces the first while
     * keeping its place in the order.
     */
    public final Map<String, BitmapInfoProvider> providers = new LinkedHashMap<>();
    private final BitmapStorage storage;

    public BitmapDetector(BitmapStorage storage) {
        this.storage = storage;
    }

    public void addTask(BitmapInfoProvider provider) {
        providers.put(provider.getClass().getName(), provider);
    }

    public void collectExceeded(List<ExceedBitmapInfo> list, String page, String viewPath, View view, BitmapInfo info) {
        // An unmeasured view is skipped, which also keeps the divisions below from dividing by
        // zero.
        if (info == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        float threshold = ThresholdConfig.getThreshold();
        if (info.width <= view.getWidth() * threshold && info.height <= view.getHeight() * threshold) {
            return;
        }
        // Example: a 2000x1500 bitmap in a 120x90 view gives max(16.67, 16.67), truncated to 16,
        // and sizeLimit 120*90*4 = 43200; the long cast keeps that product from overflowing int.
        int sizeIndex = (int) Math.max((float) info.width / view.getWidth(), (float) info.height / view.getHeight());
        long sizeLimit = (long) view.getWidth() * view.getHeight() * 4;
        String description = "bitmap " + info.width + "x" + info.height + " in view " + view.getWidth() + "x" + view.getHeight();
        ExceedBitmapInfo exceed = new ExceedBitmapInfo(page, view.getClass().getName(), viewPath, info.kind, info.width,
                info.height, info.allocationBytes, sizeIndex, sizeLimit, description, System.currentTimeMillis());
        if (storage.add(exceed)) {
            list.add(exceed);
        }
    }
}
