/*
 * Stores the list dialog's checked position as the service's SSL check value, then recomputes
 * SyncHttpConnection.enabled from checkSslEnabled.
 */
package com.syvivo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syvivo.XDMService;

import unnamed.SyncHttpConnection;

class MainNetworkChoiceListener implements DialogInterface.OnClickListener
{
    final XUIMainActivity activity;
    
    MainNetworkChoiceListener(final XUIMainActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // getCheckedItemPosition returns -1 when nothing is checked, and that value is stored
        // unchanged.
        XDMService.setSslCheckValue(((AlertDialog)dialog).getListView().getCheckedItemPosition());
        SyncHttpConnection.enabled = unnamed.FeatureFlags2.checkSslEnabled();
    }
}
