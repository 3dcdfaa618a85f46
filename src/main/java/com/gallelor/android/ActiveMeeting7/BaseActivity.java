package com.gallelor.android.ActiveMeeting7;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import cn.com.lanrator.utils.HttpHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the app's screens: onCreate runs the hooks in the order
 * layout, find views, listeners, logic.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	protected Context context;
	private ProgressDialog progressDialog;
	private static final ExecutorService requestPool = Executors.newCachedThreadPool();

	/** receives the parsed reply of a request on the main thread */
	public interface DataCallback<T> {
		void processData(T result, boolean ok);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
	}

	/** sets the content view */
	protected void loadViewLayout() {
	}

	/** looks up the views */
	protected void findViewById() {
	}

	/** sets the listeners */
	protected void setListener() {
	}

	/** the screen's logic */
	protected void processLogic() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Sends the request to the meeting server off the main thread. The reply goes to the callback
	 * on the main thread; when nothing usable came back a network error is shown instead.
	 */
	protected <T> void getDataFromServer(final Request request, final DataCallback<T> callback) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		requestPool.execute(new Runnable() {
			@Override
			public void run() {
				final Object result = HttpHelper.postSignedData(request, "utf-8");
				mainHandler.post(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						closeProgressDialog();
						// also once the screen is finishing: a caller may finish right after asking
						// (LoginDynamicVerifyActivity logs in with the new password, then finishes)
						if (result == null) {
							ToastUtils.showToast(context, R.string.imm_net_error, Toast.LENGTH_SHORT);
						} else if (callback != null) {
							callback.processData((T) result, true);
						}
					}
				});
			}
		});
	}

	/** shows a wait dialog until the next request's reply arrives */
	protected void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
		}
		if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	protected void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** asks for those of the permissions that are not granted yet */
	protected void checkAndRequestPermissions(String[] permissions, int requestCode) {
		List<String> needed = new ArrayList<String>();
		for (String p : permissions) {
			if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				needed.add(p);
			}
		}
		if (!needed.isEmpty()) {
			requestPermissions(needed.toArray(new String[0]), requestCode);
		}
	}

	@Override
	protected void onDestroy() {
		closeProgressDialog();
		super.onDestroy();
	}
}
