/*
 * When a settings preference is clicked, opens the network profile editor through
 * XUISettingActivity and returns false, so the click is not reported as handled.
 */
package com.syvivo.ui;

import android.preference.Preference;

class SettingPreferenceClickListener implements Preference.OnPreferenceClickListener {

	final SettingPreferenceFragment settingScreen;

	SettingPreferenceClickListener(SettingPreferenceFragment settingScreen) {
		this.settingScreen = settingScreen;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		XUISettingActivity.openNetworkProfileEditor();
		return false;
	}

}
