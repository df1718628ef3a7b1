/*
 * Reports device and network facts for a client, mostly by reading DeviceInfo2 and substituting a
 * fixed fallback when a value comes back empty or null. Manufacturer and model feed getClientName,
 * the country-code getters fall back to AppConfig.defaultCarrier, and getAvailableStorageBytes
 * maps a flag to a directory name through getStoragePath and sizes it with StatFs. canConnect
 * combines the roaming state with the Wi-Fi state.
 */
package unnamed;

import android.os.StatFs;
import android.text.TextUtils;

import com.syvivo.XDMService;
import com.sec.android.diagmonagent.DiagMonAgentApplication;

public class DeviceInfo {
    private static String cacheDirName = "cache";
    private static String dataDirName = "data";

    public static String getClientName() {
        String manufacturer = getManufacturer();
        String model = getModel();
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = "ACME";
        }
        if (TextUtils.isEmpty(model)) {
            model = "GT-I9100";
        }
        // Joins manufacturer, model and a fixed client tag with single spaces; both parts come
        // from getters that already substitute their own fallbacks.
        return String.format("%s %s %s", new Object[]{manufacturer, model, "SyncML_DM Client"});
    }

    public static String getSimCountryCode() {
        // DeviceInfo2 is queried twice, once for the test and once for the result; an empty or
        // null code yields AppConfig.defaultCarrier.
        return TextUtils.isEmpty(DeviceInfo2.getSimMobileCountryCode(DiagMonAgentApplication.getContext()))
                ? AppConfig.defaultCarrier
                : DeviceInfo2.getSimMobileCountryCode(DiagMonAgentApplication.getContext());
    }

    public static String getManufacturerName() {
        String name = DeviceInfo2.getOemName();
        if (TextUtils.isEmpty(name)) {
            name = "Acme Corp.";
        }
        return name;
    }

    /**
     * Returns false only when data runs over a roaming mobile network and Wi-Fi is not
     * connected; with no network at all it returns true.
     */
    public static boolean canConnect() {
        if (NetworkChecker.isDataRoaming(DiagMonAgentApplication.getContext())
                && !XDMService.isWifiConnected()) {
            FotaLog.logger.verbose("return false");
            return false;
        }
        FotaLog.logger.verbose("return true");
        return true;
    }

    public static String getFirmwareBuild() {
        // The PDA, CSC and phone versions are joined with slashes in that order.
        String name = String.format("%s/%s/%s", new Object[]{DeviceInfo2.getPdaVersion(),
                DeviceInfo2.getCscVersion(), DeviceInfo2.getPhoneVersion()});
        if (TextUtils.isEmpty(name)) {
            name = "I9300XX";
        }
        return name;
    }

    public static String getOsVersion() {
        String name = DeviceInfo2.getOsVersion();
        if (TextUtils.isEmpty(name)) {
            name = "5.1.1";
        }
        return name;
    }

    public static String getDeviceId() {
        // Builds an identifier from the application context and returns its string form.
        return DeviceInfo2.createDeviceIdentifier(DiagMonAgentApplication.getContext()).toString();
    }

    /**
     * Flag 0 sizes the cache directory and flag 1 the data directory; any other flag gives an
     * empty path and returns 0 without calling StatFs.
     */
    public static long getAvailableStorageBytes(int flag) {
        long size = 0;
        String pathString = getStoragePath(flag);
        if (!TextUtils.isEmpty(pathString)) {
            try {
                StatFs path = new StatFs(pathString);
                long blockSize = path.getBlockSizeLong();
                // Free bytes are the available blocks times the block size, e.g. 1000 blocks of
                // 4096 bytes give 4,096,000; using long keeps large volumes from overflowing int.
                size = path.getAvailableBlocksLong() * blockSize;
            } catch (IllegalArgumentException e) {
                FotaLog.logger.exception(e);
            }
        }
        return size;
    }

    public static String getAppName() {
        return AppConfig.appName;
    }

    public static String getLanguage() {
        String name = DeviceInfo2.getLocale(DiagMonAgentApplication.getContext());
        if (TextUtils.isEmpty(name)) {
            name = "en-us";
        }
        return name;
    }

    public static String getNetworkCountryCode() {
        return TextUtils.isEmpty(DeviceInfo2.getNetworkMobileCountryCode(DiagMonAgentApplication.getContext()))
                ? AppConfig.defaultCarrier
                : DeviceInfo2.getNetworkMobileCountryCode(DiagMonAgentApplication.getContext());
    }

    public static String getModel() {
        String str = DeviceInfo2.getDeviceName();
        if (TextUtils.isEmpty(str)) {
            str = "GT-I9100";
        }
        return str;
    }

    public static String getManufacturer() {
        String str = DeviceInfo2.getManufacturer();
        if (TextUtils.isEmpty(str)) {
            str = "ACME";
        }
        return str;
    }

    private static String getStoragePath(int flag) {
        // Starting empty sends flags other than 0 and 1 to the logged empty-path case.
        String pathString = "";
        if (flag == 0) {
            pathString = cacheDirName;
        } else if (flag == 1) {
            pathString = dataDirName;
        }
        if (TextUtils.isEmpty(pathString)) {
            FotaLog.logger.printLine("getStoragePath is empty");
        }
        return pathString;
    }

    public static String getHardwareVersion() {
        String name = DeviceInfo2.getHwVersion();
        if (TextUtils.isEmpty(name)) {
            name = "REV0.4";
        }
        return name;
    }

    public static String getSimNetworkCode() {
    	// Unlike the country-code getters, this applies no fallback and returns the value from
    	// DeviceInfo2 as it is.
    	return DeviceInfo2.getSimMobileNetworkCode(DiagMonAgentApplication.getContext());
    }

}
