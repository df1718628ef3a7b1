/*
 * Opens the profile-choice dialog when its preference is clicked. Any copy already shown under the
 * same tag is dismissed first and the list view is emptied, so only one such dialog is live.
 */
package com.syvivo.ui;

import android.app.DialogFragment;
import android.app.Fragment;
import android.preference.Preference;
import android.view.ViewGroup;

class SelectProfileClickListener implements Preference.OnPreferenceClickListener {
	final SettingPreferenceFragment settingsFragment;

	SelectProfileClickListener(SettingPreferenceFragment fragment) {
		this.settingsFragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference p) {
		Fragment F = settingsFragment.getFragmentManager().findFragmentByTag("DIALOG_SELECT_PROFILE");
		if(F != null) {
			((DialogFragment) F).dismiss();
			((ViewGroup) XUISettingActivity.listScreen.getView(settingsFragment.getView(), null)).removeAllViews();
		}
		// The new dialog is kept in XUISettingActivity.profileDialog and shown under the tag
		// checked above. Returning false reports the click as not handled.
		XUISettingActivity.profileDialog = ProfileChoiceDialogFragment.newInstance(1);
		XUISettingActivity.profileDialog.show(settingsFragment.getFragmentManager(), "DIALOG_SELECT_PROFILE");
		return false;
	}

}
