/*
 * Forwards connectivity changes, unless ReceiverHelper says to ignore them, as an explicit
 * NETWORK_CHANGED broadcast to DiagMonRegistrationReceiver. That receiver handles the action in
 * its default registration branch.
 */
package com.sec.android.diagmonagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ReceiverHelper;

public class DiagMonConnectivityChangeReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(!ReceiverHelper.shouldIgnoreBroadcast(context, intent)) {
            Intent i = new Intent("com.sec.android.diagmonagent.intent.NETWORK_CHANGED", null, context, DiagMonRegistrationReceiver.class);

            i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.sendBroadcast(i);
        }
    }
}
