/*
 * Drives the DiagMon status notification and the binding to XDMService from static state.
 * updateIndicator records the requested indicator state, requests a bind if needed and picks the
 * active function's service ID, then posts, cancels or clears notifications by state.
 * postNotification builds the notification; for states 2 and 3 it runs the bound service in the
 * foreground with it, and otherwise posts it through NotificationManager. setContext must be
 * called first, since both methods return early while context is null. refreshIndicator replays
 * the last recorded state.
 */
package com.syvivo.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.syvivo.XDMService;
import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.interfaces.XDMInterface;
import com.sec.android.diagmonagent.DiagMonAgentApplication;
import com.sec.android.diagmonagent.R;

import java.util.Locale;

import unnamed.FotaLog;
import unnamed.LogAgreementClient;

public class XDMServiceController implements XDMInterface{
    /**
     * Set and cleared by DiagMonServiceConnection, and null until the bind completes, so the
     * foreground calls below are skipped until then.
     */
    static XDMService service;
    private static Context context = null;
    /**
     * True from onServiceConnected until an unbind or disconnect; unbindService is only called
     * while it is true.
     */
    static boolean bound = false;
    /**
     * Last state passed to updateIndicator, stored even when that call returns early; 0 means
     * none, and refreshIndicator skips it.
     */
    private static int indicatorState = 0;
    /**
     * One shared instance, so unbindService receives the same connection object that bindService
     * was given.
     */
    private static ServiceConnection serviceConnection = new DiagMonServiceConnection();
    /**
     * Requests a bind only while no service is held. The connection arrives later through
     * DiagMonServiceConnection, so service can still be null right after this call. Failures are
     * logged, not thrown.
     */
    public static void bindDiagMonService() {
        if(XDMServiceController.service == null) {
            try {
                Intent bindIntent = new Intent(context, XDMService.class);
                DiagMonAgentApplication.getContext().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch(Exception e) {
                FotaLog.logger.printLine(e.toString());
            }
        }
    }

    /**
     * Does nothing unless a service is held. It clears bound and service before stopService so a
     * later bindDiagMonService starts a new bind. An exception in any step is logged and leaves
     * the later steps undone.
     */
    public static void unbindDiagMonService() {
        if(XDMServiceController.service != null) {
            try {
                if(XDMServiceController.bound)
                    DiagMonAgentApplication.getContext().unbindService(serviceConnection);
                XDMServiceController.bound = false;
                XDMServiceController.service = null;
                DiagMonAgentApplication.getContext().stopService(new Intent(DiagMonAgentApplication.getContext(), XDMService.class));
            } catch(Exception e) {
                FotaLog.logger.printLine(e.toString());
            }
        }
    }

    /**
     * Also the Context used for resources, the bind intent and the PendingIntents below.
     */
    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void updateIndicator(int nIndicatorState) {
        // Stored before the null checks so refreshIndicator can replay it once context is set.
        indicatorState = nIndicatorState;
        int nIndicatorIcon = 0;
        // Nothing here changes subTextId, so these notifications never get a subtext.
        int subTextId = 0;
        if(context == null) {
            FotaLog.logger.printLine("m_Context is null, return");
            return;
        }
        // Requests the bind so states 2 and 3 can go foreground; see bindDiagMonService for why
        // service may still be null.
        bindDiagMonService();
        NotificationManager nManager = (NotificationManager)XDMService.getSystemServiceWithRetry(Context.NOTIFICATION_SERVICE);
        if(nManager == null) {
            FotaLog.logger.verbose("NotificationManager is null, return");
            return;
        }
        String tmpServiceID;
        // An init type of 2 uses the global service ID from XDB, and any other type uses the
        // active function's own ID. The choice only affects the upload text in states 3 and 7.
        if(XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction()) == 2)
            tmpServiceID = XDB.getServiceID();
        else
            tmpServiceID = XDBDiagMonFunction.getServiceID(XDBDiagMon.getActiveFunction());
        // States 2, 3, 5 and 7 post notifications with IDs 1, 3, 5 and 7. States 6 and 8 cancel
        // IDs 5 and 7, the ones states 5 and 7 posted. States 1, 4 and 9 take the service out of
        // the foreground.
        switch(nIndicatorState) {
            case 1:
                if(service != null)
                    service.stopForeground(true);
                break;

            case 2:
                nIndicatorIcon = R.drawable.indicator_dm_session;
                postNotification(nManager, nIndicatorIcon,
                        R.string.WSS_STR_TITLE_DM_DIAGMON,
                        context.getString(R.string.WSS_STR_DM_ConnectingServer),
                        subTextId, 1,
                        nIndicatorState);
                break;

            case 3:
                nIndicatorIcon = R.drawable.indicator_dm_session;
                String uploadLogText;
                // Only that exact service ID gets its own string resource. Any other ID, including
                // null, formats the common string with the name LogAgreementClient returns for it.
                if("x6g1q14r75".equals(tmpServiceID))
                    uploadLogText = context.getString(R.string.WSS_RSR_STR_DIAGMON_FOTA_Uploading_Log);
                else
                    uploadLogText = String.format(context.getString(R.string.WSS_RSR_STR_DIAGMON_COMMON_Uploading_Log),
                            LogAgreementClient.getServiceName(DiagMonAgentApplication.getContext(), tmpServiceID));
                postNotification(nManager, nIndicatorIcon,
                        R.string.WSS_STR_TITLE_DM_DIAGMON,
                        uploadLogText,
                        subTextId, 3,
                        nIndicatorState);
                break;

            case 4:
                if(service != null)
                    service.stopForeground(true);
                break;

            case 5:
                nIndicatorIcon = R.drawable.indicator_dm_session;
                postNotification(nManager,
                        nIndicatorIcon,
                        R.string.WSS_STR_TITLE_DM_DIAGMON,
                        context.getString(R.string.WSS_RSR_STR_DIAGMON_Noti_CollectLog),
                        subTextId, 5,
                        nIndicatorState);
                break;

            case 6:
                nManager.cancel(5);
                break;

            case 7:
                nIndicatorIcon = R.drawable.indicator_completion;
                String uploadText;
                if("x6g1q14r75".equals(tmpServiceID))
                    uploadText = context.getString(R.string.WSS_RSR_STR_DIAGMON_FOTA_Noti_UploadingLog);
                else
                    uploadText = String.format(context.getString(R.string.WSS_RSR_STR_DIAGMON_COMMON_Noti_UploadingLog),
                            LogAgreementClient.getServiceName(DiagMonAgentApplication.getContext(), tmpServiceID));
                postNotification(nManager,
                        nIndicatorIcon,
                        R.string.WSS_STR_TITLE_DM_DIAGMON,
                        uploadText,
                        subTextId, 7,
                        nIndicatorState);
                break;

            case 8:
                nManager.cancel(7);
                break;

            case 9:
                if(service != null)
                    service.stopForeground(true);
                // IDs 0 to 8 include every ID posted above (1, 3, 5, 7).
                for(int notiId = 0; notiId < 9; notiId++) {
                    nManager.cancel(notiId);
                }
                break;
            // Reached for 0 and any number outside 1 to 9; it only logs.
            default:
                FotaLog.logger.printLine("nIndicatorState is NONE");
                break;
        }
    }

    /**
     * titleID and subTextId are string resource IDs; 0 or less means no title or no subtext.
     * Nothing is shown if context or nManager is null.
     */
    public static void postNotification(NotificationManager nManager, int nIndicatorIcon, int titleID, String text, int subTextId, int notificationId, int nIndicatorState) {
        if(context == null) {
            FotaLog.logger.verbose("m_Context is null, return");
            return;
        }
        if(nManager == null) {
            FotaLog.logger.verbose("NotificationManager is null, return");
            return;
        }

        CharSequence title = null;
        String strSubText = null;
        if(titleID > 0)
            title = context.getText(titleID);
        if(subTextId > 0)
            strSubText = (String) context.getText(subTextId);

        FotaLog.logger.verbose("NotificationID : "+notificationId+" / Notification IndicatorState : "+nIndicatorState);

        // Notification builder and text style of the support library
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context).setPriority(Notification.PRIORITY_HIGH);
        nBuilder.setContentTitle(title);
        // This first build carries a BigTextStyle so long text can expand; state 3 in UI mode 1
        // rebuilds the notification without it.
        nBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        nBuilder.setContentText(text);
        nBuilder.setSmallIcon(nIndicatorIcon);
        // Uses a timestamp of 0 instead of the build time.
        nBuilder.setWhen(0L);
        if (!TextUtils.isEmpty(strSubText))
            nBuilder.setSubText(strSubText);
        Notification nNoti = nBuilder.build();

        Intent goIntent;
        // Only the content intent and flags differ by state. Case 3 falls through to default when
        // the UI mode is not 1, so the order of these labels matters.
        switch(nIndicatorState) {
            case 3:
                if(DmUiController.getUiMode() == 1) {
                    int progress = DialogHelper.getLastPercent();
                    nBuilder = new NotificationCompat.Builder(context).setPriority(Notification.PRIORITY_HIGH);
                    nBuilder.setContentTitle(title);
                    nBuilder.setContentText(text);
                    nBuilder.setSmallIcon(nIndicatorIcon);
                    nBuilder.setWhen(0L);
                    if (!TextUtils.isEmpty(strSubText))
                        nBuilder.setSubText(strSubText);
                    // The bar runs from 0 to 100 using DialogHelper.getLastPercent; for example,
                    // 42 draws the bar at 42 and sets the content info to "42%".
                    nBuilder.setProgress(100, progress, false);
                    nBuilder.setContentInfo(String.format(Locale.getDefault(), "%d", progress).concat("%"));
                    nNoti = nBuilder.build();

                    goIntent = new Intent(context, XUINotificationConnectActivity.class);
                    goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    goIntent.setAction(String.valueOf(nIndicatorState));
                    // Tapping opens XUINotificationConnectActivity with the state as its action,
                    // e.g. "3". NEW_TASK is required because context need not be an Activity.
                    nNoti.contentIntent = PendingIntent.getActivity(context, 0, goIntent, 0);
                    break;
                }
            default:
                // From updateIndicator this covers states 2 and 5, and state 3 outside UI mode 1;
                // tapping starts XDMService.
                nNoti.contentIntent = PendingIntent.getService(context, 0, new Intent(context, XDMService.class), 0);
                break;

            case 7:
                // The flags are replaced by FLAG_NO_CLEAR alone, so clearing all notifications
                // leaves this one up.
                nNoti.flags = Notification.FLAG_NO_CLEAR;
                goIntent = new Intent(context, XUINotificationConnectActivity.class);
                goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                goIntent.setAction(String.valueOf(nIndicatorState));
                nNoti.contentIntent = PendingIntent.getActivity(context, 0, goIntent, 0);
                break;

        }
        // States 2 and 3 put the service in the foreground with this notification instead of
        // posting it; with no bound service, nothing is shown for them. Other states are posted
        // under notificationId.
        if(nIndicatorState == 2 || nIndicatorState == 3) {
            if(service != null) {
                FotaLog.logger.verbose("XDMService is Foreground!!");
                try {
                    service.startForeground(notificationId, nNoti);
                } catch (Exception e) {
                    FotaLog.logger.exception(e);

                }
            }
        } else
            nManager.notify(notificationId, nNoti);
    }

    /**
     * Re-posts the last recorded state, for example after setContext when an earlier
     * updateIndicator returned early because context was null.
     */
    public static void refreshIndicator() {
        if(indicatorState != 0)
            updateIndicator(indicatorState);
    }
}
