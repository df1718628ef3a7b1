package unnamed;

import android.content.Context;

/**
 * Push and upload features, with the values of a generic device: push goes through GCM, and a
 * device-init upload waits for Wi-Fi (DIAGMON_FEATURE_SYNCML_DM_UPLOAD_WIFI_ONLY).
 */
public class FeatureFlags3 {
	/**
	 * True when the push type is not GCM.
	 */
	public static boolean isLoggingEnabled() {
		return false;
	}

	/**
	 * True when the upload confirmation tells that it waits for Wi-Fi.
	 */
	public static boolean isLoggingAllowed() {
		return true;
	}

	/**
	 * True when a device-init upload needs Wi-Fi.
	 */
	public static boolean isGsfMissing(Context context) {
		return true;
	}
}
