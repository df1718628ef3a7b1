/*
 * Runs the log upload job end to end against a DiagMonServerStandIn started fresh for each test.
 * requestUpload installs a client app, askForUpload broadcasts its UPLOAD_PACKAGE request with the
 * data partition's free space set, and DmSessionTest.awaitEnd blocks until the agent is idle. The
 * tests then read what the server recorded (ended sessions, uploaded files and result reports
 * keyed by service id) and check agent state through static getters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.sec.android.diagmonagent.log.LogPackageGeneratorTest;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.restclient.RestXmlHelper;
import com.syvivo.restclient.XDiagMonRestClient;
import com.syvivo.ui.DmUiController;

import java.io.ByteArrayInputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.DiagMonServerStandIn;
import standin.DiagMonServerStandIn.Session;

/** The log upload job, from the client app's request to the result report, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private DiagMonServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = new DiagMonServerStandIn(80);
        DmSessionTest.prepare(server, null);
    }

    @After
    public void stopServer() {
        // Each test starts its own server on port 80, so the previous one is stopped after every
        // test.
        server.stop();
    }

    /**
     * The client app serviceId asks for an upload (its ResultCode E100, no UI) with freeBlocks
     * blocks of 4 KiB free on the data partition; returns the result XML once the agent is idle again.
     */
    private String requestUpload(String serviceId, int freeBlocks) throws Exception {
        LogPackageGeneratorTest.installClient(RuntimeEnvironment.getApplication(), serviceId);
        askForUpload(serviceId, freeBlocks);
        // The report alone is not enough: in a loop the next request would start while the
        // CFailLogUpload status or the UI mode is still non-zero.
        DmSessionTest.awaitEnd(() -> server.reports.containsKey(serviceId)
                && XDBDiagMonFunction.getStatus("CFailLogUpload") == 0 && DmUiController.getUiMode() == 0);
        String report = server.reports.get(serviceId);
        // Keeps the report from <result> on, so the tests compare only that element; a report
        // without it makes indexOf give -1 and substring throw.
        return report.substring(report.indexOf("<result>"));
    }

    /** The installed client app serviceId asks for an upload. */
    private void askForUpload(String serviceId, int freeBlocks) {
        Context context = RuntimeEnvironment.getApplication();
        // Total, free and available blocks all get the same count; at 4096 bytes a block, 10000
        // gives 40,960,000 bytes and 1000 gives 4,096,000.
        ShadowStatFs.registerStats("data", freeBlocks, freeBlocks, freeBlocks);
        Bundle function = new Bundle();
        function.putString("ServiceID", serviceId);
        function.putString("ResultCode", "E100");
        Bundle mo = new Bundle();
        mo.putBundle("DiagMon", new Bundle());
        mo.getBundle("DiagMon").putBundle("CFailLogUpload", function);
        // setPackage limits delivery to this app's own receivers.
        context.sendBroadcast(new Intent("com.sec.android.diagmonagent.deviceinit.UPLOAD_PACKAGE")
                .setPackage(context.getPackageName()).putExtra("serviceId", serviceId).putExtra("uimode", false)
                .putExtra("uploadMO", mo));
        // Runs the paused main looper, so the receiver has handled the broadcast before this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two client apps ask in a row, in one process: each request runs its session, upload and report. */
    @Test
    public void requestsArePackagedOrderedUploadedAndReported() throws Exception {
        for (String serviceId : new String[] {"testsvc", "othersvc"}) {
            String report = requestUpload(serviceId, 10000);
            // Each pass waits for its own report first, so the head of ended is this pass's
            // session.
            Session session = server.ended.poll();
            assertTrue(session.done);
            // Uploads are keyed by path only: getPath drops the scheme, host and query of the
            // session's upload URL.
            LogPackageGeneratorTest.assertHoldsTheLogs(server.uploads.get(new URL(session.uploadUrl).getPath()));
            // processingId comes from the session, and clientStatus echoes the request's
            // ResultCode E100.
            assertEquals("<result><processingId>" + session.processingId
                    + "</processingId><resultCode>200</resultCode><clientStatus>E100</clientStatus></result>", report);
        }
    }

    /** The server refuses the report with no error body (its client app gives no device id); the report still ends. */
    @Test
    public void reportRefusedWithoutErrorBodyEnds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LogPackageGeneratorTest.installClient(context, "nodevice");
        LogAgreementClient.sendString(context, "nodevice", "deviceId", "");
        askForUpload("nodevice", 10000);
        // Waits on the job's status reaching 13 instead of on a report, since none is ever
        // recorded for this client.
        DmSessionTest.awaitEnd(() -> XDBDiagMonFunction.getStatus("CFailLogUpload") == 13
                && XDiagMonRestClient.getState() == 0 && DmUiController.getUiMode() == 0);
        assertTrue(server.reports.isEmpty());
    }

    @Test
    public void indentedErrorBodyGivesItsCode() throws Exception {
        new RestXmlHelper().parseErrorResponse(new ByteArrayInputStream(
                "<error>\n  <code>1102</code>\n  <message>invalid signature</message>\n</error>\n".getBytes()));
        // The code is read back through a static getter, so it outlives the helper instance that
        // parsed it.
        assertEquals("1102", RestXmlHelper.getFotaErrorCode());
    }

    @Test
    public void refusedUploadIsReportedAs403() throws Exception {
        server.refuseUpload = true;
        assertTrue(requestUpload("testsvc", 10000).contains("<resultCode>403</resultCode>"));
    }

    @Test
    public void tooLittleFreeStorageIsReportedAs571WithoutUpload() throws Exception {
        assertTrue(requestUpload("testsvc", 1000).contains("<resultCode>571</resultCode>"));
        assertTrue(server.uploads.isEmpty());
    }
}
