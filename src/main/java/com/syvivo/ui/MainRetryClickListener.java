/*
 * On a dialog click, reruns the activity's master key command with its lastInput field; the
 * listener itself keeps only the activity reference.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

class MainRetryClickListener implements DialogInterface.OnClickListener
{
    final XUIMainActivity activity;
    
    MainRetryClickListener(final XUIMainActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Uses whatever lastInput holds when the button is clicked.
        this.activity.runMasterKeyCommand(this.activity.lastInput);
    }
}
