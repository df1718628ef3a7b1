package com.syvivo.ui;

import android.content.DialogInterface;

class ProfileClickListener implements DialogInterface.OnClickListener {
	final XUIProfileActivity activity;
	ProfileClickListener(XUIProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Confirms the selection as it is, without the reset ProfileResetListener does first.
		activity.openNetworkProfile();
	}

}
