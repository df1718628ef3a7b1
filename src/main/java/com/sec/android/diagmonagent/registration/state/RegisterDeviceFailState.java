/*
 * Failed device registration: the host's dispatch is notified, then the flow ends at FINISH.
 */
package com.sec.android.diagmonagent.registration.state;

import unnamed.ThrottledSender;
import unnamed.ErrorReportSender;
import unnamed.RegistrationContext;
import unnamed.AgentHost;
import unnamed.MessageHandler;

public class RegisterDeviceFailState implements StateHandler, MessageHandler<Void> {

   public State handle(AgentHost context) {
      // Passes itself with a null payload; each of the three MessageHandler overloads below does
      // nothing.
      context.dispatch(this, null);
      return State.FINISH;
   }

   public void handle(RegistrationContext context, Void unused) {
   }

   public void handle(ThrottledSender host, Void unused) {
   }

   public void handle(ErrorReportSender submitter, Void unused) {
   }
}
