/*
 * Gets a push id by registering through GcmRegistrar and blocking until a PushIdCallback fills a
 * BlockingResult, then reports that id to the server after a GSF signature check.
 */
package com.sec.android.diagmonagent.registration;

import android.content.Context;
import android.text.TextUtils;

import unnamed.GcmRegistrar;
import unnamed.GsfSignatureChecker;

public class GcmRegisterPush extends RegisterPush {
    @Override
    public String getPushId(Context context) throws PushIdException {
        GcmRegistrar registrar = GcmRegistrar.getInstance();
        BlockingResult blocking = new BlockingResult(null);
        try {
            // The listener must be set before register is called, so that the result is not
            // delivered before anything is listening.
            registrar.setListener(new PushIdCallback(this, blocking));

            String pushId = registrar.register(context);
            if (!TextUtils.isEmpty(pushId)) {
                // A non-empty id returned at once is passed to postResult with an empty second
                // argument.
                registrar.postResult(pushId, "");
            }

            // Blocks until the listener delivers the registration result
            if (blocking.awaitValue() == null) {
                throw new PushIdException();
            }
            // The latch is already open by now, so this second wait returns the same value without
            // blocking.
            return (String) blocking.awaitValue();
        } finally {
            // Unregisters in every case, including when PushIdException is thrown.
            registrar.unregister(context);
        }
    }

    @Override
    public boolean register(Context context, String pushId, String serviceId) {
        if (!GsfSignatureChecker.isGsfSignatureValid(context)) {
            return false;
        }
        return registerWithServer(context, pushId, null, serviceId);
    }
}
