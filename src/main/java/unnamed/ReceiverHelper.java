/*
 * Filters incoming broadcasts and builds the periodic jobs that receivers run.
 * shouldIgnoreBroadcast checks its arguments, logs the intent and handles a registration reset
 * action. It then drops Wi-Fi state changes that are not connected and broadcasts arriving in a
 * non-owner user. The factory methods pick a PeriodicJob implementation, and the setup-wizard one
 * depends on AppConfig.chinaModel.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.UserHandle;

public class ReceiverHelper {

	/**
	 * Returns true when the caller should drop the broadcast.
	 */
	public static boolean shouldIgnoreBroadcast(Context context, Intent intent) {
		if (context == null) {
			FotaLog.logger.debug("context is null");
			return true;
		} else if (intent == null) {
			FotaLog.logger.debug("intent is null");
			return true;
		}
		logBroadcast(intent);
		// Runs before the network and user filters, so a reset action unregisters the service even
		// when the broadcast is then ignored.
		handleServiceReset(context, intent);
		// Only Wi-Fi state changes are filtered here; any other action passes this check
		// regardless of connectivity.
		if (isWifiStateChange(intent) && !isNetworkConnected(intent)) {
			FotaLog.logger.debug("Network is changed and not available now, so don't do anything");
			return true;
		}
		// Only the owner user proceeds; any other user gets true.
		if (UserHandle.myUserId() == UserHandle.USER_OWNER) {
			return false;
		}
		FotaLog.logger.debug("It is disabled because you are not owner....");
		return true;
	}

	private static void handleServiceReset(Context context, Intent intent) {
		if ("com.sec.android.diagmonagent.intent.RESET".equals(intent.getAction())) {
			String serviceId = intent.getStringExtra("serviceId");
			LogAgreementClient.unregister(context, serviceId);
			FotaLog.logger.verbose("need to reset registration for " + serviceId);
		}
	}

	private static void logBroadcast(Intent intent) {
		FotaLog.logger.verbose("Receive broadcast: " + intent.getAction());
		FotaLog.logger.verbose("Receive broadcast:\n"
				+ HttpHeaders.formatEntries(new HttpHeaders(intent.getExtras()).getEntries()));
	}

	private static boolean isWifiStateChange(Intent intent) {
		return "android.net.wifi.STATE_CHANGE".equals(intent.getAction());
	}

	/**
	 * False when the extra is absent; only the CONNECTED detailed state counts, so intermediate
	 * connecting states do not.
	 */
	private static boolean isNetworkConnected(Intent intent) {
		NetworkInfo info = (NetworkInfo) intent
				.getParcelableExtra("networkInfo");
		return (info != null)
				&& (NetworkInfo.DetailedState.CONNECTED.equals(info
						.getDetailedState()));
	}

	public static PeriodicJob createRegistrationReceiver() {
		FotaLog.logger.verbose("Running with RegistrationReceiver");
		return new ActivationGate();
	}

	public static PeriodicJob createSetupWizardReceiver() {
		if (AppConfig.chinaModel) {
			FotaLog.logger.verbose("Running with SetupwizardCompleteReceiver<China>");
			return new ThreeHourAlarmJob();
		}
		FotaLog.logger.verbose("Running with SetupwizardCompleteReceiver<Default>");
		return new FiveMinuteAlarmJob();
	}

	/**
	 * Wraps the job that createRegistrationReceiver returns, so both log messages appear.
	 */
	public static PeriodicJob createBootCompletedReceiver() {
		FotaLog.logger.verbose("Running with BootCompletedReceiver adapter");
		return new ContextDelegate(createRegistrationReceiver());
	}
}
