package com.lannoto.controller;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The device's country as an upper-case ISO 3166 code, without network I/O: the SIM's country,
 * else the mobile network's, else the default locale's; "ZZ" (unknown region) when none is known.
 */
public class CountryCodeHelper {

	public static String getCountryCode(Context context) {
		String code = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				code = tm.getSimCountryIso();
				if (code == null || code.length() == 0) {
					code = tm.getNetworkCountryIso();
				}
			}
		} catch (Throwable e) {
			code = null;
		}
		if (code == null || code.length() == 0) {
			code = Locale.getDefault().getCountry();
		}
		if (code == null || code.length() == 0) {
			code = "ZZ";
		}
		return code.toUpperCase(Locale.US);
	}
}
