package com.samsung.android.telephony;

import android.app.ActivityThread;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the platform's multi-SIM telephony API, which this machine lacks. It answers as a
 * single-SIM device: the default phone id is 0 and every query goes to the public
 * TelephonyManager of the running application.
 */
public class MultiSimManager {
    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) ActivityThread.currentApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static int getDefaultPhoneId(int type) {
        return 0;
    }

    public static String getDeviceId(int slotId) {
        return getTelephonyManager().getDeviceId(slotId);
    }

    public static String getImei(int slotId) {
        return getTelephonyManager().getImei(slotId);
    }

    public static int getCurrentPhoneType(int slotId) {
        return getTelephonyManager().getPhoneType();
    }

    public static int getNetworkType(int phoneId) {
        return getTelephonyManager().getDataNetworkType();
    }

    public static boolean isNetworkRoaming(int phoneId) {
        return getTelephonyManager().isNetworkRoaming();
    }

    public static int getDataState(int phoneId) {
        return getTelephonyManager().getDataState();
    }

    public static int getSimState(int slotId) {
        return getTelephonyManager().getSimState(slotId);
    }

    public static String getNetworkOperator(int phoneId) {
        return getTelephonyManager().getNetworkOperator();
    }

    public static String getSimOperator(int phoneId) {
        return getTelephonyManager().getSimOperator();
    }
}
