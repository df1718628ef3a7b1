package com.syvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.DiagmonPrefs;
import unnamed.DmEventHandler;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static AlertDialog shownDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Clicks a row of the screen's preference fragment. */
	private static Preference click(Activity screen, String key) {
		Preference row = ((PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content))
				.findPreference(key);
		row.getOnPreferenceClickListener().onPreferenceClick(row);
		return row;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void profileEditedAndSavedIsInDatabase() {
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
	public void adminScreenOpensSettingsWhoseProfileChoiceEditsIt() {
		DmEventHandler.dmInitialized = true;
		XUIMainActivity admin = Robolectric.buildActivity(XUIMainActivity.class,
				new Intent("0", null, app, XUIMainActivity.class)).setup().get();
		click(admin, "settingdm");
		XUISettingActivity settings = Robolectric.buildActivity(XUISettingActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();

		assertEquals(XDB.getProfileNames()[XDB.getProfileIndex()], click(settings, "screen_preference").getTitle());
		press(shownDialog(), AlertDialog.BUTTON_NEGATIVE); // Edit
		Intent editor = shadowOf(app).getNextStartedActivity();
		assertEquals(XUIProfileActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(XDB.getProfileIndex(), editor.getIntExtra("profileIndex", -1));
	}

	@Test
	public void uiAlertShowsAndAnswerReachesDmThreadAsEvent21() throws Exception {
		ServiceController<XDMService> service = Robolectric.buildService(XDMService.class, new Intent(app, XDMService.class));
		// Binding hands out the service's own binder, as Android does.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XDMService.class),
				service.get().onBind(null));
		service.create().startCommand(0, 1);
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
		press(dialog, AlertDialog.BUTTON_POSITIVE);

		for (int i = 0; i < 500 && UicManager.getPendingResult() == null; i++) {
			Thread.sleep(10);
		}
		IndexedBuffer answer = UicManager.getPendingResult();
		assertEquals(1, answer.result);
		assertEquals(7, answer.width);
	}

	@Test
	public void uploadConfirmReportStartsSession() {
		// A pushed upload request (init type 2) on a device with Wi-Fi.
		XDBDiagMon.setActiveFunction("CFailLogUpload");
		XDBDiagMonFunction.setInitType("CFailLogUpload", 2);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		DmUiController.setUiMode(0);
		XUIDialogActivity screen = Robolectric.buildActivity(XUIDialogActivity.class,
				new Intent("153", null, app, XUIDialogActivity.class)).setup().get();
		press(shownDialog(), AlertDialog.BUTTON_POSITIVE);

		assertEquals(1, DmUiController.getUiMode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void testScreenStoresServerTypeChoice() {
		DiagMonTestActivity screen = Robolectric.buildActivity(DiagMonTestActivity.class).setup().get();
		click(screen, "SelectServerType");
		AlertDialog dialog = shownDialog();
		shadowOf(dialog).clickOnItem(0);
		press(dialog, AlertDialog.BUTTON_POSITIVE);

		assertEquals(0, DiagmonPrefs.getServerTypeIndex(app));
	}
}
