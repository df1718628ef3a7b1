/*
 * Builds the main settings screen from the wsdmuimain XML. It attaches a MessageHandler to the
 * startdm preference and a MainPreferenceClickListener to settingdm, then turns off default key
 * handling on the main activity.
 */
package com.syvivo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.sec.android.diagmonagent.R;

public class MainPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.wsdmuimain);

        // findPreference returns null for a key that is not in the XML, so both keys must stay in
        // wsdmuimain or setOnPreferenceClickListener throws a NullPointerException.
        Preference button = (Preference)findPreference("startdm");
        button.setOnPreferenceClickListener(new MessageHandler(this));

        Preference settingdm_button = (Preference)findPreference("settingdm");
        settingdm_button.setOnPreferenceClickListener(new MainPreferenceClickListener(this));

        // XUIMainActivity.activity must be set before this fragment is created; typed keys get
        // no default handling.
        XUIMainActivity.activity.setDefaultKeyMode(Activity.DEFAULT_KEYS_DISABLE);
    }
 
}
