/*
 * Keeps the main activity's lastInput equal to the field's whole text after every edit, so later
 * reads see the latest input.
 */
package com.syvivo.ui;

import android.text.Editable;

class MasterKeyWatcher extends TextChangeWatcher {
	final XUIMainActivity activity;

	MasterKeyWatcher(XUIMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.lastInput = s.toString();
	}
}
