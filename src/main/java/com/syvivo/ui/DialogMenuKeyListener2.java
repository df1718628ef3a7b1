/*
 * Consumes only the menu key for a dialog. Every other key returns false and reaches the dialog's
 * normal handling.
 */
package com.syvivo.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 
 * <code>OnKeyListener</code> used in <code>XUIDialogActivity</code>.
 */
class DialogMenuKeyListener2 implements DialogInterface.OnKeyListener {

	final XUIDialogActivity activity;

	DialogMenuKeyListener2(XUIDialogActivity xuiDialogActivity) {
		activity = xuiDialogActivity;
	}
	
	@Override
	public boolean onKey(DialogInterface paramDialogInterface, int keyCode, KeyEvent paramKeyEvent) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// Returning true marks the menu press as handled, so the dialog does not act on it.
			return true;
		}
		
		return false;
	}

}
