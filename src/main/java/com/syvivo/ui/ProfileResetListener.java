package com.syvivo.ui;

import android.content.DialogInterface;

class ProfileResetListener implements DialogInterface.OnClickListener {
	final XUIProfileActivity activity;
	ProfileResetListener(XUIProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Saves and then goes on to the network profile; ProfileClickListener goes on without saving.
		activity.saveProfile();
		activity.openNetworkProfile();
	}

}
