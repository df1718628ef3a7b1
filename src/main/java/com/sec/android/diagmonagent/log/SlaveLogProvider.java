/*
 * Supplies BaseAuthorityProvider with a provider name and a fixed list of recovery, reset,
 * installer and update-status log paths to expose. The list of extra paths is empty.
 */
package com.sec.android.diagmonagent.log;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseAuthorityProvider;

public class SlaveLogProvider extends BaseAuthorityProvider {
    @Override
    protected String getProviderName() {
        return "com.sec.android.log.diagmonagent";
    }

    @Override
    protected List getLogPaths() {
        List paths = new ArrayList();
        // java.io.File resolves a child that starts with a slash against the parent. The data
        // directory plus "/log/recovery.log" therefore gives an absolute path inside that
        // directory.
        paths.add(new File(Environment.getDataDirectory(), "/log/recovery_log.txt").getAbsolutePath());
        paths.add(new File(Environment.getDataDirectory(), "/log/recovery.log").getAbsolutePath());
        paths.add(new File(Environment.getDataDirectory(), "/log/power_off_reset_reason.txt").getAbsolutePath());
        paths.add(new File(Environment.getDataDirectory(), "/log/PreloadInstaller.txt").getAbsolutePath());
        paths.add(new File(Environment.getDataDirectory(), "/log/recovery_patch_log.txt").getAbsolutePath());
        // The remaining five paths live under the download cache directory, not the data
        // directory.
        paths.add(new File(Environment.getDownloadCacheDirectory(), "/fota/fota.status").getAbsolutePath());
        paths.add(new File(Environment.getDownloadCacheDirectory(), "/recovery/last_command").getAbsolutePath());
        paths.add(new File(Environment.getDownloadCacheDirectory(), "/recovery/last_log").getAbsolutePath());
        paths.add(new File(Environment.getDownloadCacheDirectory(), "/recovery/last_recovery").getAbsolutePath());
        paths.add(new File(Environment.getDownloadCacheDirectory(), "/recovery/last_install").getAbsolutePath());
        return paths;
    }

    @Override
    protected List getExtraLogPaths() {
        // Returns a new, empty, mutable list on every call.
        return new ArrayList();
    }
}
