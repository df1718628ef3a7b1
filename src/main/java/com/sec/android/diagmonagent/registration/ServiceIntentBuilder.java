package com.sec.android.diagmonagent.registration;

import android.content.Intent;

import com.sec.android.diagmonagent.DiagMonAgentInitService;

import unnamed.ThrottledSender;
import unnamed.ErrorReportSender;
import unnamed.RegistrationContext;
import unnamed.AgentHost;
import unnamed.MessageHandler;

/**
 * Fills service intent extras; each handle overload casts svc to Intent, so other types throw
 * ClassCastException.
 */
public class ServiceIntentBuilder implements MessageHandler {

    @Override
    public void handle(ThrottledSender msg, Object svc) {
        putUiMode(msg, (Intent) svc);
    }

    @Override
    public void handle(ErrorReportSender msg, Object svc) {
        putUploadInfo(msg, (Intent) svc);
    }

    @Override
    public void handle(RegistrationContext msg, Object svc) {
        putServiceId(msg, (Intent) svc);
    }

    public void startReportError(AgentHost host) {
        Intent serviceIntent = new Intent(host.getContext(), DiagMonAgentInitService.class);
        serviceIntent.setAction("com.sec.android.diagmonagent.intent.REPORT_ERROR_V2");
        serviceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Dispatch must run before startService so the handle callbacks have added their extras.
        host.dispatch(this, serviceIntent);
        host.getContext().startService(serviceIntent);
    }

    public void putServiceId(RegistrationContext msg, Intent svc) {
        svc.putExtra("serviceId", msg.getTag());
    }

    public void putUiMode(ThrottledSender msg, Intent svc) {
        svc.putExtra("uimode", true);
    }

    public void putUploadInfo(ErrorReportSender msg, Intent svc) {
        svc.putExtra("uploadMO", msg.uploadMo);
        // initType is always 1 for this error report path.
        svc.putExtra("initType", 1);
    }
}
