/*
 * Wraps another AgentHost and forwards every call to delegate. Because dispatch is final,
 * preNotify always runs before the delegate sees the message.
 */
package unnamed;

import android.content.Context;

import com.sec.android.diagmonagent.registration.state.State;

public abstract class DelegatingHandler implements AgentHost {
	/**
	 * Must be set before use, because every implemented method dereferences it.
	 */
	protected AgentHost delegate;

	public abstract void preNotify(MessageHandler handler, Object message);

	@Override
	public final void dispatch(MessageHandler handler, Object message) {
		this.preNotify(handler, message);
		this.delegate.dispatch(handler, message);
	}

	@Override
	public String getTag() {
		return this.delegate.getTag();
	}

	@Override
	public Context getContext() {
		return this.delegate.getContext();
	}

	@Override
	public State getState() {
		return this.delegate.getState();
	}

	@Override
	public void reset() {
		// Passes this wrapper, not the delegate, to attach, so the delegate ends up attached to
		// the wrapper.
		this.attach(this);
	}

	@Override
	public void attach(AgentHost host) {
		this.delegate.attach(host);
	}
}
