/*
 * Contract for one flow step: handle the host and return the next state.
 */
package com.sec.android.diagmonagent.registration.state;

import unnamed.AgentHost;

public interface StateHandler {
   State handle(AgentHost context);
}
