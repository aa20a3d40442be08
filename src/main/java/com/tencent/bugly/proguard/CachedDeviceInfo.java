/*
 * Lazily caches device properties from a delegate DeviceInfo in one shared instance: each getter
 * asks the delegate only while its field still holds the unset marker, then returns the stored
 * value. The public delegate can be replaced, but values already cached are kept.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.text.TextUtils;

/**
 * 这个类实现了一个设备信息的缓存，用于设备信息的快速访问
 */
public final class CachedDeviceInfo implements DeviceInfo {
    private static final CachedDeviceInfo INSTANCE = new CachedDeviceInfo();

    public static final class ModelHolder {
        public String model = null;

        private ModelHolder() {
        }
    }

    public final ModelHolder modelHolder = new ModelHolder();

    public String imei = null;
    public String imsi = null;
    public String model = null;
    public String brand = null;
    public String manufacturer = null;
    public String osVersion = null;
    public String buildFingerprint = null;
    public String[] cpuAbis = null;

    /**
     * -1 marks the getRamSize result as not yet fetched; if the delegate itself returns -1, it is
     * asked again on every call.
     */
    public int cpuCount = -1;
    /**
     * null means not yet fetched; once set, isRooted unboxes the stored value.
     */
    public Boolean rooted = null;

    public DeviceInfo delegate = new DeviceInfoDelegate(null);

    private CachedDeviceInfo() {
    }

    public static CachedDeviceInfo getInstance() {
        return INSTANCE;
    }

    public static DeviceInfo create(Context context) {
        // Returns null when no Context is given.
        return context != null ? new DeviceInfoDelegate(context) : null;
    }

    private static String nullToEmpty(String str) {
        return str != null ? str : "";
    }

    @Override
    public final boolean isRooted() {
        if (rooted == null) {
            rooted = delegate.isRooted();
        }
        return rooted;
    }

    @Override
    public final int getRamSize() {
        if (cpuCount == -1) {
            cpuCount = delegate.getRamSize();
        }
        return cpuCount;
    }

    @Override
    public final String getImei() {
        if (imei == null) {
            // A null from the delegate is stored as "", so the delegate is asked at most once even
            // when it has no value.
            imei = nullToEmpty(delegate.getImei());
        }
        return nullToEmpty(imei);
    }

    @Override
    public final String getImsi() {
        if (imsi == null) {
            imsi = nullToEmpty(delegate.getImsi());
        }
        return nullToEmpty(imsi);
    }

    @Override
    public final String getModel() {
        if (!TextUtils.isEmpty(modelHolder.model)) {
            //ensure when model changed, cached model will be changed
            model = modelHolder.model;
        }
        // Unlike imei and imsi, an empty cached model counts as unset, so the delegate is asked
        // again on each call until it returns a non-empty model.
        if (TextUtils.isEmpty(model)) {
            model = nullToEmpty(delegate.getModel());
        }
        return nullToEmpty(model);
    }
}
