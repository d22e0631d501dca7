/*
 * Hashes the same dataString text that RequestUrl sends. %032x keeps leading zeros, so a digest
 * whose first byte is 0x0f still gives 32 digits, starting with 0f.
 */
package com.sylera.method;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

/**
 * The request key: the MD5 of the data text, as 32 lowercase hex digits; the server checks it.
 */
public class MakeKeyUtils {

	public static String makeKey(Map<String, Object> data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					DataString.dataString(data).toString().getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
