/*
 * After each edit, copies the server URL field's whole text into the profile activity's
 * profileInfo.szServerUrl.
 */
package com.syvivo.ui;

import android.text.Editable;

class ServerUrlTextWatcher extends TextChangeWatcher {
	final XUIProfileActivity activity;

	ServerUrlTextWatcher(XUIProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.profileInfo.szServerUrl = s.toString();
	}
}
