/*
 * Handles the No button of dialog 106: the timeout is cancelled first, then the dialog is removed,
 * notifyUicResult gets uicOption with 0, and the activity finishes.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

class DialogNoClickListener implements DialogInterface.OnClickListener {
	final XUIDialogActivity activity;

	DialogNoClickListener(XUIDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Yes answers 1 and cancel 2; No answers 0.
		activity.cancelTimer();
		activity.removeDialog(106);
		activity.notifyUicResult(XUIDialogActivity.uicOption, 0);
		activity.finish();
	}
}
