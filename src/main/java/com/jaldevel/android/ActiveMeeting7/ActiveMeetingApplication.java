package com.jaldevel.android.ActiveMeeting7;

import android.app.Application;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.VersionType;

/**
 * The host app: the enterprise ("ent") product, which the login, server and settings screens
 * branch on.
 */
public class ActiveMeetingApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		VersionType.versionType = "ent";
		ToastUtils.init(this);
	}
}
