/*
 * Drives client registration end to end under Robolectric: a fake client provider answers the
 * agent's questions, an error-report broadcast starts the registration service, and the local
 * server records what was registered. The tests cover an agreed and a refused client, a null Ext,
 * an interrupted wait, and how a server error differs from a failed connection.
 */
package com.sec.android.diagmonagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.sec.android.diagmonagent.registration.BlockingResult;
import com.sec.android.diagmonagent.v2.registration.RegistrationIntentService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.DiagMonServerStandIn;
import unnamed.AppConfig;
import unnamed.DeviceDiagRequest;
import unnamed.DiagmonPrefs;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DiagMonServerStandIn server;
    private ClientProvider client;

    /** A client app's log provider: "get" answers the asked key, "set" stores the extras. */
    public static class ClientProvider extends ContentProvider {
        /**
         * Holds the client's answers and whatever the agent sets back; tests read and write it
         * directly through the provider instance.
         */
        final Bundle state = new Bundle();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if ("set".equals(method)) {
                // set merges the extras, so later keys overwrite earlier ones and nothing is
                // removed.
                state.putAll(extras);
                return null;
            }
            Bundle answer = new Bundle(state);
            // Any other method answers with a copy holding only the key arg, or an empty bundle
            // when that key is unset: arg agreed, with agreed true, gives a bundle with just
            // agreed true.
            answer.keySet().retainAll(List.of(arg));
            return answer;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        server = new DiagMonServerStandIn(80);
        // Fixes the server type index at 0 so every test starts from the same setting.
        DiagmonPrefs.setServerTypeIndex(0, app);
        // Registered under the authority for service id client, the ServiceID that reportError
        // sends.
        client = Robolectric.setupContentProvider(ClientProvider.class, "com.sec.android.log.client");
        client.state.putString("deviceId", "dev-1");
        client.state.putBoolean("supportPush", true);
        Bundle info = new Bundle();
        info.putString("clientVer", "7");
        // deviceInfo is nested twice; the inner bundle's clientVer 7 is what the agreed test
        // expects in the server's device record.
        client.state.putBundle("deviceInfo", new Bundle());
        client.state.getBundle("deviceInfo").putBundle("deviceInfo", info);
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        gsf.signatures = new Signature[] {new Signature("00")};
        // A package by that name, with one signature, is on the shadow package manager before any
        // registration runs.
        shadowOf(app.getPackageManager()).installPackage(gsf);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Broadcasts a client's REPORT_ERROR_V2 (its upload bundle with ext as Ext, none when null) and runs the
     * services it leads to; returns the other services started.
     */
    private List<Intent> reportError(Bundle ext) throws Exception {
        Bundle upload = new Bundle();
        upload.putString("ServiceID", "client");
        // A null ext is stored as a null Ext entry, which the uiModeOverride test uses.
        upload.putBundle("Ext", ext);
        Bundle uploadMO = new Bundle();
        uploadMO.putBundle("DiagMon", new Bundle());
        uploadMO.getBundle("DiagMon").putBundle("CFailLogUpload", upload);
        app.sendBroadcast(new Intent("com.sec.android.diagmonagent.intent.REPORT_ERROR_V2").putExtra("uploadMO", uploadMO));
        // Idling the main looper delivers the broadcast, whose receiver must start the
        // registration service first.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), start.getComponent().getClassName());
        RegistrationIntentService service = Robolectric.buildIntentService(RegistrationIntentService.class, start).create().get();
        // The registration waits for GCM's answer, so it runs off the main thread as on a device.
        Thread worker = new Thread(() -> ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                ClassParameter.from(Intent.class, start)));
        worker.start();
        List<Intent> started = new ArrayList<>();
        // Runs for up to 20 seconds while the worker is alive; each pass idles the main looper and
        // takes at most one started service, sleeping 10 ms when none is waiting.
        for (long end = System.currentTimeMillis() + 20000; worker.isAlive() && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedService();
            if (next == null) {
                Thread.sleep(10);
            } else if (next.getComponent().getClassName().equals(GCMIntentService.class.getName())) {
                // Push registration intents are handled here on the main thread, which gives the
                // waiting worker its answer; they are not returned.
                Robolectric.buildIntentService(GCMIntentService.class, next).create().handleIntent();
            } else {
                started.add(next);
            }
        }
        // A worker still alive means the 20 seconds ran out.
        assertFalse("registration did not finish", worker.isAlive());
        return started;
    }

    @Test
    public void agreedClientIsRegisteredWithServerAndPush() throws Exception {
        client.state.putBoolean("agreed", true);
        List<Intent> started = reportError(new Bundle());

        // The device record is the assert message, so a failure prints what the server received.
        assertTrue(server.devices.get("client"), server.devices.get("client").contains("<clientVer>7</clientVer>"));
        assertEquals(GCMRegistrar.getRegistrationId(app), server.pushIds.get("client"));
        assertTrue(client.state.getBoolean("registered"));
        assertTrue(client.state.getBoolean("pushRegistered"));
        assertEquals(1, started.size());
        assertEquals(DiagMonAgentInitService.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(1, started.get(0).getIntExtra("initType", 0));
        assertEquals("client", started.get(0).getStringExtra("serviceId"));
    }

    @Test
    public void uiModeOverrideWithoutExtStillRegisters() throws Exception {
        client.state.putBoolean("agreed", true);
        // A static flag, so it is reset in finally to keep it from leaking into other tests.
        AppConfig.uiModeOverride = true;
        try {
            assertEquals(1, reportError(null).size());
        } finally {
            AppConfig.uiModeOverride = false;
        }
        assertTrue(client.state.getBoolean("registered"));
    }

    @Test
    public void interruptedWaitForThePushIdKeepsTheInterrupt() {
        Thread.currentThread().interrupt();
        // With the interrupt already set, awaitValue must give null.
        assertNull(new BlockingResult(null).awaitValue());
        // Thread.interrupted both checks and clears the flag, so this test leaves the thread
        // uninterrupted for later tests.
        assertTrue(Thread.interrupted());
    }

    @Test
    public void clientNotAgreedIsNotRegistered() throws Exception {
        client.state.putBoolean("agreed", false);
        // Without agreement no service follows, nothing reaches the server and registered is never
        // set, so getBoolean gives its default false.
        assertTrue(reportError(new Bundle()).isEmpty());

        assertTrue(server.devices.isEmpty());
        assertFalse(client.state.getBoolean("registered"));
    }

    @Test
    public void serverErrorCodeIsToldApartFromNetworkFailure() {
        // The server answers with error code 1001, which must come back as status 400 carrying
        // that code.
        server.errorCode = "1001";
        DeviceDiagRequest rejected = new DeviceDiagRequest(app, "dev-1", "client");
        rejected.execute();
        assertEquals(400, rejected.getResult().getStatusCode());
        assertEquals("1001", rejected.getResult().getCode());

        // With the server stopped the same request gets no reply and must report 900 rather than a
        // server status.
        server.stop();
        DeviceDiagRequest offline = new DeviceDiagRequest(app, "dev-1", "client");
        offline.execute();
        assertEquals(900, offline.getResult().getStatusCode());
    }
}
