/*
 * Handles a dialog cancel with the exit steps: indicator update with 8, a new ExitTask executed
 * with no arguments, then finishing the activity; timer and result are left alone.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

class DialogResetListener implements DialogInterface.OnCancelListener
{
    final XUIDialogActivity activity;
    
    DialogResetListener(final XUIDialogActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onCancel(final DialogInterface dialog) {
        XDMServiceController.updateIndicator(8);
        new ExitTask().execute(new Void[0]);
        this.activity.finish();
    }
}
