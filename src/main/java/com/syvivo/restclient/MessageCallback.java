/*
 * Forwards each Handler message to the client's handleMessage and logs an InterruptedException
 * from it instead of rethrowing.
 */
package com.syvivo.restclient;

import android.os.Handler;
import android.os.Message;

import unnamed.FotaLog;

class MessageCallback implements Handler.Callback {
    final XDiagMonRestClient client;
    
    MessageCallback(final XDiagMonRestClient client) {
        super();
        this.client = client;
    }
    
    @Override
    public boolean handleMessage(final Message msg) {
        try {
            this.client.handleMessage(msg);
        }
        catch (InterruptedException e) {
            FotaLog.logger.exception(e);
        }
        // Returning false tells the Handler the message is not fully handled, so the Handler's own
        // handleMessage still runs afterwards.
        return false;
    }
}
