/*
 * Static helpers that gather device facts for reporting: SIM and network operator codes, build and
 * firmware version properties, model, maker, locale, and a check for superuser files. Most getters
 * read an Android system property with an empty default and log the value. The carrier-code
 * readers take operator strings from RadioTypeHelper and swap listed exceptional codes for
 * configured defaults. getCscVersion falls back to readFirstLine when its property is empty, and
 * the constant file path is the only state the methods share.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class DeviceInfo2 {

	/**
	 * Relative path, so it resolves against the process working directory; it is read only when
	 * the CSC property is empty.
	 */
	private static String cscVersionPath = "system/CSCVersion.txt";

	public static DeviceIdentifier createDeviceIdentifier(Context context) {
		return new DeviceIdentifier(context);
	}

	/**
	 * True when the connectivity service is unavailable or it reports no mobile data support, so a
	 * null manager counts as unsupported.
	 */
	public static boolean isNetworkUnsupported(Context context) {
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(manager == null || !manager.isNetworkSupported(ConnectivityManager.TYPE_MOBILE)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the first three characters of the SIM operator, and only while the SIM is ready;
	 * otherwise, or for an empty operator, returns an empty string. The context argument is not
	 * read.
	 */
	public static String getSimMobileCountryCode(Context context) {
		int simState = RadioTypeHelper.getSimState();
		String operator = "";
		if(simState == TelephonyManager.SIM_STATE_READY) {
			operator = RadioTypeHelper.getSimOperator();
			if (!TextUtils.isEmpty(operator))
			{
				// Expects the operator string to hold at least three characters.
				operator = operator.substring(0,3);
				// contains checks the prefix against the whole list text, so an operator such as
				// "99901" gives "999", which matches and becomes AppConfig.defaultMcc.
				if ("001,002,999,@65".contains(operator)) {
					FotaLog.debug("Change Except MCC to Default");
					operator=AppConfig.defaultMcc;
				}
				FotaLog.logger.warn("SIM MobileCountryCode: " + operator);
				return operator;
			}
		}
		return "";
	}

	/**
	 * Everything after the first three characters is the network code, so "45005" yields "05". The
	 * SIM-ready and empty-operator rules are the same as for the country code.
	 */
	public static String getSimMobileNetworkCode(Context context) {
		int simState = RadioTypeHelper.getSimState();
		String operator = "";
		if(simState == TelephonyManager.SIM_STATE_READY) {
			operator = RadioTypeHelper.getSimOperator();
			if (!TextUtils.isEmpty(operator))
			{
				operator = operator.substring(3);
				// Unlike the country check, this is an exact match on the whole remainder.
				if ("@5".equals(operator)) {
					FotaLog.debug("Change Except MNC to Default");
					operator=AppConfig.defaultMnc;
				}
				FotaLog.logger.warn("SIM MobileNetworkCode: " + operator);
				return operator;
			}
		}
		return "";
	}

	/**
	 * Reads the registered network operator without checking SIM state, and replaces the same
	 * exceptional prefixes as the SIM version.
	 */
	public static String getNetworkMobileCountryCode(Context context) {
		String operator = RadioTypeHelper.getNetworkOperator();
		if (!TextUtils.isEmpty(operator)) {
			operator = operator.substring(0, 3);
			if ("001,002,999,@65".contains(operator)) {
				FotaLog.debug("Change Except MCC to Default");
				operator = AppConfig.defaultMcc;
			}
			FotaLog.logger.warn("Network MobileCountryCode: " + operator);
			return operator;			
		} else {
			return "";
		}
	}

	/**
	 * Get PDA Version
	 */
	public static String getPdaVersion() {
		String pdaVersion = SystemProperties.get("ro.build.PDA", "");
		FotaLog.logger.warn("PDA Version: " + pdaVersion);
		return pdaVersion;
	}

	/**
	 * Get Phone Version
	 */
	public static String getPhoneVersion() {
		String pver = SystemProperties.get("ril.sw_ver", "");
		FotaLog.logger.warn("Phone Version: " + pver);
		return pver;
	}

	/**
	 * Get Csc Version
	 */
	public static String getCscVersion() {
		String cscVersion = SystemProperties.get("ril.official_cscver", "");

		// An empty property falls back to the first line of cscVersionPath, and that fallback is
		// itself empty when the file cannot be read.
		if (TextUtils.isEmpty(cscVersion)) {
			FotaLog.logger.verbose("read CSC Version in File");
			cscVersion = readFirstLine(cscVersionPath);
		}
		FotaLog.logger.warn("CSC Version: " + cscVersion);

		return cscVersion;
	}

	/**
	 * Get Hardware Version
	 */
	public static String getHwVersion() {
		String rev = SystemProperties.get("ro.revision", "");
		FotaLog.logger.warn("HW Version: " + rev);
		return rev;
	}

	/**
	 * Get OS Version
	 */
	public static String getOsVersion() {
		String osver = SystemProperties.get("ro.build.version.release", "");
		FotaLog.logger.warn("OS Version: " + osver);
		return osver;
	}

	/**
	 * Get Device Name
	 */
	public static String getDeviceName() {
		// Build.MODEL is used as is; only the property fallback is cut at the first slash, so
		// "ABC/XYZ" becomes "ABC".
		String deviceName = Build.MODEL;
		
		if(TextUtils.isEmpty(deviceName)){
			deviceName = SystemProperties.get("ro.product.model", ""); // model
			if(deviceName.contains("/"))
			{
				int index = deviceName.indexOf('/');
				deviceName = deviceName.substring(0, index);
			}
		}
		FotaLog.logger.warn("Device Name: " + deviceName);
		return deviceName;
	}

	/**
	 * Get Oem Name
	 */
	public static String getOemName() {
		return SystemProperties.get("ro.product.OEM", "Acme Devices.");
	}

	/**
	 * Get Device Manufacture Name
	 */
	public static String getManufacturer() {
		return SystemProperties.get("ro.product.manufacturer", "Acme");
	}

	/**
	 * Get locale as language-country
	 * @param context
	 * @return xx-rr
	 */
	public static String getLocale(Context context) {
		// Both parts must be non-empty to form the result, so language "ko" and country "KR" give
		// "ko-KR". A null context or a missing part gives "en-us".
		String language = "";
		String country = "";
		if (context != null) {
			language = context.getResources().getConfiguration().locale
					.getLanguage();
			country = context.getResources().getConfiguration().locale
					.getCountry();

			if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
				return String.format("%s-%s", language, country);
			}
		}
		return "en-us"; // default language
	}

	/**
	 * Returns the trimmed first line of the file, or an empty string when the file is missing,
	 * empty or unreadable. Exceptions are logged rather than thrown.
	 */
	public static String readFirstLine(String filePath) {
		String line = "";
		String firstLine = "";
		BufferedReader br = null;

		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), Charset.defaultCharset()));
			if (br != null) {
				firstLine = br.readLine();
				if (firstLine != null) {
					if (firstLine.length() > 0) {
						line = firstLine.trim();
					}
				}
			}
		} catch (FileNotFoundException fe) {
			FotaLog.exception(fe);
		} catch (IOException ie) {
			FotaLog.exception(ie);
		} catch (NullPointerException npe) {
			FotaLog.exception(npe);
		} finally {
			// Closes the reader whether or not reading succeeded; a failure to close is only
			// logged.
			if (br != null) {
				try {
					br.close();
				} catch (IOException ie) {
					FotaLog.exception(ie);
				}
			}
		}

		if (TextUtils.isEmpty(line)) {
			return "";
		}
		return line;
	}

	/**
	 * Checks the su and superuser paths in array order and returns true at the first one that
	 * exists, logging it; otherwise returns false.
	 */
	public static boolean isRooted(){

		boolean bRooting =false;
		String[] paths = { "/sbin/su",
				"/system/su",
				"/system/bin/su",
				"/system/xbin/su",
				"/system/bin/.ext/.su",
				"/data/local/xbin/su",
				"/data/local/bin/su",
				"/system/sd/xbin/su",
				"/system/bin/failsafe/su",
				"/data/local/su",
				"/system/app/Superuser.apk",
				"/system/usr/we-need-root/su-backup",
				"/system/xbin/mu" };

		String[] paths2 = { "/data",
				"/",
				"/system",
				"/system/bin",
				"/system/sbin",
				"/system/xbin",
				"/vendor/bin",
				"/sys",
				"/sbin",
				"/etc",
				"/proc",
				"/dev" };

		for (String string : paths) {
			if(TextUtils.isEmpty(string)) break;

			File pathName = new File(string);
			if (pathName.exists()) {
				FotaLog.info("rooting:su located at :" + string);
				return true;
			}
		}

		// writable system paths are only logged, they don't change the result
		for (String string : paths2) {				
			if(TextUtils.isEmpty(string)) break;

			File pathName = new File(string);
			if (pathName.canWrite()) {
				FotaLog.info("rooting:read only changed as writable : "+ string);
			}
		}
		
		return bRooting;
	}
}
