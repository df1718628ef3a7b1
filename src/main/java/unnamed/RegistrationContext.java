/*
 * Tracks one registration: an Android context, a service name returned as the tag, and a state
 * that starts at START. Each attach or reset asks the current state to handle a host and keeps the
 * state it returns, logging the move. dispatch passes the message and this context to the handler.
 */
package unnamed;

import android.content.Context;

import com.sec.android.diagmonagent.registration.state.State;

public class RegistrationContext implements AgentHost {
    public Context context;
    private State state = State.START;
    public String serviceName;

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public String getTag() {
        return this.serviceName;
    }

    @Override
    public State getState() {
        return this.state;
    }

    private void setState(State newState) {
        DiagLog.logger.error("State moved from: " + this.state + " to: " + newState);
        this.state = newState;
    }

    @Override
    public void dispatch(MessageHandler data, Object message) {
        data.handle(this, message);
    }

    @Override
    public void reset() {
        // Passes itself as the host, so the current state handles this same context.
        this.attach(this);
    }

    @Override
    public void attach(AgentHost host) {
        State nextState = this.getState().handle(host);
        this.setState(nextState);
    }

    public RegistrationContext(Context context, String serviceName) {
        this.context = context;
        this.serviceName = serviceName;
    }
}
