/*
 * Returns true only for the Menu key, so the dialog ignores Menu presses. All other keys return
 * false and reach the dialog's usual handling.
 */
package com.syvivo.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogMenuKeyListener implements DialogInterface.OnKeyListener {
	final XUIDialogActivity activity;

	DialogMenuKeyListener(XUIDialogActivity uiDialogActivity) {
		this.activity = uiDialogActivity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		else
			return false;
	}

}
