/*
 * Runs the delayed shutdown of an XDMDiagMonCloseService off the main thread. It sleeps for the
 * service's waitingTime, unbinds the DiagMon service only when the active function's status and
 * the sync state are both 0, and always stops the service. onPostExecute then finds this app's own
 * process and, if it has dropped to cached importance or lower, checks the same two zero
 * conditions again before killing the package's background processes.
 */
package com.syvivo;

import android.app.ActivityManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.ui.XDMServiceController;

import java.util.List;

import unnamed.AccountProfileLoader;
import unnamed.AppLog;

class ServiceCloseTask extends AsyncTask<Void, Void, Void>
{
  final XDMDiagMonCloseService service;

  ServiceCloseTask(XDMDiagMonCloseService service)
  {
    this.service = service;
  }

  @Override
  protected Void doInBackground(Void[] parms)
  {
    try
    {
      // An interrupted sleep is only logged, so the status check and stopSelf still run, just
      // earlier.
      Thread.sleep(service.waitingTime);
    }
    catch (InterruptedException e) {
      AppLog.logger.exception(e);
    }

    int nStatus = XDBDiagMonFunction.getStatus(XDBDiagMon.getActiveFunction());
    AppLog.logger.verbose("nStatus : " + nStatus);

    if ((nStatus == 0) && (AccountProfileLoader.getSyncState() == 0)) {
      XDMServiceController.unbindDiagMonService();
    }

    service.stopSelf();

    return null;
  }

  @Override
  protected void onPostExecute(Void result)
  {
    ActivityManager mActivityManager = (ActivityManager)service.getSystemService("activity");
    if (mActivityManager == null) {
      AppLog.logger.verbose("ActivityManager is null!!");
      return;
    }

    String currentProcessName = service.getApplicationInfo().processName;
    if (TextUtils.isEmpty(currentProcessName)) {
      AppLog.logger.verbose("Current Process Name is null!!");
      return;
    }

    List<ActivityManager.RunningAppProcessInfo> processList = mActivityManager.getRunningAppProcesses();
    if (processList == null) {
      AppLog.logger.verbose("Running Process List is null!!");
      return;
    }

    for (ActivityManager.RunningAppProcessInfo appProcessInfo : processList)
    {
      if (currentProcessName.equals(appProcessInfo.processName))
      {
        AppLog.logger.verbose("Process Importance state: " + appProcessInfo.importance);

        // Larger importance values mean lower priority, so this matches cached or lower processes;
        // a foreground or service process is never killed here.
        if (appProcessInfo.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)
        {
          // Status and sync state are read again rather than reused, because they may have changed
          // after doInBackground returned.
          int nStatus = XDBDiagMonFunction.getStatus(XDBDiagMon.getActiveFunction());
          AppLog.logger.verbose("nStatus : " + nStatus);

          if ((nStatus == 0) && (AccountProfileLoader.getSyncState() == 0)) {
            AppLog.logger.verbose("Remove DiagMonAgent Process");
            mActivityManager.killBackgroundProcesses(service.getPackageName());
          }

        }

      }

    }

  }
}
