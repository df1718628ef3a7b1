/*
 * Receives binding callbacks for XDMService and writes the result into XDMServiceController's
 * static fields. On connect it sets service and bound, and on disconnect it clears them; the
 * controller's bind and unbind calls check these fields.
 */
package com.syvivo.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.syvivo.ServiceBinder;

import unnamed.FotaLog;

final class DiagMonServiceConnection implements ServiceConnection{

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        FotaLog.logger.verbose("");
        XDMServiceController.service = ((ServiceBinder)binder).getService();
        XDMServiceController.bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        XDMServiceController.service = null;
        XDMServiceController.bound = false;
    }
}
