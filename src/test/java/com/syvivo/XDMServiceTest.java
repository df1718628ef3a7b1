package com.syvivo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syvivo.db.file.XDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DmEventHandler;

@RunWith(RobolectricTestRunner.class)
public class XDMServiceTest {

	@Test
	public void startedServiceInitialisesDmOnItsThread() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.buildService(XDMService.class, new Intent(context, XDMService.class)).create().startCommand(0, 1);
		// The platform reports its scan result; DM init (event 1) waits for it.
		context.sendBroadcast(new Intent("com.sec.intent.action.SYSSCOPESTATUS").putExtra("Result", 1));
		shadowOf(Looper.getMainLooper()).idle();

		for (int i = 0; i < 100 && !DmEventHandler.dmInitialized; i++) {
			Thread.sleep(100);
		}
		assertTrue(DmEventHandler.initialized);
		assertTrue(DmEventHandler.dmInitialized);
		assertTrue(XDB.hasProfile());
	}
}
