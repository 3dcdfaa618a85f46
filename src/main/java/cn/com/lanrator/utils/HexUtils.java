/*
 * Turns bytes into lower-case hex with two digits each, so {0x0A, 0xFF} gives "0aff".
 */
package cn.com.lanrator.utils;

/**
 * Bytes as lower-case hex text.
 */
public class HexUtils {

	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			String hex = Integer.toHexString(b & 0xFF);
			// toHexString drops leading zeros, so 0x0A would give "a" without this pad.
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}
}
