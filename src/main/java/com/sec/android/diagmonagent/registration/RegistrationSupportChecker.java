package com.sec.android.diagmonagent.registration;

import android.content.Context;

import unnamed.LogAgreementClient;

public class RegistrationSupportChecker {
    /**
     * Support depends only on the stored agreement for appId.
     */
    public boolean isSupported(Context context, String appId) {
        return LogAgreementClient.getAgreed(context, appId);
    }
}
