package cn.com.solvobex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers. The server keeps times in UTC; the screens show local time.
 * Texts that do not parse give 0.
 */
public class DateUtils {
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
	private static final String DATE_PATTERN = "yyyy-MM-dd";
	private static final String TIME_PATTERN = "HH:mm";

	private static SimpleDateFormat format(String pattern, boolean utc) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		if (utc) {
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		return f;
	}

	private static long parse(String pattern, String text, boolean utc) {
		if (text == null) {
			return 0;
		}
		try {
			return format(pattern, utc).parse(text.trim()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** Parses a UTC time text. */
	public static long parseUtcMillis(String pattern, String text) {
		return parse(pattern, text, true);
	}

	/** Formats a time as UTC text. */
	public static String formatUtc(String pattern, long time) {
		return format(pattern, true).format(new Date(time));
	}

	/** Parses a local time text. */
	public static long parseToMillis(String text, String pattern) {
		return parse(pattern, text, false);
	}

	/** Turns a UTC time text into the same pattern in local time. */
	public static String convertTimeZone(String time, String pattern) {
		if (time == null) {
			return null;
		}
		try {
			return format(pattern, false).format(format(pattern, true).parse(time.trim()));
		} catch (ParseException e) {
			return time;
		}
	}

	/** Cuts a time down to what the pattern keeps (e.g. whole seconds). */
	public static long normalizeTime(String pattern, long time) {
		return parseUtcMillis(pattern, formatUtc(pattern, time));
	}

	public static String formatDate(long time) {
		return format(DATE_PATTERN, false).format(new Date(time));
	}

	public static String formatTime(long time) {
		return format(TIME_PATTERN, false).format(new Date(time));
	}

	public static long addMinutes(long time, int minutes) {
		return time + minutes * 60L * 1000L;
	}

	public static long addHours(long time, int hours) {
		return addMinutes(time, hours * 60);
	}

	public static long addDays(long time, int days) {
		return addHours(time, days * 24);
	}

	/** Parses a local date "yyyy-MM-dd". */
	public static long parseDate(String text) {
		return parseToMillis(text, DATE_PATTERN);
	}

	/** Parses a local "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm" text. */
	public static long parseDateTime(String text) {
		if (text != null && text.split(":").length == 3) {
			return parseToMillis(text, DATE_TIME_PATTERN);
		}
		return parseToMillis(text, DATE_MINUTE_PATTERN);
	}
}
