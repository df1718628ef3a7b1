/*
 * Asserts nothing; its output is the rows of the launcher's preference screen and two DM state
 * values, and the server runs only for the length of the method.
 */
package com.sec.android.diagmonagent;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.sec.android.diagmonagent.ui.DiagMonTestActivity;
import com.syvivo.XDMServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.DiagMonServerStandIn;
import unnamed.AccountProfileLoader;
import unnamed.DmEventHandler;

/**
 * The app's start in Robolectric, its host here (not a test; run by the README's start command,
 * mvn -q test -Dtest=AppStart): Robolectric creates the manifest's application as Android does,
 * the server stand-in listens on loopback, XDMService starts through DM init, the launcher screen
 * opens, and what that screen shows and the state DM reached are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Started before DM so DM init finds it listening; port 80 is the one the other tests use.
		DiagMonServerStandIn server = new DiagMonServerStandIn(80);
		try {
			Context app = XDMServiceTest.startDm();
			System.out.println("Application: " + app.getClass().getName());
			// setup() drives create, start and resume, so the activity's fragment is attached
			// before it is looked up.
			Activity screen = Robolectric.buildActivity(DiagMonTestActivity.class).setup().get();
			// Relies on the screen placing a PreferenceFragment in the content view; otherwise the
			// cast or the lookup fails.
			PreferenceScreen rows = ((PreferenceFragment) screen.getFragmentManager()
					.findFragmentById(android.R.id.content)).getPreferenceScreen();
			System.out.println("Launcher screen " + screen.getClass().getSimpleName() + ":");
			for (int i = 0; i < rows.getPreferenceCount(); i++) {
				Preference row = rows.getPreference(i);
				// A row with no summary prints its title alone.
				System.out.println("  " + row.getTitle() + (row.getSummary() == null ? "" : ": " + row.getSummary()));
			}
			System.out.println("DM: dmInitialized=" + DmEventHandler.dmInitialized + ", syncState="
					+ AccountProfileLoader.getSyncState());
		} finally {
			// Stopped in finally so the port is released even when startup throws.
			server.stop();
		}
	}
}
