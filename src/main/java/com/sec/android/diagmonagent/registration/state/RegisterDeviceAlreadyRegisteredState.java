/*
 * Device already registered: skip registration and go straight to SEND_DEVICE_INIT.
 */
package com.sec.android.diagmonagent.registration.state;

import unnamed.AgentHost;

public class RegisterDeviceAlreadyRegisteredState implements StateHandler {

   public State handle(AgentHost context) {
      return State.SEND_DEVICE_INIT;
   }
}
