package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReporterFactory {
	/**
	 * Builds the reporter in layers: RegistrationContext, wrapped by ErrorReportSender for
	 * REPORT_ERROR_V2 intents, then by ThrottledSender when the UI mode is "1".
	 */
	public static AgentHost createReporter(final Context appContext, final Intent intent, final Handler workThread) {
		String serviceId;
		String strUIMode;

		serviceId = readBundleString(intent.getBundleExtra("uploadMO"), "DiagMon", "CFailLogUpload",
				"ServiceID");
		strUIMode = readBundleString(intent.getBundleExtra("uploadMO"), "DiagMon", "CFailLogUpload",
				"Ext", "UiMode");

		RegistrationContext registration = new RegistrationContext(appContext, serviceId);
		AgentHost out = registration;
		if("com.sec.android.diagmonagent.intent.REPORT_ERROR_V2".equals(intent.getAction())) {
			Bundle uploadMO = intent.getBundleExtra("uploadMO");
			if(strUIMode != null && AppConfig.uiModeOverride) {
				// A UiMode was read, so the DiagMon, CFailLogUpload and Ext bundles all exist. Setting
				// strUIMode too keeps the ThrottledSender check in step with the bundle.
				uploadMO.getBundle("DiagMon").getBundle("CFailLogUpload")
						.getBundle("Ext").putString("UiMode", "0");
				strUIMode = "0";
			}
			out = new ErrorReportSender(registration, uploadMO);
		}
		if ("1".equals(strUIMode)) {
			out = new ThrottledSender(out, workThread);
		}
		return out;
	}

	/**
	 * Utility function to walk nested bundles
	 * @param root         - Top level bundle to start with
	 * @param bundleNames  - Nested bundle names to traverse.
	 * @return The string at the end of the chain of bundle names
	 */
	protected static String readBundleString(Bundle root, String ... bundleNames) {
		String out = null;
		Bundle cur = root, next;
		if (cur != null && bundleNames.length >= 1) {
			String key = null;
			// Copied into an ArrayList because the list from Arrays.asList is fixed-size and
			// remove would throw.
			List<String> names = new ArrayList<String>(Arrays.asList(bundleNames));
			key = names.remove(names.size()-1);
			for (String name : names) {
				next = cur.getBundle(name);
				if (next != null) {
					cur = next;
				} else {
					cur = null;
					break;
				}
			}
			out = cur != null? cur.getString(key) : null;
		}
		return out;
	}
}
