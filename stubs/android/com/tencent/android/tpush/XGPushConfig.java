package com.tencent.android.tpush;

import android.content.Context;

/*
 * Stand-in for the Tencent TPNS push SDK (not served by any registry): only the members the app
 * calls. There is no push service here: registration reports failure, nothing is ever pushed.
 */
public class XGPushConfig {
	public static void enableDebug(Context context, boolean debug) {
	}

	public static void enableOtherPush(Context context, boolean enable) {
	}

	public static void setMiPushAppId(Context context, String id) {
	}

	public static void setMiPushAppKey(Context context, String key) {
	}

	public static void setMzPushAppId(Context context, String id) {
	}

	public static void setMzPushAppKey(Context context, String key) {
	}

	public static void setOppoPushAppId(Context context, String id) {
	}

	public static void setOppoPushAppKey(Context context, String key) {
	}
}
