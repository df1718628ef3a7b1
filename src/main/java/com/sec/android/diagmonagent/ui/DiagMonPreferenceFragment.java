/*
 * Test-settings screen that loads its preferences from the diagmon_test XML, looks each one up by
 * key and attaches one shared click handler to the clickable ones. Summaries for device info,
 * agreement flags, the selected server and registration state are filled by updateSummaries. It
 * runs once during binding, then repeatedly through SummaryRefreshTask posted on this fragment's
 * Handler, and the owning activity also calls it on resume. The activity reference arrives through
 * setActivity, and error-log consent is read and flipped directly in Settings.System.
 */
package com.sec.android.diagmonagent.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;

import com.sec.android.diagmonagent.R;

import unnamed.AppConfig;
import unnamed.DeviceInfo2;
import unnamed.DiagmonPrefs;
import unnamed.LogAgreementClient;

/**
 * DiagMon test settings UI
 */
public class DiagMonPreferenceFragment extends PreferenceFragment {
	private Preference uploadCommonLogPref;
	private Preference commonDeviceIdPref;
	private Preference serverTypePref;
	private Preference copyLogPackagePref;
	private Preference diagMonFotaAgreePref;
	private Preference fotaDeviceTypePref;
	private Preference tryRegisteringPref;
	private Preference fotaResetPref;
	private Preference uploadFotaLogPref;
	public Preference commonRegisterPref;
	private Preference generateLogPackagePref;
	private Preference fotaRegisterPref;
	private Preference fotaDeviceIdPref;
	private Preference firmwareVersionPref;
	private Preference callDmAdminPref;
	
	private Preference errorLogAgreePref;
	private Preference modelNamePref;
	private Preference customerCodePref;
	public Preference commonResetPref;
  /**
   * Base context of the host activity, null until onCreate; every Settings and LogAgreementClient
   * lookup here reads through it.
   */
  Context context = null;
  DiagMonTestActivity activity = null;
	
  /**
   * Handler bound to the thread that constructs the fragment; the refresh task is posted to it and
   * re-posts itself there.
   */
  Handler handler = new Handler();
  
  private Runnable refreshTask = new SummaryRefreshTask(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    
		this.context = getActivity().getBaseContext();
		
		addPreferencesFromResource(R.xml.diagmon_test);
		// Binding must follow addPreferencesFromResource, since findPreference returns null for
		// keys not yet loaded; it also fills the summaries for the first time.
		bindPreferences();
    
    // start summary refresh
    handler.post(refreshTask);
	}
	
  
  public void setActivity(DiagMonTestActivity diagMonPreferenceActivity) {
      this.activity = diagMonPreferenceActivity;
  }
  
	
	private void bindPreferences() {
		
		// bind preferences to member variable.
	  modelNamePref = findPreference("ModelName");
	  modelNamePref.setOnPreferenceClickListener(clickListener);
	  
	  customerCodePref = findPreference("CustomerCode");
	  customerCodePref.setOnPreferenceClickListener(clickListener);
	  
	  // The device-type preference and the two device-ID preferences get no click listener and
	  // only display summaries.
	  fotaDeviceTypePref = findPreference("FOTADeviceType");
	  firmwareVersionPref = findPreference("FirmwareVersion");
    firmwareVersionPref.setOnPreferenceClickListener(clickListener);
    
		errorLogAgreePref = findPreference("ErrorLogAgree");
		errorLogAgreePref.setOnPreferenceClickListener(clickListener);
		
		diagMonFotaAgreePref = findPreference("DiagMonFOTAAgree");
		diagMonFotaAgreePref.setOnPreferenceClickListener(clickListener);
		
		tryRegisteringPref = findPreference("TryRegistering");
		tryRegisteringPref.setOnPreferenceClickListener(clickListener);
		
		fotaDeviceIdPref = findPreference("FOTADeviceID");

		fotaRegisterPref = findPreference("FotaRegisterDevice");
		fotaRegisterPref.setOnPreferenceClickListener(clickListener);
		
		fotaResetPref = findPreference("FotaResetDevice");
		fotaResetPref.setOnPreferenceClickListener(clickListener);
		
		generateLogPackagePref = findPreference("GenerateLogPackage");
		generateLogPackagePref.setOnPreferenceClickListener(clickListener);
		
		serverTypePref = findPreference("SelectServerType");
		serverTypePref.setOnPreferenceClickListener(clickListener);
		
		callDmAdminPref = findPreference("CallSyviVoAdmin");
		callDmAdminPref.setOnPreferenceClickListener(clickListener);
		
		uploadFotaLogPref = findPreference("UploadFotaLog");
		uploadFotaLogPref.setOnPreferenceClickListener(clickListener);
		
		copyLogPackagePref = findPreference("CopyLogPackageToSDCard");
		copyLogPackagePref.setOnPreferenceClickListener(clickListener);
		
		commonDeviceIdPref = findPreference("CommonDeviceID");

		commonRegisterPref = findPreference("CommonRegisterDevice");
		commonRegisterPref.setOnPreferenceClickListener(clickListener);
		
		commonResetPref = findPreference("CommonResetDevice");
		commonResetPref.setOnPreferenceClickListener(clickListener);
		
		uploadCommonLogPref = findPreference("UploadCommonLog");
		uploadCommonLogPref.setOnPreferenceClickListener(clickListener);
		
		// update preferences with current values.
		updateSummaries();
	}
	
	/**
	 * Empty body, so calling it has no effect.
	 */
	final void onResetComplete() {};

  /**
   * One handler instance serves every clickable preference; as a field initialiser it already
   * exists when bindPreferences runs from onCreate.
   */
  public Preference.OnPreferenceClickListener clickListener = new PreferenceClickHandler(this);


    public void updateSummaries() {
        modelNamePref.setSummary(DeviceInfo2.getDeviceName());
        
        customerCodePref.setSummary(AppConfig.customerCode);
        
        // Device IDs are looked up per service ID string, one for the FOTA service and one for the
        // common service.
        fotaDeviceIdPref.setSummary(LogAgreementClient.getDeviceId(context, "YOUR_FOTA_SERVICE_ID"));
        commonDeviceIdPref.setSummary(LogAgreementClient.getDeviceId(context, "YOUR_COMMON_SERVICE_ID"));
        
        // Joins the three version strings with slashes, e.g. PDA A1, CSC B2 and phone C3 give
        // A1/B2/C3.
        String firmwareVersion = String.format(
                "%s/%s/%s", DeviceInfo2.getPdaVersion(),
                DeviceInfo2.getCscVersion(), DeviceInfo2.getPhoneVersion());
        firmwareVersionPref.setSummary(firmwareVersion);
        
        // Booleans are shown as the text true or false.
        errorLogAgreePref.setSummary(String.valueOf(isErrorLogAgreed()));
        diagMonFotaAgreePref.setSummary(String.valueOf(isDiagMonFotaAgreed()));

        tryRegisteringPref.setSummary(String.valueOf(isRegisteringAttempt()));
        
        fotaDeviceTypePref.setSummary(LogAgreementClient.isTestPollingMode(context) ? "Test" : "Normal");
        
        // Index 0 shows Developer Server, 1 shows Staging Server, and any other value, including 2
        // or an out-of-range number, shows Production Server.
        int serverIndex = DiagmonPrefs.getServerTypeIndex(context);
        if(serverIndex == 0) {
            serverTypePref.setSummary("Developer Server");
        } else if(serverIndex == 1) {
            serverTypePref.setSummary("Staging Server");
        } else {
            serverTypePref.setSummary("Production Server");
        }
        
        // A service counts as Registered only when it is both agreed and registered; getAgreed is
        // checked first, so isRegistered is skipped without consent. A SecurityException that
        // isPermissionDenial accepts leaves the summary at Not Registered, and any other is
        // rethrown.
        String fotaSum = "Not Registered";
        try {
           if (LogAgreementClient.getAgreed(context, "YOUR_FOTA_SERVICE_ID")
                    && LogAgreementClient.isRegistered(context, "YOUR_FOTA_SERVICE_ID")) {
                fotaSum = "Registered";
            }
        } catch (SecurityException e) {
            // only a permission denial is tolerated here
            if (!LogAgreementClient.isPermissionDenial(e)) {
                throw e;
            }
        }

        // Same rule as above, applied to the common service.
        String commonSum = "Not Registered";
        try {
            if (LogAgreementClient.getAgreed(context, "YOUR_COMMON_SERVICE_ID")
                    && LogAgreementClient.isRegistered(context, "YOUR_COMMON_SERVICE_ID")) {
                commonSum = "Registered";
            }
        } catch (SecurityException e) {
            // only a permission denial is tolerated here
            if (!LogAgreementClient.isPermissionDenial(e)) {
                throw e;
            }
        }
        
        fotaRegisterPref.setSummary(fotaSum);
        commonRegisterPref.setSummary(commonSum);
    }
    
	private boolean isErrorLogAgreed() {
		// A missing setting defaults to 0 and reads as not agreed; any non-zero value counts as
		// agreed.
		return 0 != Settings.System.getInt(context.getContentResolver(), "samsung_errorlog_agree", 0);
	}

	/**
	 * Read-then-write flip: any non-zero value, such as a stored 5, becomes 0, and 0 becomes 1.
	 */
	final void toggleErrorLogAgreed() {
		boolean currentValue = isErrorLogAgreed();
		Settings.System.putInt(context.getContentResolver(), "samsung_errorlog_agree", currentValue ? 0 : 1);
	}
	
	/**
	 * FOTA consent here is the log-agreement state of the FOTA service, the same check used for
	 * its registration summary.
	 */
	private boolean isDiagMonFotaAgreed() {
	    return LogAgreementClient.getAgreed(context, "YOUR_FOTA_SERVICE_ID");
	}
	
    /**
     * Always returns false, so the TryRegistering summary always reads false.
     */
    private boolean isRegisteringAttempt() {
        return false;
    }
}
