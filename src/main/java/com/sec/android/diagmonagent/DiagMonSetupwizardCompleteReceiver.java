/*
 * Relays setup wizard completion as an explicit SETUPWIZARD_COMPLETED broadcast to
 * DiagMonRegistrationReceiver, which runs its setup wizard path.
 */
package com.sec.android.diagmonagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DiagMonSetupwizardCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent("com.sec.android.diagmonagent.intent.SETUPWIZARD_COMPLETED", null, context, DiagMonRegistrationReceiver.class);
        
        i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(i);
    }
}
