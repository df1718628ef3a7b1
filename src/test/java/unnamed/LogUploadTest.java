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
import com.syvivo.ui.DmUiController;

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
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The client app "testsvc" asks for an upload (its ResultCode E100, no UI) with freeBlocks
     * blocks of 4 KiB free on the data partition; returns the result XML once the function is idle again.
     */
    private String requestUpload(int freeBlocks) throws Exception {
        DmUiController.setUiMode(0); // as in a new process: the app closes its process once it is idle
        DmSessionTest.prepare(server, null);
        Context context = RuntimeEnvironment.getApplication();
        LogPackageGeneratorTest.installClient(context);
        ShadowStatFs.registerStats("data", freeBlocks, freeBlocks, freeBlocks);
        Bundle function = new Bundle();
        function.putString("ServiceID", "testsvc");
        function.putString("ResultCode", "E100");
        Bundle mo = new Bundle();
        mo.putBundle("DiagMon", new Bundle());
        mo.getBundle("DiagMon").putBundle("CFailLogUpload", function);
        context.sendBroadcast(new Intent("com.sec.android.diagmonagent.deviceinit.UPLOAD_PACKAGE")
                .setPackage(context.getPackageName()).putExtra("serviceId", "testsvc").putExtra("uimode", false)
                .putExtra("uploadMO", mo));
        shadowOf(Looper.getMainLooper()).idle();
        DmSessionTest.awaitEnd(() -> server.reports.containsKey("testsvc")
                && XDBDiagMonFunction.getStatus("CFailLogUpload") == 0);
        String report = server.reports.get("testsvc");
        return report.substring(report.indexOf("<result>"));
    }

    @Test
    public void requestIsPackagedOrderedUploadedAndReported() throws Exception {
        String report = requestUpload(10000);
        Session session = server.ended.poll();
        assertTrue(session.done);
        LogPackageGeneratorTest.assertHoldsTheLogs(server.uploads.get(new URL(session.uploadUrl).getPath()));
        assertEquals("<result><processingId>" + session.processingId
                + "</processingId><resultCode>200</resultCode><clientStatus>E100</clientStatus></result>", report);
    }

    @Test
    public void refusedUploadIsReportedAs403() throws Exception {
        server.refuseUpload = true;
        assertTrue(requestUpload(10000).contains("<resultCode>403</resultCode>"));
    }

    @Test
    public void tooLittleFreeStorageIsReportedAs571WithoutUpload() throws Exception {
        assertTrue(requestUpload(1000).contains("<resultCode>571</resultCode>"));
        assertTrue(server.uploads.isEmpty());
    }
}
