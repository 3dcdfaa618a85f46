package cn.com.solvobex.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The phone maker's ROM and its auto-start settings screen.
 */
public class RomUtils {

	public static boolean isXiaomi() {
		return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * Opens the maker's auto-start screen where there is one, else the app's details in the
	 * system settings.
	 */
	public static void openAutoStartSettings(Context context) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (isXiaomi()) {
			intent.setComponent(new ComponentName("com.miui.securitycenter",
					"com.miui.permcenter.autostart.AutoStartManagementActivity"));
		} else {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Intent settings = new Intent(Settings.ACTION_SETTINGS);
			settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(settings);
			} catch (Exception ignored) {
			}
		}
	}
}
