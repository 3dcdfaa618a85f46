package cn.com.solvobex.utils;

import java.util.regex.Pattern;

/**
 * String checks used by the forms.
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isEmail(String str) {
		return str != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
	}

	/** A user name or number (a phone number is one): letters, digits or underscores, 2 to 32 in all. */
	public static boolean isUserName(String str) {
		return str != null && Pattern.matches("^[A-Za-z0-9_]{2,32}$", str);
	}

	public static boolean isLettersOrDigits(String str) {
		return str != null && Pattern.matches("^[A-Za-z0-9]+$", str);
	}

	public static boolean containsSpecialChars(String str) {
		return str != null && Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"]").matcher(str).find();
	}

	/** True when the user logged in under an enterprise (single sign-on). */
	public static boolean checkEnterpriseName(String enterpriseName) {
		return isNotEmpty(enterpriseName);
	}
}
