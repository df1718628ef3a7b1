package unnamed;

import com.syvivo.XDMService;
import com.syvivo.db.file.XDB;
import com.sec.android.diagmonagent.DiagMonAgentApplication;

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
	 * Ready only when the operation level is exactly 0.
	 */
	public static boolean isDatabaseReady() {
		boolean ret = false;
		
		int opLevel = XDB.getOpLevel();
		if(opLevel == 0) {
			ret = true;
		}
		
		return ret;
	}
}
