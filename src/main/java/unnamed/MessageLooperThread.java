/*
 * Runs a dedicated looper thread whose Handler, built with MessageCallback2 around this instance,
 * receives UI events. dispatchMessage routes each event by the index of the IndexedNode carried in
 * msg.obj to notification, indicator, dialog, service and engine calls. The static started flag
 * and messageHandler are shared: the constructor starts a thread only while started is false, and
 * started is set only through markStarted. messageHandler stays null until the new thread has run
 * far enough to assign it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syvivo.XDMDiagMonCloseService;
import com.syvivo.XDMService;
import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.eng.core.DialogIntents;
import com.syvivo.eng.core.DmEngine;
import com.syvivo.eng.core.IndexedNode;
import com.syvivo.eng.core.UiState;
import com.syvivo.interfaces.XDMInterface;
import com.syvivo.noti.XNOTIAdapter;
import com.syvivo.ui.DialogHelper;
import com.syvivo.ui.DmUiController;
import com.syvivo.ui.StateFlag;
import com.syvivo.ui.XDMServiceController;
import com.syvivo.ui.XUIDialogActivity;
import com.sec.android.diagmonagent.DiagMonAgentApplication;
import com.sec.android.diagmonagent.R;

public class MessageLooperThread implements XDMInterface, Runnable {
    public static boolean started = false;
    public static Handler messageHandler = null;

    public MessageLooperThread() {
        if (!started) {
            new Thread(this).start();
        }
    }

    /**
     * Looper.prepare must come before creating the Handler, because a Handler built without an
     * explicit looper binds to the current thread's looper. DmEngine.deliverPending runs after
     * messageHandler is set, and Looper.loop then keeps this thread processing messages.
     */
    @Override
    public void run() {
        Looper.prepare();
        messageHandler = new Handler(new MessageCallback2(this));
        DmEngine.deliverPending();
        Looper.loop();
    }

    /**
     * This is the only place started becomes true; once set, later constructions start no thread.
     */
    public static void markStarted() {
        if (!started) {
            started = true;
        }
    }

    /**
     * Messages with a null obj are ignored. Any other obj is cast to IndexedNode, so a different
     * type throws ClassCastException.
     */
    final void dispatchMessage(Message msg) {
        if (msg.obj != null) {
            IndexedNode indexedNode = (IndexedNode) msg.obj;
            switch (indexedNode.index) {
                // Indices 101 and 102 are only logged.
                case 101:
                case 102:
                    AppLog.logger.verbose("XUI_DM_SYNC_START/CONNECT");
                    return;
                case 104:
                    AppLog.logger.verbose("XUI_DM_UIC_REQUEST");
                    // The node's value must be a UiState. The built intent is stored on the dialog
                    // activity before 104 is forwarded to the service.
                    XUIDialogActivity.uicOption = DialogIntents.buildUicIntent(DialogIntents.getContext(), (UiState) indexedNode.node.value);
                    XDMService.sendDmMessage(104);
                    return;
                case 105:
                    XDMService.sendDmMessage(105);
                    return;
                case 111:
                case 113:
                case 114:
                // These four indices share one path: update the notification, then refresh it.
                case 181:
                    AppLog.logger.verbose(String.valueOf(indexedNode.index));
                    XNOTIAdapter.updateNotification();
                    XNOTIAdapter.refreshNotification();
                    return;
                // Resets init type and UI mode to 0 and sets indicator 1 before the notification
                // is shown and refreshed.
                case 112:
                    DmUiController.setInitType(0);
                    DmUiController.setUiMode(0);
                    XDMServiceController.updateIndicator(1);
                    XNOTIAdapter.showNotification();
                    XNOTIAdapter.refreshNotification();
                    return;
                case 121:
                case 122:
                case 123:
                case 124:
                    // Indices 121 to 124 get the same reset, and the index itself is passed on to
                    // choose the notification.
                    DmUiController.setInitType(0);
                    DmUiController.setUiMode(0);
                    DmUiController.handleNotification(indexedNode.index);
                    return;
                case 131:
                    // Idle handling runs only when DM is initialized; otherwise the event is just
                    // logged.
                    boolean bDmRunning = DmEventHandler.isDmInitialized();
                    AppLog.logger.verbose("XUI_DM_IDLE_STATE :" + String.valueOf(bDmRunning));
                    if (bDmRunning) {
                        XNOTIAdapter.handleIdleState(0);
                        return;
                    } else {
                        AppLog.logger.verbose("DM Not Initialized");
                        return;
                    }
                case 132:
                    AppLog.logger.verbose("XUI_DM_WIFI_DISCONNECTED_CONFIRM");
                    DmEngine.postEvent(302, null, null);
                    return;
                case 141:
                    AppLog.logger.verbose("XUI_DM_FINISH");
                    DmUiController.setInitType(0);
                    XDMServiceController.updateIndicator(1);
                    DmUiController.setUiMode(0);
                    // Besides the resets, a process close is scheduled with the delay value 20000.
                    XDMDiagMonCloseService.scheduleProcessClose(DiagMonAgentApplication.getContext(), "XUI_DM_FINISH", 20000);
                    return;
                case 151:
                    AppLog.logger.verbose(String.valueOf(indexedNode.index));
                    XDMServiceController.updateIndicator(1);
                    return;
                case 152:
                    AppLog.logger.verbose("XUI_UL_LOG_COLLECTING");
                    return;
                case 153:
                    AppLog.logger.verbose("XUI_UL_START_CONFIRM");
                    XDMService.sendDmMessage(153);
                    return;
                case 154:
                    AppLog.logger.verbose("XUI_UL_LOG_COLLECT_FAIL");
                    // Indices 154 and 155 both set indicator 6 and differ only in their log text.
                    XDMServiceController.updateIndicator(6);
                    return;
                case 155:
                    AppLog.logger.verbose("XUI_UL_MEMORY_FULL");
                    XDMServiceController.updateIndicator(6);
                    return;
                case 156:
                    AppLog.logger.verbose("XUI_UL_IN_PROGRESS");
                    XUIDialogActivity.setUicEnabled(true);
                    if (DmUiController.getUiMode() == 1) {
                        // The timer length is the size of the active function's log file; it
                        // starts only in UI mode 1.
                        DialogHelper.setDeltaPackageTotalSize((long) XDB.getFileSizeByPath(XDBDiagMonFunction.getLogFilePath(XDBDiagMon.getActiveFunction())));
                        return;
                    }
                    return;
                case 157:
                    StateFlag.setEnabled(true);
                    if (DmUiController.getUiMode() == 1) {
                        // The progress is brought up to date first so getLastPercent reads this
                        // step's value; the dialog then shows it.
                        DialogHelper.updateProgress();
                        // The percent is read before 157 is forwarded. For example, 80 leads to
                        // checkNotifyThreshold. 120 with status 9 posts event 60 and sets
                        // indicator 1. 120 with any other status does nothing more.
                        int remaining = DialogHelper.getLastPercent();
                        XDMService.sendDmMessage(157);
                        // At 100 percent or less the notify threshold is checked and nothing else
                        // happens; above it, event 60 is posted only when the active function's
                        // status is 9.
                        if (remaining <= 100 || XDBDiagMonFunction.getStatus(XDBDiagMon.getActiveFunction()) != 9) {
                            if (remaining <= 100) {
                                DialogHelper.checkNotifyThreshold();
                                return;
                            }
                            return;
                        }
                        DmEngine.postEventDelayed(60, null, null);
                        XDMServiceController.updateIndicator(1);
                        return;
                    }
                    return;
                case 158:
                    AppLog.logger.verbose("XUI_UL_RESULT_REPORT_COMPLETE");
                    // The completion toast appears only in UI mode 1 and is shown with duration
                    // argument 0.
                    if (DmUiController.getUiMode() == 1) {
                        Context context = DiagMonAgentApplication.getContext();
                        XDMService.showToast(context, context.getString(R.string.WSS_RSR_STR_DIAGMON_COMPLETE), 0);
                        return;
                    }
                    return;
                case 159:
                    AppLog.logger.verbose("XUI_UL_FAIL_RETRY_CONFIRM");
                    XDMServiceController.updateIndicator(1);
                    // For a retry, speed stats are cleared before event 40 is posted, and the UI
                    // mode becomes 2 afterwards.
                    DialogHelper.resetSpeedStats();
                    DmEngine.postEvent(40, null, null);
                    DmUiController.setUiMode(2);
                    return;
                case 160:
                    AppLog.logger.verbose("XUI_UL_FAILED_WIFI_DISCONNECTED");
                    // Indices 160 and 161 are handled the same way.
                    DmUiController.setInitType(0);
                    XDMServiceController.updateIndicator(1);
                    return;
                case 161:
                    AppLog.logger.verbose("XUI_UL_FAILED_NETWORK_DISCONNECTED");
                    DmUiController.setInitType(0);
                    XDMServiceController.updateIndicator(1);
                    return;
                // Indices not listed are dropped silently.
                default:
                    return;
            }
        }
    }
}
