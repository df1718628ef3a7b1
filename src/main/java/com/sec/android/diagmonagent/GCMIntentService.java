/*
 * Handles the GCM callbacks. Each registration outcome is reported to GcmRegistrar.postResult as
 * an id and error pair, with an empty string for the missing part. Incoming push messages are
 * forwarded to DiagMonAgentInitService, which validates them and rebroadcasts their payload.
 */
package com.sec.android.diagmonagent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;

import unnamed.GcmRegistrar;
import unnamed.FeatureFlags2;
import unnamed.FotaLog;

public class GCMIntentService extends GCMBaseIntentService {
    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        FotaLog.logger.v("GCM unregistered");

        // Sends the id with an empty second argument, the same call shape as onRegistered.
        GcmRegistrar.getInstance().postResult(regId, "");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        FotaLog.logger.v("GCM received");

        // When the configured push type is not GCM, the message is logged and dropped.
        if(FeatureFlags2.isPushTypeNotGcm()) {
            FotaLog.logger.e("Push type is not GCM");
        } else {

            String strMessage = intent.getStringExtra("msg");

            // A missing or empty "msg" extra starts no service.
            if(!TextUtils.isEmpty(strMessage)) {
                Intent serviceIntent = new Intent(context, DiagMonAgentInitService.class);
                serviceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                serviceIntent.setAction("com.sec.android.diagmonagent.intent.REPORT_ERROR_V2");
                // initType 2 selects the server-init branch, which checks the "msg" string before
                // broadcasting.
                serviceIntent.putExtra("initType", 2);
                serviceIntent.putExtra("msg", strMessage);

                context.startService(serviceIntent);
            }
        }
    }

    @Override
    protected void onError(Context context, String errorId) {
        FotaLog.logger.e("GCM error:" + errorId);

        // An error gives an empty id and the error id, the reverse of the success call shape.
        GcmRegistrar.getInstance().postResult("", errorId);
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        FotaLog.logger.v("GCM registered");

        GcmRegistrar.getInstance().postResult(regId, "");
    }
}
