/*
 * Swallows Menu key presses for a dialog by reporting them as handled. Any other key is reported
 * unhandled, so the dialog's default key behaviour still applies.
 */
package com.syvivo.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyGuardListener2 implements DialogInterface.OnKeyListener {
	final XUIDialogActivity activity;

	DialogKeyGuardListener2(XUIDialogActivity uiDialogActivity) {
		this.activity = uiDialogActivity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return false;
	}

}
