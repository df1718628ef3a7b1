/*
 * Maps a spinner selection onto the profile's server auth type, storing minus one for the first
 * entry and the position less one for the others.
 */
package com.syvivo.ui;

import android.view.View;
import android.widget.AdapterView;

class AuthTypeItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final XUIProfileActivity activity;

	AuthTypeItemSelectedListener(XUIProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		if (pos == 0) {
			activity.profileInfo.nServerAuthType = -1;
		} else {
			// Example: position 3 stores auth type 2.
			activity.profileInfo.nServerAuthType = pos - 1;
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

}
