/*
 * After each edit, writes the PAP ID field's text straight into the static network profile shared
 * through XUINetProfileActivity.
 */
package com.syvivo.ui;

import android.text.Editable;

class PapIdWatcher extends TextChangeWatcher {
	final XUINetProfileActivity activity;

	PapIdWatcher(XUINetProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		XUINetProfileActivity.profile.CConRef.CNAP.CAuth.szPAP_ID = s.toString();
	}
}
