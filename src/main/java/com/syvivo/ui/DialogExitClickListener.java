package com.syvivo.ui;

import android.content.DialogInterface;

class DialogExitClickListener implements DialogInterface.OnClickListener
{
    final XUIDialogActivity activity;
    
    DialogExitClickListener(final XUIDialogActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Same exit steps as the two cancel listeners that exit: indicator, exit task, finish.
        XDMServiceController.updateIndicator(8);
        new ExitTask().execute(new Void[0]);
        this.activity.finish();
    }
}
