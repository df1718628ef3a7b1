/*
 * Records whether complete() has been called, so a caller can check afterwards.
 */
package com.sec.android.diagmonagent.registration.state;

public class CompletionCallback implements Callback {
   /**
    * Starts false and only ever flips to true.
    */
   private boolean completed;

   public CompletionCallback() {
      this.completed = false;
   }

   public void complete() {
      this.completed = true;
   }

   public boolean isCompleted() {
      return this.completed;
   }
}
