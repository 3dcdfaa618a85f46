/*
 * Static helpers used across the app: toasts, alert dialogs, string format checks, package and
 * phone info, time text, stack-trace text, dp sizing and the soft keyboard. init stores an
 * application context, and the toast methods fall back to it when they are given a null context,
 * so calling init early lets code toast without a context. Most of the show and showToast variants
 * are thin aliases. They all funnel into showToast(Context, String, int), which moves the work to
 * the main thread and keeps one shared Toast.
 */
package cn.com.lanrator.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.gallelor.android.ActiveMeeting7.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Static helpers of the app: toasts and dialogs, string checks, app info, time and exception text.
 */
public class ToastUtils {
	/**
	 * Shared by getCurrentTime, parseTime and formatTime(Date): four-digit year, month and day,
	 * then a 24-hour time with seconds.
	 */
	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * One generator shared by every randomString call.
	 */
	private static final Random RANDOM = new Random();
	/**
	 * Fallback context for the toast methods. It is set only by init.
	 */
	private static Context appContext;
	/**
	 * The last toast shown. A new toast cancels it rather than queueing behind it. It is read and
	 * written only on the main thread, because showToast reposts itself there first.
	 */
	private static Toast toast;

	public static void init(Context context) {
		if (context != null) {
			// Prefers the application context so the static field does not hold a passed Activity.
			// A null argument leaves the previous value in place.
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	// ---- toasts and dialogs

	public static void showToast(final Context context, final String text, final int duration) {
		// A null context falls back to appContext. If neither is set, or the text is null, nothing
		// is shown.
		final Context ctx = context != null ? context : appContext;
		if (ctx == null || text == null) {
			return;
		}
		// Calls from other threads post this same call to the main looper and return at once, so
		// the toast appears asynchronously.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(ctx, text, duration);
				}
			});
			return;
		}
		// Cancelling first makes rapid calls replace the visible toast instead of stacking up.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(ctx, text, duration);
		toast.show();
	}

	public static void showToast(Context context, int resId, int duration) {
		Context ctx = context != null ? context : appContext;
		if (ctx != null) {
			// Resolves the resource id with the chosen context, then goes through the String
			// overload, so the same thread and replace rules apply.
			showToast(ctx, ctx.getString(resId), duration);
		}
	}

	public static void showToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_SHORT);
	}

	/**
	 * This method and the other show, showToastRes, showTextToast and showMessage methods only
	 * forward to showToast. Those without a duration use Toast.LENGTH_SHORT.
	 */
	public static void show(Context context, String text, int duration) {
		showToast(context, text, duration);
	}

	public static void show(Context context, int resId, int duration) {
		showToast(context, resId, duration);
	}

	public static void show(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showToastRes(Context context, int resId, int duration) {
		showToast(context, resId, duration);
	}

	public static void showTextToast(Context context, String text, int duration) {
		showToast(context, text, duration);
	}

	public static void showMessage(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	/** a dialog with one button; the listener may be null */
	public static void showMessageDialog(Activity activity, String message, int titleRes, int buttonRes,
			DialogInterface.OnClickListener listener, boolean cancelable) {
		// Skips an activity that is finishing, since a dialog needs a live window to attach to.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// The title and button come from resource ids, while the message is plain text.
		new AlertDialog.Builder(activity).setTitle(titleRes).setMessage(message)
				.setPositiveButton(buttonRes, listener).setCancelable(cancelable).show();
	}

	public static void showConfirmDialog(Context context, String message, String title, String okText,
			DialogInterface.OnClickListener okListener, String cancelText, DialogInterface.OnClickListener cancelListener) {
		// The context must be able to host a dialog window, as an Activity can.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, okListener).setNegativeButton(cancelText, cancelListener).show();
	}

	// ---- strings

	public static boolean isEmpty(String s) {
		// Trims before the length check, so "   " counts as empty.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isNumber(String s) {
		// matches needs the whole string to be ASCII digits: "123" is true, while "12a" and "" are
		// false.
		return s != null && s.matches("\\d+");
	}

	public static boolean isPhoneNumber(String s) {
		// Exactly eleven digits, the first of them 1: "12345678901" matches, "2345678901" does
		// not.
		return s != null && s.matches("1\\d{10}");
	}

	/** 6 to 16 letters or digits */
	public static boolean isValidPassword(String s) {
		// The whole string is checked, so "abc12" (five characters) or any text with a symbol
		// fails.
		return s != null && s.matches("[A-Za-z0-9]{6,16}");
	}

	public static String encryptPassword(String password) {
		// The hashing is done entirely by Md5Util.
		return Md5Util.md5(password);
	}

	/** n random digits, used as a guest name's suffix */
	public static String randomString(int n) {
		// A count of zero or less gives "". Each digit is drawn independently, so leading zeros
		// can occur, for example "007" for n = 3.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	// ---- app info

	public static String getVersionName(Context context) {
		try {
			// Flags 0 ask only for basic package info. Any failure, a null versionName included,
			// gives "", so callers never get null.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getChannelId(Context context) {
		// The package name with a suffix, for example package "a.b" gives "a.b.channel".
		return context.getPackageName() + ".channel";
	}

	public static String getCopyright(Context context) {
		return context.getString(R.string.imm_company_copyright);
	}

	public static boolean isOrgVersion(Context context) {
		return VersionType.isOrgBuild();
	}

	/** dials the company's service line */
	public static void callServiceLine(Context context) {
		// ACTION_DIAL opens the dialer with the number filled in but places no call. NEW_TASK lets
		// this start from a non-Activity context.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + context.getString(R.string.imm_company_server_tel)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If no app can handle the dial intent, the exception is logged and not rethrown.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			logException(e);
		}
	}

	/** this phone's own number, or null when it can't be read */
	public static String getMobiles(Context context) {
		// Without READ_PHONE_STATE it returns null before touching TelephonyManager.
		if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getLine1Number itself may give null or an empty string when the SIM does not carry
			// the number. Any exception also gives null.
			return tm == null ? null : tm.getLine1Number();
		} catch (Exception e) {
			return null;
		}
	}

	// ---- time

	public static String getCurrentTime() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
		// uses the default locale and time zone.
		return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).format(new Date());
	}

	/** millis of a time written as yyyy-MM-dd HH:mm:ss, 0 if it can't be read */
	public static Long parseTime(String time) {
		try {
			// DateFormat.parse reads from the start of the text and may ignore trailing
			// characters. Text that cannot be parsed gives 0L.
			return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).parse(time).getTime();
		} catch (ParseException e) {
			return 0L;
		}
	}

	public static String formatTime(Long millis, String pattern) {
		// Any SimpleDateFormat pattern works here. An invalid pattern throws
		// IllegalArgumentException.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	public static String formatTime(Date date) {
		return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).format(date);
	}

	// ---- exceptions

	public static String stackTraceToString(Exception e) {
		StringWriter sw = new StringWriter();
		// printStackTrace writes the whole trace, causes included, into the string.
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	public static void logException(Exception e) {
		// Logged at error level under the tag "ToastUtils".
		Log.e("ToastUtils", stackTraceToString(e));
	}

	// ---- views

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds instead of truncating. At density 1.5, 3dp is
		// 4.5px, which becomes 5.0 and then 5.
		return (int) (dpToPx(context, dp) + 0.5f);
	}

	public static float dpToPx(Context context, float dp) {
		// For DIP units applyDimension multiplies dp by the display density.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static void hideSoftInput(View view) {
		if (view == null) {
			return;
		}
		// The view's window token tells the input method which window to hide the keyboard for.
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideSoftKeyboard(View view) {
		hideSoftInput(view);
	}

	/** measures a view that is not laid out yet, so its size can be read */
	public static void setupView(View view) {
		// An UNSPECIFIED spec lets the view take its natural size. Afterwards getMeasuredWidth and
		// getMeasuredHeight hold that size, while getWidth stays 0 until layout.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
	}
}
