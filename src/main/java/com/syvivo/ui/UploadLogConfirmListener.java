/*
 * Handles the confirm button of a log upload dialog: after updating the indicator it tries to
 * start a DM session, reacts to the outcome and then finishes the activity.
 */
package com.syvivo.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.syvivo.XDMService;
import com.syvivo.db.file.XDB;
import com.sec.android.diagmonagent.DiagMonAgentApplication;
import com.sec.android.diagmonagent.R;

import unnamed.FotaLog;
import unnamed.LogAgreementClient;

class UploadLogConfirmListener implements DialogInterface.OnClickListener {
	final XUIDialogActivity activity;

	UploadLogConfirmListener(XUIDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		XDMServiceController.updateIndicator(8);
		// Whether the session starts picks the branch. True shows an upload toast and sets UI
		// mode 1. False only sets session state 1.
		if (DmUiController.startDmSessionIfReady()) {
			// One specific service id gets the fixed FOTA upload text; any other id gets the
			// common text with its service name filled in.
			if ("x6g1q14r75".equals(XDB.getServiceID())) {
				XDMService.showToast(
						DiagMonAgentApplication
								.getContext(),
						DiagMonAgentApplication
								.getContext()
								.getString(
										R.string.WSS_RSR_STR_DIAGMON_FOTA_Uploading_Log),
						Toast.LENGTH_SHORT);
			} else {
				String serviceId = XDB.getServiceID();
				String log_Upload_String = DiagMonAgentApplication
						.getContext()
						.getString(
								R.string.WSS_RSR_STR_DIAGMON_COMMON_Uploading_Log);
				// The common string is a format pattern whose placeholder receives the service
				// name that LogAgreementClient returns.
				String log_Upload = String.format(log_Upload_String,
						LogAgreementClient
								.getServiceName(
										DiagMonAgentApplication.getContext(),
										serviceId));
				XDMService.showToast(
						DiagMonAgentApplication.getContext(),
						log_Upload,
						Toast.LENGTH_SHORT);
			}
			DmUiController.setUiMode(1);
		} else {
			FotaLog.logger.verbose("resume : server init");
			XDMService.resumeStep = 1;
		}
		// Runs after either branch, so the dialog activity closes whether or not the session
		// started.
		activity.finish();
	}

}
