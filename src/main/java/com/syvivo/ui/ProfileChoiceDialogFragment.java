/*
 * Builds a single-choice dialog of profile names from XUISettingActivity's titles and selected
 * index, with Select and Edit buttons wired to listeners, and publishes it through
 * XUISettingActivity.dialog.
 */
package com.syvivo.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.sec.android.diagmonagent.R;

public class ProfileChoiceDialogFragment extends DialogFragment {
	/**
	 * Keeps the id in the arguments bundle, which the framework restores when it recreates the
	 * fragment.
	 */
	static ProfileChoiceDialogFragment newInstance(int id) {
		ProfileChoiceDialogFragment pdf = new ProfileChoiceDialogFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		pdf.setArguments(args);
		return pdf;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int id = getArguments().getInt("id");
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Only id 1 builds a dialog; any other id returns null.
		switch (id) {
		case 1:
			builder.setTitle(
					getString(R.string.WSS_STR_MENU_ProfileName)).setSingleChoiceItems(
							XUISettingActivity.titles, XUISettingActivity.selectedIndex,
							new SettingChoiceListener(this)).setPositiveButton(
									R.string.WSS_STR_COMMON_Select,
									new SettingReloadClickListener(this))
									.setNegativeButton(
											R.string.WSS_STR_COMMON_Edit,
											new SettingOkClickListener(this));
			// The dialog is kept in a static field shared with XUISettingActivity, and it is shown
			// here as well as returned.
			XUISettingActivity.dialog = builder.create();
			XUISettingActivity.dialog.setCanceledOnTouchOutside(false);
			XUISettingActivity.dialog.show();
			dialog = XUISettingActivity.dialog;
			break;
		}
		return dialog;

	}
}
