/*
 * Lists every step of the registration flow, each constant holding the handler that computes the
 * next state. START leads to REGISTER_DEVICE; both device success and already-registered reach
 * SEND_DEVICE_INIT, then REGISTER_PUSH; all three push outcomes and device failure reach FINISH,
 * whose handler throws.
 */
package com.sec.android.diagmonagent.registration.state;

import java.util.EnumMap;

import unnamed.AgentHost;

public enum State implements StateHandler {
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
   FINISH(new NotImplementedState());

   /**
    * Set once by the constructor to the handler passed with each constant.
    */
   public StateHandler handler;

   /**
    * Filled by the static block below, which runs after all constants and their handlers exist.
    */
   private static EnumMap<State, StateHandler> handlers = new EnumMap<State, StateHandler>(State.class);

   static {
      for(State next: State.values()) {
         handlers.put(next, next.handler);
      }
   }

   State(StateHandler handler) {
      this.handler = handler;
   }

   /**
    * Delegates to this constant's handler, so callers just call handle on states.
    */
   public State handle(AgentHost context) {
      return this.handler.handle(context);
   }
}
