/*
 * Handler whose handle always throws a RuntimeException naming the host's current state; FINISH
 * uses it.
 */
package com.sec.android.diagmonagent.registration.state;

import unnamed.AgentHost;

class NotImplementedState implements StateHandler {

   public State handle(AgentHost host) {
      throw new RuntimeException("Not implemented yet: " + host.getState());
   }

}
