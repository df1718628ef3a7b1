/*
 * Background thread that waits until XDMService.serviceRunning and DmEventHandler.dmInitialized
 * are both true, then posts one message built from the stored handler, what and obj. Polling is
 * bounded, and the message is posted whether or not the wait succeeded.
 */
package com.syvivo;

import static unnamed.AppLog.logger;

import android.os.Handler;
import android.os.Message;

import unnamed.DmEventHandler;

/**
 * Waits for a service to start.
 */
class ServiceStartWaiter extends Thread {
    Handler handler;
    Object obj;
    public int what;

    ServiceStartWaiter(final Handler handler,
                              final Object obj,
                              final int what) {
        this.handler = handler;
        this.what = what;
        this.obj = obj;
    }

    @Override
    public void run() {
        logger.verbose("Run Start");
        try {
            // At most 20 checks 500 ms apart, about 10 seconds; if readiness appears during the
            // fourth sleep, the fifth check breaks and the message goes out after about 2 seconds.
            for (int i = 0; i < 20; i++) {
                if (XDMService.serviceRunning
                        && DmEventHandler.dmInitialized) {
                    break;
                }

                try {
                    logger.verbose("Waiting for DiagMon Service Start");
                    // An interrupt is only logged; the loop keeps counting.
                    sleep(500);
                } catch (Exception e) {
                    logger.printLine(e.toString());
                }
            }

            // Reached after success or timeout alike, so the receiver of the message cannot tell
            // which happened.
            if (handler != null) {
                final Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = obj;
                handler.sendMessage(msg);
            } else {
                logger.verbose("mHandler is null!!");
            }
        } catch (Exception e) {
            logger.printLine(e.toString());
        }
    }
}
