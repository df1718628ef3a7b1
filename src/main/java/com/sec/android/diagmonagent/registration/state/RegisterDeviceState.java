/*
 * Registers the device for the host's tag when needed. It checks agreement first, then existing
 * registration, and only then dispatches itself and attempts registration, whose boolean picks
 * REGISTER_DEVICE_SUCCESS or REGISTER_DEVICE_FAIL. Each protected check builds a fresh checker
 * from the host's context and tag, so subclasses can replace them.
 */
package com.sec.android.diagmonagent.registration.state;

import com.sec.android.diagmonagent.registration.PushAvailabilityChecker;
import com.sec.android.diagmonagent.registration.PushRegistrationChecker;
import com.sec.android.diagmonagent.registration.RegistrationSupportChecker;

import unnamed.ThrottledSender;
import unnamed.ErrorReportSender;
import unnamed.RegistrationContext;
import unnamed.FotaLog;
import unnamed.AgentHost;
import unnamed.LogAgreementClient;
import unnamed.MessageHandler;

public class RegisterDeviceState implements StateHandler, MessageHandler<Void> {

   public State handle(AgentHost context) {
      // Without agreement nothing is queried or registered, and the host tag is logged as the
      // service id.
      if(!isAgreed(context)) {
         FotaLog.logger.verbose("NOT AGREED (service id: " + context.getTag() + ")");
         return State.REGISTER_DEVICE_FAIL;
      }
      else {
         try {
            if(isDeviceRegistered(context)) {
               return State.REGISTER_DEVICE_ALREADY_REGISTERED;
            }
         }
         catch(SecurityException ex) {
            // Only a permission denial becomes a failed registration; any other SecurityException
            // is rethrown to the caller unchanged.
            if(LogAgreementClient.isPermissionDenial(ex)) {
               FotaLog.logger.verbose("[PermissionDenied] " + ex.toString());
               return State.REGISTER_DEVICE_FAIL;
            }
            throw ex;
         }
         // Reached only when agreed and not yet registered; the MessageHandler overloads it can
         // reach are all empty.
         context.dispatch(this, null);
         return registerDevice(context) ? State.REGISTER_DEVICE_SUCCESS : State.REGISTER_DEVICE_FAIL;
      }
   }

   protected boolean registerDevice(AgentHost context) {
      return new PushRegistrationChecker().register(context.getContext(), context.getTag());
   }

   protected boolean isDeviceRegistered(AgentHost context) {
      return new PushAvailabilityChecker().isRegistered(context.getContext(), context.getTag());
   }

   protected boolean isAgreed(AgentHost context) {
      return new RegistrationSupportChecker().isAgreed(context.getContext(), context.getTag());
   }

   public void handle(RegistrationContext context, Void unused) {
   }

   public void handle(ThrottledSender host, Void unused) {
   }

   public void handle(ErrorReportSender submitter, Void unused) {
   }

}
