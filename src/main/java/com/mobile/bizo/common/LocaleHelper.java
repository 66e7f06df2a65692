package com.mobile.bizo.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public final class LocaleHelper {

	private LocaleHelper() {
	}

	/** The default locale's language code, e.g. "en". */
	public static String getCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * The user's country code (lowercase, e.g. "pl") from the SIM, else from the network; null
	 * when unknown.
	 */
	public static String getUserCountryFromTelephony(Context context) {
		// A device without this service gets null, the same as an unknown country.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			return null;
		}
		String country = telephonyManager.getSimCountryIso();
		// A null or empty SIM country falls back to the network's country.
		if (country == null || country.isEmpty()) {
			country = telephonyManager.getNetworkCountryIso();
		}
		// Locale.US keeps lowercasing independent of the default locale, e.g. Turkish dotted i.
		return country == null || country.isEmpty() ? null : country.toLowerCase(Locale.US);
	}
}
