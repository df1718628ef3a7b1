/*
 * Starts DM sessions in response to notifications and user requests, and keeps two static values,
 * the UI mode and the init type, that callers read back. handleNotification packages logs and,
 * when packaging returns false, marks the active function with status 6 before starting a session
 * or dispatching an event. handleDmRequest branches on the active function's stored status. Both
 * reach startDmSessionIfReady, which checks connectivity and network state before dispatching 101
 * and sending engine event 10. Results are reported through Dispatcher events or toasts, never
 * through return values to the caller of the handlers.
 */
package com.syvivo.ui;

import android.content.Context;
import android.widget.Toast;

import com.syvivo.XDMService;
import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.eng.core.Dispatcher;
import com.syvivo.eng.core.DmEngine;
import com.syvivo.interfaces.XDMInterface;
import com.syvivo.restclient.XDiagMonRestClient;
import com.sec.android.diagmonagent.DiagMonAgentApplication;
import com.sec.android.diagmonagent.R;

import unnamed.AccountProfileLoader;
import unnamed.CFailLogUploader;
import unnamed.DeviceInfo;
import unnamed.DiagMonSessionHandler;
import unnamed.DmEventHandler;
import unnamed.FeatureFlags2;
import unnamed.FotaLog;
import unnamed.LogAgreementClient;
import unnamed.SyncHttpConnection;

public class DmUiController implements XDMInterface {
	/**
	 * Starts at 0. handleDmRequest starts a new session only while it is 0, and the start paths
	 * set it to 1 or 2.
	 */
	private static int uiMode = 0;
	/**
	 * startDmSession sets this to 1; handleDmRequest copies its nType here before trying to start.
	 */
	private static int initType = 0;

	/**
	 * @return the initType
	 */
	public static int getInitType() {
		FotaLog.logger.verbose("InitType : " + initType);
		return initType;
	}

	/**
	 * @param initType
	 *            the initType to set
	 */
	public static void setInitType(int initType) {
		DmUiController.initType = initType;
		FotaLog.logger.verbose("InitType : " + DmUiController.initType);
	}

	/**
	 * @return the uiMode
	 */
	public static int getUiMode() {
		// Logging is skipped while StateFlag is enabled; the returned value is the same either
		// way.
		if (!StateFlag.isEnabled()) {
			FotaLog.logger.verbose("nDmUiMode : " + uiMode);
		}
		return uiMode;
	}

	/**
	 * @param uiMode
	 *            the uiMode to set
	 */
	public static void setUiMode(int uiMode) {
		DmUiController.uiMode = uiMode;
		FotaLog.logger.verbose("nDmUiMode : " + DmUiController.uiMode);
	}

	/**
	 * 
	 * DM client에서 Notification(BackGround, Informative, Interactive)을 받았을 때의 처리
	 * 
	 * @param nNoti
	 */
	public static void handleNotification(int nNoti) {
		FotaLog.logger.verbose("");

		// Codes 121 and 122 share the background path. Any other code matches no case and does
		// nothing.
		switch (nNoti) {
		case 121:
		case 122:
			// Without a stored profile, the notification is ignored.
			if (XDB.hasProfile()) {
				FotaLog.logger.verbose("XUI_DM_NOTI_BACKGROUND");

				String szFunctionId = XDBDiagMon.getActiveFunction();
				// The recorded notification event is 2 for background, 3 for informative and 4 for
				// interactive.
				XDB.setNotiEvent(2);

				boolean bError = CFailLogUploader.packageLogs();
				FotaLog.logger.verbose("bError : " + bError);

				// Status 6 is written only when packageLogs returns false.
				if (bError == false) {
					XDBDiagMonFunction.setStatus(szFunctionId, 6);

					// This path checks connectivity itself and breaks after dispatching 181, so
					// startDmSessionIfReady is not called.
					if (!DeviceInfo.canConnect()) {
						FotaLog.logger
								.printLine("Roaming, WIFI Disconnected, return");

						Dispatcher.dispatch(null, 181);
						break;
					}
					// uiMode becomes 2 only when the session actually started; a false return
					// leaves it unchanged.
					if (startDmSessionIfReady()) {
						setUiMode(2);
					}
				}
			}
			break;
		case 123:
			if (XDB.hasProfile()) {
				FotaLog.logger.verbose("XUI_DM_NOTI_INFORMATIVE");

				String szFunctionId = XDBDiagMon.getActiveFunction();
				XDB.setNotiEvent(3);

				boolean bError = CFailLogUploader.packageLogs();
				FotaLog.logger.verbose("bError : " + bError);

				if (bError == false) {
					XDBDiagMonFunction.setStatus(szFunctionId, 6);
					// Unlike the background path, there is no connectivity check here, so a
					// missing connection is reported by startDmSessionIfReady dispatching 181.
					if (startDmSessionIfReady()) {
						setUiMode(2);
					}
				}

			}
			break;
		case 124:
			if (XDB.hasProfile()) {
				FotaLog.logger.verbose("XUI_DM_NOTI_INTERACTIVE");

				String szFunctionId = XDBDiagMon.getActiveFunction();
				XDB.setNotiEvent(4);

				boolean bError = CFailLogUploader.packageLogs();
				FotaLog.logger.verbose("bError : " + bError);

				// Interactive notifications start no session here; they dispatch 153 and leave
				// uiMode unchanged.
				if (bError == false) {
					XDBDiagMonFunction.setStatus(szFunctionId, 6);
					Dispatcher.dispatch(null, 153);
				}
			}
			break;
		}
	}

	/**
	 * 
	 * 연결이 가능하고 네트워크가 준비된 경우 DM 세션을 시작한다.
	 * 
	 */
	public static boolean startDmSessionIfReady() {
		FotaLog.logger.verbose("");

		boolean bReturn = false;

		// Returns true only if a connection is possible and getNetworkState() is 0. No
		// connection dispatches 181. A non-zero network state dispatches nothing and returns
		// false.
		if (!DeviceInfo.canConnect()) {
			FotaLog.logger.printLine("Roaming, WIFI Disconnected, return");

			Dispatcher.dispatch(null, 181);
		} else if (DiagMonSessionHandler.getNetworkState() == 0) {
			// Clearing the abort flag and resetting the file counter before dispatch 101 and event
			// 10 means the session begins with no pending abort.
			SyncHttpConnection.setAbortFlag(false);
			SyncHttpConnection.resetFileCounter();

			Dispatcher.dispatch(null, 101);
			DmEngine.sendEvent(10, null, null);

			bReturn = true;
		}

		return bReturn;
	}

	/**
	 * Runs the same checks as startDmSessionIfReady, plus a Wi-Fi-only test. On success it also
	 * sets profile index 1 and init type 1. Example: canConnect true, wifiOnlyModel true and Wi-Fi
	 * off dispatches 132 and returns false.
	 */
	public static boolean startDmSession() {
		FotaLog.logger.verbose("");

		boolean bReturn = false;

		boolean bWifiConnected = XDMService.isWifiConnected();

		if (!DeviceInfo.canConnect()) {
			FotaLog.logger.printLine("Roaming, WIFI Disconnected, return");

			Dispatcher.dispatch(null, 181);
		} else if (FeatureFlags2.wifiOnlyModel && !bWifiConnected) {
			FotaLog.logger.printLine("Wi-Fi only model, WiFi DisConnected");

			Dispatcher.dispatch(null, 132);
		} else if (DiagMonSessionHandler.getNetworkState() == 0) {
			SyncHttpConnection.setAbortFlag(false);
			SyncHttpConnection.resetFileCounter();

			XDB.setProfileIndex(1);
			setInitType(1);

			Dispatcher.dispatch(null, 101);
			DmEngine.sendEvent(10, null, null);

			bReturn = true;
		}

		return bReturn;
	}

	/**
	 * 
	 * DM 세션 시작 요청을 현재 기능의 상태에 따라 처리한다.
	 * 
	 * @param nType
	 * @param nProfileIndex
	 */
	public static void handleDmRequest(int nType, int nProfileIndex) {
		FotaLog.logger.verbose("");

		Context context = DiagMonAgentApplication.getContext();
		// Read before any branch, this value is used only by the status 9 Wi-Fi rule.
		int nInitType = XDBDiagMonFunction.getInitType(XDBDiagMon
				.getActiveFunction());

		// 초기화 안 됨
		if (DmEventHandler.dbInitialized == false) {
			// Before DB init, a Wi-Fi-only model with nType 1 gets event 132 instead of the
			// not-initialised toast. Nothing else runs in either case.
			if (FeatureFlags2.wifiOnlyModel
					&& (nType == 1)) {
				Dispatcher.dispatch(null, 132);
			} else {
				FotaLog.logger.printLine("DM Not Init");

				XDMService
						.showToast(context, context.getString(R.string.WSS_STR_DM_Not_Init), Toast.LENGTH_SHORT);
			}
		} else {
			int nStatus = XDBDiagMonFunction.getStatus(XDBDiagMon
					.getActiveFunction());

			boolean bWifiConnected = XDMService.isWifiConnected();

			FotaLog.logger.verbose("nStatus : " + nStatus);

			// ///////////////////////////////////////////////////////////////////////////////////////
			// /////// FOR WiFi Only Model
			// ///////////////////////////////////////////////////////////////////////////////////////
			if (FeatureFlags2.wifiOnlyModel && !bWifiConnected) {
				FotaLog.logger.printLine("Wi-Fi only model, WiFi DisConnected");

				// Only status 6 returns early here. Other statuses continue and may meet their own
				// Wi-Fi checks further down.
				if (nStatus == 6) {
					Dispatcher.dispatch(null, 132);

					return;
				}
			}

			// For status 9 with StateFlag enabled, uiMode 1 and event 156 are set without checking
			// sync state.
			if (nStatus == 9) {
				if (StateFlag.isEnabled()) {
					setUiMode(1);
					Dispatcher.dispatch(null, 156);
				} else {
					// A non-zero sync state shows only a please-wait toast and changes no state.
					if (AccountProfileLoader.getSyncState() != 0) {
						XDMService.showToast(context,
								String.format("%s%n%s",
												context.getString(R.string.WSS_STR_DM_ConnectingServer),
												context.getString(R.string.WSS_STR_COMMON_PlzWait)),
								Toast.LENGTH_SHORT);
					} else {
						setUiMode(1);
						// In the next condition && binds before ||. It reads (initType 1 and upload
						// Wi-Fi only) or (initType 2 and op level Wi-Fi only), and then also requires no Wi-Fi.
						if (FeatureFlags2.wifiOnlyModel && !bWifiConnected) {
							FotaLog.logger.verbose("WifiOnly WIFI Disconnected");

							Dispatcher.dispatch(null, 132);
						} else if (((nInitType == 1)
								&& FeatureFlags2.isUploadWifiOnly(context) || (nInitType == 2)
								&& FeatureFlags2.isOpLevelWifiOnly())
								&& !bWifiConnected) {
							FotaLog.logger
									.verbose("WIFI Disconnected - Can not go to UL Session");

							Dispatcher.dispatch(null, 132);
						} else {

							// Reached when no Wi-Fi rule applies. Example: init type 1 with upload
							// Wi-Fi only off evaluates to (false || false), so 159 is dispatched
							// whatever the Wi-Fi state.
							Dispatcher.dispatch(null, 159);
						}
					}
				}
			} else if (nStatus == 10) {
				// Status 10 sends delayed event 60 unless a sync is running or the abort flag is
				// set; in those cases only the please-wait toast appears.
				if ((AccountProfileLoader.getSyncState() != 0)
						|| (SyncHttpConnection.getAbortFlag() == true)) {
					XDMService
							.showToast(context,
									String.format("%s%n%s",
													context.getString(R.string.WSS_STR_DM_ConnectingServer),
													context.getString(R.string.WSS_STR_COMMON_PlzWait)),
									Toast.LENGTH_SHORT);
				} else {
					DmEngine.sendEventDelayed(60, null, null);
				}
			}
			
			else if (nStatus == 13) {
				// Status 13 shows the same toast under the same conditions. Otherwise it acts only
				// when the REST client state is non-zero.
				if ((AccountProfileLoader.getSyncState() != 0)
						|| (SyncHttpConnection.getAbortFlag() == true)) {
					XDMService
							.showToast(context,
									String.format("%s%n%s",
													context.getString(R.string.WSS_STR_DM_ConnectingServer),
													context.getString(R.string.WSS_STR_COMMON_PlzWait)),
									Toast.LENGTH_SHORT);
				}

				else if (XDiagMonRestClient.getState() != 0) {
					// Event 60 is resent only for resumeStep 3. The reset to 0 stops a repeat on
					// the next request.
					if (XDMService.resumeStep == 3) {
						DmEngine.sendEventDelayed(60, null, null);
						XDMService.resumeStep = 0;
					}
				}
			} else {
				// Every other status sets the caller's profile index first, even if no session is
				// then started.
				XDB.setProfileIndex(nProfileIndex);

				// A new session needs network state 0 and uiMode still 0. Failing that, a
				// Wi-Fi-only model gets 132, and other models get a toast and resumeStep 1.
				if ((DiagMonSessionHandler.getNetworkState() == 0)
						&& (getUiMode() == 0)) {
					XDMServiceController.updateIndicator(8);

					int nFunctionUI = XDBDiagMonFunction
							.getUiMode(XDBDiagMon.getActiveFunction());
					// Set before the start attempt, so initType stays at nType even when
					// startDmSessionIfReady returns false.
					setInitType(nType);

					if (startDmSessionIfReady()) {
						String szIndicatorMessage;
						String szServiceId;

						// Function UI mode 1 shows an upload toast and sets uiMode 1; mode 2 sets
						// uiMode 2 without a toast; any other value leaves uiMode at 0.
						if (nFunctionUI == 1) {
							// When the function's init type is 2, the service ID comes from the
							// global profile; otherwise it comes from the function's own record.
							if (XDBDiagMonFunction.getInitType(XDBDiagMon
									.getActiveFunction()) == 2) {
								szServiceId = XDB.getServiceID();
							} else {
								szServiceId = XDBDiagMonFunction
										.getServiceID(XDBDiagMon
												.getActiveFunction());
							}
							FotaLog.logger.verbose("szServiceId: "
									+ szServiceId);

							// One specific service ID gets the FOTA message. Any other ID is
							// formatted with the name LogAgreementClient returns for it.
							if ("x6g1q14r75".equals(szServiceId)) {
								szIndicatorMessage = context
										.getString(R.string.WSS_RSR_STR_DIAGMON_FOTA_Uploading_Log);
							} else {
								szIndicatorMessage = String.format(
										context.getString(R.string.WSS_RSR_STR_DIAGMON_COMMON_Uploading_Log),
										LogAgreementClient.getServiceName(
												DiagMonAgentApplication.getContext(),
												szServiceId));
							}

							XDMService.showToast(context, szIndicatorMessage,
									Toast.LENGTH_SHORT);
							setUiMode(1);
						} else if (nFunctionUI == 2) {
							setUiMode(2);
						}
					}
				} else {
					if (FeatureFlags2.wifiOnlyModel) {
						Dispatcher.dispatch(null, 132);
					} else {
						FotaLog.logger
								.printLine("network is not ready and wait resume...");

						XDMService.showToast(context, context.getString(R.string.WSS_STR_DM_UnableNetwork), Toast.LENGTH_SHORT);
						// resumeStep is left at 1 after the network toast.
						XDMService.resumeStep = 1;
					}
				}
			}
		}
	}
}
