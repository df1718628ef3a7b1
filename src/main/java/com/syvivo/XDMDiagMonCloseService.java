/*
 * Closes the process after a delay. scheduleProcessClose starts this service with a closed flag
 * and a waiting time, but only when the active diag-mon function's status and the sync state are
 * both 0. onStartCommand then hands the work to a ServiceCloseTask. A start with a null intent or
 * without the flag stops the service at once.
 */
package com.syvivo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.interfaces.XDMInterface;

import unnamed.AccountProfileLoader;
import unnamed.FotaLog;

public class XDMDiagMonCloseService extends Service implements XDMInterface {
    long waitingTime;

    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            FotaLog.TAG.verbose("Intent is null");
            stopSelf();
        } else if (intent.getBooleanExtra("closed", false)) {
            // Falls back to 20000 when the extra is absent.
            waitingTime = intent.getLongExtra("waitingTime", 20000);
            new ServiceCloseTask(this).execute(new Void[0]);
        } else {
            FotaLog.TAG.verbose("Wrong Extra value");
            stopSelf();
        }
        // START_NOT_STICKY keeps the system from recreating the service after it is killed, so a
        // pending close is not retried.
        return START_NOT_STICKY;
    }

    public IBinder onBind(Intent arg0) {
        return null;
    }

    public static void scheduleProcessClose(Context context, String proc, long time) {
        if (context == null) {
            FotaLog.TAG.verbose("Content is null!!");
            return;
        }
        int nStatus = XDBDiagMonFunction.getStatus(XDBDiagMon.getActiveFunction());
        FotaLog.TAG.verbose("nStatus : " + nStatus);
        if (nStatus == 0 && AccountProfileLoader.getSyncState() == 0) {
            FotaLog.TAG.verbose("Process will be closed by " + proc + " after " + time);
            Intent myIntent = new Intent(context, XDMDiagMonCloseService.class);
            myIntent.putExtra("closed", true);
            myIntent.putExtra("waitingTime", time);
            // Lets the intent match components of a package that is in the stopped state.
            myIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startService(myIntent);
        }
    }
}
