package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvivo.eng.core.BufferPool;
import com.syvivo.eng.core.DmEngine;
import com.syvivo.eng.core.IndexedBuffer;
import com.syvivo.ui.XUIDialogActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DiagMonServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScratchUicTest {
    @Test
    public void confirm() throws Exception {
        DiagMonServerStandIn server = new DiagMonServerStandIn(80);
        try {
            server.uiAlert = 1101;
            XUIDialogActivity.uicOption = null;
            DmSessionTest.startSession(server, null);
            DmSessionTest.awaitEnd(() -> XUIDialogActivity.uicOption != null);
            IndexedBuffer answer = BufferPool.obtain();
            answer.result = 1;
            DmEngine.sendMessage(21, answer, null);
            DiagMonServerStandIn.Session s = server.ended.poll(20, TimeUnit.SECONDS);
            assertTrue(s.done);
            assertEquals("200", s.code("Alert", null));
            System.out.println("STATUSES " + s.statuses.size() + " results " + s.results);
        } finally {
            server.stop();
        }
    }
}
