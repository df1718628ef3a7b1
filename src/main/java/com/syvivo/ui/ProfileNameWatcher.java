/*
 * After each edit, writes the network profile name field's text into the static network profile's
 * CNAP record.
 */
package com.syvivo.ui;

import android.text.Editable;

class ProfileNameWatcher extends TextChangeWatcher {
	final XUINetProfileActivity activity;

	ProfileNameWatcher(XUINetProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		XUINetProfileActivity.profile.CConRef.CNAP.szNetworkProfileName = s.toString();
	}
}
