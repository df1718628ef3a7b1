/*
 * After each edit, copies the server password field's text into the profile activity's
 * profileInfo.szServerPwd.
 */
package com.syvivo.ui;

import android.text.Editable;

class ServerPwdTextWatcher extends TextChangeWatcher {
	final XUIProfileActivity activity;

	ServerPwdTextWatcher(XUIProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.profileInfo.szServerPwd = s.toString();
	}
}
