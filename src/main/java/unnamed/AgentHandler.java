package unnamed;

/**
 * Drives a DM session on the agent's connection for DmEventHandler's events 12 (start), 13
 * (continue), 15 (finish) and 21 (the user's answer).
 */
public class AgentHandler {
    public SyncHttpConnection m_HttpDMAdapter = null;

    public void dispatchEvent(int event, Object param) {
        FotaLog.logger.verbose("event : " + event);
        // DM SESSION (next issue): build, send and answer the SyncML packages of the session.
    }

    public static void handleAbort() {
        FotaLog.logger.verbose("");
        // DM SESSION (next issue): ends the running session cleanly.
    }
}
