package unnamed;

import android.content.Context;

import com.sec.android.diagmonagent.registration.state.State;

/**
 * A registration run: the context and service tag it works for, its current state, and the
 * dispatch that lets each layer of the host chain see a handler's message.
 */
public interface AgentHost {
    Context getContext();

    String getTag();

    State getState();

    void dispatch(MessageHandler handler, Object message);

    void reset();

    void attach(AgentHost host);
}
