/*
 * All session state is static and shared. start() resets it; exchange() builds the outgoing
 * package from the queued replies before it reads the next server message; run() drains the
 * command queue, which can pause on a UI Alert until event 21 resumes it. Each step ends by
 * posting the next event to DmEngine (10, 11, 13, 14, 15, 16, 17 or 20) rather than looping
 * itself. handleAbort clears the state, either directly on event 15 or through abort.
 */
package unnamed;

import android.text.TextUtils;

import com.syvivo.db.file.ServiceAuthStore;
import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.eng.core.AuthHolder;
import com.syvivo.eng.core.Base64Util;
import com.syvivo.eng.core.DataTypeNames;
import com.syvivo.eng.core.DigestAuth;
import com.syvivo.eng.core.Dispatcher;
import com.syvivo.eng.core.DmEngine;
import com.syvivo.eng.core.FileTreeStore;
import com.syvivo.eng.core.IndexedBuffer;
import com.syvivo.eng.core.KeyCountPair;
import com.syvivo.eng.core.LinkedNode;
import com.syvivo.eng.core.NodeList;
import com.syvivo.eng.core.OmTreeNode;
import com.syvivo.eng.core.SyncMLSession;
import com.syvivo.eng.core.UiState;
import com.syvivo.eng.core.UicManager;
import com.syvivo.eng.core.XDMOmTreeException;
import com.syvivo.eng.core.XdmCommandBuilder;
import com.syvivo.ui.DmUiController;
import com.syvivo.ui.XDMServiceController;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives a DM session on the agent's connection for DmEventHandler's events 12 (start), 13
 * (continue), 15 (finish) and 21 (the user's answer). Each server message is parsed into commands
 * that run against the OM tree; their Status and Results go out in the next package, until the
 * server's Final leaves nothing to answer.
 */
public class AgentHandler {
    /** Client auth types of ServiceAuthStore / the profile: 0 basic, 1 md5, 2 hmac (-1 none). */
    private static final List<String> AUTH_TYPES = Arrays.asList("syncml:auth-basic", "syncml:auth-md5", "syncml:auth-MAC");
    /**
     * Leaf names under ./DevInfo. start() fills them from its values array in this same order
     * (DevId receives the user name, DmV the fixed "1.2"), and build() reads them back in this
     * order for package 1.
     */
    private static final String[] DEV_INFO = {"DevId", "Man", "Mod", "DmV", "Lang"};

    /**
     * Must be set before event 12 arrives, because start() calls connect on it; every transport
     * call uses appId 0.
     */
    public SyncHttpConnection m_HttpDMAdapter = null;

    // One session at a time: its workspace, the server's commands still to run, what goes out next.
    private static SyncMLSession ws = null;
    /**
     * Server commands still to run, in arrival order. Atomic and Sequence push their inner
     * commands onto the front.
     */
    private static final ArrayDeque<AccountProfileLoader> commands = new ArrayDeque<AccountProfileLoader>();
    /**
     * StatusCommand and WbxmlDecoder (Results) objects, in send order; build() writes them out and
     * then clears the list.
     */
    private static final ArrayList<Object> replies = new ArrayList<Object>();
    private static CFailLogUploader agent = null;
    /**
     * The UI Alert waiting for the user; answerAlert reads its code and CmdID, and handleAbort
     * drops it.
     */
    private static AccountProfileLoader uicAlert = null;
    /**
     * serverUri starts as the profile's server and follows each RespURI; serviceId selects the
     * auth store entry; msgRef is the server's last MsgID, copied into every Status and Results.
     */
    private static String serverUri, serviceId, msgRef;
    /**
     * sendInit means the next package carries the session Alert and DevInfo. challenged means one
     * 401/407 was already answered. authenticated means the server returned 212, so credentials
     * stop. answer means something must go back, which selects event 13 over 15.
     */
    private static boolean sendInit, challenged, authenticated, answer;

    public void dispatchEvent(int event, Object param) {
        FotaLog.logger.verbose("event : " + event);
        switch (event) {
            case 12:
                start();
                break;
            case 13:
                exchange();
                break;
            // The user's answer joins the replies first, and then the commands left queued behind
            // the UI Alert run on.
            case 21:
                answerAlert((IndexedBuffer) param);
                run();
                break;
            case 15:
                handleAbort();
                // The redirect count starts from zero again for the next session.
                AccountProfileLoader.resetProfileChangeCount();
                Dispatcher.dispatch(null, 141);
                // The server's upload order (Exec, status 7) runs once the session is done;
                // without a package its packaging error is reported instead.
                String function = XDBDiagMon.getActiveFunction();
                if (XDBDiagMonFunction.getStatus(function) == 7) {
                    if (TextUtils.isEmpty(XDBDiagMonFunction.getLogFilePath(function))) {
                        XDBDiagMonFunction.setResultCode(function, XDBDiagMonFunction.getPackagingErr(function));
                        XDBDiagMonFunction.setStatus(function, 11);
                    }
                    DiagMonSessionHandler.dispatchStatus();
                }
                break;
            default:
                break;
        }
    }

    /** Ends the running session: the OM tree is saved and the sync state goes back to idle. */
    public static void handleAbort() {
        FotaLog.logger.verbose("");
        ws = null;
        commands.clear();
        replies.clear();
        uicAlert = null;
        // The tree is saved before the state goes idle; saveWorkspace drops it, so the next
        // session reopens the saved copy.
        AccountProfileLoader.saveWorkspace();
        AccountProfileLoader.setSyncState(0);
    }

    private static void abort(int code) {
        handleAbort();
        // Event 14 carries the result code built by createEvent: 241 for an unparsable message or
        // a failed header status, 242 for receive code -15, 247 for too many redirects.
        DmEngine.postEvent(14, DmEngine.createEvent(code, false), null);
    }

    /** Connects, opens the OM tree with its DiagMon and DevInfo nodes, and sends package 1. */
    private void start() {
        XDMServiceController.updateIndicator(2);
        // A failed connect posts 11 before ws or the queues are touched.
        if (m_HttpDMAdapter.connect(0) != 0) {
            DmEngine.postEvent(11, null, null);
            return;
        }
        ws = new SyncMLSession();
        // A session the user or a client app started (init type set) is client initiated; a
        // notification's session keeps the server's session id.
        ws.sessionId = DmUiController.getInitType() != 0 ? String.format("%X", System.currentTimeMillis() & 0xFFFF)
                : XDB.getSessionID();
        agent = new CFailLogUploader();
        ws.omWorkspace = agent.getWorkspaceInfo();
        try {
            // A failed tree setup is only logged, and the session goes on with whatever the tree
            // holds.
            agent.initWorkspace();
        } catch (XDMOmTreeException e) {
            FotaLog.logger.printLine(e.toString());
        }
        String[] values = {XDB.getUserName(), DeviceInfo.getManufacturer(), DeviceInfo.getModel(), "1.2",
                DeviceInfo.getLanguage()};
        // Right 8 (Get) on ./DevInfo and its leaves lets the server read them; the leaf values are
        // stored with format code 4.
        agent.ensureNode(ws.omWorkspace, "./DevInfo", 8, 1);
        for (int i = 0; i < DEV_INFO.length; i++) {
            agent.setNodeValue(ws.omWorkspace, "./DevInfo/" + DEV_INFO[i], values[i], 8, 1, 4);
        }
        serverUri = XDB.getServerInfo(0);
        // Init type 2 on the active DiagMon function uses the profile's service id; any other type
        // uses the function's own.
        serviceId = XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction()) == 2 ? XDB.getServiceID()
                : XDBDiagMonFunction.getServiceID(XDBDiagMon.getActiveFunction());
        // A new session starts with empty queues, package 1 pending, and no challenge or
        // acceptance seen yet.
        commands.clear();
        replies.clear();
        sendInit = true;
        challenged = authenticated = false;
        exchange();
    }

    /** Sends the next package, reads the server's message and runs its commands. */
    private void exchange() {
        // The package is built first because the HMAC below is computed over its exact bytes.
        // build() also clears the replies and raises the MsgID.
        byte[] pkg = build();
        String hmac = "";
        // HMAC credentials (type 2) travel in the HTTP header, since credentials() returns none
        // for this type; they stop once the server has accepted the client.
        if (!authenticated && ServiceAuthStore.getClientAuthType(serviceId) == 2) {
            byte[] nonce = nonce();
            hmac = "algorithm=MD5, username=\"" + XDB.getUserName() + "\", mac=" + DigestAuth.computeDigest(2,
                    XDB.getUserName(), XDB.getPassword(), nonce, nonce.length, pkg, pkg.length);
        }
        int rc = m_HttpDMAdapter.setRequest(serverUri, hmac, "", "POST", 0);
        if (rc == 2) {
            // The server moved: connect again to where it said, a bounded number of times.
            XDB.setChangedProtocol(true);
            // The count is static and is reset on event 15. Within a session, moves 1 to 3
            // reconnect through event 10, and the fourth aborts with 247.
            if (++AccountProfileLoader.profileChangeCount > 3) {
                abort(247);
            } else {
                m_HttpDMAdapter.closeConnection(0);
                DmEngine.postEvent(10, null, null);
            }
            return;
        }
        // A refused request and a failed send both post 16 without reading anything.
        if (rc != 0 || m_HttpDMAdapter.sendData(pkg, pkg.length, 0) != 0) {
            DmEngine.postEvent(16, null, null);
            return;
        }
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        rc = m_HttpDMAdapter.receiveData(in, 0);
        if (rc != 0) {
            // Receive code -15 ends the session with 242; any other failure posts 17 for the
            // engine to handle.
            if (rc == -15) {
                abort(242);
            } else {
                DmEngine.postEvent(17, null, null);
            }
            return;
        }
        // A fresh list is used for each message, and the parser fills it with that message's
        // commands in order.
        ws.nameBuffer = NodeList.create();
        if (SyncMLParser.parse(ws, in.toByteArray()) != 0) {
            abort(241);
            return;
        }
        for (int i = 0; i < ws.nameBuffer.size; i++) {
            // Commands are queued in the order the parser found them.
            commands.add((AccountProfileLoader) NodeList.get(ws.nameBuffer, i));
        }
        // Without Final the server has more to send, so the client must answer even when the
        // message holds only Status.
        answer = !ws.isFinished;
        run();
    }

    /** Runs the queued commands, then continues (13) while there is something to answer, else finishes (15). */
    private static void run() {
        while (!commands.isEmpty()) {
            // A false result leaves the rest queued (UI Alert) or cleared (abort) and posts
            // nothing here; event 21 or the abort's event 14 moves the session on.
            if (!execute(commands.poll())) {
                return;
            }
        }
        DmEngine.postEvent(answer ? 13 : 15, null, null);
    }

    /** Returns false when the session stops here: aborted, or waiting for the user's answer (21). */
    private static boolean execute(AccountProfileLoader cmd) {
        String name = cmd.m_szCmd;
        FotaLog.logger.verbose("cmd : " + name);
        if ("SyncHdr".equals(name)) {
            // This message's Status and Results refer to its MsgID; for example, msgId 3 gives
            // msgRef "3".
            msgRef = String.valueOf(cmd.m_Header.msgId);
            if (!TextUtils.isEmpty(cmd.m_Header.respUri)) {
                serverUri = cmd.m_Header.respUri;
            }
            // The header's Status uses CmdRef 0 and echoes the target and source URIs.
            replies.add(status(0, name, cmd.m_Header.targetUri, cmd.m_Header.sourceUri, 200));
            return true;
        }
        if ("Status".equals(name)) {
            return serverStatus(cmd.m_Status);
        }
        // Every real command needs a Status back, so a package is sent even after the server's
        // Final.
        answer = true;
        if ("Alert".equals(name)) {
            // Alert codes map to 1-based types: "1100" to "1104" give 1 to 5, so "1101" gives 2
            // (confirm). An empty value gives 0, and other codes, such as 1200 (which gives 101),
            // are simply acknowledged with 200.
            int type = TextUtils.isEmpty(cmd.m_Alert.stringValue) ? 0 : Integer.parseInt(cmd.m_Alert.stringValue) - 1099;
            if (type >= 1 && type <= 5) {
                uicAlert = cmd;
                // The session pauses here with the Alert kept, and the remaining commands stay
                // queued until event 21.
                DmEngine.postEvent(20, uiRequest(type, cmd.m_Alert.attributes), null);
                return false;
            }
            replies.add(status(cmd.m_Alert.intValue, name, null, null, 200));
            return true;
        }
        if ("Atomic_Start".equals(name) || "Sequence_Start".equals(name)) {
            boolean atomic = "Atomic_Start".equals(name);
            NodeList inner = atomic ? cmd.m_Atomic.subParser : cmd.m_Sequence.coreRecord;
            replies.add(status(atomic ? cmd.m_Atomic.numericValue : cmd.m_Sequence.depth, atomic ? "Atomic" : "Sequence",
                    null, null, 200));
            // Pushing the inner list back to front keeps its order at the head of the queue: inner
            // [A, B] adds B and then A, so A runs next, then B, then whatever followed the
            // container.
            for (int i = inner == null ? -1 : inner.size - 1; i >= 0; i--) {
                commands.addFirst((AccountProfileLoader) NodeList.get(inner, i));
            }
            return true;
        }
        // Each command type keeps its CmdID and item list in differently named fields; any name
        // not matched above falls through to the m_CopyCmd record.
        int cmdId = "Get".equals(name) ? cmd.m_Get.numericValue : "Replace".equals(name) ? cmd.m_ReplaceCmd.size
                : "Add".equals(name) ? cmd.m_AddCmd.level : "Delete".equals(name) ? cmd.m_DeleteCmd.cmdId
                : "Exec".equals(name) ? cmd.m_Exec.number : cmd.m_CopyCmd.count;
        LinkedNode items = "Get".equals(name) ? cmd.m_Get.attributes : "Replace".equals(name) ? cmd.m_ReplaceCmd.extension
                : "Add".equals(name) ? cmd.m_AddCmd.extraData : "Delete".equals(name) ? cmd.m_DeleteCmd.node
                : "Exec".equals(name) ? cmd.m_Exec.extra : cmd.m_CopyCmd.extension;
        // ACL rights: Get 8, Replace 16, Delete 2, Exec 4 (Add 1 is the parent's).
        int right = "Get".equals(name) ? 8 : "Replace".equals(name) ? 16 : "Delete".equals(name) ? 2 : 4;
        for (LinkedNode n = items; n != null; n = n.next) {
            WbxmlParItem item = (WbxmlParItem) n.value;
            FileTreeStore tree = ws.omWorkspace.tree;
            OmTreeNode node = FileTreeStore.resolvePath(tree, item.namespace);
            int code;
            if ("Add".equals(name)) {
                // Add succeeds only for a missing node that createPath creates; an existing node
                // gives 418 and a failed create gives 404. node stays null for the new node, and
                // replace() handles that case.
                code = node != null ? 418 : FileTreeStore.createPath(tree, item.namespace) != 0 ? 404 : 200;
            } else {
                // A node without an acl grants every right. For example, acl count 27 (16+8+2+1)
                // allows Replace, Get and Delete, but Exec needs 4 and gets 425.
                code = node == null ? 404 : node.acl != null
                        && (((KeyCountPair) node.acl.value).count & right) == 0 ? 425 : 200;
            }
            WbxmlDecoder results = null;
            if (code == 200) {
                if ("Get".equals(name)) {
                    results = results(cmdId, item.namespace, node);
                } else if ("Replace".equals(name) || "Add".equals(name)) {
                    replace(item, node);
                } else if ("Delete".equals(name)) {
                    // A deletion that fails on the tree gives 405.
                    code = FileTreeStore.deleteNode(tree, node, true) == 0 ? 200 : 405;
                } else if (!"Exec".equals(name) || !CFailLogUploader.handleExec(item.namespace)) {
                    code = 406;
                }
            }
            // Each item gets one Status, followed by its Results when the command is a Get.
            replies.add(status(cmdId, name, item.namespace, null, code));
            if (results != null) {
                replies.add(results);
            }
        }
        return true;
    }

    /**
     * The server's Status. A Chal's nonce and type are kept for the credentials; a challenge of the
     * header (401/407) is answered once by sending package 1 again, any other failed header aborts.
     */
    private static boolean serverStatus(StatusCommand status) {
        // A Chal with a nonce updates the stored nonce and auth type even on a successful status;
        // a type not in AUTH_TYPES is stored as -1.
        if (status.chal != null && !TextUtils.isEmpty(status.chal.nextNonce)) {
            ServiceAuthStore.setClientNonce(serviceId, status.chal.nextNonce);
            ServiceAuthStore.setClientAuthType(serviceId, AUTH_TYPES.indexOf(status.chal.type));
        }
        // Statuses for other commands, empty codes and any 2xx code are accepted. Only the
        // header's 212 marks the client authenticated, and once set the flag stays set.
        if (!"SyncHdr".equals(status.cmd) || TextUtils.isEmpty(status.data) || status.data.startsWith("2")) {
            authenticated |= "SyncHdr".equals(status.cmd) && "212".equals(status.data);
            return true;
        }
        // The next package carries the session Alert and DevInfo again, with credentials built
        // from the new nonce and type. A second 401/407, or one without a Chal, aborts.
        if (("401".equals(status.data) || "407".equals(status.data)) && status.chal != null && !challenged) {
            challenged = sendInit = answer = true;
            return true;
        }
        FotaLog.logger.printLine("SyncHdr status : " + status.data);
        abort(241);
        return false;
    }

    /** Stores an Add or Replace item's data in its node (made by createPath for an Add). */
    private static void replace(WbxmlParItem item, OmTreeNode node) {
        String target = item.namespace;
        // A missing data element is stored as an empty string.
        String data = item.child == null || item.child.chars == null ? "" : String.valueOf(item.child.chars);
        // The format comes from the item's Meta, otherwise from the node's own format, otherwise 4
        // for a node that Add has just created (node is null).
        int format = item.meta != null && !TextUtils.isEmpty(item.meta.format) ? DataTypeNames.typeCode(item.meta.format)
                : node != null ? node.format : 4;
        agent.setNodeValue(ws.omWorkspace, target, data, 27, 2, format);
        // The upload reads its server from the function's upload URL and reports the processing id.
        if (target.startsWith("./DiagMon/") && target.endsWith("/DiagMonConfig/DiagDataURL")) {
            // The function id is the third path segment: "./DiagMon/F1/DiagMonConfig/DiagDataURL"
            // splits into ".", "DiagMon", "F1", and so on, giving "F1".
            XDBDiagMonFunction.setFumoServerUrl(target.split("/")[2], data);
        } else if (target.startsWith("./DiagMon/") && target.endsWith("/Operations/ProcessingID")) {
            XDBDiagMonFunction.setProcessingID(target.split("/")[2], data);
        }
    }

    /** Results of a Get: the node's value, or an interior node's child names joined by "/". */
    private static WbxmlDecoder results(int cmdRef, String target, OmTreeNode node) {
        WbxmlDecoder results = new WbxmlDecoder();
        // Results carry the MsgRef and CmdRef of the Get they answer, with the target placed in
        // the item's publicId.
        results.namespace = msgRef;
        results.value = String.valueOf(cmdRef);
        WbxmlParItem item = new WbxmlParItem();
        item.publicId = target;
        item.meta = new ManifestEntry();
        item.meta.format = DataTypeNames.typeName(node.format);
        item.child = SyncMlCommandWriter.createCharBuffer(value(node).toCharArray());
        results.stack = LinkedNode.appendNode(null, null, item);
        return results;
    }

    private static String value(OmTreeNode node) {
        StringBuilder children = new StringBuilder();
        // Child names are joined in tree order, so children "a" and "b" give "a/b".
        for (OmTreeNode child = node.firstChild; child != null; child = child.nextSibling) {
            children.append(children.length() == 0 ? "" : "/").append(child.key);
        }
        // The stored data is read even for an interior node, but format 6 returns the child list
        // instead of it.
        char[] data = new char[node.size];
        FileTreeStore.readNodeChars(ws.omWorkspace.tree, node, data);
        return node.format == 6 ? children.toString() : String.valueOf(data);
    }

    private static StatusCommand status(int cmdRef, String cmd, String target, String source, int code) {
        StatusCommand status = new StatusCommand();
        status.msgRef = msgRef;
        status.cmdRef = String.valueOf(cmdRef);
        status.cmd = cmd;
        // Each reference list holds one entry, which is null when no target or source applies.
        status.targetRefs = LinkedNode.appendNode(null, null, target);
        status.sourceRefs = LinkedNode.appendNode(null, null, source);
        status.data = String.valueOf(code);
        return status;
    }

    /**
     * A UI Alert (1100 display, 1101 confirm, 1102 input, 1103 single, 1104 multiple choice) for
     * the dialog: its first item holds the options (MINDT, MAXDT, DR), the second the text, the
     * rest the choices.
     */
    private static UiState uiRequest(int type, LinkedNode items) {
        UiState request = UicManager.createResult();
        request.selected = type;
        String options = itemData(items);
        request.header.text = itemData(LinkedNode.getNext(items));
        // At most 32 choices are kept; any further ones are dropped.
        for (LinkedNode n = LinkedNode.getNext(LinkedNode.getNext(items)); n != null && request.left < 32; n = n.next) {
            request.items[request.left++] = itemData(n);
        }
        // Options look like "MINDT=10&MAXDT=30". MINDT goes into color, MAXDT into style and DR
        // into footer; other keys are ignored, so "MAXDT=30" sets style to 30.
        for (String option : options.split("&")) {
            String[] pair = option.split("=", 2);
            if ("MINDT".equals(pair[0])) {
                request.color = Integer.parseInt(pair[1]);
            } else if ("MAXDT".equals(pair[0])) {
                request.style = Integer.parseInt(pair[1]);
            } else if ("DR".equals(pair[0])) {
                request.footer = LinkedNode.createBuffer(0, pair[1]);
            }
        }
        return request;
    }

    private static String itemData(LinkedNode n) {
        WbxmlParItem item = (WbxmlParItem) LinkedNode.getValue(n);
        return item == null || item.child == null || item.child.chars == null ? "" : String.valueOf(item.child.chars);
    }

    /** The user's answer (event 21) to the waiting UI Alert: 215 cancelled, 304 rejected, else 200 with the input or choices. */
    private static void answerAlert(IndexedBuffer result) {
        int type = Integer.parseInt(uicAlert.m_Alert.stringValue) - 1099;
        // Results 2 and 16 mean cancelled (215), a confirm (type 2) answered 0 is rejected (304),
        // and anything else counts as accepted (200).
        int code = result.result == 2 || result.result == 16 ? 215 : type == 2 && result.result == 0 ? 304 : 200;
        StringBuilder chosen = new StringBuilder();
        // Checked slots become a 1-based list joined by "-", so slots [1, 0, 1] give "1-3".
        for (int i = 0; i < result.slots.length; i++) {
            if (result.slots[i] == 1) {
                chosen.append(chosen.length() == 0 ? "" : "-").append(i + 1);
            }
        }
        // Type 3 sends the input text, type 4 the selected index, and type 5 the checked list;
        // display and confirm send no data.
        String data = type == 3 ? result.entry.text : type == 4 ? String.valueOf(result.selectedItem)
                : type == 5 ? chosen.toString() : null;
        StatusCommand status = status(uicAlert.m_Alert.intValue, "Alert", null, null, code);
        if (code == 200 && data != null) {
            WbxmlParItem item = new WbxmlParItem();
            item.child = SyncMlCommandWriter.createCharBuffer(data.toCharArray());
            status.items = LinkedNode.appendNode(null, null, item);
        }
        replies.add(status);
        // Clearing uicAlert lets a later UI Alert wait its turn; dispatchEvent then resumes run().
        uicAlert = null;
    }

    /**
     * The client's next message: SyncHdr (with credentials until the server accepts them), the
     * Status and Results for the server's last message, and in package 1 the session's Alert (1201
     * client, 1200 server initiated) and the DevInfo.
     */
    private static byte[] build() {
        XdmCommandBuilder b = ws.commandBuilder;
        // The same stream is reused for every package, so it is emptied first.
        ws.outputStream.reset();
        b.writeTo(ws.outputStream);
        b.writeSyncMLStart(2, 0, "-//SYNCML//DTD SyncML 1.2//EN", 106);
        SyncHeader header = new SyncHeader();
        header.verDtd = "1.2";
        header.verProto = "DM/1.2";
        header.sessionId = ws.sessionId;
        // Each package takes the next MsgID of the session, because the counter is raised before
        // use.
        header.msgId = ++ws.messageId;
        header.targetUri = serverUri;
        header.sourceUri = XDB.getUserName();
        // Credentials go with every package until the server's 212. For HMAC, credentials()
        // returns null and exchange() sends the MAC header instead.
        header.auth = authenticated ? null : credentials();
        header.meta = new ManifestEntry();
        header.meta.maxMsgSize = ws.maxChunkSize;
        b.writeSyncHdr(header);
        b.writeBodyStart();
        // CmdIDs number the body in write order: two Statuses and one Results take 1 to 3, and in
        // package 1 the Alert and the DevInfo Replace follow as 4 and 5.
        int cmdId = 0;
        for (Object reply : replies) {
            if (reply instanceof StatusCommand) {
                ((StatusCommand) reply).cmdId = ++cmdId;
                b.writeStatus((StatusCommand) reply);
            } else {
                ((WbxmlDecoder) reply).code = ++cmdId;
                b.writeResults((WbxmlDecoder) reply);
            }
        }
        // Replies are cleared once written, so each reply is built into exactly one package.
        replies.clear();
        if (sendInit) {
            WbxmlElement alert = new WbxmlElement();
            alert.intValue = ++cmdId;
            alert.stringValue = DmUiController.getInitType() != 0 ? "1201" : "1200";
            b.writeAlert(alert);
            // DevInfo values are read back from the tree, so the Replace matches what start()
            // stored.
            SyncMLNode devInfo = new SyncMLNode();
            devInfo.size = ++cmdId;
            for (String name : DEV_INFO) {
                WbxmlParItem item = new WbxmlParItem();
                item.publicId = "./DevInfo/" + name;
                item.child = SyncMlCommandWriter.createCharBuffer(
                        value(FileTreeStore.resolvePath(ws.omWorkspace.tree, item.publicId)).toCharArray());
                devInfo.extension = LinkedNode.appendNode(devInfo.extension, null, item);
            }
            b.writeReplace(devInfo);
            sendInit = false;
        }
        b.writeBodyEnd(true);
        b.writeSyncMLEnd();
        return ws.outputStream.toByteArray();
    }

    /** The profile's credentials per the service's client auth type: basic or md5 on the server's last nonce. */
    private static WbxmlNodeParser credentials() {
        int type = ServiceAuthStore.getClientAuthType(serviceId);
        // Only basic (0) and md5 (1) go in the SyncHdr; hmac (2) and none (-1) return null.
        if (type != 0 && type != 1) {
            return null;
        }
        String user = XDB.getUserName();
        String password = XDB.getPassword();
        WbxmlNodeParser cred = new WbxmlNodeParser();
        cred.meta = new ManifestEntry();
        cred.meta.type = AUTH_TYPES.get(type);
        cred.meta.format = "b64";
        // Basic credentials are the base64 of "user:password"; md5 credentials come from
        // computeHash over the user, the password and the decoded nonce.
        byte[] data = type == 0 ? Base64Util.encode((user + ":" + password).getBytes(Charset.defaultCharset()))
                : new DigestAuth().computeHash(user, password, nonce());
        cred.tagName = new String(data, Charset.defaultCharset());
        return cred;
    }

    private static byte[] nonce() {
        // The stored nonce is base64 text, and both the hash and the MAC need its raw bytes.
        return Base64Util.decode(ServiceAuthStore.getClientNonce(serviceId).getBytes(Charset.defaultCharset()));
    }
}
