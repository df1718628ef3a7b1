/*
 * Runs report work on the IntentService worker thread. onCreate builds one ToastHandler that every
 * request shares. Each incoming intent gets an AgentHost from ReporterFactory, and that host is
 * reset over and over until its state reaches FINISH.
 */
package com.sec.android.diagmonagent.v2.registration;

import android.app.IntentService;
import android.content.Intent;

import com.sec.android.diagmonagent.registration.ToastHandler;
import com.sec.android.diagmonagent.registration.state.State;

import unnamed.ReporterFactory;
import unnamed.AgentHost;

public class RegistrationIntentService extends IntentService {
    private ToastHandler toastHandler;

    public RegistrationIntentService() {
        super("RegistrationIntentServiceV2");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.toastHandler = new ToastHandler(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AgentHost host = ReporterFactory.createReporter(getApplicationContext(), intent, this.toastHandler);
        // Nothing else ends this loop, so it depends on reset() eventually moving the host to
        // FINISH.
        while (host.getState() != State.FINISH) {
            host.reset();
        }
    }
}
