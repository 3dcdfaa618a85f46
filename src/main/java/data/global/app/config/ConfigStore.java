package data.global.app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps the ArrangementState in the app's shared preferences as JSON.
 */
public class ConfigStore {

	private static final String PREFS = "meeting_config";
	private static final String KEY = "arrangement_state";

	public static ArrangementState load(Context context) {
		String json = prefs(context).getString(KEY, null);
		ArrangementState state = null;
		if (json != null) {
			try {
				state = new Gson().fromJson(json, ArrangementState.class);
			} catch (RuntimeException ignored) {
			}
		}
		return state != null ? state : new ArrangementState();
	}

	/** The stored settings, or the defaults when none are stored yet. */
	public static ArrangementState getInstance(Context context) {
		return load(context);
	}

	public static void save(Context context, ArrangementState state) {
		prefs(context).edit().putString(KEY, new Gson().toJson(state)).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
