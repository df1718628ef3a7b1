/*
 * Starts XDMService under Robolectric the way the system would, then checks that DM initialisation
 * completes and that a repeated start command does not register receivers twice. startDm is the
 * entry point other tests share. It resets the init flag, puts the device on Wi-Fi, builds and
 * starts the service, and rebinds the controller to it. It then sends the scan-result broadcast
 * and polls until the DM thread reports it is initialised. The started service is kept in the
 * static field so later tests can inspect or drive it.
 */
package com.syvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syvivo.db.file.XDB;
import com.syvivo.ui.XDMServiceController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.DmEventHandler;
import unnamed.DmSessionTest;
import unnamed.SyncHttpConnectionTest;

@RunWith(RobolectricTestRunner.class)
public class XDMServiceTest {
	/** The service that startDm started. */
	public static XDMService service;

	/** Starts XDMService as the system does and waits for DM init; also the start's (AppStart) path. */
	public static Context startDm() throws InterruptedException {
		DmEventHandler.dmInitialized = false; // the DM thread outlives a test: start from "not initialised"
		Context context = SyncHttpConnectionTest.onWifi();
		Intent intent = new Intent(context, XDMService.class);
		// The binder registered below comes from the same instance that create() and
		// startCommand() act on, so the controller's bind reaches this service.
		ServiceController<XDMService> service = Robolectric.buildService(XDMService.class, intent);
		// The system hands the service's binder to whoever binds it (XDMServiceController).
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, XDMService.class), service.get().onBind(intent));
		// Flags 0 and start id 1; the second test sends start id 2 to this same instance.
		XDMServiceTest.service = service.create().startCommand(0, 1).get();
		XDMServiceController.unbindDiagMonService(); // an earlier test's service went with its process
		XDMServiceController.bindDiagMonService(); // as the indicator binds it; the main looper connects it below
		// The platform reports its scan result; DM init (event 1) waits for it.
		context.sendBroadcast(new Intent("com.sec.intent.action.SYSSCOPESTATUS").putExtra("Result", 1));
		// Draining the main looper delivers the queued broadcast and completes the bind; without
		// it DM init never sees the scan result and awaitEnd times out.
		shadowOf(Looper.getMainLooper()).idle();
		// The flag is set on another thread, so it is polled rather than read once.
		DmSessionTest.awaitEnd(() -> DmEventHandler.dmInitialized);
		return context;
	}

	@Test
	public void startedServiceInitialisesDmOnItsThread() throws Exception {
		startDm(); // waits for dmInitialized
		// initialized and dmInitialized are separate flags; after startDm both must hold, and the
		// database must already contain a profile.
		assertTrue(DmEventHandler.initialized);
		assertTrue(XDB.hasProfile());
	}

	@Test
	public void secondStartCommandKeepsEachReceiverRegisteredOnce() throws Exception {
		Context context = startDm();
		// The count after the first start is the baseline; any duplicate registration by the
		// second onStartCommand would raise it.
		int registered = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		service.onStartCommand(new Intent(context, XDMService.class), 0, 2);
		assertEquals(registered, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}
}
