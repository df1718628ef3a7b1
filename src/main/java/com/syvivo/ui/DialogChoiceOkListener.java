/*
 * Handles OK on the single-choice dialog (id 108): it stops the display timer, removes that
 * dialog, hands uicOption and code 0 to setUicResult, then closes the activity.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

class DialogChoiceOkListener implements DialogInterface.OnClickListener {
	final XUIDialogActivity activity;

	DialogChoiceOkListener(XUIDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// State code 0 reports the single choice kept in the reply.
		activity.cancelTimer();
		activity.removeDialog(108);
		activity.setUicResult(XUIDialogActivity.uicOption, 0);
		activity.finish();
	}
}
