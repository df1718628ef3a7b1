package com.sec.android.diagmonagent.registration.state;

import java.util.EnumMap;

import unnamed.AgentHost;

/**
 * Each constant holds one handler instance shared by every run, so handlers must not keep per-run
 * fields.
 */
public enum State implements com.sec.android.diagmonagent.registration.state.StateHandler {
   START(new StartState()),
   REGISTER_DEVICE(new RegisterDeviceState()),
   REGISTER_DEVICE_FAIL(new RegisterDeviceFailState()),
   REGISTER_DEVICE_SUCCESS(new RegisterDeviceSuccessState()),
   REGISTER_DEVICE_ALREADY_REGISTERED(new RegisterDeviceAlreadyRegisteredState()),
   SEND_DEVICE_INIT(new SendDeviceInitState()),
   REGISTER_PUSH(new RegisterPushState()),
   REGISTER_PUSH_FAIL(new RegisterPushFailState()),
   REGISTER_PUSH_SUCCESS(new RegisterPushSuccessState()),
   REGISTER_PUSH_ALREADY_REGISTERED(new RegisterPushAlreadyRegisteredState()),
   /**
    * Terminal: its handler always throws, so callers must stop at FINISH rather than run it.
    */
   FINISH(new NotImplementedState());

   public com.sec.android.diagmonagent.registration.state.StateHandler runnable;

   private static EnumMap<com.sec.android.diagmonagent.registration.state.State, com.sec.android.diagmonagent.registration.state.StateHandler> handlers = new EnumMap<com.sec.android.diagmonagent.registration.state.State, com.sec.android.diagmonagent.registration.state.StateHandler>(com.sec.android.diagmonagent.registration.state.State.class);

   static {
      for(com.sec.android.diagmonagent.registration.state.State next: com.sec.android.diagmonagent.registration.state.State.values()) {
         handlers.put(next, next.runnable);
      }
   }

   State(com.sec.android.diagmonagent.registration.state.StateHandler runnable) {
      this.runnable = runnable;
   }

   /**
    * Delegates to the handler given at construction. That handler's return value is the next
    * state.
    */
   public com.sec.android.diagmonagent.registration.state.State handle(AgentHost context) {
      return this.runnable.handle(context);
   }
}
