/*
 * Sends a device diagnostic registration request for a service and reports whether it succeeded.
 */
package com.sec.android.diagmonagent.registration;

import android.content.Context;

import unnamed.DeviceDiagRequest;
import unnamed.LogAgreementClient;

public class PushRegistrationChecker {
    public boolean register(Context context, String serviceId) {
        DeviceDiagRequest request = new DeviceDiagRequest(context,
                LogAgreementClient.getDeviceId(context, serviceId), serviceId);
        request.execute();

        boolean result;
        // Only a failure whose code is "1000" clears the try-registering flag for serviceId; other
        // failure codes leave it unchanged.
        if (request.getResult().isSuccess()) {
            result = true;
        } else {
            result = false;
            if ("1000".equals(request.getResult().getCode())) {
                LogAgreementClient.setTryRegistering(context, serviceId, false);
            }
        }
        return result;
    }
}
