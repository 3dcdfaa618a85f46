/*
 * Stand-in for com.serenegiant.common.BaseActivity1, a base activity from an outside library that
 * no registry serves. Only the members its subclasses (ActiveMeeting7Activity, RecordActivity)
 * call: the onCreate template loadViewLayout() then FindViewById(), toasts, the runtime
 * permission request and the stored UI language.
 */
package com.serenegiant.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity1 extends AppCompatActivity {

	private static final String PREFS = "base_activity1";
	private static final String KEY_LANGUAGE = "language";

	protected Activity m_Activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Activity = this;
		loadViewLayout();
		FindViewById();
	}

	/** Sets the window up and its content view. */
	protected abstract void loadViewLayout();

	/** Looks up the views of the content view and wires them. */
	protected abstract void FindViewById();

	public void initToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int msgId, Object... args) {
		initToast(args == null || args.length == 0 ? getString(msgId) : getString(msgId, args));
	}

	/** Asks for those of the permissions that are not granted yet. */
	public void requestPermission(Activity activity, String[] permissions, int requestCode) {
		List<String> missing = new ArrayList<>();
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
				missing.add(p);
			}
		}
		if (!missing.isEmpty()) {
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
		}
	}

	public static String getLanguageLocal(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, "");
	}

	public static void setLanguageLocal(Activity activity, String language) {
		activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply();
	}
}
