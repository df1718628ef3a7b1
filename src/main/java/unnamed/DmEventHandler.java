/*
 * Runs a single event loop for a device-management client: a dedicated looper thread receives
 * messages whose obj is an IndexedNode, and handleEvent switches on its index. Handlers move a
 * session forward by posting follow-up events through DmEngine, for example 0 → 1 for startup, 10
 * → 18 → 12 for a DM session and 40 → 44 → 43 for an upload. Failure and abort events close and
 * release the agent's HTTP objects and reset sync state, retry counts and the active function's
 * status in XDB. Static flags such as initialized, dmInitialized, dbInitialized, push state and
 * DB-aborting are shared by every instance and read or set by other classes. Notification events
 * decode a push and then either start a session at once or save it for later.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.syvivo.XDMService;
import com.syvivo.db.file.NotiDbAccess;
import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.db.file.XDBNotiInfo;
import com.syvivo.db.file.XDBProfileInfo;
import com.syvivo.db.file.XDBSessionSaveInfo;
import com.syvivo.eng.core.Dispatcher;
import com.syvivo.eng.core.DmEngine;
import com.syvivo.eng.core.IndexedNode;
import com.syvivo.eng.core.StatusFlag;
import com.syvivo.eng.core.UicManager;
import com.syvivo.eng.core.UiState;
import com.syvivo.eng.core.IndexedBuffer;
import com.syvivo.interfaces.XDMInterface;
import com.syvivo.interfaces.XUICInterface;
import com.syvivo.noti.NotiDecoder;
import com.syvivo.noti.NotiMessage;
import com.syvivo.noti.PushBody;
import com.syvivo.noti.XNOTIAdapter;
import com.syvivo.ui.DialogHelper;
import com.syvivo.ui.DmUiController;
import com.syvivo.ui.StateFlag;
import com.syvivo.ui.XDMServiceController;
import com.syvivo.ui.XUIDialogActivity;
import com.sec.android.diagmonagent.DiagMonAgentApplication;

/**
 * Serves as both the Runnable that builds the looper thread and the target of its messages. appId
 * 0 always means the DM agent and appId 1 the upload agent, both in these handlers and in the
 * agent calls.
 */
public class DmEventHandler implements XDMInterface, XUICInterface, Runnable
{
    /**
     * Assigned in run on the looper thread, so it stays null until that thread has started.
     * clearPendingMessages posts nothing but removes queued messages through it.
     */
    public static Handler m_MainHandler;
    /**
     * Static, so once event 0 has run on one instance, later constructors start no thread and
     * initAgents does nothing.
     */
    public static boolean initialized = false;
    /**
     * Set to true only by event 1, after both the database and dispatchStatus succeed. Event 10
     * checks it before it opens any connection.
     */
    public static boolean dmInitialized = false;
    /**
     * Read by event 1 through resumeCase once DM init succeeds, and reset to 0 there on every
     * successful init.
     */
    private static int m_nPushState = 0;
    public static boolean dbInitialized = false;
    /**
     * Cleared by abort codes 244 and 245 after their recovery steps have finished.
     */
    private static boolean m_bDBAborting = false;

    /**
     * Null until initAgents runs on this instance. Every handler that uses an agent checks it for
     * null first, so events that arrive before event 0 do nothing on these paths.
     */
    private AccountProfileLoader m_DmAgent = null;
    private RetryPolicy m_UlAgent = null;

    /**
     * initialized only becomes true once event 0 has run initAgents. Instances created before
     * that each start a thread, and each thread replaces the static m_MainHandler.
     */
    public DmEventHandler()
    {
        if( initialized == false )
        {
            new Thread(this).start();
        }
    }

    @Override
    public void run()
    {
        // Looper.prepare must run before a Handler is created on this thread. Without it, the
        // Handler constructor throws because the thread has no looper.
        Looper.prepare();

        // The handler is bound to this thread's looper, so all events run one at a time and in
        // posting order on this thread.
        m_MainHandler = new Handler(new MessageCallback(this));
        // Called only after m_MainHandler has been published for this thread.
        DmEngine.deliverPending();

        // Blocks for the life of the thread and dispatches each queued message to the callback.
        Looper.loop();
    }

    /**
     * Returns false only when XDB.initProfiles throws a NullPointerException. In that case
     * dbInitialized stays false, so the next DM init event tries again.
     */
    static public boolean initDatabase()
    {
        boolean bSuc = true;
        try
        {
            // Only a NullPointerException is caught here. Any other exception from initProfiles
            // propagates to event 1's caller.
            XDB.initProfiles();
        }
        catch (NullPointerException e)
        {
            bSuc = false;
            AppLog.logger.printLine( e.toString());
            return bSuc;
        }

        try
        {
            // Reached only when initProfiles returns normally. Event 1 then skips database init on
            // later attempts.
            dbInitialized = true;
        }
        catch (NullPointerException e)
        {
            AppLog.logger.printLine( e.toString());
        }

        return bSuc;
    }

    /**
     * Runs once per process. The static initialized flag stops a second call from replacing
     * agents that queued events may already be using.
     */
    private void initAgents()
    {
        if( initialized == false )
        {
            m_DmAgent = new AccountProfileLoader();
            // The agent handler is given the same HTTP adapter reference as the loader, so both of
            // them work on one adapter object.
            m_DmAgent.m_AgentHandler = new AgentHandler();
            m_DmAgent.m_AgentHandler.m_HttpDMAdapter = m_DmAgent.m_HttpDMAdapter;

            m_UlAgent = new RetryPolicy();
            // The upload callback likewise shares the policy's helper reference. Event 44 later
            // connects through m_UlAgent.helper.
            m_UlAgent.callback = new UploadEventHandler();
            m_UlAgent.callback.helper = m_UlAgent.helper;

            // Set last, after both agents exist.
            initialized = true;
        }
    }
    static public boolean isDmInitialized()
    {
        return dmInitialized;
    }

    /**
     * Lets other code clear the flag so that the next event 1 runs the full init again.
     */
    static public void setDmInitialized(boolean isDmInit)
    {
        dmInitialized = isDmInit;
    }

    /**
     * Messages with a null obj are ignored. Thread.sleep in the upload-retry path is where
     * InterruptedException can arise. Because this runs on the looper thread, a long step here
     * delays every queued event.
     */
    void handleEvent(Message msg) throws InterruptedException
    {
        // Cleared only when a received notification has to be saved rather than executed.
        boolean bPushSession = true;
        // Several cases read pMsgNode.node.value without checking node for null. Only cases 14
        // and 42 guard against it.
        if(msg.obj != null)
        {
            IndexedNode pMsgNode = (IndexedNode) msg.obj;
            switch (pMsgNode.index)
            {
                case 0:
                {
                    AppLog.logger.verbose("XEVENT_OS_INITIALIZED");
                    // Resets retry count and sync state before the agents are created, so the
                    // first connection starts from zero.
                    AccountProfileLoader.setConnectRetryCount(0);
                    AccountProfileLoader.setSyncState(0);
                    XDMServiceController.updateIndicator(9);
                    initAgents();
                    MessageLooperThread.markStarted();
                    // Posts event 1 to continue startup with DM and database initialization.
                    DmEngine.postEvent(1, null, null);
                    break;
                }
                case 1:
                {
                    AppLog.logger.verbose("XEVENT_DM_INIT");
                    DiagMonSessionHandler.waitForService();

                    // A status of -1 ends init early. dmInitializing is cleared on this path and
                    // on every other exit, so a later init request is not blocked.
                    if (DiagMonSessionHandler.getWifiGateStatus() == -1)
                    {
                        AppLog.logger.printLine("Network Status is not ready. DM Not Initialized");
                        XDMService.dmInitializing = false;
                        break;
                    }

                    // Once DM init has succeeded, a repeated event 1 just breaks without touching
                    // the database or the push state.
                    if (dmInitialized == false)
                    {
                        //DB init
                        if (dbInitialized == false)
                        {
                            if (initDatabase() == false)
                            {
                                XDMService.dmInitializing = false;
                                break;
                            }
                        }
                        // A false result leaves dmInitialized false, so event 10 reports the
                        // not-initialized UI code 105 until a later event 1 succeeds.
                        if (DiagMonSessionHandler.dispatchStatus() == false)
                        {
                            AppLog.logger.printLine("XEVENT_DM_INIT : Not Initialized");
                            dmInitialized = false;
                            XDMService.dmInitializing = false;
                            break;
                        }
                        AppLog.logger.verbose("XEVENT_DM_INIT : Initialized");
                        dmInitialized = true;
                        XDMService.dmInitializing = false;

                        // Uses the push state stored before init. resumeCase finishes a pending
                        // notification when the state is 1 and always resets the state to 0.
                        resumeCase(getPushState());
                    }
                    break;
                }
                case 10:
                {
                    AppLog.logger.verbose("XEVENT_DM_CONNECT");
                    // Clears any earlier cancel, so a new session is not aborted by event 13
                    // because of an old user cancel.
                    SyncHttpConnection.setAbortFlag(false);
                    if (dmInitialized)
                    {
                        // After a protocol change, the current server settings are kept. Otherwise
                        // the original URL, IP, port and protocol are copied back from the
                        // profile.
                        if (XDB.isChangedProtocol())
                        {
                            AppLog.logger.verbose("XEVENT_DM_CONNECT : Changed Protocol");
                        }

                        else
                        {
                            XDBProfileInfo profile = XDB.getCurrentProfile();
                            // With no current profile, an empty XDBProfileInfo is used, so its
                            // default field values are what get written as server info.
                            if (profile == null)
                            {
                                profile = new XDBProfileInfo();
                            }
                            AppLog.logger.verbose("server index : " + XDB.getProfileIndex());
                            //Copy Origin Server Info.
                            XDB.setServerUrl(profile.szServerUrl_Org);
                            XDB.setServerIP(profile.szServerIP_Org);
                            XDB.setServerPort(profile.nServerPort_Org);
                            XDB.setProtocol(profile.szProtocol_Org);
                        }

                        if( m_DmAgent != null)
                        {
                            // A nonzero result posts 11, which may loop back to 10 through
                            // shouldRetryConnection. Zero leads to 18 and then 12. If m_DmAgent is
                            // null, nothing is posted and the session stops here.
                            int initResult = m_DmAgent.initHttp(0);
                            if(initResult != 0)
                            {
                                AppLog.logger.printLine("xdmAgentTpInit fail!!");
                                DmEngine.postEvent(11, null, null);
                            }
                            else
                            {
                                DmEngine.postEvent(18, null, null);
                            }
                        }
                    } else
                    {
                        AppLog.logger.verbose("XUI_DM_NOT_INIT");
                        Dispatcher.dispatch(null, 105);
                    }
                    break;
                }
                case 18:
                {
                    AppLog.logger.verbose("XEVENT_DM_TCPIP_OPEN");
                    // Nothing else happens on open. Control passes straight to the session start.
                    DmEngine.postEvent(12, null, null);
                    break;
                }
                case 12:
                {
                    AppLog.logger.verbose("XEVENT_DM_START");
                    // Sync state 1 marks a session as running. Failure and abort paths set it back
                    // to 0.
                    AccountProfileLoader.setSyncState(1);
                    if( m_DmAgent != null )
                    {
                        m_DmAgent.m_AgentHandler.dispatchEvent(12, null);
                    }
                    break;
                }
                case 15:
                {
                    AppLog.logger.verbose("XEVENT_DM_FINISH");
                    // The connection is closed and released before the agent handler receives the
                    // finish event.
                    resetDmAgent();
                    AccountProfileLoader.setConnectRetryCount(0);
                    if( m_DmAgent != null )
                    {
                        m_DmAgent.m_AgentHandler.dispatchEvent(15, null);
                    }
                    break;
                }
                case 13:
                {
                    AppLog.logger.verbose("XEVENT_DM_CONTINUE");
                    // A user cancel that is flagged while the session runs is acted on here, at
                    // the next continue step, through handleAppAbort(0).
                    if( SyncHttpConnection.getAbortFlag() )
                    {
                        AppLog.logger.verbose("Do not connect to upload server due to user cancel");
                        handleAppAbort(0);
                    }
                    else if(m_DmAgent != null)
                    {
                        m_DmAgent.m_AgentHandler.dispatchEvent(13, null);
                    }
                    break;
                }
                case 14:
                {
                    AppLog.logger.verbose("XEVENT_DM_ABORT");
                    // Only events 14 and 42 tolerate a node-less message. Here it is logged and
                    // ignored.
                    if( pMsgNode.node == null )
                    {
                        AppLog.logger.printLine("param is null");
                        break;
                    }
                    StatusFlag pAbortParam = (StatusFlag) pMsgNode.node.value;
                    // The code is logged in hex, so 246 appears as "f6".
                    AppLog.logger.verbose("pAbortParam.abortCode:"+ Integer.toHexString(pAbortParam.code));
                    // Code 246 resets the agent type, the function status and UI mode, saves the
                    // workspace, resets the retry count and clears pending messages. It then
                    // leaves the case, so none of the shared tail below runs: no indicator update
                    // and no dialog.
                    if(pAbortParam.code == 246)
                    {
                        String activeFunc = XDBDiagMon.getActiveFunction();
                        XDB.setAgentType(0);
                        XDBDiagMonFunction.setStatus(activeFunc, 0);
                        XDBDiagMonFunction.setUiMode(activeFunc, 0);
                        DmUiController.setInitType( 0);
                        AccountProfileLoader.saveWorkspace();
                        resetDmAgent();
                        SyncHttpConnection.setAbortFlag(false);
                        AccountProfileLoader.setConnectRetryCount(0);
                        clearPendingMessages();
                        // this code skips the common abort handling below
                        break;
                    }
                    else if(pAbortParam.code == 241)
                    {
                        String activeFunc = XDBDiagMon.getActiveFunction();
                        XDB.setAgentType(0);
                        XDBDiagMonFunction.setStatus(activeFunc, 0);
                        XDBDiagMonFunction.setUiMode(activeFunc, 0);
                        DmUiController.setInitType( 0);
                        AccountProfileLoader.saveWorkspace();
                        resetDmAgent();
                        SyncHttpConnection.setAbortFlag(false);
                        clearPendingMessages();
                    }
                    else if(pAbortParam.code == 243)
                    {
                        AgentHandler.handleAbort();
                        resetDmAgent();
                    }
                    else if(pAbortParam.code == 242)
                    {
                        String activeFunc = XDBDiagMon.getActiveFunction();
                        AppLog.logger.verbose("XEVENT_ABORT_HTTP_ERROR, not implement...");
                        AgentHandler.handleAbort();
                        resetDmAgent();
                        XDB.setAgentType(0);
                        XDBDiagMonFunction.setStatus(activeFunc, 0);
                        XDBDiagMonFunction.setUiMode(activeFunc, 0);
                    }
                    else if(pAbortParam.code == 247)
                    {
                        String activeFunc = XDBDiagMon.getActiveFunction();
                        AppLog.logger.verbose("XEVENT_ABORT_DM_CHANGEPROTOCOL_OVERCOUNT");
                        AgentHandler.handleAbort();
                        resetDmAgent();
                        XDB.setAgentType(0);
                        XDBDiagMonFunction.setStatus(activeFunc, 0);
                        XDBDiagMonFunction.setUiMode(activeFunc, 0);
                        DmUiController.setInitType( 0);
                    }
                    else if(pAbortParam.code == 244)
                    {
                        AppLog.logger.verbose("XEVENT_ABORT_DB_WRITE_ERROR");
                        String activeFunc = XDBDiagMon.getActiveFunction();
                        XUIDialogActivity.removeDialogAndFinish(103);
                        resetDmAgent();
                        resetUlAgent();
                        XDMServiceController.updateIndicator(9);
                        XDB.setAgentType(0);
                        DmUiController.setUiMode(0);
                        AccountProfileLoader.setSyncState(0);
                        XDBDiagMonFunction.setStatus(activeFunc, 0);
                        XDBDiagMonFunction.setUiMode(activeFunc, 0);

                        DmUiController.setInitType(0);
                        AccountProfileLoader.saveWorkspace();
                        setDbAborting(false);
                        clearPendingMessages();
                    }
                    else if(pAbortParam.code == 245)
                    {
                        AppLog.logger.verbose("XEVENT_ABORT_DB_READ_ERROR");
                        String activeFunc = XDBDiagMon.getActiveFunction();
                        XUIDialogActivity.removeDialogAndFinish(103);
                        resetDmAgent();
                        resetUlAgent();
                        XDMServiceController.updateIndicator(9);
                        XDB.setAgentType(0);
                        DmUiController.setUiMode(0);
                        AccountProfileLoader.setSyncState(0);
                        XDBDiagMonFunction.setStatus(activeFunc, 0);
                        XDBDiagMonFunction.setUiMode(activeFunc, 0);

                        DmUiController.setInitType(0);
                        AccountProfileLoader.saveWorkspace();
                        // Only the read-error path re-runs XDB.init before the DB-aborting flag is
                        // cleared.
                        XDB.init();
                        setDbAborting(false);
                        clearPendingMessages();
                    }
                    else
                    {
                        AppLog.logger.verbose("XEVENT_DM_ABORT : ELSE");
                        AgentHandler.handleAbort();
                        resetDmAgent();
                    }

                    // Runs for every code except 246. It puts back the server info that event 10
                    // left in place after a protocol change.
                    if(XDB.isChangedProtocol())
                    {
                        XDB.restoreServerInfo();
                    }

                    XDMServiceController.updateIndicator(1);
                    AccountProfileLoader.setConnectRetryCount(0);
                    AccountProfileLoader.resetProfileChangeCount();
                    // Selects the dialog for the abort code, for example 243 → 114. Codes 244, 245
                    // and any unlisted code show nothing.
                    switch( pAbortParam.code )
                    {
                        case 241:
                        {
                            Dispatcher.dispatch(null, 112);
                            break;
                        }
                        case 242:
                        {
                            Dispatcher.dispatch(null, 113);
                            break;
                        }
                        case 243:
                        case 247:
                        {
                            Dispatcher.dispatch(null, 114);
                            break;
                        }
                        default:
                        {
                            break;
                        }
                    }
                    break;
                }
                // These three failure events share one path. The DM connection is closed and
                // released before deciding whether to retry.
                case 11:
                case 16:
                case 17:
                {
                    AppLog.logger.verbose("XEVENT_DM_CONNECTFAIL/SENDFAIL/RECEIVEFAIL");
                    if(  m_DmAgent == null )
                    {
                        AppLog.logger.printLine( "m_DmAgent is null");
                        break;
                    }
                    m_DmAgent.closeConnection( 0 );
                    m_DmAgent.releaseHttpObject( 0 );
                    // While the loader allows a retry, posting 10 restarts the connect sequence.
                    // The loop ends only when shouldRetryConnection returns false.
                    if( m_DmAgent.shouldRetryConnection() )
                    {
                        DmEngine.postEvent(10, null, null);
                    }
                    else
                    {
                        // Giving up goes through the same reset as an abort: restore server info
                        // after a protocol change, then clear sync state, retry and profile-change
                        // counters, agent type, init type and function status.
                        if(XDB.isChangedProtocol())
                        {
                            XDB.restoreServerInfo();
                        }
                        AccountProfileLoader.setSyncState(0);
                        AccountProfileLoader.setConnectRetryCount(0);
                        AccountProfileLoader.resetProfileChangeCount();
                        XDMServiceController.updateIndicator(1);

                        XDB.setAgentType(0);
                        DmUiController.setInitType( 0);

                        AccountProfileLoader.saveWorkspace();

                        String activeFunc = XDBDiagMon.getActiveFunction();
                        XDBDiagMonFunction.setStatus(activeFunc, 0);
                        XDBDiagMonFunction.setUiMode(activeFunc, 0);
                        SyncHttpConnection.setAbortFlag(false);
                        // Shows dialog 181 when no connection is possible, and the generic
                        // connect-fail dialog 111 otherwise.
                        if(!DeviceInfo.canConnect())
                        {
                            DmUiController.setUiMode(0);
                            Dispatcher.dispatch(null, 181);
                        }
                        else
                        {
                            Dispatcher.dispatch(null, 111);
                        }
                    }
                    break;
                }
                case 20:
                {
                    AppLog.logger.verbose("XEVENT_UIC_REQUEST");
                    // Reads node.value without a null check on node, unlike events 14 and 42.
                    UiState pUicRequest = (UiState) pMsgNode.node.value;
                    // The previous pending result is taken before the new request is posted as UI
                    // event 104. It is freed only after that, so the old and new results are never
                    // the same buffer.
                    IndexedBuffer pPending = UicManager.getPendingResult();
                    DmEngine.postUiEvent(104, UicManager.copyRequest(UicManager.createResult(), pUicRequest), null);
                    if (pPending != null)
                    {
                        UicManager.freeResult(pPending);
                    }
                    break;
                }
                case 21:
                {
                    AppLog.logger.verbose("XEVENT_UIC_RESPONSE");
                    // The agent handler receives the result returned by copyResult, not the
                    // message's own buffer object.
                    IndexedBuffer pUicResult = UicManager.copyResult((IndexedBuffer) pMsgNode.node.value, 1);
                    if (m_DmAgent != null)
                    {
                        m_DmAgent.m_AgentHandler.dispatchEvent(21, pUicResult);
                    }
                    break;
                }
                case 40:
                {
                    AppLog.logger.verbose("XEVENT_UL_CONNECT");
                    // Status 8 is set and transfer counters are reset before the upload HTTP layer
                    // is initialized.
                    XDBDiagMonFunction.setStatus(XDBDiagMon.getActiveFunction(), 8);
                    DialogHelper.resetAllStats();
                    DialogHelper.resetSpeedStats();
                    if( m_UlAgent != null )
                    {
                        int ret = m_UlAgent.initHttp( 1);
                        // -16 ends the upload: event 48 is posted, result "401" and status 11 are
                        // recorded, and a delayed event 60 is queued. The return leaves
                        // handleEvent the same way a break would.
                        if( ret == -16 )
                        {
                            DmEngine.postEvent(48, null, null);
                            XDBDiagMonFunction.setResultCode( XDBDiagMon.getActiveFunction(), "401");
                            XDBDiagMonFunction.setStatus(XDBDiagMon.getActiveFunction(), 11);
                            DmEngine.postEventDelayed(60, null, null);
                            return;
                        }
                        else if( ret != 0 )
                        {
                            AppLog.logger.printLine("xfotaUlTpInit fail!");
                            DmEngine.postEvent(41, null, null);
                        }
                        else
                        {
                            AccountProfileLoader.setSyncState(1);
                            // Success goes on to 44, which opens the socket and then posts 43.
                            DmEngine.postEvent(44, null, null);
                        }
                    }
                    break;
                }
                case 41:
                case 49:
                case 50:
                {
                    Boolean bRetry = false;
                    AppLog.logger.verbose("XEVENT_UL_CONNECTFAIL/SENDFAIL/RECEIVEFAIL");
                    if( m_UlAgent == null )
                    {
                        AppLog.logger.printLine("m_UlAgent is null!");
                        break;
                    }
                    m_UlAgent.closeConnection( 1);
                    m_UlAgent.releaseHttpObject( 1);
                    // The connection is closed and released and the flag is disabled before any
                    // retry decision, so a retry always starts from a fresh connect at event 40.
                    StateFlag.setEnabled(false);
                    // With no connectivity at all, the retry count is reset and dialog 181 is
                    // shown without trying again.
                    if(!DeviceInfo.canConnect())
                    {
                        AccountProfileLoader.setSyncState(0);
                        RetryPolicy.setRetryCount(0);
                        Dispatcher.dispatch(null, 181);
                        break;
                    }
                    bRetry = m_UlAgent.shouldRetry();
                    if( bRetry )
                    {
                        // Blocks the looper thread for 3.5 seconds, so every other queued event
                        // waits as well.
                        Thread.sleep(3500L);
                        int nInitType = XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction());
                        // Only a Wi-Fi connection re-posts 40 at once. Otherwise the retry is left
                        // to the user through a dialog.
                        if( XDMService.isWifiConnected() )
                        {
                            DmEngine.postEvent(40, null, null);
                            break;
                        }
                        AccountProfileLoader.setSyncState(0);
                        // Example: init type 2, Wi-Fi down and op-level Wi-Fi-only set leads to
                        // dialog 160. resumeStep is set to 2 and the retry count is reset.
                        if( FeatureFlags2.wifiOnlyModel
                            || (nInitType == 1 && NetworkChecker.isNetworkConnected(DiagMonAgentApplication.getContext()))
                            || (nInitType == 2 && FeatureFlags2.isOpLevelWifiOnly()) )
                        {
                            RetryPolicy.setRetryCount(0);
                            Dispatcher.dispatch(null, 160);
                            XDMService.resumeStep = 2;
                            break;
                        }
                        // When mobile data is also off, dialog 161 is shown with resumeStep 2.
                        // Unlike 160, the retry count is kept here.
                        if( !FeatureFlags2.wifiOnlyModel && !XDMService.isMobileDataConnected() )
                        {
                            Dispatcher.dispatch(null, 161);
                            XDMService.resumeStep = 2;
                            break;
                        }
                        Dispatcher.dispatch(null, 159);
                        break;
                    }
                    // When no retry is left, the upload is closed out with dialog 151, result
                    // code, status 11 and a delayed event 60.
                    AccountProfileLoader.setSyncState(0);
                    XDMServiceController.updateIndicator(1);
                    RetryPolicy.setRetryCount(0);
                    Dispatcher.dispatch(null, 151);
                    // "404" is recorded when some bytes were already uploaded, and "402" when none
                    // were.
                    if( DialogHelper.getUploadedSize() > 0L )
                    {
                        XDBDiagMonFunction.setResultCode( XDBDiagMon.getActiveFunction(), "404");
                    }
                    else
                    {
                        XDBDiagMonFunction.setResultCode( XDBDiagMon.getActiveFunction(), "402");
                    }
                    XUIDialogActivity.setUicEnabled(false);
                    XDBDiagMonFunction.setStatus(XDBDiagMon.getActiveFunction(), 11);
                    DmEngine.postEventDelayed(60, null, null);
                    break;
                }
                case 43:
                {
                    AppLog.logger.verbose("XEVENT_UL_START");
                    if( m_UlAgent != null )
                    {
                        UploadEventHandler.handleEvent(43);
                    }
                    break;
                }

                case 44:
                {
                    AppLog.logger.verbose("XEVENT_UL_TCPIP_OPEN");
                    int ret = 0;
                    try
                    {
                        if( m_UlAgent != null )
                        {
                            ret = m_UlAgent.helper.connect( 1);
                        }
                    }
                    catch(Exception e)
                    {
                        AppLog.logger.printLine( e.toString());
                        ConnectionTimer.stopTimer();
                        ret = -12;
                    }
                    // If m_UlAgent is null, ret stays 0 and 43 is posted. Event 43 then does
                    // nothing, because it checks the agent too.
                    if(ret == 0)
                    {
                        DmEngine.postEvent(43, null, null);
                    }
                    else
                    {
                        DmEngine.postEvent(41, null, null);
                    }
                    break;
                }
                case 45:
                {
                    AppLog.logger.verbose("XEVENT_UL_TCPIP_CLOSE");
                    resetUlAgent();
                    break;
                }
                case 46:
                {
                    AppLog.logger.verbose("XEVENT_UL_CONTINUE!!");
                    if( SyncHttpConnection.getAbortFlag() )
                    {
                        AppLog.logger.verbose("Connect fail due to user cancel");
                        handleAppAbort(1);
                    }
                    else if( m_UlAgent != null )
                    {
                        UploadEventHandler.handleEvent(46);
                    }
                    break;
                }
                case 48:
                {
                    AppLog.logger.verbose("XEVENT_UL_FINISH");
                    resetUlAgent();
                    StateFlag.setEnabled(false);
                    AccountProfileLoader.setSyncState(0);

                    // The upload is closed first. A pending user cancel is then handled by
                    // handleAppAbort(1), which also clears the abort flag.
                    if( SyncHttpConnection.getAbortFlag() )
                    {
                        AppLog.logger.verbose("Connect fail due to user cancel");
                        handleAppAbort(1);
                    }
                    else
                    {
                        XDMServiceController.updateIndicator(1);
                    }
                    break;
                }
                case 42:
                {
                    AppLog.logger.verbose("XEVENT_UL_ABORT");
                    if( pMsgNode.node == null )
                    {
                        break;
                    }
                    StatusFlag pAbortParam = (StatusFlag) pMsgNode.node.value;
                    XDMServiceController.updateIndicator(1);
                    StateFlag.setEnabled(false);
                    // Only codes 241 and 242 get extra handling. For any other code, only the
                    // indicator and the flag are reset.
                    if(pAbortParam.code == 241)
                    {
                        DmUiController.setUiMode(0);
                        AccountProfileLoader.saveWorkspace();
                        resetUlAgent();
                    }
                    else if(pAbortParam.code == 242)
                    {
                        AppLog.logger.verbose("XEVENT_ABORT_HTTP_ERROR, not implement...");
                        AgentHandler.handleAbort();
                        resetUlAgent();
                        AccountProfileLoader.setSyncState(0);
                        XDMServiceController.updateIndicator(1);
                        // An upload HTTP error records "403" and status 11, then queues delayed
                        // event 60 and shows dialog 151.
                        XDBDiagMonFunction.setResultCode( XDBDiagMon.getActiveFunction(), "403");
                        XDBDiagMonFunction.setStatus(XDBDiagMon.getActiveFunction(), 11);
                        DmEngine.postEventDelayed(60, null, null);
                        Dispatcher.dispatch(null, 151);
                    }
                    break;
                }
                case 30:
                {
                    AppLog.logger.verbose("XEVENT_NOTI_RECEIVED");
                    NotiDecoder decoder = new NotiDecoder();
                    NotiMessage mesg = new NotiMessage();
                    // Either a null body or a failed parse ends the notification with finishNoti
                    // and starts no session.
                    PushBody pPushMsg = decoder.extractPushBody((PushBody) pMsgNode.node.value);
                    if (pPushMsg == null)
                    {
                        AppLog.logger.printLine("pPushMsg is NULL");
                        XNOTIAdapter.finishNoti();
                        break;
                    }
                    mesg = decoder.parseMessage(pPushMsg);
                    if (mesg == null)
                    {
                        XNOTIAdapter.finishNoti();
                        break;
                    }
                    switch (mesg.type)
                    {
                        // Only message type 0 is handled. Other types are only logged.
                        case 0:
                        {
                            if (mesg.header == null)
                            {
                                AppLog.logger.printLine("triggerHeader is NULL.");
                                XNOTIAdapter.finishNoti();
                                break;
                            }
                            XDBNotiInfo pTri = new XDBNotiInfo();
                            // nAppId 0 sends event 31 down its only supported branch.
                            pTri.nAppId = 0;
                            pTri.nUiMode = mesg.header.uiMode;
                            pTri.szServerId = mesg.header.serverId;
                            pTri.szSessionId = mesg.header.sessionId;
                            pTri.szOpmode = String.valueOf(mesg.body.opMode);
                            pTri.szPushJobId = String.valueOf(( mesg.body).pushJobId);
                            pTri.szServiceId = mesg.body.serviceId;
                            pTri.nOplevel = mesg.body.opLevel;
                            pTri.bDeviceInit = false;

                            // Notifications for a server id with no matching profile are dropped.
                            if(!(XDB.existsServerID(pTri.szServerId)))
                            {
                                AppLog.logger.verbose("Not Active Profile Index By ServerID");
                                XNOTIAdapter.finishNoti();
                                break;
                            }

                            String szfunc = XDBDiagMon.getActiveFunction();
                            int nStatus = 0;
                            if(!(TextUtils.isEmpty(szfunc)))
                            {
                                nStatus = XDBDiagMonFunction.getStatus(szfunc);
                                AppLog.logger.verbose("nStatus : " + nStatus);
                            }
                            XDBSessionSaveInfo  sinfo = XDB.readSessionSave();
                            // When a saved session, a nonzero init type or a nonzero function
                            // status shows work in progress, the trigger is saved to the
                            // notification DB instead of being run. For example, status 8 during
                            // an upload connect means the trigger is saved.
                            if ((((sinfo != null) && (sinfo.nSessionSaveState != 0)) || (DmUiController.getInitType() != 0)
                                    || (nStatus != 0)))
                            {
                                NotiDbAccess.saveNotiInfo( pTri );
                                AppLog.logger.verbose("Noti was saved");
                                bPushSession = false;
                                XNOTIAdapter.finishNoti();
                            }
                            if(bPushSession)
                            {
                                // Reached only when nothing was saved. Execution is deferred to
                                // event 31 with the built trigger as the node value.
                                DmEngine.postEvent(31, pTri, null);
                            }
                            break;
                        }
                        default:
                        {
                            AppLog.logger.printLine("Not Support Application");
                        }
                    }
                    break;
                }
                case 31:
                {
                    AppLog.logger.verbose("XEVENT_NOTI_EXECUTE");
                    Object obj = pMsgNode.node.value;
                    XDBNotiInfo pTri = (XDBNotiInfo) obj;
                    if (pTri == null) {
                        XNOTIAdapter.finishNoti();
                        break;
                    }

                    // Copies the trigger fields into XDB before the session starts. The password
                    // regeneration and showNoti then run against those values.
                    switch (pTri.nAppId) {
                        case 0:
                        {
                            XNOTIAdapter.prepareNoti();
                            AccountProfileLoader.setConnectRetryCount(0);
                            XDB.checkSetDbCommand(pTri.szServerId);
                            XDB.setSessionID(pTri.szSessionId);
                            XDB.setOpmode(pTri.szOpmode);
                            XDB.setPushJobID(pTri.szPushJobId);
                            XDB.setServiceID(pTri.szServiceId);
                            XDB.setOpLevel(pTri.nOplevel);
                            XDB.setNotiEvent(pTri.nUiMode);
                            XNOTIAdapter.startNotiSession();
                            XDB.regenerateDevicePasswords();
                            XNOTIAdapter.showNoti(pTri.nUiMode);
                            break;
                        }

                        default:
                        {
                            AppLog.logger.printLine("Not Support Application");
                            break;
                        }
                    }
                    // Runs after the switch, so finishNoti is called for every app id, supported
                    // or not.
                    XNOTIAdapter.finishNoti();
                    break;
                }
                case 37:
                {
                    AppLog.logger.verbose("XEVENT_FAIL_INTENT_EXECUTE");
                    XDBNotiInfo pTri = ( XDBNotiInfo) pMsgNode.node.value;
                    if (pTri == null)
                    {
                        XNOTIAdapter.finishNoti();
                        break;
                    }

                    XNOTIAdapter.prepareNoti();
                    AccountProfileLoader.setConnectRetryCount(0);
                    // Flag 0x20 is Intent.FLAG_INCLUDE_STOPPED_PACKAGES, so receivers in stopped
                    // packages also get the broadcast.
                    Intent intent = new Intent("com.sec.android.diagmonagent.deviceinit.UPLOAD_PACKAGE");
                    intent.putExtra("serviceId", pTri.szServiceId);
                    intent.putExtra("uimode", pTri.bDevUiMode);
                    intent.putExtra("uploadMO", pTri.extras);
                    intent.setFlags(0x20);
                    DiagMonAgentApplication.getContext().sendBroadcast(intent);

                    // After the broadcast is sent, the stored row with pTri.nRowId is deleted.
                    NotiDbAccess.deleteByRowId( pTri.nRowId );
                    break;
                }
                case 36:
                {
                    // The node value must be an Integer, or the cast throws ClassCastException on
                    // the looper thread.
                    XNOTIAdapter.notifyState(((Integer) (pMsgNode.node.value)).intValue());
                    break;
                }
                case 300:
                {
                    String szActiveFunc = XDBDiagMon.getActiveFunction();
                    AppLog.logger.verbose("XEVENT_DIAGMON_LOG_COLLECT");

                    // Status 3 is set before packaging, and is replaced by 5 on failure. On
                    // success, event 301 sets 6.
                    XDBDiagMonFunction.setStatus(szActiveFunc, 3);
                    String szFileName;
                    boolean bPackagingErr = false;
                    // Init type 2 takes the service id from XDB. Other types take it from the
                    // active function's own record.
                    if( XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction()) == 2 )
                    {
                        szFileName = CFailLogUploader.buildLogPackage(DiagMonAgentApplication.getContext(), XDB.getServiceID());
                    }
                    else
                    {
                        szFileName = CFailLogUploader.buildLogPackage(DiagMonAgentApplication.getContext(), XDBDiagMonFunction.getServiceID(szActiveFunc));
                    }
                    // An empty name is stored as packaging error "501". The four listed strings
                    // are stored as given. Any other value is treated as the package path.
                    if( TextUtils.isEmpty( szFileName) )
                    {
                        XDBDiagMonFunction.setLogFilePath(szActiveFunc, "");
                        XDBDiagMonFunction.setPackagingErr(szActiveFunc, "501");
                        bPackagingErr = true;
                    }
                    else if("501".equals(szFileName)
                        || "502".equals(szFileName)
                        || "572".equals(szFileName)
                        || "571".equals(szFileName))
                    {
                        XDBDiagMonFunction.setLogFilePath(szActiveFunc, "");
                        XDBDiagMonFunction.setPackagingErr(szActiveFunc, szFileName);
                        bPackagingErr = true;
                    }
                    else
                    {
                        XDBDiagMonFunction.setLogFilePath(szActiveFunc, szFileName);
                        XDBDiagMonFunction.setPackagingErr(szActiveFunc, "");
                    }

                    if( bPackagingErr == false )
                    {
                        DmEngine.postEvent( 301, null, null);
                        break;
                    }
                    XDBDiagMonFunction.setStatus(szActiveFunc, 5);
                    // Error "572" or "571" shows dialog 155. An empty name, "501" or "502" shows
                    // 154.
                    if( TextUtils.isEmpty( szFileName ) )
                    {
                        Dispatcher.dispatch(null, 154);
                    }
                    else if( "572".equals(szFileName) || "571".equals(szFileName) )
                    {
                        Dispatcher.dispatch(null, 155);
                    }
                    else
                    {
                        Dispatcher.dispatch(null, 154);
                    }
                    // UI mode 2 is set only when startDmSession reports true.
                    if( DmUiController.startDmSession() )
                    {
                        DmUiController.setUiMode( 2);
                    }
                    break;
                }
                case 301:
                {
                    AppLog.logger.verbose("XEVENT_DIAGMON_REQUEST_ALERT");
                    XDMServiceController.updateIndicator(6);
                    XDMServiceController.updateIndicator(8);
                    String szActiveFunc = XDBDiagMon.getActiveFunction();
                    XDBDiagMonFunction.setStatus(szActiveFunc, 6);

                    // UI mode 1 shows dialog 153. Any other mode hands the request to
                    // DmUiController with arguments 1, 1.
                    if( XDBDiagMonFunction.getUiMode(szActiveFunc) == 0x01 )
                    {
                        Dispatcher.dispatch(null, 153);
                    }
                    else
                    {
                        DmUiController.handleDmRequest( 1, 1 );
                    }
                    break;
                }
                case 302:
                {
                    AppLog.logger.verbose("XEVENT_INIT_AND_EXECUTE_NOTI_QUEUE");
                    XNOTIAdapter.prepareNoti();
                    XNOTIAdapter.executeNotiQueue();
                    break;
                }
                case 500:
                {
                    AppLog.logger.verbose("XEVENT_UL_USER_CANCEL_UPLOAD");
                    // The UIC dialog is disabled only when status is 9. In every case the cancel
                    // records "570", status 10 and a delayed event 60.
                    if( XDBDiagMonFunction.getStatus(XDBDiagMon.getActiveFunction()) == 9 )
                    {
                        XUIDialogActivity.setUicEnabled(false);
                    }
                    XDBDiagMonFunction.setResultCode( XDBDiagMon.getActiveFunction(), "570");
                    XDBDiagMonFunction.setStatus( XDBDiagMon.getActiveFunction(), 10);
                    DmEngine.postEventDelayed(60, null, null);
                    break;
                }

                default:
                    break;
            }
        }
    }

    public static int getPushState()
    {
        return m_nPushState;
    }

    /**
     * Set by other code before DM init, so that event 1 can resume a push that arrived while init
     * was pending.
     */
    public static void setPushState(int nPushState)
    {
        m_nPushState = nPushState;
    }

    /**
     * Called only after a successful DM init. Any state other than 1 is just cleared.
     */
    private void resumeCase(int nState)
    {
        AppLog.logger.verbose("");
        if (nState == 1)
        {
            AppLog.logger.verbose("Start resumecase for DM IP-Push");
            XNOTIAdapter.finishNoti();
        }
        setPushState(0);
    }

    /**
     * Both branches reset the indicator, the flag, sync state and retry count. Only the upload
     * branch clears the abort flag. After a DM cancel it stays set until event 10 clears it.
     */
    private void handleAppAbort(int appId)
    {
        AppLog.logger.verbose("appId : "+ appId);
        XDMServiceController.updateIndicator(1);
        StateFlag.setEnabled(false);
        if(appId == 0)
        {
            resetDmAgent();
            AccountProfileLoader.setSyncState(0);
            AccountProfileLoader.setConnectRetryCount(0);
        }
        else
        {
            resetUlAgent();
            AccountProfileLoader.setSyncState(0);
            AccountProfileLoader.setConnectRetryCount(0);
            SyncHttpConnection.setAbortFlag(false);
        }

    }

    /**
     * Closes before it releases, the same order the failure handlers use. With a null agent it
     * does nothing.
     */
    public void resetDmAgent()
    {
        AppLog.logger.verbose("");
        if(m_DmAgent != null)
        {
            m_DmAgent.closeConnection( 0 );
            m_DmAgent.releaseHttpObject( 0 );
        }
    }

    public void resetUlAgent()
    {
        AppLog.logger.verbose("");
        if(m_UlAgent != null)
        {
            m_UlAgent.closeConnection( 1);
            m_UlAgent.releaseHttpObject( 1);
        }
    }

    /**
     * Watchdog callbacks (connect, send, receive) for the DM connection (appId 0) and the upload
     * (appId 1). Closing the stuck connection makes the blocked call fail, so its own failure
     * event (11/16/17 or 41/49/50) runs once.
     */
    public void onWifiConnectFailed() { closeStuckConnection(0); }
    public void onMobileConnectFailed() { closeStuckConnection(1); }
    public void handleFailure() { closeStuckConnection(0); }
    public void handleRetry() { closeStuckConnection(1); }
    public void resetSession() { closeStuckConnection(0); }
    public void retrySession() { closeStuckConnection(1); }

    /**
     * Only closes. The release happens when the blocked call's failure event reaches its handler.
     * Any appId other than 0 or 1, or a null agent, leaves everything unchanged.
     */
    private void closeStuckConnection(int appId)
    {
        AppLog.logger.printLine("appId : " + appId);
        if (appId == 0 && m_DmAgent != null)
        {
            m_DmAgent.closeConnection(0);
        }
        else if (appId == 1 && m_UlAgent != null)
        {
            m_UlAgent.closeConnection(1);
        }
    }

    /**
     * In Android, a null object matches any obj, so every queued message on m_MainHandler whose
     * what is 0 is removed.
     */
    private static void clearPendingMessages()
    {
        AppLog.logger.verbose("");
        m_MainHandler.removeMessages(0, null);
    }

    /**
     * Logs on each read, then returns the static flag.
     */
    public static boolean isDbAborting ()
    {
        AppLog.logger.verbose("m_bDBAborting : "+m_bDBAborting);
        return m_bDBAborting;
    }

    public static void setDbAborting(boolean dbAborting)
    {
        m_bDBAborting = dbAborting;
        AppLog.logger.verbose("m_bDBAborting : "+m_bDBAborting);
    }
}
