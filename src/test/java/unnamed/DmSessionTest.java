/*
 * Runs client-initiated DM sessions against DiagMonServerStandIn on loopback port 80, and provides
 * helpers the other tests share. prepare clears the data directory, selects server type 0 and
 * starts the service through XDMServiceTest.startDm. It then reloads XDB and writes device
 * credentials into profile 1, copying them into the server so it can check them. startSession then
 * asks DmUiController to start a session, and awaitEnd polls a condition because the session runs
 * on other threads. The tests cover a full session and what it stores, server alerts and the
 * user's answer, a rejected password, and a server that closes every connection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sec.android.diagmonagent.R;
import com.syvivo.XDMServiceTest;
import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.db.file.XDBProfileInfo;
import com.syvivo.eng.core.FileTreeStore;
import com.syvivo.eng.core.OmTreeNode;
import com.syvivo.ui.DmUiController;
import com.syvivo.ui.XUIDialogActivity;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;

import standin.DiagMonServerStandIn;
import standin.DiagMonServerStandIn.Session;

/** A client-initiated DM session as the app starts it (DmUiController.startDmSession after DM init). */
@RunWith(RobolectricTestRunner.class)
public class DmSessionTest {
    /**
     * Path prefix of the CFailLogUpload function in the OM tree, used both for the server's
     * command targets and for tree lookups.
     */
    private static final String FUNCTION = "./DiagMon/CFailLogUpload/";

    /**
     * DM init with profiles on the loopback server (http://server-one.example, as the settings
     * screen chooses it), a device user and password in the DM profile and, when a stand-in is
     * given, its expected credentials.
     */
    public static void prepare(DiagMonServerStandIn server, String password) throws Exception {
        // The parent of file 0's path is taken as the data directory; deleting everything in it
        // makes the session build a new tree.
        File data = new File(XDB.getFilePath(0)).getParentFile(); // the app's data directory, where the OM tree is kept
        data.mkdirs();
        for (File left : data.listFiles()) { // no tree left by an earlier test or run
            left.delete();
        }
        DiagmonPrefs.setServerTypeIndex(0, RuntimeEnvironment.getApplication());
        XDMServiceTest.startDm();
        XDB.init();
        XDBProfileInfo profile = XDB.getProfile(1);
        profile.szUserName = "IMEI:350000000000001";
        profile.szPassword = "device-secret";
        // Profile 1 is the DM profile, so its saved user and password are what the client
        // presents.
        XDB.saveProfile(1, profile);
        if (server != null) {
            server.serverId = profile.szServerID;
            server.userName = profile.szUserName;
            // A non-null password makes the server expect something other than what the profile
            // sends, so authentication fails.
            server.password = password == null ? profile.szPassword : password;
        }
    }

    /** prepare, then the session starts. */
    public static void startSession(DiagMonServerStandIn server, String password) throws Exception {
        prepare(server, password);
        assertTrue(DmUiController.startDmSession());
    }

    /** Waits (up to 20 s) until the session has reached what until tells. */
    public static void awaitEnd(BooleanSupplier until) throws InterruptedException {
        // The condition is checked first, so one that already holds returns at once; after 200
        // failed checks 100 ms apart, about 20 s, the assertion fails the test.
        for (int i = 0; !until.getAsBoolean(); i++) {
            assertTrue(i < 200);
            Thread.sleep(100);
        }
    }

    @Test
    public void sessionAnswersTheServerAndKeepsWhatItSet() throws Exception {
        DiagMonServerStandIn server = new DiagMonServerStandIn(80);
        try {
            startSession(server, null);
            // poll returns null on timeout, so a session that never ends fails on the next line.
            Session session = server.ended.poll(20, TimeUnit.SECONDS);
            assertTrue(session.done);
            assertEquals(List.of("1201"), session.alerts);
            // DEV_INFO names the device-info nodes the server read, and each result is looked up
            // in that order; the values expected are the profile's user name, manufacturer, model,
            // the fixed "1.2" and language.
            assertEquals(List.of("IMEI:350000000000001", DeviceInfo.getManufacturer(), DeviceInfo.getModel(), "1.2",
                    DeviceInfo.getLanguage()), DiagMonServerStandIn.DEV_INFO.stream().map(session.results::get).toList());
            // The Exec on the Upload operation node must report status 200.
            assertEquals("200", session.code("Exec", FUNCTION + "Operations/Upload"));
            // The sync state is polled back to 0 before reading what the session stored.
            awaitEnd(() -> AccountProfileLoader.getSyncState() == 0);
            // The upload URL and processing id set by the server reach the database.
            assertEquals(session.uploadUrl, XDB.getServerInfo(1));
            assertEquals(session.processingId, XDBDiagMonFunction.getProcessingID("CFailLogUpload"));
        } finally {
            server.stop();
        }
        // The tree is reopened from its file after the server stops, and DiagDataURL's value is
        // read as size chars, showing the URL was also written into the OM tree.
        FileTreeStore tree = new FileTreeStore();
        FileTreeStore.open(tree);
        OmTreeNode url = FileTreeStore.resolvePath(tree, FUNCTION + "DiagMonConfig/DiagDataURL");
        char[] value = new char[url.size];
        FileTreeStore.readNodeChars(tree, url, value);
        assertEquals(XDB.getServerInfo(1), String.valueOf(value));
    }

    /** The server's session starts with the UI alert uiAlert; returns its dialog, as the user sees it. */
    private static AlertDialog showAlert(DiagMonServerStandIn server, int uiAlert) throws Exception {
        // The server opens its session with this alert code.
        server.uiAlert = uiAlert;
        startSession(server, null);
        Application app = RuntimeEnvironment.getApplication();
        Intent[] shown = new Intent[1];
        // Started activities are taken one by one until the dialog screen's intent appears; any
        // others are skipped.
        awaitEnd(() -> { // the UI thread opens the dialog's screen
            shadowOf(Looper.getMainLooper()).idle();
            shown[0] = shadowOf(app).getNextStartedActivity();
            return shown[0] != null && new ComponentName(app, XUIDialogActivity.class).equals(shown[0].getComponent());
        });
        // Building the activity from the captured intent shows the dialog, which then is the
        // newest one.
        Robolectric.buildActivity(XUIDialogActivity.class, shown[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void serverAlertShowsAndTheUsersAnswerReachesTheServer() throws Exception {
        DiagMonServerStandIn server = new DiagMonServerStandIn(80);
        try {
            AlertDialog dialog = showAlert(server, 1101);
            assertEquals("Upload diagnostic logs?", shadowOf(dialog).getMessage().toString());
            // While the session waits for the answer, the service is in the foreground with its indicator.
            ShadowService foreground = shadowOf(XDMServiceTest.service);
            // While waiting for the answer, the foreground notification's text is the
            // connecting-server string.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.WSS_STR_DM_ConnectingServer),
                    foreground.getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "No": event 21 to the DM thread
            shadowOf(Looper.getMainLooper()).idle();
            Session session = server.ended.poll(20, TimeUnit.SECONDS);
            assertTrue(session.done);
            // The refused answer is recorded as Alert status 304.
            assertEquals("304", session.code("Alert", null));
            // Both must clear: foreground stopped and its notification removed.
            awaitEnd(() -> foreground.isForegroundStopped() && foreground.getNotificationShouldRemoved()); // the session's end
        } finally {
            server.stop();
        }
    }

    @Test
    public void singleChoiceAlertSendsTheChosenItem() throws Exception {
        DiagMonServerStandIn server = new DiagMonServerStandIn(80);
        try {
            AlertDialog dialog = showAlert(server, 1103);
            RadioGroup choices = dialog.findViewById(R.id.wssdmUicChice_list);
            // The radio buttons follow the server's CHOICES order, and index 1 is the one checked
            // below.
            assertEquals(DiagMonServerStandIn.CHOICES.get(1), ((RadioButton) choices.getChildAt(1)).getText().toString());
            choices.check(1); // the second choice
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Session session = server.ended.poll(20, TimeUnit.SECONDS);
            assertEquals("200", session.code("Alert", null));
            // The checked second item is answered as "2", so the reply counts items from 1.
            assertEquals(List.of("2"), session.statuses.stream().filter(status -> "Alert".equals(status.cmd))
                    .findFirst().get().items);
            awaitEnd(() -> DmUiController.getInitType() == 0); // the UI thread has taken the session's end
        } finally {
            server.stop();
        }
    }

    @Test
    public void wrongPasswordAbortsTheSession() throws Exception {
        DiagMonServerStandIn server = new DiagMonServerStandIn(80);
        try {
            startSession(server, "other-secret");
            // The server ends the session as failed after refusing the credentials.
            assertTrue(server.ended.poll(20, TimeUnit.SECONDS).failed);
            // Abort 241 resets the session's init type and the function, and DM is idle again.
            awaitEnd(() -> DmUiController.getInitType() == 0);
            assertEquals(0, AccountProfileLoader.getSyncState());
            // Only one session was opened, so the failed authentication is not retried.
            assertEquals(1, server.sessions.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void serverThatDoesNotAnswerIsRetriedThenTheSessionFails() throws Exception {
        AtomicInteger connections = new AtomicInteger();
        // A plain socket on the same port accepts and at once closes every connection, so each try
        // fails.
        try (ServerSocket server = new ServerSocket(80, 50, InetAddress.getLoopbackAddress())) {
            Thread silent = new Thread(() -> {
                while (true) {
                    try {
                        Socket client = server.accept();
                        connections.incrementAndGet(); // counted before the app can see the close
                        client.close();
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            // A daemon thread cannot keep the JVM alive; closing the socket at the end of the try
            // block makes accept throw, and the thread returns.
            silent.setDaemon(true);
            silent.start();
            // With no server object, prepare copies no credentials anywhere.
            startSession(null, null);
            // Ten retries after the first try; the last failure (event 111) resets the init type.
            awaitEnd(() -> DmUiController.getInitType() == 0);
            shadowOf(DmEventHandler.m_MainHandler.getLooper()).idle(); // the rest of that event's work ends in this test
            // The first try plus ten retries makes 11 accepted connections.
            assertEquals(11, connections.get());
            assertEquals(0, AccountProfileLoader.getSyncState());
        }
    }
}
