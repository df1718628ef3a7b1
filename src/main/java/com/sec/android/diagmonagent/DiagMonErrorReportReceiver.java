/*
 * Unless ReceiverHelper says to ignore the broadcast, passes the "serviceId" extra of a
 * COPY_LOGPACKAGE_TO_SDCARD intent to LogFileExporter for export. A null or empty action is
 * logged, and any other action is dropped without a log.
 */
package com.sec.android.diagmonagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.FotaLog;
import unnamed.ReceiverHelper;
import unnamed.LogFileExporter;

public class DiagMonErrorReportReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(!ReceiverHelper.shouldIgnoreBroadcast(context, intent)) {
            handleReportAction(context, intent);
        }
    }

    private void handleReportAction(Context context, Intent intent) {
        String strAction = intent.getAction();

        if(TextUtils.isEmpty(strAction)) {
            FotaLog.logger.d("Action is null");
        } else if("com.sec.android.diagmon.intent.COPY_LOGPACKAGE_TO_SDCARD".equals(strAction)) {
            FotaLog.logger.v("COPY_PACKAGE: Copy Log Package to SDCard");

            // A missing extra gives null, which is passed to the exporter unchanged.
            String strServiceId = intent.getStringExtra("serviceId");

            LogFileExporter.exportLog(context, strServiceId);
        }
    }
}
