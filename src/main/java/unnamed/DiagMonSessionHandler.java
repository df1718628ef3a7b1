/*
 * Checks whether a network can be used and turns the active diagnostic-monitor function's stored
 * status into the engine's next step. getWifiGateStatus decides whether any connection is usable,
 * and getNetworkState folds that answer together with the sync state into one code. dispatchStatus
 * marks the DM engine initialized, reads the active function's status and, by that status, posts
 * engine events, starts a UI session or dispatches events. On some paths it also changes the
 * shared XDMService.resumeStep. waitForService blocks until XDMService.scopeStatus turns nonzero.
 */
package unnamed;

import com.syvivo.XDMSecBroadcastReceiver;
import com.syvivo.XDMService;
import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.eng.core.Dispatcher;
import com.syvivo.eng.core.DmEngine;
import com.syvivo.interfaces.XDMInterface;
import com.syvivo.noti.XNOTIAdapter;
import com.syvivo.ui.DmUiController;
import com.syvivo.ui.XDMServiceController;
import com.sec.android.diagmonagent.DiagMonAgentApplication;

public class DiagMonSessionHandler implements XDMInterface {
	/**
	 * Returns 0 when a connection can be used and -1 when none can. A connected Wi-Fi gives 0
	 * without any further check. Example: Wi-Fi is down, the model is not Wi-Fi-only and mobile
	 * data is up, so the result is 0.
	 */
	public static int getWifiGateStatus() {
		int iRet = 0;

		if (!XDMService.isWifiConnected()){
			if(FeatureFlags2.wifiOnlyModel == true){
				iRet = -1;
			}
			else{
				if(!NetworkChecker.isNetworkConnected(DiagMonAgentApplication.getContext())){
					iRet = -1;
				}
			}
		}

		return iRet;
	}

	/**
	 * Returns 2 while the sync state is nonzero, whatever the connectivity is. Otherwise it
	 * returns 1 when getWifiGateStatus gives -1 and 0 when it gives 0.
	 */
	public static int getNetworkState() {
		int state;

		if (AccountProfileLoader.getSyncState() != 0) {
			AppLog.logger.verbose("XDM_NETWORK_STATE_SYNCML_USE");
			state = 2;
		} else {
			state = getWifiGateStatus() == -1 ? 1 : 0;
		}

		return state;
	}

	/**
	 * Always returns true; the result does not reflect which branch ran.
	 */
	public static boolean dispatchStatus() {
		DmEventHandler.setDmInitialized(true);
		int nStatus = XDBDiagMonFunction.getStatus(XDBDiagMon.getActiveFunction());

		AppLog.logger.verbose("nStatus : " + nStatus);

		switch (nStatus) {
			case 1:
				DmEngine.post(300, null, null);
				break;
			case 5:
				if (DmUiController.startDmSessionIfReady()) {
					DmUiController.setUiMode(2);
				}
				break;
			// Any pending resumeStep is cleared first. Noti event 4 then dispatches 153 instead of
			// starting a session.
			case 6:
				if(XDMService.resumeStep != 0){
					AppLog.logger.verbose("g_nResumeStatus : "+XDMService.resumeStep);
					XDMService.resumeStep = 0;
				}
				if (XNOTIAdapter.isNotiInitiated()) {
					int notiEvent = XDB.getNotiEvent();
					if (notiEvent == 4) {
						Dispatcher.dispatch(null, 153);
					} 
					else if (DmUiController.startDmSessionIfReady()) {
						DmUiController.setUiMode(2);
					} 
				} 
				else {
					DmEngine.post(301, null, null);
				}
				break;
			case 7:
			case 8:
			case 9:
				XDMServiceController.updateIndicator(9);

				// Without a usable connection the notification is cancelled and reset, and no
				// session is posted.
				if (!DeviceInfo.canConnect()) {
					AppLog.logger.printLine("Roaming, WIFI Disconnected");
					XNOTIAdapter.cancelNoti();
					XNOTIAdapter.resetNotiState();
					break;
				}

				boolean bWifiAvailable = XDMService.isWifiConnected();
				int nInitType = XDBDiagMonFunction.getInitType(XDBDiagMon
						.getActiveFunction());

				// Both branches need Wi-Fi to post event 40. In this branch a missing Wi-Fi leaves
				// resumeStep 2 instead of dispatching 159.
				if ((nInitType == 1 && FeatureFlags2.isUploadWifiOnly(DiagMonAgentApplication.getContext()))
						|| (nInitType == 2 && FeatureFlags2.isOpLevelWifiOnly())) {
					if (bWifiAvailable) {
						DmUiController
						.setUiMode(2);
						DmEngine.post(40, null, null);
					} else {
						AppLog.logger
						.verbose("DM_UPLOAD_WIFI_ONLY, WIFI Disconnected - Can not go to UL Session");
						XDMService.resumeStep = 2;
					}
				}
				else {
					if (bWifiAvailable) {
						DmUiController.setUiMode(2);
						DmEngine.post(40, null, null);
					}
					else {
						Dispatcher.dispatch(null, 159);
					}
				}
				break;
			// Statuses 10 to 13 post event 60 with a delay instead of at once.
			case 10:
			case 11:
			case 12:
			case 13:
				DmEngine.postDelayed(60, null, null);
				break;
			// Unknown statuses dispatch 131 only when the service was not started for an intent.
			default:
				if (!XDMSecBroadcastReceiver.isServiceStartedForIntent()){
					Dispatcher.dispatch(null, 131);
				}
				break;
		}
		return true;
	}

	/**
	 * Blocks the caller for up to 120 seconds and stops once scopeStatus turns nonzero. An
	 * interrupt is logged and the wait continues.
	 */
	public static void waitForService() {
		if (XDMService.scopeStatus == 0) {
			// poll once a second for up to two minutes
			for (int i = 0; i < 120; ++i) {
				try {
					Thread.sleep(1000);
					AppLog.logger.verbose("waits " + i + " sec");
				} catch (InterruptedException e) {
					AppLog.logger.printLine(e.toString());
				}
				// Checked after each sleep, so the wait ends within about a second of the change.
				if (XDMService.scopeStatus != 0) {
					break;
				}
			}
		} else {
			AppLog.logger.verbose("Check completed.");
		}
	}
}
