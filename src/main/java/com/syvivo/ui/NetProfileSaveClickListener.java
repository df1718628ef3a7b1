/*
 * Saves a network profile: it derives proxy use from the proxy address, stores the selected index
 * as the active id, applies the connection reference and reopens the profile editor.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

import com.syvivo.db.file.XDB;

class NetProfileSaveClickListener implements DialogInterface.OnClickListener {
	final XUINetProfileActivity activity;

	NetProfileSaveClickListener(XUINetProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (("0.0.0.0").compareTo(XUINetProfileActivity.profile.CConRef.CPX.szAddr) == 0) {
			XUINetProfileActivity.profile.CConRef.bProxyUse = false;
		} else {
			XUINetProfileActivity.profile.CConRef.bProxyUse = true;
		}
		XUINetProfileActivity.profile.nActivateID = XUINetProfileActivity.selectedIndex;
		XDB.applyConRef(XUINetProfileActivity.profile.CConRef);
		activity.openProfileEditor();
	}

}
