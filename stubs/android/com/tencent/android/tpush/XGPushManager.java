package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in for the Tencent TPNS push SDK (not served by any registry): only the members the app
 * calls. There is no push service here: registration reports failure, nothing is ever pushed.
 */
public class XGPushManager {
	public static final int ERROR_NO_SERVICE = -1;

	public static void registerPush(Context context) {
	}

	/** answers on the main thread, as the SDK does: there is no push service to register with */
	public static void registerPush(Context context, final XGIOperateCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFail(null, ERROR_NO_SERVICE, "no push service");
			}
		});
	}

	public static void unregisterPush(Context context) {
	}

	public static void unregisterPush(Context context, final XGIOperateCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(null, 0);
			}
		});
	}

	public static void clearAccounts(Context context) {
	}
}
