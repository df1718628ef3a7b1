/*
 * Records the chosen network profile in the shared settings as a one-based APN id string.
 */
package com.syvivo.ui;

import android.view.View;
import android.widget.AdapterView;

class NetProfileItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final XUINetProfileActivity activity;

	NetProfileItemSelectedListener(XUINetProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		// Spinner positions start at zero, so position 0 stores "1".
		XUIMainActivity.settings.apnId = String.valueOf(pos + 1);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

}
