/*
 * Builds the "./DiagMon/CFailLogUpload" tree and runs the packaging step of its log upload.
 * buildUploadSubtree creates fixed nodes first. It then adds nodes listed in a bundle: the one
 * from LogAgreementClient.getDefaultMO when the active function's init type is 2, otherwise the
 * function's own stored bundle. handleExec and handleUploadOperation turn an exec on an Upload
 * node into making CFailLogUpload the active function with status 7. packageLogs sets status 3 and
 * calls buildLogPackage. It records the resulting path or error code and, on failure, sets status
 * 5, dispatches an event and may start a DM session. All these steps share state through
 * XDBDiagMon's active function and XDBDiagMonFunction's per-function records.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.eng.core.AuthHolder;
import com.syvivo.eng.core.Dispatcher;
import com.syvivo.eng.core.XDMOmTreeException;
import com.syvivo.noti.XNOTIAdapter;
import com.syvivo.ui.DmUiController;
import com.sec.android.diagmonagent.DiagMonAgentApplication;
import com.sec.android.diagmonagent.log.LogPackageGenerator;

import java.util.List;

public class CFailLogUploader extends AccountProfileLoader {
    public void initWorkspace() throws XDMOmTreeException {
        buildUploadSubtree();
    }

    public void buildUploadSubtree() throws XDMOmTreeException {
        FotaLog.logger.verbose("");
        AuthHolder authOm = getWorkspaceInfo();
        // Without workspace info nothing is created and the method returns quietly.
        if (authOm == null) {
            FotaLog.logger.printLine("OM Addr is NULL");
            return;
        }
        // Parents are ensured before children, top-down, so each later path has its parent node
        // already in place.
        ensureNode(authOm, "./DiagMon", 8, 1);
        ensureNode(authOm, "./DiagMon/CFailLogUpload", 8, 2);
        // Init type 2 takes the global XDB service ID; any other type takes the ID stored for
        // "CFailLogUpload".
        setNodeValue(authOm, "./DiagMon/CFailLogUpload/ServiceID", XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction()) == 2 ? XDB.getServiceID() : XDBDiagMonFunction.getServiceID("CFailLogUpload"), 8, 2, 4);
        ensureNode(authOm, "./DiagMon/CFailLogUpload" + "/" + "DiagMonConfig", 8, 2);
        ensureNode(authOm, "./DiagMon/CFailLogUpload" + "/" + "DiagMonConfig" + "/" + "ConfigParms", 8, 2);
        ensureNode(authOm, "./DiagMon/CFailLogUpload" + "/" + "DiagMonConfig" + "/" + "ConfigParms" + "/" + "LogDetails", 24, 2);
        ensureNode(authOm, "./DiagMon/CFailLogUpload" + "/" + "DiagMonConfig" + "/" + "ConfigParms" + "/" + "LogDetails" + "/" + "Range", 24, 2);
        setNodeValue(authOm, "./DiagMon/CFailLogUpload" + "/" + "DiagMonConfig" + "/" + "ConfigParms" + "/" + "LogDetails" + "/" + "Range" + "/" + "Target", "by bk", 24, 2, 4);
        setNodeValue(authOm, "./DiagMon/CFailLogUpload" + "/" + "DiagMonConfig" + "/" + "ConfigParms" + "/" + "LogDetails" + "/" + "Range" + "/" + "Detail", String.valueOf(XDBDiagMonFunction.getRangeDetail(XDBDiagMon.getActiveFunction())), 24, 2, 4);
        setNodeValue(authOm, "./DiagMon/CFailLogUpload" + "/" + "DiagMonConfig" + "/" + "DiagDataURL", XDBDiagMonFunction.getUploadServerUrl(XDBDiagMon.getActiveFunction()), 24, 2, 4);
        ensureNode(authOm, "./DiagMon/CFailLogUpload" + "/" + "DiagMonData", 8, 2);
        setNodeValue(authOm, "./DiagMon/CFailLogUpload" + "/" + "DiagMonData" + "/" + "Log", "by bk", 24, 2, 4);
        ensureNode(authOm, "./DiagMon/CFailLogUpload" + "/" + "Operations", 8, 2);
        ensureNode(authOm, "./DiagMon/CFailLogUpload" + "/" + "Operations" + "/" + "Upload", 12, 2);
        ensureNode(authOm, "./DiagMon/CFailLogUpload" + "/" + "Operations" + "/" + "ProcessingID", 24, 2);
        // Status is reset to "Stopped" every time the subtree is built.
        setNodeValue(authOm, "./DiagMon/CFailLogUpload" + "/" + "Status", "Stopped", 8, 2, 4);
        ensureNode(authOm, "./DiagMon/CFailLogUpload" + "/" + "Ext", 8, 2);
        if (XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction()) == 2) {
            Bundle defaultMO = LogAgreementClient.getDefaultMO(DiagMonAgentApplication.getContext(), XDB.getServiceID());
            // An empty bundle, or one with no "DiagMon" child, is only logged, so no bundle-driven
            // nodes are added.
            if (defaultMO.isEmpty() || defaultMO.getBundle("DiagMon") == null) {
                FotaLog.logger.printLine("defaultMO is null or CFailLogUpload bundle is null");
            } else {
                // Each entry is a two-element array: index 0 is the slash-separated node path and
                // index 1 its value.
                for (String[] entry : (List<String[]>) new BundleEntryReader(defaultMO).getEntries()) {
                    String path = entry[0];
                    String data = entry[1];
                    FotaLog.logger.warn("path : " + path + " , data : " + data);
                    String[] parts = path.split("/");
                    String prefix = "";
                    // create every parent node before the leaf value
                    for (int i = 0; i < parts.length - 1; i++) {
                        // For the path "./DiagMon/X/Y" the parts are ".", "DiagMon", "X" and "Y".
                        // The loop ensures ".", then "./DiagMon", then "./DiagMon/X", and
                        // setNodeValue then writes "./DiagMon/X/Y".
                        String nodePath = prefix + parts[i];
                        ensureNode(authOm, nodePath, 8, 2);
                        prefix = nodePath + "/";
                    }
                    // This branch passes 24 as the leaf's second argument; the other branch passes
                    // 8.
                    setNodeValue(authOm, prefix + parts[parts.length - 1], data, 24, 2, 4);
                }
            }
        } else {
            // Non-type-2 functions read their node list from the bundle stored for the active
            // function.
            Bundle functionBundle = XDBDiagMonFunction.getBundle(XDBDiagMon.getActiveFunction());
            if (functionBundle.isEmpty() || functionBundle.getBundle("DiagMon") == null) {
                FotaLog.logger.printLine("defaultMO is null or CFailLogUpload bundle is null");
            } else {
                for (String[] entry : (List<String[]>) new BundleEntryReader(functionBundle).getEntries()) {
                    String path = entry[0];
                    String data = entry[1];
                    FotaLog.logger.warn("path : " + path + " , data : " + data);
                    String[] parts = path.split("/");
                    String prefix = "";
                    for (int i = 0; i < parts.length - 1; i++) {
                        String nodePath = prefix + parts[i];
                        ensureNode(authOm, nodePath, 8, 2);
                        prefix = nodePath + "/";
                    }
                    setNodeValue(authOm, prefix + parts[parts.length - 1], data, 8, 2, 4);
                }
            }
        }
    }

    /**
     * Returns true only when the target contains "./DiagMon" or "/Operations" and also "/Upload".
     * For example, ".../Operations/Upload" returns true and runs the upload step.
     * ".../Operations/ProcessingID" returns false, and so does a null or empty target.
     */
    public static boolean handleExec(String targetNode) {
        boolean handled = false;
        FotaLog.logger.verbose("TargetNode : " + targetNode);
        if (TextUtils.isEmpty(targetNode)) {
            FotaLog.logger.printLine("szTargetNode is null");
        } else if (targetNode.contains("./DiagMon") || targetNode.contains("/Operations")) {
            handled = true;
            if (targetNode.contains("/Upload")) {
                handleUploadOperation(targetNode);
            } else {
                handled = false;
            }
        }
        return handled;
    }

    /**
     * Checks "/Upload" again, so it can also be called directly without going through handleExec.
     */
    public static void handleUploadOperation(String targetNode) {
        FotaLog.logger.verbose("TargetNode : " + targetNode);
        if (TextUtils.isEmpty(targetNode)) {
            FotaLog.logger.printLine("szTargetNode is null");
        } else if (targetNode.contains("/Upload")) {
            // The active function must be set first, because setStatus reads getActiveFunction and
            // so marks CFailLogUpload.
            XDBDiagMon.setActiveFunction("CFailLogUpload");
            XDBDiagMonFunction.setStatus(XDBDiagMon.getActiveFunction(), 7);
        } else {
            FotaLog.logger.printLine("xDiagMonAgentVerifyOperation Not support operation : " + targetNode);
        }
    }

    /**
     * Returns the generated package path or a code string: "571" when storage is low, or "501",
     * "502", "571" or "572" when the generator throws with that message. Any other exception
     * message returns "", because resultPath was never assigned.
     */
    public static String buildLogPackage(Context context, String serviceId) {
        String resultPath = "";
        try {
            // 20971520 bytes is 20 MiB. Below that it returns "571" without deleting files or
            // generating anything.
            if (DeviceInfo.getAvailableStorageBytes(1) < 20971520L) {
                FotaLog.logger.warn("remained intermal memory is less than 20971520");
                return "571";
            }
            // Existing files are deleted only once the storage check has passed, right before
            // generation.
            XDB.deleteAllFiles();
            resultPath = LogPackageGenerator.generate(context, serviceId);
        } catch (LogPackageGenerator.LogPackageGeneratorException e) {
            FotaLog.logger.printLine(e.getMessage());
            if ("501".equals(e.getMessage())) {
                return "501";
            }
            if ("502".equals(e.getMessage())) {
                return "502";
            }
            if ("571".equals(e.getMessage())) {
                return "571";
            }
            if ("572".equals(e.getMessage())) {
                return "572";
            }
        }
        FotaLog.logger.warn("resultPath : " + resultPath);
        return resultPath;
    }

    /**
     * Returns true when packaging failed and false when a path was recorded.
     */
    public static boolean packageLogs() {
        String logPath;
        String errorCode;
        boolean failed = false;
        String activeFunction = XDBDiagMon.getActiveFunction();
        // Status 3 is set before packaging starts; status 5 replaces it only on failure.
        XDBDiagMonFunction.setStatus(activeFunction, 3);
        if (XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction()) == 2) {
            logPath = buildLogPackage(DiagMonAgentApplication.getContext(), XDB.getServiceID());
        } else {
            logPath = buildLogPackage(DiagMonAgentApplication.getContext(), XDBDiagMonFunction.getServiceID(activeFunction));
        }
        // An empty result is stored as error "501", with an empty log path.
        if (TextUtils.isEmpty(logPath)) {
            XDBDiagMonFunction.setLogFilePath(activeFunction, "");
            XDBDiagMonFunction.setPackagingErr(activeFunction, "501");
            failed = true;
        } else if ("501".equals(logPath) || "502".equals(logPath) || "572".equals(logPath) || "571".equals(logPath)) {
            XDBDiagMonFunction.setLogFilePath(activeFunction, "");
            XDBDiagMonFunction.setPackagingErr(activeFunction, logPath);
            failed = true;
        } else {
            XDBDiagMonFunction.setLogFilePath(activeFunction, logPath);
            XDBDiagMonFunction.setPackagingErr(activeFunction, "");
        }
        if (failed) {
            XDBDiagMonFunction.setStatus(activeFunction, 5);
            // The code is derived again here, so an empty result dispatches as "501".
            if (TextUtils.isEmpty(logPath)) {
                errorCode = "501";
            } else {
                errorCode = logPath;
            }
            // Codes "571" and "572" dispatch event 155; "501", "502" and the empty case dispatch
            // 154.
            if ("572".equals(errorCode) || "571".equals(errorCode)) {
                Dispatcher.dispatch(null, 155);
            } else {
                Dispatcher.dispatch(null, 154);
            }
            // UI mode 2 is set only when startDmSessionIfReady reports true.
            if (DmUiController.startDmSessionIfReady()) {
                DmUiController.setUiMode(2);
            }
        }
        return failed;
    }

    public static void resetIndicator() {
        FotaLog.logger.verbose("");
        // The notification is reset before processing, so processNotification works from the
        // cleared state.
        XNOTIAdapter.resetNotification();
        XNOTIAdapter.processNotification();
    }
}
