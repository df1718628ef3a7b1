/*
 * On the exit button, stops the activity's timer, removes dialog 107, reports the current option
 * with code 0 through handleStateCode, and then finishes the activity.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

/**
 * <code>OnClickListener</code> used in <code>XUIDialogActivity</code>.
 */
class ExitDialogClickListener implements DialogInterface.OnClickListener {

	final XUIDialogActivity activity;

	ExitDialogClickListener(XUIDialogActivity xuiDialogActivity) {
		activity = xuiDialogActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int paramInt) {
		activity.cancelTimer();
		activity.removeDialog(107);
		activity.handleStateCode(XUIDialogActivity.uicOption, 0);
		activity.finish();
	}
	
}
