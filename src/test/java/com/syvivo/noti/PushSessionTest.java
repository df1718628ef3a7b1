/*
 * Drives server-initiated DM sessions end to end. DiagMonServerStandIn pushes a notification as a
 * broadcast, push() runs the services that broadcast starts, and the server's ended queue reports
 * each finished session. setUp prepares DM init against the server and installs the client app for
 * testsvc. tearDown waits for the function's status to return to 0 so no job leaks into the next
 * test, then stops the server. The tests check that a notification naming another server id is
 * ignored, and that one arriving mid-session is saved and run afterwards, with the notification
 * table empty at the end.
 */
package com.syvivo.noti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sec.android.diagmonagent.DiagMonAgentInitService;
import com.sec.android.diagmonagent.GCMIntentService;
import com.sec.android.diagmonagent.log.LogPackageGeneratorTest;
import com.syvivo.db.file.NotiDbAccess;
import com.syvivo.db.file.XDBDiagMonFunction;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DiagMonServerStandIn;
import standin.DiagMonServerStandIn.Session;
import unnamed.DmSessionTest;

/** Server-initiated sessions: the stand-in's DM notification reaches the app through the push service. */
@RunWith(RobolectricTestRunner.class)
public class PushSessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DiagMonServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // The profile prepared by DmSessionTest.prepare uses http without a port, so the server
        // listens on 80.
        server = new DiagMonServerStandIn(80);
        DmSessionTest.prepare(server, null);
        LogPackageGeneratorTest.installClient(app, "testsvc"); // the pushed service's client app: each job runs through its report
    }

    @After
    public void tearDown() throws Exception {
        try {
            DmSessionTest.awaitEnd(() -> XDBDiagMonFunction.getStatus("CFailLogUpload") == 0); // no job left for the next test
        } finally {
            server.stop();
        }
    }

    /** The push as the device gets it: the GCM broadcast, then the services it starts, one after the other. */
    private void push(int sessionId) {
        // The push arrives as a broadcast whose receivers run only when the main looper is drained
        // next.
        server.push(app::sendBroadcast, sessionId, 1, 0, 7, "testsvc", 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Started services run one at a time to completion, and draining the looper after each
        // lets it start the next; intents for other classes are taken off the queue but not run.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; shadowOf(Looper.getMainLooper()).idle()) {
            if (next.getComponent().getClassName().equals(GCMIntentService.class.getName())) {
                Robolectric.buildIntentService(GCMIntentService.class, next).create().handleIntent();
            } else if (next.getComponent().getClassName().equals(DiagMonAgentInitService.class.getName())) {
                Robolectric.buildIntentService(DiagMonAgentInitService.class, next).create().handleIntent();
            }
        }
    }

    @Test
    public void onlyTheProfileServersNotificationStartsASessionWithItsId() throws Exception {
        String profileServer = server.serverId;
        server.serverId = "other-server";
        // A push carrying another server id must not start a session, so only the second push
        // reaches the server, its id 0x2a5 appearing as the hex text "2a5".
        push(0x0bad);
        server.serverId = profileServer;
        push(0x2a5);
        Session session = server.ended.poll(20, TimeUnit.SECONDS);
        assertEquals("2a5", session.sessionId);
        // A pushed session opens with alert 1200, where a client-initiated one opens with 1201.
        assertEquals(List.of("1200"), session.alerts);
        // Neither push is left queued: the rejected one is dropped and the accepted one is
        // consumed.
        assertEquals(0, NotiDbAccess.getCount());
    }

    @Test
    public void notificationDuringASessionIsSavedAndRunAfterIt() throws Exception {
        // Holding the server's lock stalls the first session's exchange, so the second push
        // certainly arrives while that session is running.
        synchronized (server) { // the stand-in answers DM messages under its lock: the first session waits here
            push(0x1a);
            DmSessionTest.awaitEnd(() -> XDBDiagMonFunction.getStatus("CFailLogUpload") != 0); // it has started
            push(0x2b);
        }
        // Sessions end in push order: the second notification was kept and started only after the
        // first session ended, leaving the queue empty.
        assertEquals("1a", server.ended.poll(20, TimeUnit.SECONDS).sessionId);
        assertEquals("2b", server.ended.poll(20, TimeUnit.SECONDS).sessionId);
        assertEquals(0, NotiDbAccess.getCount());
    }
}
