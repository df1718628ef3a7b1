package com.syvivo.ui;

import android.content.DialogInterface;

import com.syvivo.db.file.XDB;

class SettingReloadClickListener implements DialogInterface.OnClickListener {

	final ProfileChoiceDialogFragment fragment;

	SettingReloadClickListener(ProfileChoiceDialogFragment profileChoiceDialogFragment) {
		fragment = profileChoiceDialogFragment;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Settings are saved and applied before the profile index changes. The profile is then
		// reloaded for that index.
		XUISettingActivity.saveSettings();
		XUISettingActivity.applySettings();

		XDB.setProfileIndex(XUISettingActivity.profileIndex);
		XUISettingActivity.currentProfile = XDB.getCurrentProfile();
		// CconRef is overwritten from XDB after the profile is read.
		XUISettingActivity.currentProfile.CconRef = XDB.getInfoConRef();

		fragment.onStart();
	}
}
