/*
 * Hosts the preference-based main screen and a hidden master key menu that runs debug commands.
 * onCreate fills the static context, activity and settings fields that the static helpers and
 * XUINetProfileActivity read, so those need this activity to have been created first. The options
 * menu opens a text dialog, and a typed keyword is matched case-insensitively in
 * runMasterKeyCommand. The keyword either resets the store, logs device details, calls an XdmDebug
 * method or opens the SSL choice dialog. The two static helpers act only after DM initialization
 * and when the sync state is zero or less.
 */
package com.syvivo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvivo.XDMService;
import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.interfaces.XDMInterface;
import com.sec.android.diagmonagent.DiagMonAgentApplication;
import com.sec.android.diagmonagent.R;

import unnamed.AccountProfileLoader;
import unnamed.DeviceInfo;
import unnamed.DmEventHandler;
import unnamed.FotaLog;
import unnamed.LogAgreementClient;
import unnamed.XdmDebug;

public class XUIMainActivity extends PreferenceActivity implements XDMInterface {
    /**
     * Set to this activity in onCreate; the static helpers use it for toasts, strings and intents,
     * so they need an onCreate to have run first.
     */
    private static Context appContext;
    /**
     * Same instance as appContext, kept as an Activity so openSettingsIfInitialized can call
     * startActivity on it.
     */
    static Activity activity;
    /**
     * Network configuration read by XUINetProfileActivity.onStart for its two spinners; after
     * onCreate it holds the object returned by XDMService.buildNetworkConfig().
     */
    public static unnamed.ApnManager settings;
    /**
     * Replaced on each showMasterKeyDialog call, so only the latest builder and dialog are kept.
     */
    private static android.app.AlertDialog.Builder dialogBuilder = null;
    private static android.app.AlertDialog inputDialog = null;
    String lastInput = "";
    /**
     * Order matters: showSslDialog pre-selects the entry at index XDMService.getSslCheckValue(),
     * so 0 marks "SSL Check On" and 1 marks "SSL Check Off".
     */
    private String[] sslOptions = {
            "SSL Check On",
            "SSL Check Off"
    };

    @Override
    protected void onStart() {
        super.onStart();
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        appContext = this;
        activity = this;
        // Puts MainPreferenceFragment in the root content view; commit is asynchronous, so the
        // fragment is not yet attached when onCreate returns.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new MainPreferenceFragment()).commit();
        settings = new unnamed.ApnManager(appContext);
        // This assignment replaces the ApnManager built on the line above, so the
        // buildNetworkConfig result is the one other screens read.
        settings = XDMService.buildNetworkConfig();

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item id 0 is the value onOptionsItemSelected switches on; changing one means changing
        // the other.
        menu.add(0, 0, 0, "Input MasterKey").setIcon(android.R.drawable.ic_menu_manage);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case 0 :
                showMasterKeyDialog();
                break;
            default :
                break;
        }
        // Every id, handled or not, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    private void showMasterKeyDialog()
    {
        View masterkeyDialog = LayoutInflater.from(this).inflate(R.layout.xdmui_uic_alert_dialog, null);
        TextView messageV = (TextView) masterkeyDialog.findViewById(R.id.wssdmUicInput_message);
        EditText etV = (EditText) masterkeyDialog.findViewById(R.id.wssdmUicInput_edit);
        messageV.setText("Input command key string");
        etV.addTextChangedListener(new MasterKeyWatcher(this));

        dialogBuilder = new AlertDialog.Builder(appContext);
        dialogBuilder.setTitle(R.string.WSS_STR_TITLE_DM);
        dialogBuilder
                .setView(masterkeyDialog)
                .setPositiveButton(R.string.WSS_STR_COMMON_OK,new MainRetryClickListener(this));

        inputDialog = dialogBuilder.create();
        // Set on the built dialog rather than the builder, so it comes after create() and before
        // show().
        inputDialog.setOnKeyListener(new MainDialogKeyListener(this));
        inputDialog.show();
    }

    // Runs the debug command typed into the master key dialog
    protected void runMasterKeyCommand(String lastInput)
    {
           FotaLog.TAG.verbose("key event occured on Dialog : "+ lastInput);
           // TextUtils.isEmpty is true for both null and "", so either does nothing, and a word
           // not listed below is also ignored; matching ignores case, so "RESET" acts like
           // "reset".
           if (!TextUtils.isEmpty(lastInput)) {
               if("reset".compareToIgnoreCase(lastInput) == 0){
                   // Reinitializes the XDB store, then sets UI mode 0 and confirms with a short
                   // toast.
                   XDB.init();

                   DmUiController.setUiMode(0);
                   XDMService.showToast(this, "Reset FFS Complete", Toast.LENGTH_SHORT);
               }else if("dev".compareToIgnoreCase(lastInput) == 0){
                   FotaLog.TAG.verbose("xdmDevAdpGetOEMName :"+DeviceInfo.getManufacturerName());
                   // The device ID is fetched for the service ID registered under
                   // "CFailLogUpload".
                   FotaLog.TAG.verbose("xdmDevAdpGetFullDeviceID "+LogAgreementClient.getDeviceId(DiagMonAgentApplication.getContext(), XDBDiagMonFunction.getServiceID("CFailLogUpload")));
                   FotaLog.TAG.verbose("xdmDevAdpGetManufacturer :"+DeviceInfo.getManufacturer());
                   FotaLog.TAG.verbose("xdmDevAdpGetModel :"+DeviceInfo.getModel());
                   FotaLog.TAG.verbose("xdmDevAdpGetLanguage :"+DeviceInfo.getLanguage());
                   FotaLog.TAG.verbose("xdmDevAdpGetFirmwareVersion :"+DeviceInfo.getFirmwareBuild());
                   FotaLog.TAG.verbose("xdmDevAdpGetHardwareVersion :"+DeviceInfo.getHardwareVersion());
               }else if("wbxml".compareToIgnoreCase(lastInput) == 0) {
                   // These four keywords only call the matching XdmDebug method, with no toast or
                   // log here.
                   XdmDebug.toggleWbxmlFile();
               }else if("dump".compareToIgnoreCase(lastInput) == 0) {
                   XdmDebug.toggleDebugWbxmlDump();
               } else if ("privatelog".compareToIgnoreCase(lastInput) == 0) {
                   XdmDebug.togglePrivateLog();
               }else if("detaillog".compareToIgnoreCase(lastInput) == 0) {
                   XdmDebug.toggleDetailLog();
               }else if("changessl".compareToIgnoreCase(lastInput) == 0) {
                   // Only opens the dialog; the chosen SSL option is handled by that dialog's
                   // listeners.
                   showSslDialog();
               }
           }
    }

    static void openSettingsIfInitialized(){

        FotaLog.TAG.verbose("");
        // Without DM initialization the user gets a not-initialized toast and nothing opens.
        if( !DmEventHandler.dmInitialized )
        {
            XDMService.showToast(appContext,
                    appContext.getString(R.string.WSS_STR_DM_Not_Init), Toast.LENGTH_SHORT);
            return;
        }
        // Settings open only when getSyncState() returns zero or less; a positive state such as 1
        // returns silently with no message.
        if( AccountProfileLoader.getSyncState() <= 0 )
        {
            Intent intent = new Intent(appContext, XUISettingActivity.class);
            activity.startActivity(intent);
        }
    }
    protected static void startDmIfInitialized(){

        FotaLog.TAG.verbose("");
        if( !DmEventHandler.dmInitialized )
        {
            XDMService.showToast(appContext,
                    appContext.getString(R.string.WSS_STR_DM_Not_Init), Toast.LENGTH_SHORT);
            return;
        }

        if( AccountProfileLoader.getSyncState() <= 0 )
        {
            // Request code 1 is sent with the profile index currently stored in XDB.
            DmUiController.handleDmRequest(1, XDB.getProfileIndex());
        }
    }

    @SuppressWarnings("deprecation")
    private void showSslDialog()
    {
        android.app.AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle("SSL Setting \n");
        // The current SSL check value picks the pre-selected item, so it needs to be 0 or 1 to
        // mark an entry in sslOptions.
        dialog.setSingleChoiceItems(sslOptions, XDMService.getSslCheckValue(), new SslChoiceListener(this));
        dialog.setPositiveButton("OK", new MainNetworkChoiceListener(this));

        dialog.show();
    }
}
