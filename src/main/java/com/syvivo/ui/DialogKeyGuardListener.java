/*
 * Consumes the Menu key in a dialog by returning true, so the dialog does nothing with it. Every
 * other key returns false and gets normal handling.
 */
package com.syvivo.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyGuardListener implements DialogInterface.OnKeyListener {
	final XUIDialogActivity activity;

	DialogKeyGuardListener(XUIDialogActivity uiDialogActivity) {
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
