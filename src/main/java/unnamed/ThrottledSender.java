package unnamed;

import android.os.Handler;

public class ThrottledSender extends DelegatingHandler implements AgentHost {
    private Handler handler;

    public ThrottledSender(AgentHost agentHost, Handler handler) {
        // delegate is inherited from DelegatingHandler.
        this.delegate = agentHost;
        this.handler = handler;
    }

    @Override
    public void preNotify(MessageHandler host, Object entry) {
        // Hands the entry straight to the host, passing this layer along.
        host.handle(this, entry);
    }
}
