/*
 * Forwards each broadcast it receives to RegistrationIntentService, unless
 * ReceiverHelper.shouldIgnoreBroadcast rejects it. The service intent carries the REPORT_ERROR_V2
 * action and a copy of the broadcast's extras.
 */
package com.sec.android.diagmonagent.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.android.diagmonagent.v2.registration.RegistrationIntentService;

import unnamed.ReceiverHelper;

public class DiagMonErrorReportReceiver extends BroadcastReceiver {
    private static final String INTENT_REPORT_ERROR_V2 = "com.sec.android.diagmonagent.intent.REPORT_ERROR_V2";

    private void startRegistrationService(Context context, Intent intent) {
        Intent service = new Intent(context, RegistrationIntentService.class);
        service.addFlags(32);
        service.setAction(INTENT_REPORT_ERROR_V2);
        // Only the broadcast's extras are copied. Its action and data are not, so the service
        // always sees the fixed action set above.
        service.putExtras(intent);
        context.startService(service);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ReceiverHelper.shouldIgnoreBroadcast(context, intent)) {
            startRegistrationService(context, intent);
        }
    }
}
