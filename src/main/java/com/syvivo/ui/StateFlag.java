/*
 * Holds one static boolean shared across the process, false until setEnabled changes it.
 */
package com.syvivo.ui;

public class StateFlag {
    private static boolean enabled = false;
    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
