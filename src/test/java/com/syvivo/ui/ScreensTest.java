package com.syvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.Spinner;

import com.sec.android.diagmonagent.R;
import com.sec.android.diagmonagent.ui.DiagMonTestActivity;
import com.syvivo.XDMService;
import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.db.file.XDBProfileInfo;
import com.syvivo.eng.core.DmEngine;
import com.syvivo.eng.core.IndexedBuffer;
import com.syvivo.eng.core.LinkedNode;
import com.syvivo.eng.core.UiState;
import com.syvivo.eng.core.UicManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DiagmonPrefs;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static AlertDialog shownDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void profileEditedAndSavedIsInDatabase() {
		XDB.initProfiles();
		XUIProfileActivity screen = Robolectric.buildActivity(XUIProfileActivity.class,
				new Intent(app, XUIProfileActivity.class).putExtra("profileIndex", 2)).setup().get();
		((EditText) screen.findViewById(R.id.ProfileEdit1)).setText("Edited");
		((EditText) screen.findViewById(R.id.ProfileEdit2)).setText("http://server-two.example:8080/dm");
		((Spinner) screen.findViewById(R.id.spinner7)).setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(screen).clickMenuItem(0);

		XDBProfileInfo saved = XDB.getProfile(2);
		assertEquals("Edited", saved.szProfileName);
		assertEquals("server-two.example", saved.szServerIP);
		assertEquals(8080, saved.nServerPort);
		assertEquals(2, saved.nAuthType);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void uiAlertShowsAndAnswerReachesDmThreadAsEvent21() throws Exception {
		Robolectric.buildService(XDMService.class, new Intent(app, XDMService.class)).create().startCommand(0, 1);
		app.sendBroadcast(new Intent("com.sec.intent.action.SYSSCOPESTATUS").putExtra("Result", 1));
		UiState alert = UicManager.createResult();
		alert.selected = 2; // confirm
		alert.width = 7; // request id
		alert.header = LinkedNode.createBuffer(0, "Install now?");
		DmEngine.sendEvent(20, alert, null);

		Intent started = null;
		for (int i = 0; i < 500 && (started == null || started.getComponent() == null
				|| !XUIDialogActivity.class.getName().equals(started.getComponent().getClassName())); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(app).getNextStartedActivity();
		}
		Robolectric.buildActivity(XUIDialogActivity.class, started).setup();
		AlertDialog dialog = shownDialog();
		assertEquals("Install now?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		for (int i = 0; i < 500 && UicManager.getPendingResult() == null; i++) {
			Thread.sleep(10);
		}
		IndexedBuffer answer = UicManager.getPendingResult();
		assertEquals(1, answer.result);
		assertEquals(7, answer.width);
	}

	@Test
	public void uploadConfirmReportStartsSession() {
		XDBDiagMonFunction.setInitType(XDBDiagMon.getActiveFunction(), 2);
		DmUiController.setUiMode(0);
		XUIDialogActivity screen = Robolectric.buildActivity(XUIDialogActivity.class,
				new Intent("153", null, app, XUIDialogActivity.class)).setup().get();
		shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertEquals(1, DmUiController.getUiMode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void testScreenStoresServerTypeChoice() {
		DiagMonTestActivity screen = Robolectric.buildActivity(DiagMonTestActivity.class).setup().get();
		Preference serverType = ((PreferenceFragment) screen.getFragmentManager()
				.findFragmentById(android.R.id.content)).findPreference("SelectServerType");
		serverType.getOnPreferenceClickListener().onPreferenceClick(serverType);
		AlertDialog dialog = shownDialog();
		shadowOf(dialog).clickOnItem(0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertEquals(0, DiagmonPrefs.getServerTypeIndex(app));
	}
}
