package unnamed;

import android.content.Context;

import com.syvivo.XDMService;
import com.syvivo.db.file.XDB;
import com.sec.android.diagmonagent.DiagMonAgentApplication;

/**
 * Push and upload features, with the values of a generic device: push goes through GCM, and a
 * device-init upload waits for Wi-Fi (DIAGMON_FEATURE_SYNCML_DM_UPLOAD_WIFI_ONLY).
 */
public class FeatureFlags2 {

	public static boolean wifiOnlyModel = false;

	/**
	 * This can only set the flag to true. A later call never clears it.
	 */
	public static void checkWifiOnlyModel() {
		if (DeviceInfo2.isNetworkUnsupported(DiagMonAgentApplication.getContext())) {
			wifiOnlyModel = true;
		}
		AppLog.logger.warn("XDM_FEATURE_WIFI_ONLY_MODEL : " + String.valueOf(wifiOnlyModel));
	}

	public static void initSslSetting() {
		SyncHttpConnection.enabled = checkSslEnabled();
	}

	public static boolean checkSslEnabled() {
		boolean ret = false;
		
		// SSL checking is on only when the stored value is exactly 0. Any other value turns it
		// off.
		if(XDMService.getSslCheckValue()==0){
			ret = true;
		}
		else {
			ret = false;
		}
		
		AppLog.logger.verbose("SSL Check " + (ret ? "On" : "Off"));

		return ret;
	}

	public static void logWifiOnlyFeatures() {
		AppLog.logger.warn("DIAGMON_FEATURE_SYNCML_DM_ROAMING_WIFI_ONLY : true");
		AppLog.logger.warn("DIAGMON_FEATURE_SYNCML_DM_UPLOAD_WIFI_ONLY : true");
	}
	
	/**
	 * A pushed upload waits for Wi-Fi only when the operation level is exactly 0.
	 */
	public static boolean isOpLevelWifiOnly() {
		boolean ret = false;
		
		int opLevel = XDB.getOpLevel();
		if(opLevel == 0) {
			ret = true;
		}
		
		return ret;
	}

	/**
	 * True when the push type is not GCM.
	 */
	public static boolean isPushTypeNotGcm() {
		return false;
	}

	/**
	 * True when the upload confirmation tells that it waits for Wi-Fi.
	 */
	public static boolean isUploadWifiNoticeShown() {
		return true;
	}

	/**
	 * True when a device-init upload needs Wi-Fi.
	 */
	public static boolean isUploadWifiOnly(Context context) {
		return true;
	}
}
