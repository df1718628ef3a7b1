/*
 * Receives broadcast actions that open the admin screen or request a failure log upload, making
 * sure XDMService is started for any of them. An upload request is handled at once when the
 * service runs and DM is initialized. Otherwise it goes to a ServiceStartWaiter thread, and a flag
 * is raised. Device-init uploads are stored under the "CFailLogUpload" function when the status
 * and sync state are idle, or else saved as a notification record unless an identical request is
 * already stored. Server-init uploads are Base64-decoded and passed to XNOTIAdapter as push data.
 */
package com.syvivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.db.file.XDBNotiInfo;
import com.syvivo.eng.core.Base64Util;
import com.syvivo.eng.core.Dispatcher;
import com.syvivo.eng.core.DmEngine;
import com.syvivo.interfaces.XDMInterface;
import com.syvivo.noti.XNOTIAdapter;
import com.syvivo.ui.XUIMainActivity;
import com.sec.android.diagmonagent.DiagMonAgentApplication;

import java.nio.charset.Charset;
import java.util.List;

import unnamed.AccountProfileLoader;
import unnamed.AppLog;
import unnamed.BundleEntryReader;
import unnamed.DeviceInfo;
import unnamed.DeviceInitHandler;
import unnamed.DmEventHandler;

public class XDMSecBroadcastReceiver extends BroadcastReceiver implements XDMInterface
{
  /**
   * Shared by all receiver instances; this class only ever sets it to true, when an upload had to
   * wait for the service to start.
   */
  private static boolean startedServiceForIntent = false;
  private ServiceStartWaiter uploadThread;
  /**
   * Each receiver instance has its own handler, which is passed to the ServiceStartWaiter so the
   * waiting thread can report back.
   */
  private final Handler handler = new Handler(new SecBroadcastMessageHandler(this));

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (context == null) {
      AppLog.logger.verbose("context is null");
      return;
    }
    if (intent == null) {
      AppLog.logger.verbose("intent is null");
      return;
    }

    String cmd = intent.getAction();

    if (TextUtils.isEmpty(cmd)) {
      AppLog.logger.warn("Action is null!!");
      return;
    }

    // Both upload actions start XDMService here if it is not running, before the specific handling
    // below.
    if (("com.sec.android.diagmonagent.deviceinit.UPLOAD_PACKAGE".equals(cmd)) ||
      ("com.sec.android.diagmonagent.serverinit.UPLOAD_PACKAGE".equals(cmd)))
    {
      boolean serviceState = XDMService.isServiceRunning();
      AppLog.logger.verbose("DiagMon DM SERVICE is Running : " + serviceState);

      if (!XDMService.serviceRunning) {
        AppLog.logger.verbose("DiagMon DM SERVICE START Set!");
        Intent serviceIntent = new Intent(DiagMonAgentApplication.getContext(), XDMService.class);
        DiagMonAgentApplication.getContext().startService(serviceIntent);
      }

    }

    if ("android.intent.action.SYVIVO_ADMIN_SETTING".equals(cmd)) {
      AppLog.logger.verbose("android.intent.action.SYVIVO_ADMIN_SETTING");
      Intent setting = new Intent(String.valueOf(0), null, context, XUIMainActivity.class);
      // The context given to a receiver is not an Activity, so the new-task flag is needed to
      // start an activity from it.
      setting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(setting);

      if (!XDMService.serviceRunning) {
        AppLog.logger.verbose("DiagMon DM SERVICE START Set!");
        Intent serviceIntent = new Intent(DiagMonAgentApplication.getContext(), XDMService.class);
        DiagMonAgentApplication.getContext().startService(serviceIntent);
      }
    }
    else if ("com.sec.android.diagmonagent.deviceinit.UPLOAD_PACKAGE".equals(cmd))
    {
      AppLog.logger.verbose("com.sec.android.diagmonagent.deviceinit.UPLOAD_PACKAGE");

      XDBDiagMonFunction.setInitType("CFailLogUpload", 1);

      // The init type (1 device, 2 server) is recorded before the service check, so it is stored
      // whether the intent is deferred or handled now.
      if ((!XDMService.serviceRunning) || (!DmEventHandler.dmInitialized))
      {
        setStartedServiceForIntent(true);
        uploadThread = new ServiceStartWaiter(handler, intent, 1);
        uploadThread.start();
      }
      else
      {
        processUploadPackage(intent);
      }
    }
    else if ("com.sec.android.diagmonagent.serverinit.UPLOAD_PACKAGE".equals(cmd)) {
      AppLog.logger.verbose("com.sec.android.diagmonagent.serverinit.UPLOAD_PACKAGE");

      XDBDiagMonFunction.setInitType("CFailLogUpload", 2);

      if ((!XDMService.serviceRunning) || (!DmEventHandler.dmInitialized))
      {
        setStartedServiceForIntent(true);
        uploadThread = new ServiceStartWaiter(handler, intent, 2);
        uploadThread.start();
      }
      else
      {
        processPushMessage(intent);
      }
    }
    else
    {
      AppLog.logger.verbose(intent.getAction());
    }
  }

  public static boolean isServiceStartedForIntent()
  {
    AppLog.logger.verbose("m_IsStartedServiceForIntent : " + startedServiceForIntent);

    return startedServiceForIntent;
  }

  static void setStartedServiceForIntent(boolean isStartedServiceForIntent)
  {
    startedServiceForIntent = isStartedServiceForIntent;
    AppLog.logger.verbose("m_IsStartedServiceForIntent : " + startedServiceForIntent);
  }

  static void processUploadPackage(Intent intent)
  {
    DeviceInitHandler deviceInit = new DeviceInitHandler(intent);
    AppLog.logger.verbose("");

    // A request without a service id is dropped without storing anything.
    if ((deviceInit == null) || (TextUtils.isEmpty(deviceInit.getServiceId())))
    {
      return;
    }

    String activeID = "CFailLogUpload";
    XDBDiagMon.setActiveFunction(activeID);

    int nDiagMonStatus = XDBDiagMonFunction.getStatus(activeID);
    AppLog.logger.verbose("nDiagMonStatus : " + nDiagMonStatus);

    // Only when idle (status 0 and sync state 0) is the request accepted: status becomes 1 and the
    // id, UI mode, result code and bundle are stored under the function before the dispatch and
    // engine event are raised.
    if ((nDiagMonStatus == 0) && (AccountProfileLoader.getSyncState() == 0))
    {
      XDBDiagMon.setCurrentVersion(DeviceInfo.getFirmwareBuild());

      XDBDiagMonFunction.setStatus(activeID, 1);
      XDBDiagMonFunction.setServiceID(activeID, deviceInit.getServiceId());
      XDBDiagMonFunction.setUiMode(activeID, deviceInit.getUiModeCode());
      XDBDiagMonFunction.setFotaErr(activeID, deviceInit.getResultCode());
      XDBDiagMonFunction.setBundle(activeID, deviceInit.getUploadBundle());
      Dispatcher.dispatch(null, 152);
      DmEngine.sendEvent(300, null, null);

      XDB.regenerateDevicePasswords();
    }
    else if (!isDuplicate(deviceInit))
    {
      saveNotiInfo(deviceInit);
    }
  }

  private static void saveNotiInfo(DeviceInitHandler deviceInit)
  {
    XDBNotiInfo cNotiInfo = new XDBNotiInfo();
    AppLog.logger.verbose("");
    cNotiInfo.bDeviceInit = true;
    cNotiInfo.szServiceId = deviceInit.getServiceId();

    // Only UI mode code 1 maps to true; every other code, including 0, maps to false.
    if (deviceInit.getUiModeCode() == 1)
      cNotiInfo.bDevUiMode = true;
    else
      cNotiInfo.bDevUiMode = false;

    cNotiInfo.extras = deviceInit.getUploadBundle();

    com.syvivo.db.file.NotiDbAccess.saveNotiInfo(cNotiInfo);
    AppLog.logger.verbose("Intent was saved");
  }

  static void processPushMessage(Intent intent)
  {
    AppLog.logger.verbose("");

    String activeID = "CFailLogUpload";
    int nDiagMonStatus = XDBDiagMonFunction.getStatus(activeID);

    AppLog.logger.verbose("nDiagMonStatus : " + nDiagMonStatus);

    // Unlike processUploadPackage, this updates only the firmware version here; the status is not
    // changed.
    if ((nDiagMonStatus == 0) && (AccountProfileLoader.getSyncState() == 0)) {
      XDBDiagMon.setCurrentVersion(DeviceInfo.getFirmwareBuild());
    }

    // Push data is handled only while the push state is 0; in any other state the intent is
    // ignored.
    if (DmEventHandler.getPushState() == 0)
    {
      byte[] pushMsg = intent.getByteArrayExtra("msg");
      if (pushMsg == null) {
        AppLog.logger.printLine("PushData is null.");
      } else {
        AppLog.logger.warn(new String(pushMsg, Charset.defaultCharset()));
        byte[] pushData = Base64Util.decode(pushMsg);

        if (pushData != null)
        {
          XNOTIAdapter.receive(2, pushData);

          // If DM is not yet initialized, the data already given to XNOTIAdapter is left in place
          // and the push state is set to 1 instead of starting processing.
          if (!DmEventHandler.dmInitialized) {
            handleNotInit(1);
          } else if (XNOTIAdapter.isProcessing()) {
            AppLog.logger.verbose("Noti Processing...");
          } else
            XNOTIAdapter.startProcessing();
        }
      }
    }
  }

  private static void handleNotInit(int aPushState) {
    AppLog.logger.printLine("DM Not Init");
    DmEventHandler.setPushState(aPushState);
  }

  /**
   * First compares against the id and bundle stored for the active function, then against each
   * notification record saved for the same service id; the first match returns true, and a null
   * list means not a duplicate.
   */
  private static boolean isDuplicate(DeviceInitHandler deviceInit)
  {
    boolean isDuplication = false;
    String savedID = XDBDiagMonFunction.getServiceID(XDBDiagMon.getActiveFunction());
    Bundle savedBundle = XDBDiagMonFunction.getBundle(XDBDiagMon.getActiveFunction());

    if (isSameBundle(deviceInit, savedID, savedBundle))
    {
      AppLog.logger.verbose("Duplication");

      isDuplication = true;
    }
    else
    {
      List notiList = com.syvivo.db.file.NotiDbAccess.loadNotiInfoList(deviceInit.getServiceId());

      if (notiList != null)
      {
        for (int i = 0; i < notiList.size(); i++)
        {
          XDBNotiInfo notiSavedBundle = (XDBNotiInfo)notiList.get(i);

          if (isSameBundle(deviceInit, notiSavedBundle.szServiceId, notiSavedBundle.extras)) {
            AppLog.logger.verbose("Duplication");

            isDuplication = true;
            break;
          }

          isDuplication = false;
        }
      }
    }

    return isDuplication;
  }

  /**
   * Matches when the service ids are equal, the entry counts are equal and every received key has
   * an equal value under the same saved key. For example, received {a=1, b=2} against saved {b=2,
   * a=1} matches, but against {a=1, b=3} it returns false at b, and against {a=1, c=2} it returns
   * false because b is never found.
   */
  private static boolean isSameBundle(DeviceInitHandler deviceInit, String savedID, Bundle savedBundle)
  {
    boolean isSame = false;

    // deviceInit.getServiceId() is called on directly, which relies on processUploadPackage having
    // already rejected an empty id.
    if (deviceInit.getServiceId().equals(savedID))
    {
      Bundle receivedBundle = deviceInit.getUploadBundle();

      if (new BundleEntryReader(savedBundle).getEntries().size() == new BundleEntryReader(receivedBundle).getEntries().size())
      {
        for (String[] receivedEntry : (List<String[]>) new BundleEntryReader(receivedBundle).getEntries())
        {
          String rKey = receivedEntry[0];
          String rValue = receivedEntry[1];

          for (String[] savedEntry : (List<String[]>) new BundleEntryReader(savedBundle).getEntries())
          {
            String sKey = savedEntry[0];
            String sValue = savedEntry[1];

            // A non-matching key only clears the flag; the scan goes on until a saved entry with
            // the same key is found.
            if (!sKey.equals(rKey))
            {
              isSame = false;
            }
            else
            {
              if (!sValue.equals(rValue)) {
                return isSame;
              }

              isSame = true;
              break;
            }

          }

          // Reaching here with the flag clear means no saved entry had this received key.
          if (!isSame) {
            return isSame;
          }

        }

      }
      else
      {
        AppLog.logger.verbose("bundle size is different");

        isSame = false;
        return isSame;
      }

      // Every received entry found an equal saved entry, so the bundles match.
      isSame = true;
    }

    // For this service, a request only counts as duplicate while the firmware is unchanged
    if ((isSame) && ("x6g1q14r75".equals(deviceInit.getServiceId())))
    {
      // The stored version is the firmware build written when a request was last handled; if it
      // differs from the current build, the match is cleared and the request counts as new.
      String savedFirmareVer = XDBDiagMon.getCurrentVersion();
      AppLog.logger.warn("savedFirmareVer : " + savedFirmareVer);

      if (savedFirmareVer.equals(DeviceInfo.getFirmwareBuild())) {
        AppLog.logger.verbose("FirmareVer is same");
      } else {
        AppLog.logger.verbose("FirmareVer is different");
        isSame = false;
      }
    }

    return isSame;
  }
}
