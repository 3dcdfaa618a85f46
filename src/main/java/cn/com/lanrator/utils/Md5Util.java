/*
 * Hashes text as UTF-8 bytes with MessageDigest MD5 and returns HexUtils' hex form of the digest.
 * Any checked failure is rethrown as a RuntimeException.
 */
package cn.com.lanrator.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Md5Util {

	public static String md5(String str) {
		// Because of trim(), a string of only spaces returns null instead of the hash of the
		// spaces.
		if (str == null || str.trim().length() < 1)
			return null;

		String md5Str = null;
		try {
			md5Str = md5Bytes(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return md5Str;
	}

	public static String md5Bytes(byte[] bytes) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] hash = md5.digest(bytes);
			return HexUtils.bytesToHex(hash);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
