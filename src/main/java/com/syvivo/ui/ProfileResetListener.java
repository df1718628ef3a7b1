package com.syvivo.ui;

import android.content.DialogInterface;

class ProfileResetListener implements DialogInterface.OnClickListener {
	final XUIProfileActivity activity;
	ProfileResetListener(XUIProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Resets and then confirms; ProfileClickListener confirms without resetting.
		activity.saveProfile();
		activity.openNetworkProfile();
	}

}
