package com.sec.android.diagmonagent.registration;

import android.content.Context;

import unnamed.LogAgreementClient;

public class PushAvailabilityChecker {
    /**
     * Reads only the stored registered flag for serviceId.
     */
    public boolean isRegistered(Context context, String serviceId) {
        return LogAgreementClient.isRegistered(context, serviceId);
    }
}
