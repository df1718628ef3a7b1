/*
 * Keeps the dialog activity's inputText equal to the input field's whole text after every edit.
 */
package com.syvivo.ui;

import android.text.Editable;

class UicTextWatcher extends TextChangeWatcher {
	final XUIDialogActivity activity;

	UicTextWatcher(XUIDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.inputText = s.toString();
	}
}
