/*
 * Holds the id of the one dialog it closes. When it fires, the steps run in this order: the timer
 * is stopped, that dialog is removed, sendUicResult is called, and the activity finishes.
 */
package com.syvivo.ui;

import java.util.TimerTask;

/**
 * Closes a UIC dialog whose display time ran out and sends the timeout reply.
 */
class UicTimeoutTask extends TimerTask {
	final XUIDialogActivity activity;
	final int dialogId;

	UicTimeoutTask(XUIDialogActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public void run() {
		// The timer thread hands the dialog work to the UI thread.
		activity.runOnUiThread(() -> {
			activity.cancelTimer();
			activity.removeDialog(dialogId);
			activity.sendUicResult();
			activity.finish();
		});
	}
}
