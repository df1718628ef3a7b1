/*
 * Holds the switch that RegisterPush.create uses to choose a push implementation.
 */
package com.sec.android.diagmonagent.registration;

import unnamed.FeatureFlags2;

public class PushEnvironment {
    private static final PushEnvironment INSTANCE = new PushEnvironment();
    /**
     * Public and mutable, so it can be swapped for another PushEnvironment.
     */
    public static PushEnvironment current = INSTANCE;

    public boolean isNonGcmPush() {
        return FeatureFlags2.isPushTypeNotGcm();
    }
}
