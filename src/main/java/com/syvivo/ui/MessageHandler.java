/*
 * Listens for a click on a preference of the main settings screen. Each click calls
 * XUIMainActivity.startDmIfInitialized and returns true, which marks the click as handled.
 */
package com.syvivo.ui;

import android.preference.Preference;

class MessageHandler implements Preference.OnPreferenceClickListener {
	final MainPreferenceFragment mainScreen;

	MessageHandler(MainPreferenceFragment mainScreen) {
		this.mainScreen = mainScreen;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Starts a DM session with the current profile.
		XUIMainActivity.startDmIfInitialized();
		return true;
	}
}
