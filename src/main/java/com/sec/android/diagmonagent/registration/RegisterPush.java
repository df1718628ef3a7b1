/*
 * Base for push registration: create picks a GCM or no-op subclass from PushEnvironment.current,
 * and registerIfSupported runs the steps in order, checking push support for the app, getting a
 * push id from the subclass, then letting the subclass register it. Subclasses may call
 * registerWithServer to send the device id, push id and sender id to the server.
 */
package com.sec.android.diagmonagent.registration;

import android.content.Context;

import unnamed.DevicePushRequest;
import unnamed.FotaLog;
import unnamed.LogAgreementClient;

public abstract class RegisterPush {
    public static RegisterPush create() {
        // When the flag says push is not GCM, the caller gets a NoOpRegisterPush, whose getPushId
        // returns null and whose register returns false.
        if (PushEnvironment.current.isNonGcmPush()) {
            return new NoOpRegisterPush();
        } else {
            return new GcmRegisterPush();
        }
    }

    /**
     * Returns false when push is not supported, when getting the push id throws PushIdException,
     * or when register fails.
     */
    public boolean registerIfSupported(Context context, String appId)
            throws DeviceNotRegisteredException {
        boolean result = false;
        try {
            if (LogAgreementClient.isPushSupported(context, appId)) {
                String pushId = getPushId(context);
                result = register(context, pushId, appId);
            } else {
                FotaLog.logger.verbose("Not Support Push for " + appId);
            }
        } catch (PushIdException e) {
            // ignore
        }
        return result;
    }

    protected boolean registerWithServer(Context context, String pushId, String senderId,
            String appId) {
        DevicePushRequest request = new DevicePushRequest(context,
                LogAgreementClient.getDeviceId(context, appId), appId, pushId, senderId);
        request.execute();
        return request.getResult().isSuccess();
    }

    public abstract String getPushId(Context context) throws PushIdException;

    public abstract boolean register(Context context, String pushId, String serviceId);

    public static class DeviceNotRegisteredException extends Exception {
        private static final long serialVersionUID = -3777292586011631666L;
    }

    public static class PushIdException extends Exception {
        private static final long serialVersionUID = -4212988899977857868L;
    }
}
