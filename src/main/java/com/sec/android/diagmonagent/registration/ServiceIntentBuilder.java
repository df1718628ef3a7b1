/*
 * Builds the intent that starts DiagMonAgentInitService for an error report, and acts as a
 * MessageHandler with one overload per sender type, each adding that sender's extras to the
 * intent. startReportError hands itself and the intent to host.dispatch before calling
 * startService, so any extras added through the handle overloads are already on the intent when
 * the service starts.
 */
package com.sec.android.diagmonagent.registration;

import android.content.Intent;

import com.sec.android.diagmonagent.DiagMonAgentInitService;

import unnamed.ThrottledSender;
import unnamed.ErrorReportSender;
import unnamed.RegistrationContext;
import unnamed.AgentHost;
import unnamed.MessageHandler;

public class ServiceIntentBuilder implements MessageHandler {

    @Override
    public void handle(ThrottledSender host, Object svc) {
        // The Object argument is cast to Intent, so it must be the intent being built.
        putUiMode(host, (Intent) svc);
    }

    @Override
    public void handle(ErrorReportSender host, Object svc) {
        putUploadInfo(host, (Intent) svc);
    }

    @Override
    public void handle(RegistrationContext host, Object svc) {
        putServiceId(host, (Intent) svc);
    }

    public void startReportError(AgentHost host) {
        Intent serviceIntent = new Intent(host.getContext(), DiagMonAgentInitService.class);
        serviceIntent.setAction("com.sec.android.diagmonagent.intent.REPORT_ERROR_V2");
        // Lets the intent reach the target even if its package is in the stopped state.
        serviceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        host.dispatch(this, serviceIntent);
        host.getContext().startService(serviceIntent);
    }

    public void putServiceId(RegistrationContext host, Intent svc) {
        svc.putExtra("serviceId", host.getTag());
    }

    public void putUiMode(ThrottledSender host, Intent svc) {
        svc.putExtra("uimode", true);
    }

    public void putUploadInfo(ErrorReportSender host, Intent svc) {
        svc.putExtra("uploadMO", host.uploadMo);
        // initType is always 1 on this path.
        svc.putExtra("initType", 1);
    }
}
