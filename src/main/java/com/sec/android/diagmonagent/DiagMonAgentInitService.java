/*
 * Runs queued intents one at a time on the IntentService worker thread and dispatches each by its
 * "initType" extra. Type 1 rebroadcasts all incoming extras as a device-init upload request. Type
 * 2 checks the "msg" push string and rebroadcasts its payload bytes as a server-init upload
 * request. A missing extra reads as 0, which falls to the invalid-type log.
 */
package com.sec.android.diagmonagent;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import unnamed.FotaLog;

public class DiagMonAgentInitService extends IntentService {
    public DiagMonAgentInitService() {
        super("DiagMonAgentInitService");
    }

    private void uploadDeviceInitPackage(Intent intent) {
        Intent intentSendPackage = new Intent("com.sec.android.diagmonagent.deviceinit.UPLOAD_PACKAGE");
        // Lets receivers in stopped packages get the broadcast; setFlags replaces all flags, which
        // is harmless on this new intent.
        intentSendPackage.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Copies every incoming extra, initType included, onto the outgoing broadcast.
        intentSendPackage.putExtras(intent);

        sendBroadcast(intentSendPackage);

        FotaLog.logger.v("Request to Upload Package by Device init");
    }

    private void uploadServerInitPackage(String strMsg) {
        Intent intentSendPackage = new Intent("com.sec.android.diagmonagent.serverinit.UPLOAD_PACKAGE");
        // The extra is null if payload extraction failed.
        intentSendPackage.putExtra("msg", extractPayloadBytes(strMsg));
        intentSendPackage.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        sendBroadcast(intentSendPackage);

        FotaLog.logger.v("Request to Upload Package by servcer init");
    }

    // The payload starts at index 39 of the push message
    private byte[] extractPayloadBytes(String strMsg) {
        byte bytePayload[] = null;

        try {
            if(!TextUtils.isEmpty(strMsg)) {
                // Example: a 45-character message yields characters 39 to 44, six characters
                // encoded as UTF-8. Non-ASCII characters can produce more bytes than characters.
                bytePayload = strMsg.substring(39, strMsg.length()).getBytes("UTF8");
            }
        } catch(IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bytePayload;
    }

    // A valid push message carries "DIAGMON" at indices 31..37 and a payload after index 39
    private boolean isValidPushMessage(String strMsg) {
        boolean bValid = false;

        try {
            // Requiring a length above 39 keeps substring(31, 38) in range and leaves at least one
            // payload character. A 40-character message passes with a one-character payload.
            if(!TextUtils.isEmpty(strMsg) && strMsg.length() > 39) {
                bValid = "DIAGMON".equals(strMsg.substring(31, 38));
            }
        } catch(IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return bValid;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int nInitType = intent.getIntExtra("initType", 0);

        switch(nInitType) {
            case 1:
                uploadDeviceInitPackage(intent);
                break;

            case 2:
                String strMsg = intent.getStringExtra("msg");

                if(isValidPushMessage(strMsg)) {
                    uploadServerInitPackage(strMsg);
                } else {
                    FotaLog.logger.printLine("Invalid push message");
                }

                break;

            default:
                FotaLog.logger.printLine("Invalid init type: " + nInitType);
                break;
        }
    }
}
