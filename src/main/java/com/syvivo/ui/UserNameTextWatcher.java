/*
 * After each edit, copies the user name field's whole text into the profile activity's
 * profileInfo.szUserName.
 */
package com.syvivo.ui;

import android.text.Editable;

class UserNameTextWatcher extends TextChangeWatcher {
	final XUIProfileActivity activity;

	UserNameTextWatcher(XUIProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.profileInfo.szUserName = s.toString();
	}
}
