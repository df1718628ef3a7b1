/*
 * Runs on an AsyncTask worker thread rather than the UI thread; it takes no input, returns
 * nothing, and only logs an empty verbose line before posting.
 */
package com.syvivo.ui;

import android.os.AsyncTask;

import com.syvivo.eng.core.DmEngine;

import unnamed.FotaLog;

/**
 * Tells the DM thread that the user refused the log upload (event 500).
 */
class ExitTask extends AsyncTask<Void, Void, Void> {
	@Override
	protected Void doInBackground(Void... params) {
		FotaLog.logger.verbose("");
		DmEngine.postEvent(500, null, null);
		return null;
	}
}
