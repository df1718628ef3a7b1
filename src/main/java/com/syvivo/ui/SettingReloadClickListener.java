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
		// The titles show the chosen profile before the profile index changes. The profile is then
		// reloaded for that index.
		XUISettingActivity.updateProfileTitle();
		XUISettingActivity.updateConnectionTitle();

		XDB.setProfileIndex(XUISettingActivity.selectedIndex);
		XUISettingActivity.profileInfo = XDB.getCurrentProfile();
		// CconRef is overwritten from XDB after the profile is read.
		XUISettingActivity.profileInfo.CconRef = XDB.getInfoConRef();

		fragment.onStart();
	}
}
