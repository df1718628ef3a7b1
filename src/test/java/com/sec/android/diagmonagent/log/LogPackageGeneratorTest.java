/*
 * Checks that the copy-to-external-storage broadcast packs a client's logs into a single zip under
 * DiagMonLog. installClient and assertHoldsTheLogs are public and static so other tests can reuse
 * them; they share the static path list, so the paths checked are those of the last installClient
 * call.
 */
package com.sec.android.diagmonagent.log;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.BaseProvider;
import unnamed.LogAgreementClient;

@RunWith(RobolectricTestRunner.class)
public class LogPackageGeneratorTest {
    /** A client app's log provider. */
    public static class ClientLogProvider extends BaseProvider {
        /**
         * Static because the provider instances come from Robolectric, not from the test;
         * installClient refills it for each client.
         */
        static List<String> paths = new ArrayList<String>();
        String serviceId;

        /**
         * The provider's name is built from serviceId, so serviceId must be set before the
         * provider is created.
         */
        @Override
        protected String getProviderName() {
            return "com.sec.android.log." + serviceId;
        }

        @Override
        protected List getLogPaths() {
            return paths;
        }

        @Override
        protected List getExtraLogPaths() {
            // No extra logs, so the package should hold only the two paths.
            return new ArrayList();
        }
    }

    /** A client app (serviceId): its log provider with two logs, the user's agreement and its device id. */
    public static void installClient(Context context, String serviceId) throws IOException {
        ClientLogProvider.paths.clear();
        for (String text : new String[] {"first log", "second log"}) {
            // Each file is named after its text with spaces as underscores, so first log is stored
            // as first_log in the cache directory.
            File log = new File(context.getCacheDir(), text.replace(' ', '_'));
            Files.write(log.toPath(), text.getBytes(StandardCharsets.UTF_8));
            ClientLogProvider.paths.add(log.getPath());
        }
        ContentProviderController<ClientLogProvider> client = Robolectric.buildContentProvider(ClientLogProvider.class);
        // Set before create, so the provider's name matches the authority it is registered under.
        client.get().serviceId = serviceId;
        client.create("com.sec.android.log." + serviceId);
        LogAgreementClient.sendBoolean(context, serviceId, "agreed", true);
        LogAgreementClient.sendString(context, serviceId, "deviceId", "IMEI:350000000000001");
    }

    /** Asserts that the package holds the client's two logs. */
    public static void assertHoldsTheLogs(byte[] zip) throws IOException {
        Map<String, String> entries = new HashMap<String, String>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Each entry's text is read whole as UTF-8 and keyed by its name.
                entries.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        for (String path : ClientLogProvider.paths) {
            // Entry names must be the full log paths, and the expected contents are rebuilt from
            // the file name: the path ending in first_log expects the text first log.
            assertEquals(new File(path).getName().replace('_', ' '), entries.get(path));
        }
    }

    @Test
    public void copyBroadcastPutsThePackageOnExternalStorage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installClient(context, "testsvc");
        ShadowStatFs.registerStats("data", 10000, 10000, 10000); // 40 MB free on the data partition
        // setPackage limits the broadcast to this app's own receivers.
        context.sendBroadcast(new Intent("com.sec.android.diagmon.intent.COPY_LOGPACKAGE_TO_SDCARD")
                .setPackage(context.getPackageName()).putExtra("serviceId", "testsvc"));
        // Idling runs the receiver, which must finish the copy before the directory is listed.
        shadowOf(Looper.getMainLooper()).idle();
        File[] copies = new File(Environment.getExternalStorageDirectory(), "DiagMonLog").listFiles();
        assertEquals(1, copies.length);
        assertHoldsTheLogs(Files.readAllBytes(copies[0].toPath()));
    }
}
