/*
 * After each edit, writes the proxy address field's text straight into the static network
 * profile's CPX record.
 */
package com.syvivo.ui;

import android.text.Editable;

class ProxyAddressWatcher extends TextChangeWatcher {
	final XUINetProfileActivity activity;

	ProxyAddressWatcher(XUINetProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		XUINetProfileActivity.profile.CConRef.CPX.szAddr = s.toString();
	}
}
