/*
 * OK-button handler for the server-type dialog: it stores the chosen server index in DiagmonPrefs,
 * calls XDB.init, wipes every log-agreement registration, then calls the fragment's onStart.
 */
package com.sec.android.diagmonagent.ui;

import android.content.DialogInterface;

import com.syvivo.db.file.XDB;

import unnamed.DiagmonPrefs;

class ConfirmResetListener implements DialogInterface.OnClickListener {
    final ServerTypeDialogFragment dialog;
    ConfirmResetListener(ServerTypeDialogFragment self) {
        this.dialog = self;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
       
       // selectedServer holds whatever index the radio-list listener last wrote, or its default 2
       // if no item was tapped.
       DiagmonPrefs.setServerTypeIndex(DiagMonTestActivity.selectedServer,
               this.dialog.getActivity());
       
       XDB.init();
       DiagMonTestActivity.clearAllRegistrations(this.dialog.getActivity());
       
       dialog.onStart();
    }
}
