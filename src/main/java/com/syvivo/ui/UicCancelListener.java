/*
 * Runs when dialog 107 is cancelled, for example by the back key. It stops the timer, removes the
 * dialog, passes uicOption and the cancel code to handleStateCode, and then finishes the activity.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

class UicCancelListener implements DialogInterface.OnCancelListener {
	final XUIDialogActivity activity;

	UicCancelListener(XUIDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the text input reports state code 2.
		activity.cancelTimer();
		activity.removeDialog(107);
		activity.handleStateCode(XUIDialogActivity.uicOption, 2);
		activity.finish();
	}
}
