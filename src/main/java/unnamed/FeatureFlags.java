/*
 * Gives fixed answers to feature checks. Each method returns a constant: true for the positive
 * checks, false for legacy and blocked, and an empty default tag.
 */
package unnamed;

public class FeatureFlags {
    public static boolean isSupported() { return true; }
    public static boolean isLegacyMode() { return false; }
    public static String getDefaultTag() { return ""; }

    public static boolean isEnabled() { return true; }
    public static boolean isReady() { return true; }
    public static boolean isAllowed() { return true; }
    public static boolean isActive() { return true; }
    public static boolean isBlocked() { return false; }
    public static boolean isVisible() { return true; }
    public static boolean isConnected() { return true; }
}
