package com.syvivo.ui;

import android.content.DialogInterface;

class UploadConfirmCancelListener implements DialogInterface.OnCancelListener
{
    final XUIDialogActivity activity;
    
    UploadConfirmCancelListener(final XUIDialogActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onCancel(final DialogInterface dialog) {
        // Cancelling here exits the whole flow instead of reporting a result.
        XDMServiceController.updateIndicator(8);
        new ExitTask().execute(new Void[0]);
        this.activity.finish();
    }
}
