/*
 * Cancel-button handler for the server-type dialog that only calls the dialog fragment's onStart,
 * without writing the highlighted server to preferences or clearing registrations.
 */
package com.sec.android.diagmonagent.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ServerTypeDialogFragment dialog;
    CancelClickListener(ServerTypeDialogFragment self) {
        this.dialog = self;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
       this.dialog.onStart();
    }
}
