/*
 * Dispatches service message codes to UI actions: 104 and 153 open the dialog activity with that
 * code, 105 shows a long toast, and 157 refreshes upload progress. Other codes do nothing.
 */
package com.syvivo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syvivo.ui.XUIDialogActivity;
import com.sec.android.diagmonagent.R;

import unnamed.DmEventHandler;

/**
 * Handler of messages sent to the service.
 */
class ServiceMessageHandler implements Handler.Callback {
    final XDMService service;

    ServiceMessageHandler(final XDMService service) {
        this.service = service;
    }

    @Override
    public final boolean handleMessage(final Message msg) {
        switch (msg.what) {
            case 104:
            case 153:
                // Skipped while a database abort is in progress.
                if (!DmEventHandler.isDbAborting()) {
                    service.startDialogActivity(msg.what);
                }
                break;
            case 105:
                XDMService.showToast(XDMService.appContext, XDMService.appContext
                        .getString(R.string.WSS_STR_DM_Not_Init),
                        Toast.LENGTH_LONG);
                break;
            case 157:
                XUIDialogActivity.updateUploadProgress();
                break;

        }
        // Runs for every code, discarding any still-queued messages with the same code from
        // dmHandler so duplicates of it are dropped.
        XDMService.dmHandler.removeMessages(msg.what);
        // False lets the owning Handler's own handleMessage run too.
        return false;
    }
}
