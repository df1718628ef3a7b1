/*
 * receive queues raw pushes; startProcessing takes the oldest, marks the adapter busy and posts
 * the push as DM event 30. finishNoti starts the next push, so pushes go out one at a time. The
 * processing flag, shared by the synchronized methods, is what isProcessing reports and what
 * prepareNoti and cancelNoti clear. When a session ends, event 302 reaches executeNotiQueue, which
 * replays at most one saved notification per call. The remaining methods turn UI modes into
 * dispatch codes and pass indicator updates on.
 */
package com.syvivo.noti;

import android.text.TextUtils;

import com.syvivo.db.file.NotiDbAccess;
import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.db.file.XDBNotiInfo;
import com.syvivo.eng.core.Dispatcher;
import com.syvivo.eng.core.DmEngine;
import com.syvivo.ui.DmUiController;
import com.syvivo.ui.XDMServiceController;

import java.util.LinkedList;

import unnamed.FotaLog;

/**
 * Server-initiated sessions. Pushes wait here and DM event 30 decodes them one at a time; a
 * notification that came while the agent was busy is saved (NotiDbAccess) and run again once it
 * is idle (event 302).
 */
public class XNOTIAdapter {
    /**
     * Pushes not yet handed to event 30, oldest first; every method that touches the queue holds
     * the class lock.
     */
    private static final LinkedList<PushBody> pushQueue = new LinkedList<PushBody>();
    private static boolean processing = false;

    public static synchronized void receive(int type, byte[] data) {
        PushBody push = new PushBody();
        push.pushType = type;
        push.pushData = data;
        // receive never starts processing itself; the push waits until startProcessing runs.
        pushQueue.add(push);
        FotaLog.logger.verbose("queued pushes : " + pushQueue.size());
    }

    public static synchronized boolean isProcessing() {
        return processing;
    }

    /**
     * Hands the next waiting push to event 30; with none left the agent is free again.
     */
    public static synchronized void startProcessing() {
        PushBody push = pushQueue.poll();
        // An empty queue clears the flag, so finishing the last push leaves the adapter idle.
        processing = push != null;
        if (processing) {
            DmEngine.postEvent(30, push, null);
        }
    }

    /**
     * The push in hand is done (run, saved or dropped): the next one starts.
     */
    public static void finishNoti() {
        startProcessing();
    }

    /**
     * A notification is about to run: a push that comes meanwhile is decoded at once (and saved
     * while the agent is busy) instead of waiting behind it.
     */
    public static synchronized void prepareNoti() {
        processing = false;
    }

    /**
     * Pushes not yet decoded are dropped.
     */
    public static synchronized void cancelNoti() {
        pushQueue.clear();
        processing = false;
    }

    /**
     * Sets XDB's notification event back to 0; notifyState compares that value with 4.
     */
    public static void resetNotiState() {
        XDB.setNotiEvent(0);
    }

    /**
     * The session is over: saved notifications get their turn.
     */
    public static void resetNoti() {
        DmEngine.postEvent(302, null, null);
    }

    /**
     * The running function came from a notification (init type 2), so its service id is the one
     * the notification gave.
     */
    public static void startNotiSession() {
        XDBDiagMonFunction.setInitType(XDBDiagMon.getActiveFunction(), 2);
    }

    public static boolean isNotiInitiated() {
        return XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction()) == 2;
    }

    /**
     * UI mode 0-3 (not specified, background, informative, user interaction) gives UI 121-124.
     */
    public static void showNoti(int uiMode) {
        // For example, UI mode 3 dispatches 124; a mode outside 0 to 3 gives a code outside 121 to
        // 124.
        Dispatcher.dispatch(null, 121 + uiMode);
    }

    /**
     * The network is back for a notification that waited for it: event 36 resumes it on the DM
     * thread.
     */
    public static void notifyEvent(int event) {
        DmEngine.postEvent(36, Integer.valueOf(event), null);
    }

    /**
     * Event 36: a user-interaction notification asks first, any other starts the session.
     */
    public static void notifyState(int state) {
        FotaLog.logger.verbose("state : " + state);
        // Notification event 4 dispatches 153 instead of starting a session. Otherwise a session
        // starts only when startDmSessionIfReady returns true, and the UI mode then becomes 2.
        if (XDB.getNotiEvent() == 4) {
            Dispatcher.dispatch(null, 153);
        } else if (DmUiController.startDmSessionIfReady()) {
            DmUiController.setUiMode(2);
        }
    }

    public static void handleIdleState(int state) {
        FotaLog.logger.verbose("state : " + state);
        // Tries the saved queue again through event 302, the same path resetNoti takes.
        DmEngine.postEvent(302, null, null);
    }

    /**
     * Event 302: while nothing runs, the oldest saved notification runs again (a saved device-init
     * request through event 37, which removes its row).
     */
    public static void executeNotiQueue() {
        String function = XDBDiagMon.getActiveFunction();
        // Nothing runs when no notification is saved, when an active function has a non-zero
        // status, or when an init type is set; an empty function name counts as idle.
        if (!NotiDbAccess.hasNotiInfo()
                || (!TextUtils.isEmpty(function) && XDBDiagMonFunction.getStatus(function) != 0)
                || DmUiController.getInitType() != 0) {
            return;
        }
        XDBNotiInfo info = NotiDbAccess.loadNotiInfo();
        if (info.bDeviceInit) {
            DmEngine.postEvent(37, info, null);
        } else {
            // The plain path deletes its row before posting 31, so a later 302 does not load the
            // same notification again.
            NotiDbAccess.deleteByRowId(info.nRowId);
            DmEngine.postEvent(31, info, null);
        }
    }

    public static void updateNotification() {
        // The indicator gets code 1 here and 9 in resetNotification; the other three methods only
        // refresh it.
        XDMServiceController.updateIndicator(1);
    }

    public static void showNotification() {
        XDMServiceController.refreshIndicator();
    }

    public static void refreshNotification() {
        XDMServiceController.refreshIndicator();
    }

    public static void resetNotification() {
        XDMServiceController.updateIndicator(9);
    }

    public static void processNotification() {
        XDMServiceController.refreshIndicator();
    }
}
