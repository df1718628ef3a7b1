/*
 * Radio-item handler for the server-type dialog that writes the tapped item's position straight
 * into the activity's static selectedServer, before OK or Cancel is pressed.
 */
package com.sec.android.diagmonagent.ui;

import android.content.DialogInterface;

class ServerTypeClickListener implements DialogInterface.OnClickListener {
    final ServerTypeDialogFragment dialog;
    ServerTypeClickListener(ServerTypeDialogFragment self) {
        this.dialog = self;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
       DiagMonTestActivity.selectedServer = which;
    }
}
