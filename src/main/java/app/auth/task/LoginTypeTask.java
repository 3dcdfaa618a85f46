/*
 * Fetches the login auth type off the main thread. doInBackground builds the URL from the stored
 * host preference and the ServerConfig defaults, and HttpHelper fetches it with LoginTypeParser.
 * onPostExecute then hands the ConnectionState, which may be null, to the callback on the main
 * thread.
 */
package app.auth.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.auth.parser.LoginTypeParser;

import cn.com.lanrator.utils.HttpHelper;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Request;

import com.jaldevel.android.vo.ConnectionState;
import com.jaldevel.android.vo.LoginTypeUrlBuilder;

/**
 * Get login auth type
 */
public class LoginTypeTask extends AsyncTask<Void, Void, ConnectionState> {

	private LoginTypeCallback callback = null;
	private Context context;
	private SharedPreferences preferences;

	public LoginTypeTask(Context context, LoginTypeCallback callback) {
		this.context = context;
		this.callback = callback;
		// Preferences are resolved once at construction, and the host is read from them later on
		// the background thread.
		this.preferences = PrefsHelper.getPreferences(context);
	}

	@Override
	protected ConnectionState doInBackground(Void... arg0) {
		String host = PrefsHelper.getString(preferences, "imm_dbcall_host");

		Request request = new Request();

		request.context = context;
		request.mStrRequestUrl = new LoginTypeUrlBuilder().buildUrl(host, ServerConfig.host, ServerConfig.port);

		LoginTypeParser parser = new LoginTypeParser();
		request.jsonParser = parser;
		// The cast relies on the request's parser, so the result is whatever LoginTypeParser
		// produced.
		ConnectionState connection = (ConnectionState)HttpHelper.getJson(request, "utf-8");
		return connection;
	}

	@Override
	protected void onPostExecute(ConnectionState connection) {
		super.onPostExecute(connection);
		// With a null callback the result is dropped.
		if (callback != null) {
			callback.onResult(connection);
		}
	}

	public interface LoginTypeCallback {
		public void onResult(ConnectionState connection);
	}
}
