/*
 * After each edit, writes the PAP secret field's text straight into the static network profile
 * shared through XUINetProfileActivity.
 */
package com.syvivo.ui;

import android.text.Editable;

class PapSecretWatcher extends TextChangeWatcher {
	final XUINetProfileActivity activity;

	PapSecretWatcher(XUINetProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		XUINetProfileActivity.profile.CConRef.CNAP.CAuth.szPAP_Secret = s.toString();
	}
}
