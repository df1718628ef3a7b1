/*
 * Leaves every key to the dialog's own handling, because onKey returns false for every key code,
 * the menu key included.
 */
package com.syvivo.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * <code>OnKeyListener</code> used in <code>XUIMainActivity</code>.
 */
class MainDialogKeyListener implements DialogInterface.OnKeyListener {

	final XUIMainActivity activity;

	MainDialogKeyListener(XUIMainActivity xuiMainActivity) {
		activity = xuiMainActivity;
	}
	
	@Override
	public boolean onKey(DialogInterface paramDialogInterface, int keyCode, KeyEvent paramKeyEvent) {
		return false;
	}
	
}
