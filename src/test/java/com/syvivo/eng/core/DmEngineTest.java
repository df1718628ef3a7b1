/*
 * Checks that events sent before the DM, message-looper and REST threads exist are not lost. The
 * test clears every static handler and started flag, queues a UI request and a delayed report,
 * then constructs the three thread owners and waits until both events have been handled.
 */
package com.syvivo.eng.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.syvivo.restclient.XDiagMonRestClient;
import com.syvivo.ui.StateFlag;
import com.syvivo.ui.XUIDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DmEventHandler;
import unnamed.DmSessionTest;
import unnamed.MessageLooperThread;

@RunWith(RobolectricTestRunner.class)
public class DmEngineTest {

	@Test
	public void eventsPostedBeforeTheirThreadsExistReachThem() throws Exception {
		// With every handler null and every started flag false, the two events below are sent
		// while no thread exists to receive them.
		DmEventHandler.m_MainHandler = null;
		DmEventHandler.initialized = false;
		MessageLooperThread.messageHandler = null;
		MessageLooperThread.started = false;
		XDiagMonRestClient.handler = null;
		XUIDialogActivity.uicOption = null;
		// Event 60 is expected to clear this flag, so it starts set and the wait below can see it
		// change.
		StateFlag.setEnabled(true);
		UiState request = new UiState();
		request.title = "Confirm";

		// A UIC request goes DM thread (20) -> UI thread (104); the report (60) to the REST thread.
		DmEngine.sendEvent(20, request, null);
		DmEngine.postEventDelayed(60, null, null);
		new DmEventHandler();
		new MessageLooperThread();
		new XDiagMonRestClient();

		DmSessionTest.awaitEnd(() -> XUIDialogActivity.uicOption != null && !StateFlag.isEnabled()); // 60 clears the flag
		assertEquals("Confirm", ((UiState) XUIDialogActivity.uicOption).title);
		// The UI thread receives a copy of the request, not the object that was sent.
		assertNotSame(request, XUIDialogActivity.uicOption);
	}
}
