package jp.co.veltedor.android.GameAppCommon;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GameAppGDPR {
	// EU member states, Iceland, Liechtenstein and Norway
	private static final List<String> EEA_COUNTRIES = Arrays.asList(
			"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
			"LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

	/**
	 * True when the device's country, taken from the network or else the SIM, is in the EEA or
	 * unknown.
	 */
	public static boolean isRequestLocationInEeaOrUnknown(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String country = (tm != null) ? tm.getNetworkCountryIso() : null;
		if ((country == null || country.isEmpty()) && tm != null) {
			country = tm.getSimCountryIso();
		}
		if (country == null || country.isEmpty()) {
			return true;
		}
		return EEA_COUNTRIES.contains(country.toUpperCase(Locale.US));
	}
}
