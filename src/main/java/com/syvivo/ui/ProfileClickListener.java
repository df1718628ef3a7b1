package com.syvivo.ui;

import android.content.DialogInterface;

class ProfileClickListener implements DialogInterface.OnClickListener {
	final XUIProfileActivity activity;
	ProfileClickListener(XUIProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Goes on to the network profile without the save ProfileResetListener does first.
		activity.openNetworkProfile();
	}

}
