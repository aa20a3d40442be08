/*
 * Value record for one bitmap flagged on a view. It holds the view's name, class and path, the
 * bitmap's kind, dimensions and allocated bytes, the size index and limit, a description and a
 * timestamp. Equality and hashing cover only the identifying fields, so repeated sightings of the
 * same bitmap compare equal.
 */
package com.tencent.bugly.proguard;

import java.util.Arrays;

public final class ExceedBitmapInfo {
    public final int allocatedBytes;
    public final int bitmapHeight;
    public final int bitmapWidth;
    /**
     * The only mutable field; it takes part in equals and hashCode, so changing it changes both.
     */
    public String description;
    public final int drawableKind;
    public final int sizeIndex;
    public final long sizeLimit;
    public final long timestamp;
    public final String viewClass;
    public final String viewName;
    public final String viewPath;

    public ExceedBitmapInfo(String viewName, String viewClass, String viewPath, int drawableKind, int bitmapWidth, int bitmapHeight, int allocatedBytes, int sizeIndex, long sizeLimit, String description, long timestamp) {
        this.viewName = viewName;
        this.viewClass = viewClass;
        this.viewPath = viewPath;
        this.drawableKind = drawableKind;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        this.allocatedBytes = allocatedBytes;
        this.sizeIndex = sizeIndex;
        this.sizeLimit = sizeLimit;
        this.description = description;
        this.timestamp = timestamp;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ExceedBitmapInfo exceedBitmapInfo = (ExceedBitmapInfo) obj;
        // viewClass, sizeLimit and timestamp are not compared, so two records that differ only in
        // when they were taken are equal.
        if (this.drawableKind != exceedBitmapInfo.drawableKind || this.bitmapWidth != exceedBitmapInfo.bitmapWidth || this.bitmapHeight != exceedBitmapInfo.bitmapHeight || this.allocatedBytes != exceedBitmapInfo.allocatedBytes || this.sizeIndex != exceedBitmapInfo.sizeIndex || !NullSafeEquals.equals(this.viewName, exceedBitmapInfo.viewName) || !NullSafeEquals.equals(this.viewPath, exceedBitmapInfo.viewPath) || !NullSafeEquals.equals(this.description, exceedBitmapInfo.description)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Hashes exactly the eight fields that equals compares, keeping hashCode consistent with
        // equals.
        return Arrays.hashCode(new Object[]{this.viewName, this.viewPath, Integer.valueOf(this.drawableKind), Integer.valueOf(this.bitmapWidth), Integer.valueOf(this.bitmapHeight), Integer.valueOf(this.allocatedBytes), Integer.valueOf(this.sizeIndex), this.description});
    }

    public final String toString() {
        // Fields are comma-joined in a fixed order (timestamp, name, height, bytes, kind, width,
        // path, class, size index, limit, description) that differs from the constructor's, and
        // each record ends with CRLF.
        return String.format("ExceedBitmapInfo{%s}", new StringBuffer(256).append(this.timestamp).append(",").append(this.viewName).append(",").append(this.bitmapHeight).append(",").append(this.allocatedBytes).append(",").append(this.drawableKind).append(",").append(this.bitmapWidth).append(",").append(this.viewPath).append(",").append(this.viewClass).append(",").append(this.sizeIndex).append(",").append(this.sizeLimit).append(",").append(this.description).append("\r\n").toString());
    }
}
