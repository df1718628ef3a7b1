/*
 * When dialog 109 is cancelled, stops the activity's timer and removes that dialog. It then stores
 * result 2 for the current uicOption through setUicResult and finishes the activity.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnCancelListener {
	final XUIDialogActivity activity;

	DialogCancelListener2(XUIDialogActivity uiDialogActivity) {
		this.activity = uiDialogActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.cancelTimer();
		activity.removeDialog(109);
		activity.setUicResult(XUIDialogActivity.uicOption, 2);
		activity.finish();
	}
}
