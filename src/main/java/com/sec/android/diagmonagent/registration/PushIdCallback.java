/*
 * Turns a GcmResult into either a registration id or null, and stores it in the BlockingResult,
 * which wakes the thread waiting in GcmRegisterPush.getPushId.
 */
package com.sec.android.diagmonagent.registration;

import unnamed.GcmResult;
import unnamed.ResultCallback;

class PushIdCallback implements ResultCallback {
    final GcmRegisterPush owner;
    final BlockingResult result;

    PushIdCallback(GcmRegisterPush owner, BlockingResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onResult(GcmResult r) {
        String value;
        if (r.isSuccess()) {
            value = r.getRegistrationId();
        } else {
            value = null;
        }
        // A null stored here makes getPushId throw PushIdException.
        result.setValue(value);
    }
}
