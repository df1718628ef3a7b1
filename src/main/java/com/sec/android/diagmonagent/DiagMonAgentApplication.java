/*
 * Sets up the process when the agent starts, and gives other code a shared context, database
 * handles and a cached app version name. onCreate initializes logging and feature flags and loads
 * the version name. It then disables the app for any non-zero user id. For user 0 it prepares the
 * file tables and the event database, then reads the active function's status and the stored
 * version to decide whether to start XDMService. The static database and context helpers read the
 * context field, which is null until attachBaseContext runs.
 */
package com.sec.android.diagmonagent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.UserHandle;
import android.text.TextUtils;

import com.syvivo.XDMService;
import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;

import unnamed.DmEventHandler;
import unnamed.DeviceInfo;
import unnamed.DiagMonDatabaseHelper;
import unnamed.CFailLogUploader;
import unnamed.FeatureFlags2;
import unnamed.FotaLog;

public class DiagMonAgentApplication extends Application {
    /**
     * Set first to the base context in attachBaseContext, then replaced by the Application itself
     * in onCreate; every static helper below reads it.
     */
    private static Context context = null;
    /**
     * Starts empty; getVersionName treats an empty or null value as not yet loaded and retries the
     * lookup.
     */
    private static String versionName = "";

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;

        FotaLog.init("DIAGMON_AGENT");

        FeatureFlags2.initSslSetting();
        FeatureFlags2.checkWifiOnlyModel();
        FeatureFlags2.logWifiOnlyFeatures();

        // Load version name
        loadVersionName(this);

        // Disable the app for users other than the owner
        int nUserID = UserHandle.myUserId();

        if(nUserID != 0 ) {
            PackageManager pm = getPackageManager();

            if(pm != null) {// disable
                FotaLog.logger.v("It is disabled because you are not owner.");
                // Flags 0 omits DONT_KILL_APP, so the process may be killed right after this call.
                pm.setApplicationEnabledSetting(getPackageName(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
            }
            else {
                FotaLog.logger.v("PackageManager is null, so it is not disabled.");
            }


        }
        else {
            int nStatus;
            // Both setup calls run before XDBDiagMon is queried below for the status and the
            // stored version.
            XDB.initFileTable();
            DmEventHandler.initDatabase();

            nStatus = XDBDiagMonFunction.getStatus(XDBDiagMon.getActiveFunction());
            FotaLog.logger.v("nStatus : " + nStatus);

            String localVer = XDBDiagMon.getCurrentVersion();

            // On a build mismatch the service is never started here; with a non-zero status only
            // the indicator is reset. A matching build with a non-zero status starts
            // XDMService. Status 0 does neither.
            if(localVer.compareTo(DeviceInfo.getFirmwareBuild()) != 0) {
                // Example: a stored version that differs from the firmware build, with a status of
                // 1, only resets the indicator and never starts the service.
                if(nStatus != 0)    CFailLogUploader.resetIndicator();
            }
            else {
                if(nStatus != 0) {
                    FotaLog.logger.v("DM Service Start!");

                    Intent i = new Intent(this, XDMService.class);
                    startService(i);
                }
            }

            FotaLog.logger.v("DiagMon DM Application Start !");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        
        // Android calls attachBaseContext before onCreate, so getContext works even for code that
        // runs between the two calls.
        context = newBase;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Builds a new DiagMonDatabaseHelper on each call. Any exception is logged and null is
     * returned, so callers must check for null.
     */
    public static SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase readableDatabase = null;

        try {
            readableDatabase = new DiagMonDatabaseHelper(context).getReadableDatabase();
        } catch(Exception e) {
            FotaLog.logger.printLine(e.toString());
        }

        return readableDatabase;
    }

    /**
     * Same pattern as getReadableDatabase: a new helper on each call, and null after any
     * exception.
     */
    public static SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase writableDatabase = null;

        try {
            writableDatabase = new DiagMonDatabaseHelper(context).getWritableDatabase();
        } catch(Exception e) {
            FotaLog.logger.printLine(e.toString());
        }

        return writableDatabase;
    }

    /**
     * Does nothing while context is still null, so versionName keeps its current value.
     */
    public static void refreshVersionName() {
        if (context != null) {
            loadVersionName(context);
        }
    }

    /**
     * If the package manager is null or the own package is not found, versionName keeps its
     * previous value. A null versionName from PackageInfo is stored as null, which getVersionName
     * then treats as empty.
     */
    public static void loadVersionName(Context context) {
        PackageInfo packageInfo = null;

        try {
            PackageManager pm = context.getPackageManager();

            if (pm != null) {
                packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            FotaLog.logger.e(e);
        }

        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
    }

    /**
     * Each call retries the lookup while the value is empty, so a failed load can still return an
     * empty or null result.
     */
    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            refreshVersionName();
        }

        return versionName;
    }
}
