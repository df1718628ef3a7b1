/*
 * On dialog cancel, stops the activity's timer, sends its UIC result and then finishes the
 * activity, in that order.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener
{
    final XUIDialogActivity activity;
    
    DialogCancelListener(final XUIDialogActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onCancel(final DialogInterface dialog) {
        this.activity.cancelTimer();
        this.activity.sendUicResult();
        this.activity.finish();
    }
}
