/*
 * Checks what the application's onCreate does per Android user: for the owner it sets the shared
 * context and builds the profile database, and for a secondary user it disables the app and builds
 * nothing.
 */
package com.sec.android.diagmonagent;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Process;
import android.os.UserHandle;

import com.syvivo.db.file.XDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class DiagMonAgentApplicationTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void ownerStartInitialisesDatabase() {
		// Robolectric created the manifest's application and ran its onCreate as the owner (user 0).
		assertSame(app, DiagMonAgentApplication.getContext());
		assertTrue(XDB.hasProfile());
		assertEquals(COMPONENT_ENABLED_STATE_DEFAULT, app.getPackageManager().getApplicationEnabledSetting(app.getPackageName()));
	}

	@Test
	public void secondUserStartDisablesApp() {
		// The owner start already created the database, so it is removed first; otherwise
		// hasProfile would still see the old profile.
		app.deleteDatabase("syvivo.db");
		// Gives the process the uid of user 10 with the same app id, as getUid composes them: app
		// id 10001 becomes 1010001.
		ShadowProcess.setUid(UserHandle.getUid(10, Process.myUid()));
		// onCreate is run again by hand, because Robolectric ran it only once at startup.
		app.onCreate();
		assertEquals(COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getApplicationEnabledSetting(app.getPackageName()));
		assertFalse(XDB.hasProfile());
	}
}
