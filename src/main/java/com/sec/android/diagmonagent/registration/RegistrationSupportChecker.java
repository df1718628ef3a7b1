package com.sec.android.diagmonagent.registration;

import android.content.Context;

import unnamed.LogAgreementClient;

public class RegistrationSupportChecker {
    /**
     * Reads only the stored agreement for appId.
     */
    public boolean isAgreed(Context context, String appId) {
        return LogAgreementClient.getAgreed(context, appId);
    }
}
