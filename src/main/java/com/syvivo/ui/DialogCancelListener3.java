/*
 * On cancel, stops the activity's timer, removes dialog 106, reports result 2 for the current UIC
 * option and closes the activity.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

class DialogCancelListener3 implements DialogInterface.OnCancelListener {
	final XUIDialogActivity activity;

	DialogCancelListener3(XUIDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.cancelTimer();
		activity.removeDialog(106);
		activity.notifyUicResult(XUIDialogActivity.uicOption, 2);
		activity.finish();
	}

}
