/*
 * Swallows the menu key by returning true; any other key returns false, so the dialog handles it
 * as usual.
 */
package com.syvivo.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SettingKeyListener implements  DialogInterface.OnKeyListener {
final
     DialogHelper helper;

SettingKeyListener(DialogHelper dhelper) {
	helper = dhelper;
}

public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	if((keyCode == android.view.KeyEvent.KEYCODE_MENU)) {
		return true;
	}
	
	return false;
}


}
