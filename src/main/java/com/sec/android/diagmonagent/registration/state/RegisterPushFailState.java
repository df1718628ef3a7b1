/*
 * Push registration failed; the flow simply ends at FINISH.
 */
package com.sec.android.diagmonagent.registration.state;

import unnamed.AgentHost;

public class RegisterPushFailState implements StateHandler {

   public State handle(AgentHost context) {
      return State.FINISH;
   }
}
