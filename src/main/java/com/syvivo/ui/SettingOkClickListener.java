package com.syvivo.ui;

import android.content.DialogInterface;

class SettingOkClickListener implements  DialogInterface.OnClickListener {
final ProfileChoiceDialogFragment fragment;

SettingOkClickListener(ProfileChoiceDialogFragment frag) {
	fragment = frag;
}

public void onClick(DialogInterface dialog, int id) {
	XUISettingActivity.openProfileEditor();
	// Opens the profile editor first, then calls the fragment's onStart directly.
	fragment.onStart();
}



}
