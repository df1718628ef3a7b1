/*
 * Each click in the choice list stores its index in the static selectedIndex kept on
 * XUISettingActivity.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

class SettingChoiceListener implements  DialogInterface.OnClickListener {
final ProfileChoiceDialogFragment fragment;

SettingChoiceListener(ProfileChoiceDialogFragment frag) {
	fragment = frag;
}

@Override
public void onClick(DialogInterface dialog, int which) {
	XUISettingActivity.selectedIndex = which;
}



}
