/*
 * On a button click in dialog 106, stops the activity's timer and removes that dialog. It then
 * passes result 1 for the current uicOption to notifyUicResult and finishes the activity.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

class DialogExitClickListener2 implements DialogInterface.OnClickListener {
	final XUIDialogActivity activity;

	DialogExitClickListener2(XUIDialogActivity uiDialogActivity) {
		this.activity = uiDialogActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.cancelTimer();
		activity.removeDialog(106);
		activity.notifyUicResult(XUIDialogActivity.uicOption, 1);
		activity.finish();
	}

}
