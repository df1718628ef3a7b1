/*
 * Static lookups of carrier settings from CscConfig with fixed fallbacks. An "MCCMNC" value of at
 * least five characters splits after the third. For example, "310260" gives MCC "310" and MNC
 * "260", while an empty or shorter value gives "234" and "00".
 */
package unnamed;

import android.text.TextUtils;

import java.util.Locale;

public class CarrierInfo {
	public static String getMcc() {
		String mccmnc = CscConfig.getInstance().getValue("MCCMNC");
		String mcc = TextUtils.isEmpty(mccmnc) ? "234" : (mccmnc.length() >= 5 ? mccmnc.substring(0, 3) : "234");
		return mcc;
	}
	public static String getMnc() {
		String mccmnc = CscConfig.getInstance().getValue("MCCMNC");
		String mnc = TextUtils.isEmpty(mccmnc) ? "00" : (mccmnc.length() >= 5 ? mccmnc.substring(3) : "00");
		return mnc;
	}
	public static String getCountry() {
		 String country = CscConfig.getInstance().getValue("Country");
        return  TextUtils.isEmpty(country) ? "United Kingdom" : country;
	}
	public static String getCountryIso() {
		String countryIso = CscConfig.getInstance().getValue("CountryISO");
        String value =  TextUtils.isEmpty(countryIso) ? "gb" : countryIso;
        // Lower-cased with the default locale, so "GB" becomes "gb".
        return value.toLowerCase(Locale.getDefault());
	}
}
