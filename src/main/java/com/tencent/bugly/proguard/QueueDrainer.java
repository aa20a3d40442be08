package com.tencent.bugly.proguard;

public final class QueueDrainer {
    /**
     * Iterates crash listeners without using them, so listener state is unchanged.
     */
    public static void drainQueue() {
        // Walks the registered listeners without acting on them.
        for (Object listener : ListenerRegistry.callbacks.copyItems()) {
        }
    }
}
