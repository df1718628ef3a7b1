package com.syvivo.ui;

import android.content.DialogInterface;

class NetProfileCancelListener implements DialogInterface.OnCancelListener {
	final XUINetProfileActivity activity;
	NetProfileCancelListener(XUINetProfileActivity netProfileActivity) {
		this.activity = netProfileActivity;
	}

	/**
	 * Cancelling saves nothing; only NetProfileSaveClickListener saves.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Nothing to do on cancel.
	}

}
