package com.syvivo.ui;

import android.content.DialogInterface;

class NetProfileOkListener implements DialogInterface.OnClickListener {
	final XUINetProfileActivity activity;
	NetProfileOkListener(XUINetProfileActivity netProfileActivity) {
		this.activity = netProfileActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only this OK path saves; cancelling goes through NetProfileCancelListener, which saves
		// nothing.
		activity.saveNetProfile();
	}

}
