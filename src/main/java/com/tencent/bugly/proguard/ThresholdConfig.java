/*
 * Returns monitor 152's configured threshold divided by 100, floored at 1.5: 200 gives 2.0, while
 * 120 gives 1.5.
 */
package com.tencent.bugly.proguard;

public final class ThresholdConfig {

    public static float getThreshold() {
        ConfigRegistry registry = ConfigRegistry.instance;

        float threshold = registry.getItem(152).config.threshold / 100.0f;
        if (threshold >= 1.5f) {
            return threshold;
        }
        return 1.5f;
    }
}
