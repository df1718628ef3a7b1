/*
 * Parses the proxy port field into the static network profile's nPortNbr after each edit. Text
 * that is not a decimal int, such as "80a", is logged at verbose level, and the stored number
 * stays as it was.
 */
package com.syvivo.ui;

import android.text.Editable;

import unnamed.FotaLog;

class ProxyPortWatcher extends TextChangeWatcher {
	final XUINetProfileActivity activity;

	ProxyPortWatcher(XUINetProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty or too long number keeps the last port.
		try {
			XUINetProfileActivity.profile.CConRef.CPX.nPortNbr = Integer.parseInt(s.toString());
		} catch (NumberFormatException e) {
			FotaLog.logger.verbose(e.toString());
		}
	}
}
