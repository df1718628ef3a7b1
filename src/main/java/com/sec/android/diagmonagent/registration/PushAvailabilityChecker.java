package com.sec.android.diagmonagent.registration;

import android.content.Context;

import unnamed.LogAgreementClient;

public class PushAvailabilityChecker {
    /**
     * Availability is just the push-enabled setting for serviceId.
     */
    public boolean isPushAvailable(Context context, String serviceId) {
        return LogAgreementClient.isRegistered(context, serviceId);
    }
}
