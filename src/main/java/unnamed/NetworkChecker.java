/*
 * Answers connectivity questions. isNetworkConnected asks the ConnectivityManager for the active
 * network, while the roaming and data checks go through RadioTypeHelper on the default phone.
 * isDataRoaming is true only when roaming and a connected data state both hold.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkChecker {
    /**
     * Returns false for a null context, a missing service or no active network; otherwise it
     * returns true only when the detailed state is exactly CONNECTED, so CONNECTING and every
     * other state count as offline.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            FotaLog.TAG.debug("Context is null");
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            FotaLog.TAG.debug("ConnectivityManager is null");
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            FotaLog.TAG.debug("NetworkInfo is null");
            return false;
        } else if (NetworkInfo.DetailedState.CONNECTED.equals(networkInfo.getDetailedState())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isRoamingData(Context context) {
        return RadioTypeHelper.isNetworkRoaming();
    }

    // Data state 2 means the data connection is up.
    public static boolean isDataConnected(Context context) {
        return RadioTypeHelper.getDataState() == TelephonyManager.DATA_CONNECTED;
    }

    public static boolean isDataRoaming(Context context) {
        // Short-circuits: when the device is not roaming, the data state is never read.
        if (!isRoamingData(context) || !isDataConnected(context)) {
            return false;
        }
        FotaLog.TAG.verbose("Data Netoworks use for Roaming");
        return true;
    }
}
