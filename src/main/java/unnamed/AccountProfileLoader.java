/*
 * Keeps process-wide DM state in statics that every instance shares: the sync state, the
 * connect-retry and redirect counters, and a single OM tree. getWorkspaceInfo opens that tree
 * lazily, and saveWorkspace writes it back and drops it. Each instance owns its own HTTP adapter,
 * and the init, close and release calls pass straight through to it by appId.
 */
package unnamed;

import com.syvivo.eng.core.AuthHolder;
import com.syvivo.eng.core.FileTreeStore;
import com.syvivo.eng.core.KeyCountPair;
import com.syvivo.eng.core.OmTreeNode;

import java.nio.charset.Charset;

/**
 * The DM agent: the static sync state and counters every thread reads, and the transport steps
 * DmEventHandler runs on the DM connection (appId 0), as RetryPolicy does for the upload, and
 * the OM tree (workspace) of the session.
 */
public class AccountProfileLoader {
    /** 0 idle, 1 a DM or upload session runs. */
    private static int syncState = 0;
    /**
     * Counts consecutive failed connects for shouldRetryConnection; within this class, only
     * setConnectRetryCount sets it back.
     */
    private static int connectRetryCount = 0;
    /** Times the server moved the session elsewhere (setRequest returned 2). */
    static int profileChangeCount = 0;
    /**
     * One tree for all instances. Null means it is closed, and the next getWorkspaceInfo reads it
     * from its files again.
     */
    private static AuthHolder workspace = null;

    public AgentHandler m_AgentHandler = null;
    /**
     * Each instance creates its own adapter, so static state is shared while adapters are not.
     */
    public SyncHttpConnection m_HttpDMAdapter = new SyncHttpConnection();

    // As a queued command record (SyncMlCommandWriter): m_szCmd names the command, its field holds it.
    public String m_szCmd;
    public boolean m_bInProgresscmd;
    public SyncHeader m_Header;
    public StatusCommand m_Status;
    public WbxmlAttributeParser m_Get;
    public WbxmlElement2 m_Exec;
    public WbxmlElement m_Alert;
    public WbxmlMetaParser m_AddCmd;
    public SyncMLNode m_ReplaceCmd;
    public WbxmlTagItem m_CopyCmd;
    public DeleteCommand m_DeleteCmd;
    public WbxmlElementParser m_Atomic;
    public WbxmlDocumentParser m_Sequence;

    public static int getSyncState() {
        return syncState;
    }

    public static void setSyncState(int state) {
        FotaLog.logger.verbose("SyncState : " + state);
        syncState = state;
    }

    public static void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    public static void resetProfileChangeCount() {
        profileChangeCount = 0;
    }

    /** Saves the OM tree, when one is open, to its files and closes it; the next use reopens it. */
    public static void saveWorkspace() {
        if (workspace != null) {
            FileTreeStore.save(workspace.tree);
            workspace = null;
        }
    }

    /** The OM tree, opened from its files on first use and shared by every agent. */
    public AuthHolder getWorkspaceInfo() {
        if (workspace == null) {
            workspace = new AuthHolder();
            FileTreeStore.open(workspace.tree);
        }
        return workspace;
    }

    /** Creates the node at path when missing, with the rights (acl) for every server and scope. */
    public void ensureNode(AuthHolder om, String path, int acl, int scope) {
        // Rights and scope are set only when the node was missing and createPath returned 0; an
        // existing node keeps the rights and scope it already has.
        if (FileTreeStore.resolvePath(om.tree, path) == null && FileTreeStore.createPath(om.tree, path) == 0) {
            OmTreeNode node = FileTreeStore.resolvePath(om.tree, path);
            ((KeyCountPair) node.acl.value).count = acl;
            node.scope = scope;
        }
    }

    /** Stores value at path (created when missing) with its format code (DataTypeNames). */
    public void setNodeValue(AuthHolder om, String path, String value, int acl, int scope, int format) {
        ensureNode(om, path, acl, scope);
        // A null value is stored as an empty value of size 0.
        String data = value == null ? "" : value;
        // Size counts bytes in the default charset, not chars, so a character that encodes to two
        // bytes adds 2.
        int size = data.getBytes(Charset.defaultCharset()).length;
        // The format code is recorded only when writeData reports success (a result of 0 or more).
        if (FileTreeStore.writeData(om.tree, path, size, 0, data, size) >= 0) {
            FileTreeStore.resolvePath(om.tree, path).format = format;
        }
    }

    public int initHttp(int appId) {
        return m_HttpDMAdapter.initHttp(appId);
    }

    public void closeConnection(int appId) {
        m_HttpDMAdapter.closeConnection(appId);
    }

    public void releaseHttpObject(int appId) {
        m_HttpDMAdapter.releaseHttpObject(appId);
    }

    /**
     * True for the first ten failures in a row; setConnectRetryCount(0) starts the count again.
     */
    public boolean shouldRetryConnection() {
        FotaLog.logger.verbose("ConnectRetryCount " + connectRetryCount);
        // Trace from 0: calls 1 to 10 return true and raise the count to 10; the 11th and later
        // calls return false and leave the count unchanged.
        if (connectRetryCount >= 10) {
            return false;
        }
        ++connectRetryCount;
        return true;
    }
}
