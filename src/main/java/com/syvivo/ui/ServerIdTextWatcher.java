/*
 * After each edit, copies the server ID field's whole text into the profile activity's
 * profileInfo.szServerID.
 */
package com.syvivo.ui;

import android.text.Editable;

class ServerIdTextWatcher extends TextChangeWatcher {
	final XUIProfileActivity activity;

	ServerIdTextWatcher(XUIProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.profileInfo.szServerID = s.toString();
	}
}
