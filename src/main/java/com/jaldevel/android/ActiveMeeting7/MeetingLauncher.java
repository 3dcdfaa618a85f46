/*
 * Turns launch arguments into a LoadIactiveAppParams, checks and fills it, then either starts a
 * meeting directly or opens the login screen. parseLaunchParams reads key=value strings,
 * validateParams shows a toast and returns false at the first missing field, and it fills default
 * values for anonymousUser and encodeUserPwd. joinMeeting then reads those filled fields, so
 * callers run the three in that order.
 */
package com.jaldevel.android.ActiveMeeting7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.MeetingInfo;

import com.jaldevel.android.vo.LoadIactiveAppParams;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;

public class MeetingLauncher {

	/**
	 * Finishes the caller right after starting UserLoginActivity, so the back key does not return
	 * to it.
	 */
	public static void goToLogin(Activity activity){
		Intent intent = new Intent(activity, UserLoginActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.start_out, R.anim.out);
		activity.finish();
	}
	
	/**
	 * Returns null when argv is null or no entry has '=' after its first character; "=abc" is
	 * skipped. The value is split at the first '=', so "info=a=b" gives info "a=b". Keys match
	 * case-insensitively, and a repeated key keeps its last value.
	 */
	public static LoadIactiveAppParams parseLaunchParams(String[] argv) {
		LoadIactiveAppParams loadparam = null;
		if (argv != null) {
			for (String kvStr : argv) {
				if (kvStr.indexOf("=") > 0) {
					if (loadparam == null) {
						loadparam = new LoadIactiveAppParams();
					}
					String[] keyvalue = new String[] { kvStr.substring(0,
							kvStr.indexOf("=")),
							kvStr.substring(kvStr.indexOf("=") + 1) };
					if (keyvalue[0].compareToIgnoreCase("token") == 0) {
						loadparam.token = keyvalue[1];
					} else if (keyvalue[0].compareToIgnoreCase("info") == 0) {
						loadparam.info = keyvalue[1];
					} else if (keyvalue[0].compareToIgnoreCase("IA2#SrvIP") == 0) {
						loadparam.serverIp = keyvalue[1];
					} else if (keyvalue[0].compareToIgnoreCase("SrvIP") == 0) {
						loadparam.serverIp = keyvalue[1];
					}else if (keyvalue[0].compareToIgnoreCase("UserName") == 0) {
						loadparam.userName = keyvalue[1];
					} else if (keyvalue[0].compareToIgnoreCase("RoomID") == 0) {
						loadparam.roomId = keyvalue[1];
					} else if (keyvalue[0].compareToIgnoreCase("Password") == 0) {
						loadparam.password = keyvalue[1];
					} else if (keyvalue[0].compareToIgnoreCase("Classpwd") == 0) {
						loadparam.classPassword = keyvalue[1];
					} else if (keyvalue[0]
							.compareToIgnoreCase("AnonymousUser") == 0) {
						loadparam.anonymousUser = keyvalue[1];
					} else if (keyvalue[0].compareToIgnoreCase("EncodeUserPwd") == 0) {
						loadparam.encodeUserPwd = keyvalue[1];
					} else if (keyvalue[0].compareToIgnoreCase("roomExJson") == 0) {
						loadparam.roomExJson =  keyvalue[1];
					}

				}
			}
		}
		return loadparam;
	}
	
	public static boolean validateParams(Context context, LoadIactiveAppParams params){
		
		if(params == null)
			return false;
		
		if (TextUtils.isEmpty(params.serverIp)) {
			ToastUtils.show(context,
					context.getString(R.string.notiemptyserver), Toast.LENGTH_SHORT);
			return false;
		}

		if (TextUtils.isEmpty(params.userName)) {
			ToastUtils.show(context,
					context.getString(R.string.notiemptyuser), Toast.LENGTH_SHORT);
			return false;
		}
		
		// With no anonymousUser given, a password is required. The value becomes "0" only when
		// roomId is a positive number and stays "1" otherwise, a non-numeric roomId included.
		if (TextUtils.isEmpty(params.anonymousUser)) {
			params.anonymousUser = "1";
			if (TextUtils.isEmpty(params.password)) {
				ToastUtils.show(context,
						context.getString(R.string.notiemptypwd),
						Toast.LENGTH_SHORT);
				return false;
			}
			// isDigitsOnly is checked before Integer.valueOf, so a non-numeric roomId never
			// reaches the parse. A digit string beyond int range, such as 3000000000, still throws
			// NumberFormatException.
			if (TextUtils.isEmpty(params.userName) || TextUtils.isEmpty(params.roomId)
					|| !TextUtils.isDigitsOnly(params.roomId) || Integer.valueOf(params.roomId) <= 0) {

			} else {
				params.anonymousUser = "0";
			}

		} else {

			if (TextUtils.isEmpty(params.roomId)) {
				ToastUtils.show(context,context.getString(R.string.notiemptyroomid),
						Toast.LENGTH_SHORT);
				return false;
			}

			// Only the exact value "0" requires password; any other value requires classPassword.
			// For example, "1" with an empty Classpwd shows the room-password toast.
			if (params.anonymousUser.equals("0")) {
				if (TextUtils.isEmpty(params.password)) {
					ToastUtils.show(context,
							context.getString(R.string.notiemptypwd),
							Toast.LENGTH_SHORT);
					return false;
				}
			} else {
				if (TextUtils.isEmpty(params.classPassword)) {
					ToastUtils.show(context,
							context.getString(R.string.notiempty_roompsd),
							Toast.LENGTH_SHORT);
					return false;
				}
			}
		}
		
		// A missing flag becomes "0", which joinMeeting copies into m_bMD5.
		if(TextUtils.isEmpty(params.encodeUserPwd)){
			params.encodeUserPwd = "0";
		}
		
		return true;
	}
	
	/**
	 * The match is exact and case-sensitive, so "MASTER.meeting.example" returns false.
	 */
	public static boolean isOfficialServer(String server){
		if(TextUtils.isEmpty(server))
			return false;
		
		return server.equals("master.meeting.example") ||
				server.equals("master2.meeting.example") ||
				server.equals("master3.meeting.example") ||
				server.equals("www.conference.example");
	}

	public static void joinMeeting(final Activity activity,	LoadIactiveAppParams params) {
		
		// A roomId of "" or "0" opens the login screen with params attached; any other value
		// starts the meeting directly.
		if (!params.roomId.equals("") && !params.roomId.equals("0")) {
			cn.com.lanrator.utils.MeetingLauncher lanucher = new cn.com.lanrator.utils.MeetingLauncher();
			MeetingInfo meetingInfo = new MeetingInfo();
			// Set in a static field before startMeeting runs, so the value is in place when the
			// meeting screen reads it.
			ActiveMeeting7Activity.roomParamJson = params.roomExJson;
			// Official hosts get head "liveuc" and serverUTF8 1, and any other host gets
			// "activemeeting" and 0.
			if(isOfficialServer(params.serverIp)){
				meetingInfo.head="liveuc";
				meetingInfo.serverUTF8 = 1;
			}else{
				meetingInfo.head="activemeeting";
				meetingInfo.serverUTF8 = 0;
			}
			
			meetingInfo.srvIP=params.serverIp;			
			// A non-numeric roomId shows the room id toast and returns. The branch check above only
			// excludes "" and "0".
			try {
				meetingInfo.roomId=Integer.valueOf(params.roomId);
			} catch (NumberFormatException e) {
				ToastUtils.show(activity, activity.getString(R.string.notiemptyroomid),
						Toast.LENGTH_SHORT);
				return;
			}
			meetingInfo.roompass=params.classPassword;
			meetingInfo.username=params.userName;
			meetingInfo.userpass=params.password;
			// The nickname reuses userName, as no separate nickname is parsed.
			meetingInfo.nickname=params.userName;
			// Parses "0" or "1" when validateParams filled the default.
			meetingInfo.isAnonymous=Integer.valueOf(params.anonymousUser);
			meetingInfo.m_bMD5=params.encodeUserPwd;
			lanucher.startMeeting(activity, meetingInfo);
		} else {
			Intent intent = new Intent(activity,
					UserLoginActivity.class);
			intent.putExtra("IntentLoadManager", params);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.start_out, R.anim.out);
		}
		
		// The caller is finished 1500 ms later in both branches, unless roomId was non-numeric. new Handler() needs a Looper on
		// this thread, so call this from the main thread.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				activity.finish();				
			}
		}, 1500);
	
	}
}
