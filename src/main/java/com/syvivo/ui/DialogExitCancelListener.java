/*
 * On cancel, updates the service indicator with 8, executes a new ExitTask with no arguments and
 * finishes the activity, leaving its timer and result untouched.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

class DialogExitCancelListener implements DialogInterface.OnCancelListener
{
    final XUIDialogActivity activity;
    
    DialogExitCancelListener(final XUIDialogActivity activity) {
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
