/*
 * Handles the connect dialog's button. It updates the indicator, then either reports a missing
 * Wi-Fi connection on a Wi-Fi-only model or hands a DM request with type 1 and profile index 1 to
 * DmUiController.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

import com.syvivo.XDMService;
import com.syvivo.eng.core.Dispatcher;

import unnamed.FeatureFlags2;
import unnamed.FotaLog;

/**
 * <code>OnClickListener</code> used in <code>XUIDialogActivity</code>.
 */
class ConnectDialogClickListener implements DialogInterface.OnClickListener {

	final XUIDialogActivity activity;

	ConnectDialogClickListener(XUIDialogActivity xuiDialogActivity) {
		activity = xuiDialogActivity;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		XDMServiceController.updateIndicator(8);

		// Wi-Fi only model
		if (FeatureFlags2.wifiOnlyModel && !XDMService.isWifiConnected()) {
			FotaLog.logger.printLine("Wi-Fi only model, WiFi DisConnected");

			Dispatcher.dispatch(null, 132);
		} else {
			DmUiController.handleDmRequest(1, 1);
		}

		// Both branches finish the activity, after the dispatch or the request has been issued.
		activity.finish();
	}
	
}
