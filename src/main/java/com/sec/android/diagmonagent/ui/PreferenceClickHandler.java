/*
 * Handles clicks on the fragment's test preferences. The preference key picks one action: toggling
 * an agreement, registering or resetting a service, building, exporting or uploading a log
 * package, choosing a server, or sending the admin-settings broadcast. Paired keys share one case,
 * and the key's name picks the FOTA or COMMON service id. Every handled key ends by refreshing the
 * fragment's summaries and returns true; an unknown key returns false and changes nothing.
 */
package com.sec.android.diagmonagent.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.sec.android.diagmonagent.DiagMonRegistrationReceiver;
import com.sec.android.diagmonagent.v2.registration.RegistrationIntentService;
import com.syvivo.XDMSecBroadcastReceiver;

import unnamed.CFailLogUploader;
import unnamed.DiagmonPrefs;
import unnamed.LogAgreementClient;
import unnamed.LogFileExporter;

/**
 * Runs the work of each test preference through the app's own helpers, then refreshes the
 * summaries. The service IDs are the ones the fragment shows.
 */
class PreferenceClickHandler implements Preference.OnPreferenceClickListener {
    private static final String FOTA = "YOUR_FOTA_SERVICE_ID";
    private static final String COMMON = "YOUR_COMMON_SERVICE_ID";
    final DiagMonPreferenceFragment fragment;

    PreferenceClickHandler(DiagMonPreferenceFragment self) {
        this.fragment = self;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Context context = fragment.context;
        // getKey() must not return null here, because a switch on a null String throws
        // NullPointerException.
        switch (preference.getKey()) {
        case "ErrorLogAgree":
            fragment.toggleErrorLogAgreed();
            break;
        case "DiagMonFOTAAgree":
            // Flips the FOTA agreement by sending the opposite of the value read just before.
            LogAgreementClient.sendBoolean(context, FOTA, "agreed", !LogAgreementClient.getAgreed(context, FOTA));
            break;
        case "TryRegistering":
            LogAgreementClient.enableTryRegisteringAll(context);
            break;
        case "FotaRegisterDevice":
        case "CommonRegisterDevice":
            // The key's name picks the service id and its try-registering flag is set; then an
            // explicit broadcast, aimed at DiagMonRegistrationReceiver by class, goes out.
            LogAgreementClient.setTryRegistering(context, "FotaRegisterDevice".equals(preference.getKey()) ? FOTA : COMMON, true);
            context.sendBroadcast(new Intent(context, DiagMonRegistrationReceiver.class));
            break;
        case "FotaResetDevice":
        case "CommonResetDevice":
            DiagMonTestActivity.clearRegistration(context, "FotaResetDevice".equals(preference.getKey()) ? FOTA : COMMON);
            fragment.onResetComplete();
            break;
        case "GenerateLogPackage":
            // The package is always built for the FOTA service, and its result becomes this
            // preference's summary.
            preference.setSummary(CFailLogUploader.buildLogPackage(context, FOTA));
            break;
        case "CopyLogPackageToSDCard":
            LogFileExporter.exportLog(context, FOTA);
            break;
        case "UploadFotaLog":
        case "UploadCommonLog":
            startUpload(context, "UploadFotaLog".equals(preference.getKey()) ? FOTA : COMMON);
            break;
        case "SelectServerType":
            // The saved server index is stored on the activity before the dialog is shown.
            fragment.activity.setSelectedServer(DiagmonPrefs.getServerTypeIndex(context));
            ServerTypeDialogFragment.newInstance().show(fragment.getFragmentManager(), "SelectServerType");
            break;
        case "CallSyviVoAdmin":
            context.sendBroadcast(new Intent("android.intent.action.SYVIVO_ADMIN_SETTING").setClass(context, XDMSecBroadcastReceiver.class));
            break;
        default:
            return false;
        }
        fragment.updateSummaries();
        return true;
    }

    /** Asks for a log upload with UI, as a client app's REPORT_ERROR_V2 request does. */
    private static void startUpload(Context context, String serviceId) {
        // The bundles nest as uploadMO, then DiagMon, then CFailLogUpload; CFailLogUpload holds
        // ServiceID and Ext, and Ext holds UiMode as the string "1".
        Bundle ext = new Bundle();
        ext.putString("UiMode", "1");
        Bundle upload = new Bundle();
        upload.putString("ServiceID", serviceId);
        upload.putBundle("Ext", ext);
        Bundle diagMon = new Bundle();
        diagMon.putBundle("CFailLogUpload", upload);
        Bundle uploadMO = new Bundle();
        uploadMO.putBundle("DiagMon", diagMon);
        context.startService(new Intent(context, RegistrationIntentService.class)
                .setAction("com.sec.android.diagmonagent.intent.REPORT_ERROR_V2").putExtra("uploadMO", uploadMO));
    }
}
