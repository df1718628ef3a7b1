/*
 * Reacts to connectivity-change broadcasts by starting DM initialization or resuming a pending
 * operation once a network is up. onReceive drops null intents, other actions and broadcasts
 * flagged as having no connectivity. It then checks Wi-Fi first and any other network second, and
 * both branches apply the same rule. State is shared through static fields:
 * DmEventHandler.initialized and dmInitialized, plus XDMService.dmInitializing and resumeStep.
 */
package com.syvivo;

import static unnamed.AppLog.logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.syvivo.eng.core.DmEngine;

import unnamed.DmEventHandler;
import unnamed.NetworkChecker;

/**
 * Checks connectivity status.
 */
class ConnectivityReceiver extends BroadcastReceiver {
    final XDMService service;

    ConnectivityReceiver(final XDMService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(final Context context,
                                final Intent intent) {
        if (intent == null) {
            logger.verbose("intent is null");
            return;
        }

        final String action = intent.getAction();
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            logger.verbose("no CONNECTIVITY_ACTION");
            return;
        }

        // EXTRA_NO_CONNECTIVITY defaults to false, so a broadcast without the extra is treated as
        // connected.
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                false)) {
            logger.verbose("no Connected Network");
            return;
        }

        if (XDMService.isWifiConnected()) {
            // Initialization starts only when the handler is ready, DM is not yet initialized and
            // no start is already in flight; otherwise a non-zero resumeStep triggers
            // connectIfAllowed instead.
            if (DmEventHandler.initialized && !DmEventHandler.dmInitialized
                    && !XDMService.dmInitializing) {
                // Set before sendEvent so a later broadcast does not send the event again; this
                // receiver never clears it.
                XDMService.dmInitializing = true;
                logger.verbose("----------- " +
                        "XEVENT_DM_INIT WIFI ok");
                DmEngine.sendEvent(1,
                        null, null);
            } else if (XDMService.resumeStep != 0) {
                logger.verbose("Run Resume Operation, Resume call WIFIConnect");
                XDMService.connectIfAllowed(context);
            }
        } else if (NetworkChecker.isNetworkConnected(XDMService.appContext)) {
            if (DmEventHandler.initialized && !DmEventHandler.dmInitialized
                    && !XDMService.dmInitializing) {
                XDMService.dmInitializing = true;
                DmEngine.sendEvent(1,
                        null, null);
            } else if (XDMService.resumeStep != 0) {
                logger.verbose("Run Resume Operation, "
                        + "Resume call DataConnectionState");
                XDMService.connectIfAllowed(context);
            }
        }
    }
}
