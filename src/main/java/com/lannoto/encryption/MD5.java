/*
 * Hashes String.valueOf(origin) as UTF-8, so null hashes as "null"; any exception gives "".
 */
package com.lannoto.encryption;

import java.security.MessageDigest;

/**
 * MD5 digest as 32 lower-case hex digits; used to name cache files.
 */
public class MD5 {

	public static String MD5Encode(String origin) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(String.valueOf(origin).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking after the shift drops sign extension: byte 0xAB (-85) >> 4 is -6, and &
				// 0xF gives 10, which is hex digit 'a'.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16));
				sb.append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
