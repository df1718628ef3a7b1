/*
 * Entry point of the flow: always moves to REGISTER_DEVICE.
 */
package com.sec.android.diagmonagent.registration.state;

import unnamed.AgentHost;

public class StartState implements StateHandler {

   public State handle(AgentHost context) {
      return State.REGISTER_DEVICE;
   }
}
