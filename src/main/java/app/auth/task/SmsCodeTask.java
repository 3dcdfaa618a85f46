/*
 * Requests an SMS verification code in the background. It builds a URL from the stored host and
 * the ServerConfig defaults, and posts the username and password with SmsCodeParser as the reply
 * parser. The resulting TransferStatus, which may be null, goes to the callback on the main
 * thread.
 */
package app.auth.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.auth.parser.SmsCodeParser;

import cn.com.lanrator.utils.HttpHelper;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Request;

import com.jaldevel.android.vo.SmsCodeUrlBuilder;
import com.jaldevel.android.vo.TransferStatus;

import java.util.TreeMap;

/**
 * Get sms code auth task
 */
public class SmsCodeTask extends AsyncTask<Void, Void, TransferStatus> {

	private SmsCodeCallback callback = null;
	private Context context;
	private SharedPreferences preferences;
	/**
	 * These empty defaults are always replaced by the constructor arguments, which may be null.
	 */
	private String username = "";
	private String password = "";

	public SmsCodeTask(Context context, String username, String password, SmsCodeCallback callback) {
		this.context = context;
		this.username = username;
		this.password = password;

		this.callback = callback;
		this.preferences = PrefsHelper.getPreferences(context);
	}

	@Override
	protected TransferStatus doInBackground(Void... arg0) {
		String host = PrefsHelper.getString(preferences, "imm_dbcall_host");

		Request request = new Request();

		request.context = context;
		// The URL goes into mIMHttpRequestUrl rather than mStrRequestUrl as in LoginTypeTask, and
		// the request goes to postRawData rather than getJson.
		request.mIMHttpRequestUrl = new SmsCodeUrlBuilder().buildUrl(host, ServerConfig.host, ServerConfig.port);

		SmsCodeParser parser = new SmsCodeParser();
		request.jsonParser = parser;

		// A TreeMap keeps its keys sorted, so password comes before username whenever the map is
		// iterated.
		TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("username", username);
		data.put("password", password);
		request.requestDataMap = data;
		TransferStatus status = (TransferStatus) HttpHelper.postRawData(request, "utf-8");
		return status;
	}

	@Override
	protected void onPostExecute(TransferStatus status) {
		super.onPostExecute(status);
		// With a null callback the status is dropped.
		if (callback != null) {
			callback.onResult(status);
		}
	}

	public interface SmsCodeCallback {
		public void onResult(TransferStatus status);
	}
}
