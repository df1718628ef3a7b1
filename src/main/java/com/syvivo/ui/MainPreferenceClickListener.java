/*
 * Handles a main-screen preference click by calling XUIMainActivity.openSettingsIfInitialized and
 * returning true to mark the click as handled.
 */
package com.syvivo.ui;

import android.preference.Preference;

class MainPreferenceClickListener implements Preference.OnPreferenceClickListener {

	final MainPreferenceFragment mainScreen;

	MainPreferenceClickListener(MainPreferenceFragment mainScreen) {
		this.mainScreen = mainScreen;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		XUIMainActivity.openSettingsIfInitialized();
		return true;
	}

}
