/*
 * Drives the app's screens through Robolectric activities and dialogs and checks what reaches the
 * database or the DM state. Three helpers do the common steps. shownDialog drains the main looper
 * and takes the newest dialog, click fires a preference row's listener directly, and press clicks
 * a dialog button and drains again. The tests cover the profile and network-profile editors, the
 * path from the admin screen through settings to the editor, and the release of static references
 * on destroy. They also cover the server's choice alerts and their answers, the upload progress
 * dialog and notification, the upload confirmation, and the test screen's server-type choice.
 */
package com.syvivo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.sec.android.diagmonagent.R;
import com.sec.android.diagmonagent.ui.DiagMonTestActivity;
import com.syvivo.XDMService;
import com.syvivo.XDMServiceTest;
import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.db.file.XDBProfileInfo;
import com.syvivo.eng.core.IndexedBuffer;
import com.syvivo.eng.core.LinkedNode;
import com.syvivo.eng.core.UiState;
import com.syvivo.eng.core.UicManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.DiagmonPrefs;
import unnamed.DmEventHandler;
import unnamed.SyncHttpConnectionTest;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static AlertDialog shownDialog() {
		// Dialogs are shown from posted work, so the looper is drained before the latest one is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Clicks a row of the screen's preference fragment. */
	private static Preference click(Activity screen, String key) {
		// Expects the preferences fragment to fill android.R.id.content; an unknown key gives a
		// null row and the next line throws.
		Preference row = ((PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content))
				.findPreference(key);
		// Calling the listener directly skips the preference's own click handling; the row is
		// returned so callers can read its title.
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
		// Lets the spinner's selection be delivered before the save item reads it.
		shadowOf(Looper.getMainLooper()).idle();
		// Menu item 0 saves the fields and finishes the screen.
		shadowOf(screen).clickMenuItem(0);

		XDBProfileInfo saved = XDB.getProfile(2);
		assertEquals("Edited", saved.szProfileName);
		// The URL typed into the second field is split on save into the host and the explicit port
		// 8080.
		assertEquals("server-two.example", saved.szServerIP);
		assertEquals(8080, saved.nServerPort);
		// Spinner position 3 is saved as auth type 2.
		assertEquals(2, saved.nAuthType);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void profileScreenReturnedToKeepsOneWatcherPerField() {
		ActivityController<XUIProfileActivity> screen = Robolectric.buildActivity(XUIProfileActivity.class).setup();
		// Returning to the screen must not attach a second TextWatcher to the field.
		screen.pause().stop().restart().resume();
		assertEquals(1, shadowOf((EditText) screen.get().findViewById(R.id.ProfileEdit1)).getWatchers().size());
	}

	@Test
	public void networkProfileEditedAndSavedIsInDatabase() {
		XUINetProfileActivity screen = Robolectric.buildActivity(XUINetProfileActivity.class,
				new Intent(app, XUINetProfileActivity.class).putExtra("profileIndex", 1)).setup().get();
		((EditText) screen.findViewById(R.id.NProfileEdit2)).setText("proxy.example");
		((EditText) screen.findViewById(R.id.NProfileEdit3)).setText("3128");
		shadowOf(screen).clickMenuItem(0);

		// The typed proxy address and port land in the connection info, and entering them turns
		// proxy use on.
		assertEquals("proxy.example", XDB.getInfoConRef().CPX.szAddr);
		assertEquals(3128, XDB.getInfoConRef().CPX.nPortNbr);
		assertTrue(XDB.getInfoConRef().bProxyUse);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void adminScreenOpensSettingsWhoseProfileChoiceEditsIt() {
		// DM init is marked done without starting the service.
		DmEventHandler.dmInitialized = true;
		XUIMainActivity admin = Robolectric.buildActivity(XUIMainActivity.class,
				new Intent("0", null, app, XUIMainActivity.class)).setup().get();
		click(admin, "settingdm");
		// The click only records the started intent; the settings screen is built from it here.
		XUISettingActivity settings = Robolectric.buildActivity(XUISettingActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();

		// The profile row's title is the current profile's name, and clicking it opens the chooser
		// dialog.
		assertEquals(XDB.getProfileNames()[XDB.getProfileIndex()], click(settings, "screen_preference").getTitle());
		press(shownDialog(), AlertDialog.BUTTON_NEGATIVE); // Edit
		Intent editor = shadowOf(app).getNextStartedActivity();
		assertEquals(XUIProfileActivity.class.getName(), editor.getComponent().getClassName());
		// The editor is opened on the current profile's index.
		assertEquals(XDB.getProfileIndex(), editor.getIntExtra("profileIndex", -1));
	}

	@Test
	public void closedSettingsScreenIsNoLongerHeld() {
		// Destroying the settings screen must clear both of its static references.
		Robolectric.buildActivity(XUISettingActivity.class).setup().pause().stop().destroy();
		assertNull(XUISettingActivity.context);
		assertNull(XUISettingActivity.listScreen);
	}

	/** Opens the server's choice alert (UI 104) with the items a, b, c and its default "2". */
	private ActivityController<XUIDialogActivity> openChoice(int type) {
		// selected carries the alert type (4 for single choice, 5 for multiple, as the tests use
		// them), and footer carries the default answer "2".
		UiState alert = UicManager.createResult();
		alert.selected = type;
		alert.left = 3;
		alert.items = new String[] {"a", "b", "c"};
		alert.footer = LinkedNode.createBuffer(0, "2");
		XUIDialogActivity.uicOption = alert;
		// The dialog screen reads its state from the static uicOption set above.
		return Robolectric.buildActivity(XUIDialogActivity.class, new Intent("104", null, app, XUIDialogActivity.class)).setup();
	}

	/** Opens the choice alert and picks c. */
	private IndexedBuffer choose(int type) {
		openChoice(type);
		// View id 2 is the third item, c; clicking it writes the answer to uicResult.
		shownDialog().findViewById(2).performClick();
		return (IndexedBuffer) XUIDialogActivity.uicResult;
	}

	@Test
	public void choiceAlertsAnswerWithTheUsersChoice() {
		// Item c, at view index 2, is answered as selectedItem 3, so a single choice is reported
		// counting from 1.
		assertEquals(3, choose(4).selectedItem); // single choice: c instead of b
		// The default already checks b in slot 1, and clicking c adds slot 2.
		assertArrayEquals(new int[] {0, 1, 1}, Arrays.copyOf(choose(5).slots, 3)); // multiple choice: b and c
	}

	@Test
	public void multipleChoiceDefaultShowsCheckedAndOutlastsScreenOffAndOn() {
		// The screen is stopped and restarted before the dialog is read.
		openChoice(5).pause().stop().restart().resume();
		// View id 1 is item b, checked from the default "2"; the result slots still mark only b.
		assertTrue(((CheckBox) shownDialog().findViewById(1)).isChecked());
		assertArrayEquals(new int[] {0, 1, 0}, Arrays.copyOf(((IndexedBuffer) XUIDialogActivity.uicResult).slots, 3));
	}

	@Test
	public void uploadProgressDialogOpensAndPostsItsProgress() {
		Handler handler = new Handler(Looper.getMainLooper());
		// No further callbacks are passed; the test only checks that progress is posted to the
		// handler as message 1.
		DialogHelper progress = new DialogHelper(Robolectric.buildActivity(Activity.class).setup().get(), handler, null, null);
		progress.show();
		progress.postProgressMessage(1);
		assertTrue(handler.hasMessages(1));
	}

	@Test
	public void uploadNotificationTapTellsOfTheFotaUpload() throws Exception {
		XDMServiceTest.startDm(); // its service shows the toasts
		// The app's toast is made with null text, which Android takes and Robolectric's makeText doesn't.
		ReflectionHelpers.setStaticField(XDMService.class, "toast", Toast.makeText(app, "", Toast.LENGTH_SHORT));
		XDBDiagMon.setActiveFunction("CFailLogUpload");
		XDBDiagMonFunction.setServiceID("CFailLogUpload", "x6g1q14r75");
		Robolectric.buildActivity(XUINotificationConnectActivity.class,
				new Intent("3", null, app, XUINotificationConnectActivity.class)).setup();
		// The toast comes from queued work, so the looper is drained before reading the latest
		// one.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.WSS_RSR_STR_DIAGMON_FOTA_Uploading_Log), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadConfirmReportStartsSession() {
		// A pushed upload request (init type 2) on a device with Wi-Fi.
		XDBDiagMon.setActiveFunction("CFailLogUpload");
		XDBDiagMonFunction.setInitType("CFailLogUpload", 2);
		SyncHttpConnectionTest.onWifi();
		// UI mode starts at 0, so a change to 1 can only come from the confirmation.
		DmUiController.setUiMode(0);
		XUIDialogActivity screen = Robolectric.buildActivity(XUIDialogActivity.class,
				new Intent("153", null, app, XUIDialogActivity.class)).setup().get();
		// The positive button confirms the upload, switches the UI mode and finishes the screen.
		press(shownDialog(), AlertDialog.BUTTON_POSITIVE);

		assertEquals(1, DmUiController.getUiMode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void testScreenStoresServerTypeChoice() {
		DiagMonTestActivity screen = Robolectric.buildActivity(DiagMonTestActivity.class).setup().get();
		click(screen, "SelectServerType");
		AlertDialog dialog = shownDialog();
		// Item 0 is stored only once OK is pressed.
		shadowOf(dialog).clickOnItem(0);
		press(dialog, AlertDialog.BUTTON_POSITIVE);

		assertEquals(0, DiagmonPrefs.getServerTypeIndex(app));
	}
}
