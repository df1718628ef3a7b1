/*
 * Receives the broadcasts relayed by the boot, setup wizard and connectivity receivers, and picks
 * a ReceiverHelper runner by action. Any action other than BOOT_COMPLETED or
 * SETUPWIZARD_COMPLETED, NETWORK_CHANGED included, goes to the registration runner. Each call
 * creates a new runner from its factory.
 */
package com.sec.android.diagmonagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ReceiverHelper;

public class DiagMonRegistrationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(!ReceiverHelper.shouldIgnoreBroadcast(context, intent)) {
            if("com.sec.android.diagmonagent.intent.BOOT_COMPLETED".equals(intent.getAction())) {
                ReceiverHelper.createBootCompletedReceiver().run(context);
            } else if("com.sec.android.diagmonagent.intent.SETUPWIZARD_COMPLETED".equals(intent.getAction())) {
                ReceiverHelper.createSetupWizardReceiver().run(context);
            } else {
                ReceiverHelper.createRegistrationReceiver().run(context);
            }
        }
    }
}
