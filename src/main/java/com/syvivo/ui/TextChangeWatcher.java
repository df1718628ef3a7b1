/*
 * Gives the before-change and during-change TextWatcher callbacks empty bodies, so each subclass
 * overrides only afterTextChanged and receives the finished text.
 */
package com.syvivo.ui;

import android.text.TextWatcher;

/**
 * Base of the editors' field watchers: only afterTextChanged does work.
 */
abstract class TextChangeWatcher implements TextWatcher {
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
