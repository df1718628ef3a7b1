/*
 * After each edit, copies the name field's whole text into the profile activity's
 * profileInfo.szProfileName.
 */
package com.syvivo.ui;

import android.text.Editable;

class NameTextWatcher extends TextChangeWatcher {
	final XUIProfileActivity activity;

	NameTextWatcher(XUIProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.profileInfo.szProfileName = s.toString();
	}
}
