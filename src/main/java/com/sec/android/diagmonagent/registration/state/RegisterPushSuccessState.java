/*
 * Records that push registration succeeded for the host's tag, then ends at FINISH.
 */
package com.sec.android.diagmonagent.registration.state;

import unnamed.AgentHost;
import unnamed.LogAgreementClient;

public class RegisterPushSuccessState implements StateHandler {

   public State handle(AgentHost context) {
      registerPushDone(context);
      return State.FINISH;
   }

   /**
    * Stores the push-registered flag through LogAgreementClient.
    */
   protected void registerPushDone(AgentHost context) {
      LogAgreementClient.setPushRegistered(context.getContext(), context.getTag(), true);
   }
}
