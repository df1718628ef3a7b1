package unnamed;

import android.os.Bundle;

/**
 * Host layer for an error report: holds the client's uploadMO so the device init can carry it.
 */
public class ErrorReportSender extends DelegatingHandler implements AgentHost {
    public Bundle uploadMo;

    public ErrorReportSender(AgentHost agentHost, Bundle uploadMo) {
        this.delegate = agentHost;
        this.uploadMo = uploadMo;
    }

    @Override
    public void preNotify(MessageHandler host, Object entry) {
        host.handle(this, entry);
    }
}
