/*
 * Runs queued work on an Intent once the service is ready: it clears the started-service flag,
 * then routes by message code, 1 to processUploadPackage and 2 to processPushMessage. Any
 * exception, including a failed cast of msg.obj to Intent, is logged and swallowed.
 */
package com.syvivo;

import static unnamed.AppLog.logger;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Handler for messages of XDMSecBroadcastReceiver.
 */
class SecBroadcastMessageHandler implements Handler.Callback {
    final XDMSecBroadcastReceiver receiver;

    SecBroadcastMessageHandler(final XDMSecBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final boolean handleMessage(final Message msg) {
        try {
            logger.verbose("SERVICE INIT FINISHED");
            final Intent intent = (Intent) msg.obj;
            // Cleared before dispatch, so the flag is reset even when the code is unknown or
            // processing throws.
            XDMSecBroadcastReceiver.setStartedServiceForIntent(false);

            switch (msg.what) {
                case 1:
                    XDMSecBroadcastReceiver.processUploadPackage(intent);
                    break;
                case 2:
                    XDMSecBroadcastReceiver.processPushMessage(intent);
                    break;
                default:
                    logger.verbose("Don't know");
                    break;
            }
        } catch (Exception e) {
            logger.printLine(e.toString());
        }
        // Returning false lets the owning Handler's own handleMessage run as well.
        return false;
    }
}
