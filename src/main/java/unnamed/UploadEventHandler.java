/*
 * Runs a log upload as a set of events on the DmEngine queue. Event 43 reads the upload URL from
 * server info, prepares a PUT request, sets the active function's status to 9 and sends its log
 * file. A good send posts 46, which re-enters handleEvent and, while status is still 9, calls
 * reportUploadResult to read the reply and post the final events. Event 500 cancels: it records
 * status 10 and result code "570", closes the connection and sets the abort flag. Status and
 * result code are shared through XDBDiagMonFunction, keyed by the active function.
 */
package unnamed;

import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.db.file.XDBUrlInfo;
import com.syvivo.eng.core.Dispatcher;
import com.syvivo.eng.core.DmEngine;
import com.syvivo.interfaces.XDMInterface;
import com.syvivo.ui.XDMServiceController;
import com.syvivo.ui.XUIDialogActivity;

import java.io.ByteArrayOutputStream;
import java.net.SocketTimeoutException;

public class UploadEventHandler extends EventHandlerBase implements XDMInterface {

    // Handles the upload events (43: start, 46: continue, 500: user cancel).
    public static int handleEvent(int nEvent) {
        int nRc = 0;
        DiagLog.logger.verbose("nEvent [" + nEvent + "]");
        switch (nEvent) {
            case 43: {
                DiagLog.logger.verbose("XEVENT_UL_START");
                String szURL = XDB.getServerInfo(1);
                try {
                    XDBUrlInfo urlInfo = UrlParser.parse(szURL);
                    // UrlParser.parse returns a non-null object with bValid false only when the
                    // scheme is neither http nor https; that case records "401" and status 11,
                    // posts 48, 41 and 60, and returns -12.
                    if (urlInfo != null && (urlInfo.bValid == false)) {
                        DiagLog.logger.printLine("xtpURLParser Parsing Error");
                        DmEngine.postEvent(48, null, null);
                        XDBDiagMonFunction.setResultCode(XDBDiagMon.getActiveFunction(), "401");
                        XDBDiagMonFunction.setStatus(XDBDiagMon.getActiveFunction(), 11);
                        DmEngine.postEvent(41, null, null);
                        DmEngine.postEvent(60, null, null);
                        nRc = -12;
                        return nRc;
                    }

                    UploadEventHandler.helper.setRequest(szURL, "", "", "PUT", 1);
                } catch (NullPointerException e) {
                    DiagLog.logger.printLine(e.toString());
                    SendTimer.endTimer2();
                    DmEngine.postEvent(49, null, null);
                    nRc = -13;
                    return nRc;
                }

                try {
                    if (false) {
                        throw (SocketTimeoutException) null;
                    }
                    // Status 9 is what case 46 checks before it reads the response, so it must be
                    // set before the send that leads to event 46.
                    XDBDiagMonFunction.setStatus(XDBDiagMon.getActiveFunction(), 9);
                    int logFileSize = XDB.getFileSizeByPath(XDBDiagMonFunction.getLogFilePath(XDBDiagMon.getActiveFunction()));
                    // An empty log file skips the send; 41 is posted and the break leaves the
                    // outer switch, so the method returns 0.
                    if (logFileSize == 0) {
                        DmEngine.postEvent(41, null, null);
                        break;
                    }
                    Dispatcher.dispatch(null, 156);
                    Thread.sleep(500 - 200);
                    nRc = UploadEventHandler.helper.sendFile(logFileSize, 1);
                } catch (SocketTimeoutException e) {
                    DiagLog.logger.printLine(e.toString());
                    nRc = -13;
                    SendTimer.endTimer2();
                } catch (Exception e) {
                    DiagLog.logger.exception(e);
                    nRc = -13;
                    SendTimer.endTimer2();
                }

                // For example, sendFile returning 0 posts 46; a failure while status is 10 after a
                // cancel returns -13 and posts nothing more.
                if (nRc == 0) {
                    DmEngine.postEvent(46, null, null);
                } else if (nRc == -12) {
                    DmEngine.postEvent(41, null, null);
                } else {
                    // status 10 is set when the user cancels the upload
                    if (XDBDiagMonFunction.getStatus(XDBDiagMon.getActiveFunction()) != 10) {
                        DmEngine.postEvent(49, null, null);
                    } else {
                        return -13;
                    }
                }
            }
            break;

            case 46: {
                DiagLog.logger.verbose("XEVENT_UL_CONTINUE");
                int nStatus = XDBDiagMonFunction.getStatus(XDBDiagMon.getActiveFunction());
                DiagLog.logger.verbose("nStatus : " + nStatus);
                // Any status other than 9, such as 10 after a cancel, is ignored here.
                switch (nStatus) {
                    case 9: {
                        nRc = UploadEventHandler.reportUploadResult();
                    }
                    break;
                }
            }
            break;

            case 500: {
                DiagLog.logger.verbose("XEVENT_UL_USER_CANCEL_UPLOAD");
                // Status 10 is written before the connection is closed, so a send that fails
                // because of the close finds status 10 and does not post 49.
                XDBDiagMonFunction.setStatus(XDBDiagMon.getActiveFunction(), 10);
                UploadEventHandler.helper.closeConnection(1);
                SyncHttpConnection.setAbortFlag(true);
                XDBDiagMonFunction.setResultCode(XDBDiagMon.getActiveFunction(), "570");
                XDBDiagMonFunction.setStatus(XDBDiagMon.getActiveFunction(), 10);
                XDMServiceController.updateIndicator(4);
                XUIDialogActivity.removeDialogAndFinish(156);
                DmEngine.postEvent(60, null, null);
            }
            break;
        }

        // Every path that reaches here returns 0, including a failed send; only the early returns
        // give -12 or -13.
        return 0;
    }

    // Reads the upload response and posts the matching result event.
    public static int reportUploadResult() {
        int nRc = 0;

        ByteArrayOutputStream sessionId_Upload = new ByteArrayOutputStream();
        try {
            // A receive exception is mapped to -14 and stops the timer, which leads to event 50
            // below.
            nRc = helper.receiveData(sessionId_Upload, 1);
        } catch (Exception e) {
            DiagLog.logger.printLine(e.toString());
            nRc = -14;
            TimerSyncManager.stopTimer();
        }

        // On success the function is marked status 12 with result "200", then 48 and 60 are posted
        // and dialog 156 is closed.
        if (0 == nRc) {
            String strCurrentActiveFunction = XDBDiagMon.getActiveFunction();
            DiagLog.logger.verbose("Upload is completed.. Device will report result of upload.");
            XDBDiagMonFunction.setStatus(strCurrentActiveFunction, 12);
            XDBDiagMonFunction.setResultCode(XDBDiagMon.getActiveFunction(), "200");

            DmEngine.postEvent(48, null, null);
            XUIDialogActivity.removeDialogAndFinish(156);
            DmEngine.postEvent(60, null, null);

        } else {
            // -15 posts 42 carrying an event built from 242; every other failure code posts 50.
            if (nRc == -15) {
                DmEngine.postEvent(42,
                        DmEngine.createEvent(242, false), null);

            } else {
                DiagLog.logger.verbose("nRc : " + nRc);
                DmEngine.postEvent(50, null, null);
            }
        }
        return nRc;
    }
}
