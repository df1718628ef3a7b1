/*
 * Receives row clicks from a choice list of the main activity and does nothing with them, so a
 * single click changes no setting.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

class SslChoiceListener implements DialogInterface.OnClickListener {
	final XUIMainActivity activity;

	SslChoiceListener(XUIMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The list keeps the checked row; MainNetworkChoiceListener reads it on OK.
	}
}
