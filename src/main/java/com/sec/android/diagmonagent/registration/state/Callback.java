/*
 * Single-method contract for signalling that a piece of work finished.
 */
package com.sec.android.diagmonagent.registration.state;

interface Callback {

   public void complete();
}
