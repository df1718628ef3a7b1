package com.sec.android.diagmonagent.log;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BaseProvider;
import unnamed.LogAgreementClient;

@RunWith(RobolectricTestRunner.class)
public class LogPackageGeneratorTest {
    /** A client app's log provider. */
    public static class ClientLogProvider extends BaseProvider {
        static List<String> paths = new ArrayList<String>();

        @Override
        protected String getProviderName() {
            return "com.sec.android.log.testsvc";
        }

        @Override
        protected List getLogPaths() {
            return paths;
        }

        @Override
        protected List getExtraLogPaths() {
            return new ArrayList();
        }
    }

    @Test
    public void packageHoldsTheLogsOfTheServiceProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (String text : new String[] {"first log", "second log"}) {
            File log = new File(context.getCacheDir(), text.replace(' ', '_'));
            Files.write(log.toPath(), text.getBytes(StandardCharsets.UTF_8));
            ClientLogProvider.paths.add(log.getPath());
        }
        Robolectric.buildContentProvider(ClientLogProvider.class).create("com.sec.android.log.testsvc");
        LogAgreementClient.sendBoolean(context, "testsvc", "agreed", true);

        try (ZipFile zip = new ZipFile(LogPackageGenerator.generate(context, "testsvc"))) {
            for (String path : ClientLogProvider.paths) {
                assertEquals(new File(path).getName().replace('_', ' '),
                        new String(zip.getInputStream(zip.getEntry(path)).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }
}
