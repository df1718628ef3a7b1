/*
 * On cancel, stops the timer, removes dialog 108, records result 2 for the current static
 * uicOption, then finishes the activity.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

class DialogResetCancelListener implements DialogInterface.OnCancelListener {
final XUIDialogActivity activity;

DialogResetCancelListener(XUIDialogActivity a) {
	activity = a;
}

public void onCancel(DialogInterface dialog) {
	activity.cancelTimer();
	activity.removeDialog(108);
	activity.setUicResult(XUIDialogActivity.uicOption, 2);
	activity.finish();
}



}
