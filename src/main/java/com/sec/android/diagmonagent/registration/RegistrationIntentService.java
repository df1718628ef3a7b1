/*
 * Handles each incoming intent on the IntentService worker thread by building an AgentHost for it
 * and resetting that host until its state reaches FINISH.
 */
package com.sec.android.diagmonagent.registration;

import android.app.IntentService;
import android.content.Intent;

import com.sec.android.diagmonagent.registration.state.State;

import unnamed.AgentHost;
import unnamed.ReporterFactory;

public class RegistrationIntentService extends IntentService {
    private ToastHandler toastHandler;

    private static final String TAG = "RegistrationIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs on the main thread, so the no-argument Handler constructor ties the
        // ToastHandler to the main looper, which lets toasts be shown from the worker thread.
        toastHandler = new ToastHandler(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AgentHost host = ReporterFactory.createReporter(getApplicationContext(), intent,
                toastHandler);

        // Keeps the worker busy until the host reports FINISH; a host that never reaches FINISH
        // keeps this loop running.
        while (host.getState() != State.FINISH) {
            host.reset();
        }
    }
}
