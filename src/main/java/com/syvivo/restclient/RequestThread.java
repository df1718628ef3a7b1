/*
 * Runs one REST request off the caller's thread: run raises the client's shared static
 * threadRunning flag, then calls performRequest with the URL and request type fixed at
 * construction.
 */
package com.syvivo.restclient;

import unnamed.FotaLog;

public class RequestThread extends Thread {
    String               szRequestUrl;
    int                  nRequestType;
    final XDiagMonRestClient client;
    
    public RequestThread(final XDiagMonRestClient client, final String szUrl, final int nType) {
        super();
        this.client = client;
        this.szRequestUrl = szUrl;
        this.nRequestType = nType;
    }
    
    @Override
    public void run() {
        try {
            XDiagMonRestClient.threadRunning = true;
            this.client.performRequest(this.szRequestUrl, this.nRequestType);
        }
        catch (Throwable e) {
            FotaLog.logger.exception(e);
        }
    }
}
