/*
 * Registers for push under the host's tag unless LogAgreementClient already reports it registered.
 * A true result from registerIfSupported leads to REGISTER_PUSH_SUCCESS; false or a
 * device-not-registered exception leads to REGISTER_PUSH_FAIL.
 */
package com.sec.android.diagmonagent.registration.state;

import com.sec.android.diagmonagent.registration.RegisterPush;

import unnamed.AgentHost;
import unnamed.LogAgreementClient;

public class RegisterPushState implements StateHandler {

   public State handle(AgentHost context) {
      if(isPushAlreadyRegistered(context)) {
         return State.REGISTER_PUSH_ALREADY_REGISTERED;
      }
      if(tryRegisterPush(context)) {
         return State.REGISTER_PUSH_SUCCESS;
      }
      return State.REGISTER_PUSH_FAIL;
   }

   protected boolean tryRegisterPush(AgentHost context) {
      boolean success = true;
      try {
         // Any result from registerIfSupported, including false, is returned directly from here.
         return RegisterPush.create().registerIfSupported(context.getContext(), context.getTag());
      }
      catch(RegisterPush.DeviceNotRegisteredException ex) {
         // The stored registration for this tag is removed through LogAgreementClient before
         // failure is reported.
         unregisterPush(context);
         success = false;
      }
      return success;
   }

   protected boolean isPushAlreadyRegistered(AgentHost context) {
      return LogAgreementClient.isPushRegistered(context.getContext(), context.getTag());
   }

   protected void unregisterPush(AgentHost context) {
      LogAgreementClient.unregister(context.getContext(), context.getTag());
   }
}
