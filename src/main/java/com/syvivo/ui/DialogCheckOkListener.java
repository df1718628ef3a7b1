/*
 * Handles OK on the multiple-choice dialog (id 109): it stops the display timer, removes that
 * dialog, hands uicOption and code 0 to setUicResult, then closes the activity.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

class DialogCheckOkListener implements DialogInterface.OnClickListener {
	final XUIDialogActivity activity;

	DialogCheckOkListener(XUIDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// State code 0 reports the checked slots kept in the reply.
		activity.cancelTimer();
		activity.removeDialog(109);
		activity.setUicResult(XUIDialogActivity.uicOption, 0);
		activity.finish();
	}
}
