package com.syvivo.ui;

import android.preference.Preference;

class StartDmClickListener implements Preference.OnPreferenceClickListener {
	final MainPreferenceFragment mainScreen;

	StartDmClickListener(MainPreferenceFragment mainScreen) {
		this.mainScreen = mainScreen;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Starts a DM session with the current profile.
		XUIMainActivity.startDmIfInitialized();
		return true;
	}
}
