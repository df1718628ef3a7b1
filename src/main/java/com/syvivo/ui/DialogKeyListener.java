/*
 * Consumes the menu key by returning true for it; every other key returns false and gets the
 * dialog's normal handling.
 */
package com.syvivo.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener
{
    final XUIDialogActivity activity;
    
    DialogKeyListener(final XUIDialogActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_MENU;
    }
}
