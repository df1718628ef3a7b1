/*
 * On click, cancels the timer and removes dialog 105 before sending the UIC result and finishing,
 * so the dialog is gone before the activity closes.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

class DialogRetryClickListener implements DialogInterface.OnClickListener
{
    final XUIDialogActivity activity;
    
    DialogRetryClickListener(final XUIDialogActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.activity.cancelTimer();
        this.activity.removeDialog(105);
        this.activity.sendUicResult();
        this.activity.finish();
    }
}
