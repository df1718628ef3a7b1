/*
 * Thin static wrappers over the multi-SIM manager. Six of them target the phone id from
 * getDefaultPhoneId. getDeviceId and getCurrentPhoneType pass a fixed 0, and getImei takes its
 * slot from the caller. getPhoneCount alone asks the platform TelephonyManager through the given
 * Context.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.samsung.android.telephony.MultiSimManager;

public class RadioTypeHelper {
    /**
     * Each default-phone helper calls this again, so a change of default phone is picked up on the
     * next call.
     */
    public static int getDefaultPhoneId() {
        return MultiSimManager.getDefaultPhoneId(3);
    }

    public static String getDeviceId() {
        return MultiSimManager.getDeviceId(0);
    }

    public static int getCurrentPhoneType() {
        return MultiSimManager.getCurrentPhoneType(0);
    }

    public static int getNetworkType() {
        return MultiSimManager.getNetworkType(getDefaultPhoneId());
    }

    public static boolean isNetworkRoaming() {
        return MultiSimManager.isNetworkRoaming(getDefaultPhoneId());
    }

    public static int getDataState() {
        return MultiSimManager.getDataState(getDefaultPhoneId());
    }

    public static int getSimState() {
        return MultiSimManager.getSimState(getDefaultPhoneId());
    }

    public static String getNetworkOperator() {
        return MultiSimManager.getNetworkOperator(getDefaultPhoneId());
    }

    public static String getSimOperator() {
        return MultiSimManager.getSimOperator(getDefaultPhoneId());
    }

    public static int getPhoneCount(Context context) {
        return ((TelephonyManager) context.getSystemService("phone")).getPhoneCount();
    }

    public static String getImei(int slotId) {
        return MultiSimManager.getImei(slotId);
    }
}
