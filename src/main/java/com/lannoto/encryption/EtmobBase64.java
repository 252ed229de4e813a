package com.lannoto.encryption;

import android.util.Base64;

/**
 * Base64 encoding, handed on to android.util.Base64 (flags as there, 0 = DEFAULT).
 */
public class EtmobBase64 {

	public static String encodeToString(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}
}
