/*
 * Relays the system boot event as an explicit BOOT_COMPLETED broadcast to
 * DiagMonRegistrationReceiver, which then runs the boot-completed path.
 */
package com.sec.android.diagmonagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DiagMonBootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent("com.sec.android.diagmonagent.intent.BOOT_COMPLETED", null, context, DiagMonRegistrationReceiver.class);

        i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(i);
    }
}
