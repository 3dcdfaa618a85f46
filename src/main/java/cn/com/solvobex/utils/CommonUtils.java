/*
 * Helpers that mostly forward to ToastUtils, so toast, emptiness and current-time behavior match
 * it. md5 hashes locally with MessageDigest and turns the bytes into text with HexUtils.
 * parseDateToMillis parses with the default locale and time zone.
 */
package cn.com.solvobex.utils;

import android.content.Context;

import cn.com.lanrator.utils.HexUtils;
import cn.com.lanrator.utils.ToastUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers of the login and recorder screens: toasts, MD5, time text.
 */
public class CommonUtils {

	public static void showToast(Context context, String text, int duration) {
		ToastUtils.showToast(context, text, duration);
	}

	public static void showToast(Context context, int resId, int duration) {
		ToastUtils.showToast(context, resId, duration);
	}

	public static boolean isEmpty(String s) {
		return ToastUtils.isEmpty(s);
	}

	/** the MD5 of a password, as hex text */
	public static String md5(String text) throws NoSuchAlgorithmException {
		// getBytes uses the platform default charset, so non-ASCII text hashes in that encoding. A
		// null text throws.
		byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes());
		return HexUtils.bytesToHex(hash);
	}

	public static String stackTraceToString(Exception e) {
		return ToastUtils.stackTraceToString(e);
	}

	/** now, as yyyy-MM-dd HH:mm:ss */
	public static String currentDateTime() {
		return ToastUtils.getCurrentTime();
	}

	public static long parseDateToMillis(String text, String pattern) {
		// Any SimpleDateFormat pattern works here. Text that cannot be parsed gives 0, and
		// trailing text after a match is ignored.
		try {
			return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).parse(text).getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	public static String formatMillis(long millis, String pattern) {
		return ToastUtils.formatTime(millis, pattern);
	}
}
