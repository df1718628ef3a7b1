package com.syvivo.ui;

import android.content.DialogInterface;

class NetProfileOkListener implements DialogInterface.OnClickListener {
	final XUINetProfileActivity activity;
	NetProfileOkListener(XUINetProfileActivity netProfileActivity) {
		this.activity = netProfileActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens the profile editor without saving; the Yes button (NetProfileSaveClickListener)
		// saves first.
		activity.openProfileEditor();
	}

}
