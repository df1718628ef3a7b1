/*
 * Push already registered for this tag, so nothing remains: FINISH.
 */
package com.sec.android.diagmonagent.registration.state;

import unnamed.AgentHost;

public class RegisterPushAlreadyRegisteredState implements StateHandler {

   public State handle(AgentHost context) {
      return State.FINISH;
   }
}
