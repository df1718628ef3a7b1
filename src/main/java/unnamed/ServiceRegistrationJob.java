/*
 * Walks every authority listed by LogAgreementClient and starts device registration for a service
 * only when three things hold: registering is still being tried, the user has agreed, and the
 * service is not yet registered. Registration goes to RegistrationIntentService with an "uploadMO"
 * bundle that carries the service ID under DiagMon/CFailLogUpload.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sec.android.diagmonagent.registration.RegistrationIntentService;

public class ServiceRegistrationJob implements PeriodicJob {
    @Override
    public void run(Context context) {
        for (String serviceId : LogAgreementClient.getAuthorities(context)) {
            FotaLog.logger.error("[serviceId] " + serviceId);
            if (!LogAgreementClient.isTryRegistering(context, serviceId)) {
                FotaLog.logger.verbose("TryRegistering: false");
                FotaLog.logger.debug("Stop trying registering: " + serviceId);
            } else {
                registerIfNeeded(context, serviceId);
            }
        }
    }

    protected void registerIfNeeded(Context context, String serviceId) {
        try {
            // Both conditions must hold: a service that is agreed but already registered is
            // skipped, and so is one that is not agreed.
            if (LogAgreementClient.getAgreed(context, serviceId) && !LogAgreementClient.isRegistered(context, serviceId)) {
                FotaLog.logger.verbose("Need to device registering...");
                startRegistration(context, serviceId);
            }
        } catch (SecurityException e) {
            // A SecurityException that LogAgreementClient classifies as a permission denial is
            // dropped without logging; any other is logged. In both cases run moves on to the next
            // service.
            if (!LogAgreementClient.isPermissionDenial(e)) {
                FotaLog.logException(e);
            }
        }
    }

    protected void startRegistration(Context context, String serviceId) {
        Intent intent = new Intent(context, RegistrationIntentService.class);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the intent also match packages that are in the
        // stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction("com.sec.android.diagmonagent.intent.REGISTER_DEVICE");
        try {
            Bundle bundle = new Bundle();
            // Nests DiagMon, then CFailLogUpload, then ServiceID, matching the "DiagMon" child
            // that buildUploadSubtree checks for.
            bundle.putBundle("DiagMon", new Bundle());
            bundle.getBundle("DiagMon").putBundle("CFailLogUpload", new Bundle());
            bundle.getBundle("DiagMon").getBundle("CFailLogUpload").putString("ServiceID", serviceId);
            intent.putExtra("uploadMO", bundle);
            context.startService(intent);
        } catch (NullPointerException e) {
            FotaLog.logger.exception(e);
        }
    }
}
