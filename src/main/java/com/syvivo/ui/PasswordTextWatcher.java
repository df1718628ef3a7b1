/*
 * After each edit, copies the password field's whole text into the profile activity's
 * profileInfo.szPassword.
 */
package com.syvivo.ui;

import android.text.Editable;

class PasswordTextWatcher extends TextChangeWatcher {
	final XUIProfileActivity activity;

	PasswordTextWatcher(XUIProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.profileInfo.szPassword = s.toString();
	}
}
