/*
 * Swallows the menu key on a dialog by reporting it as handled.
 */
package com.syvivo.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * <code>OnKeyListener</code> used in <code>XUIDialogActivity</code>.
 */
class DialogMenuKeyFilter implements DialogInterface.OnKeyListener {

	final XUIDialogActivity activity;

	DialogMenuKeyFilter(XUIDialogActivity xuiDialogActivity) {
		activity = xuiDialogActivity;
	}
	
	@Override
	public boolean onKey(DialogInterface paramDialogInterface, int keyCode, KeyEvent paramKeyEvent) {
		switch (keyCode) {
		
		case KeyEvent.KEYCODE_MENU:
			return true;
		}
		
		// Any key other than menu returns false, so the dialog processes it with its default
		// behaviour.
		return false;
	}
	
}
