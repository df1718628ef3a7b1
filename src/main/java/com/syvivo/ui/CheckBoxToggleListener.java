/*
 * Mirrors each check box's state into the shared result buffer, using the clicked box's view id as
 * the slot index.
 */
package com.syvivo.ui;

import android.view.View;
import android.widget.CheckBox;

import com.syvivo.eng.core.IndexedBuffer;

/**
 * <code>OnClickListener</code> used in <code>XUIDialogActivity</code>.
 */
class CheckBoxToggleListener implements View.OnClickListener {

	final XUIDialogActivity activity;

	CheckBoxToggleListener(XUIDialogActivity xuiDialogActivity) {
		activity = xuiDialogActivity;
	}
	
	@Override
	public void onClick(View view) {
		// A checked box writes 1 and an unchecked one writes 0. The view must be a CheckBox whose
		// id lies within the slots array.
		if (((CheckBox) view).isChecked()) {
			((IndexedBuffer) XUIDialogActivity.uicResult).slots[((CheckBox) view).getId()] = 1;
		} else {
			((IndexedBuffer) XUIDialogActivity.uicResult).slots[((CheckBox) view).getId()] = 0;
		}
	}
	
}
