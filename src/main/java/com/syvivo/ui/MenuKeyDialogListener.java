/*
 * Swallows the menu key on a dialog: returning true consumes it, while returning false leaves
 * every other key to the dialog's default handling.
 */
package com.syvivo.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MenuKeyDialogListener implements DialogInterface.OnKeyListener {
	final XUIDialogActivity activity;

	MenuKeyDialogListener(XUIDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return false;
		}
	}

}
