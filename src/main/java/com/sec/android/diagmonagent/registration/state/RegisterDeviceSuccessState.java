/*
 * Successful device registration: the flag for this tag is stored through LogAgreementClient, the
 * host's dispatch is notified, and the flow continues to SEND_DEVICE_INIT.
 */
package com.sec.android.diagmonagent.registration.state;

import unnamed.ThrottledSender;
import unnamed.ErrorReportSender;
import unnamed.RegistrationContext;
import unnamed.AgentHost;
import unnamed.LogAgreementClient;
import unnamed.MessageHandler;

public class RegisterDeviceSuccessState implements StateHandler, MessageHandler<Void> {

   public State handle(AgentHost host) {
      // The flag is written before dispatch, so handlers see the stored registration.
      setDeviceRegistered(host);
      host.dispatch(this, null);
      return State.SEND_DEVICE_INIT;
   }

   /**
    * Protected so a subclass can replace the stored-flag write.
    */
   protected void setDeviceRegistered(AgentHost context) {
      LogAgreementClient.setRegistered(context.getContext(), context.getTag(), true);
   }

   public void handle(RegistrationContext context, Void unused) {
   }

   public void handle(ThrottledSender host, Void unused) {
   }

   public void handle(ErrorReportSender submitter, Void unused) {
   }
}
