/*
 * Sends a device-init error report only when the host's dispatch routes the callback to the
 * ErrorReportSender overload. That overload alone completes the callback; the other two ignore it.
 * Either way the flow continues to REGISTER_PUSH.
 */
package com.sec.android.diagmonagent.registration.state;

import com.sec.android.diagmonagent.registration.ServiceIntentBuilder;

import unnamed.ThrottledSender;
import unnamed.ErrorReportSender;
import unnamed.RegistrationContext;
import unnamed.AgentHost;
import unnamed.MessageHandler;

public class SendDeviceInitState implements StateHandler, MessageHandler<Callback> {

   public State handle(AgentHost host) {
      CompletionCallback callback = new CompletionCallback();
      host.dispatch(this, callback);
      // Checked right after dispatch returns, so only a completion made during that call counts.
      if(callback.isCompleted()) {
         sendDeviceInit(callback, host);
      }
      return State.REGISTER_PUSH;
   }

   protected void sendDeviceInit(CompletionCallback callback, AgentHost host) {
      new ServiceIntentBuilder().startReportError(host);
   }

   public void handle(RegistrationContext context, Callback callback) {
   }

   public void handle(ThrottledSender host, Callback callback) {
   }

   public void handle(ErrorReportSender submitter, Callback callback) {
      // Marks the callback done, which lets handle(AgentHost) send the report.
      callback.complete();
   }
}
