/*
 * Wraps one private SharedPreferences file with typed getters and setters for the module's flags,
 * counters and strings. Callers get the file from getPreferences and pass it to each helper.
 * Writes use apply(), which queues the disk write, except putStringAndCommit, which uses commit()
 * and blocks until the write finishes. Getters return a fixed default when a key is absent.
 */
package cn.com.lanrator.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefsHelper {

	/**
	 * Every helper reads and writes this single file, so all keys below share one namespace.
	 */
	private static final String IMM_SP_NAME = "IMM_IACTIVE_PHONE";
	/**
	 * The flag read by isFromAboveIntent and written by setFromAboveIntent; it reads as false when
	 * unset.
	 */
	public static final String IMM_FROM_ABOVE_INTENT = "imm_From_Above_Intent";
	public static final String CUSTOM_CONTACT_ATYNAME_SET = "custom_contact_atyname_set";
	/**
	 * The failed-login count is stored as an int and the unlock time as a long, so each must be
	 * read back with the matching typed getter.
	 */
	public static final String IACTIVE_LOGFAILED_COUNT = "iaphone_loginfailed_count";
	public static final String IACTIVE_LOGFAILED_UNLOCK_TIMELONG = "iaphone_loginfailed_unlock_timelong";

	/**
	 * Read as a long by getLoginUserTimeLong, with a default of 0.
	 */
	public static final String IACTIVE_LOGIN_USER_TIMELONG = "iaphone_login_user_timelong";

	public static final String IS_SUPPORT_CONTACT_MODULE = "is_support_contact_module";
	public static final String IS_SUPPORT_USERCENTER_SETTING="is_support_user_center_setting";
	public static final String IS_SUPPORT_LOGINFAILED_LOCK="is_support_loginfailed_lock";
	public static final String IS_SUPPORT_SERVER_SETTING="is_support_server_setting";

	static{
		new PrefsHelper();
	}

	/**
	 * Empty body; calling it only makes sure the class is loaded and its static initializer has
	 * run.
	 */
	public static void init(){

   	}
	/**
	 * MODE_PRIVATE limits the file to this app, and Android returns the same instance for the same
	 * name within a process, so edits from any caller are seen by all.
	 */
	public static SharedPreferences getPreferences(Context ctx){
		return ctx.getSharedPreferences(IMM_SP_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(SharedPreferences sharedPre,String keyStr,boolean defaultVal){
		return sharedPre.getBoolean(keyStr, defaultVal);
	}

	public static int getInt(SharedPreferences sharedPre,String keyStr,int defaultVal){
		return sharedPre.getInt(keyStr, defaultVal);
	}

	public static void putBoolean(SharedPreferences sharedPre, String keyStr,
			boolean defaultVal) {
		Editor editor = sharedPre.edit();
		editor.putBoolean(keyStr, defaultVal);
		editor.apply();
	}

	/**
	 * Missing keys read as "", so callers cannot tell an absent key from a stored empty string.
	 */
	public static String getString(SharedPreferences sharedPre,String keyStr){
		return sharedPre.getString(keyStr, "");
	}

	/**
	 * Same as getString, but an absent key reads as "imm_sdk".
	 */
	public static String getStringOrImmDefault(SharedPreferences sharedPre,String keyStr){
		return sharedPre.getString(keyStr, "imm_sdk");
	}


	/**
	 * defaultVal is the value stored, not a fallback; apply() returns before the write reaches
	 * disk.
	 */
	public static void putString(SharedPreferences sharedPre, String keyStr,
			String defaultVal) {
		Editor editor = sharedPre.edit();
		editor.putString(keyStr, defaultVal);
		editor.apply();
	}

	/**
	 * commit() writes synchronously and returns whether it succeeded, though that result is
	 * discarded here; use this method when the value must be on disk before the next step.
	 */
	public static void putStringAndCommit(SharedPreferences sharedPre,
			String keyStr, String defaultVal) {
		Editor editor = sharedPre.edit();
		editor.putString(keyStr, defaultVal);
		editor.commit();
	}

	/**
	 * Removing a key that is not present changes nothing.
	 */
	public static void removeKey(SharedPreferences sharedPre, String key) {
		Editor editor = sharedPre.edit();
		editor.remove(key).apply();
	}

	public static boolean isFromAboveIntent(SharedPreferences preferences) {
		return preferences.getBoolean(IMM_FROM_ABOVE_INTENT, false);
	}

	public static void setFromAboveIntent(SharedPreferences preferences,boolean isFromAboveIntent) {
		Editor editor = preferences.edit();
		editor.putBoolean(IMM_FROM_ABOVE_INTENT, isFromAboveIntent);
		//编辑完后提交修改
		editor.apply();
	}

	/**
	 * 设置自定义联系人Actvity的包名
	 * @param actName
	 */
	public static void setCustomContactAtyName(SharedPreferences preferences,String actName) {
		Editor editor = preferences.edit();
		editor.putString(CUSTOM_CONTACT_ATYNAME_SET, actName);
		//编辑完后提交修改
		editor.apply();
	}

	/**
	 * 获取自定义联系人Actvity的包名
	 */
	public static String getCustomContactAtyName(SharedPreferences preferences) {
		return preferences.getString(CUSTOM_CONTACT_ATYNAME_SET, "");
	}

	/**
	 * Returns 0 when no failure count has been stored.
	 */
	public static int getLoginFailedCount(SharedPreferences preferences) {
		return preferences.getInt(IACTIVE_LOGFAILED_COUNT, 0);
	}

	public static void setLoginFailedCount(SharedPreferences preferences,int failedCount) {
		Editor editor = preferences.edit();
		editor.putInt(IACTIVE_LOGFAILED_COUNT, failedCount);
		editor.apply();
	}

	public static void setLoginFailedUnlockTime(SharedPreferences preferences,long unlockTime) {
		Editor editor = preferences.edit();
		editor.putLong(IACTIVE_LOGFAILED_UNLOCK_TIMELONG, unlockTime);
		editor.apply();
	}

	/**
	 * 是否支持显示通讯录
	 */
	public static boolean isContactModuleSupported(SharedPreferences preferences) {
		return preferences.getBoolean(IS_SUPPORT_CONTACT_MODULE, false);
	}

	/**
	 * 设置是否支持显示通讯录
	 */
	public static void setContactModuleSupported(SharedPreferences preferences,boolean isSupport) {
		Editor editor = preferences.edit();
		editor.putBoolean(IS_SUPPORT_CONTACT_MODULE, isSupport);
		editor.apply();
	}

	public static void setServerSettingSupported(SharedPreferences preferences,boolean isSupport) {
		Editor editor = preferences.edit();
		editor.putBoolean(IS_SUPPORT_SERVER_SETTING, isSupport);
		editor.apply();
	}

	public static void setUserCenterSettingSupported(SharedPreferences preferences,boolean isSupport) {
		Editor editor = preferences.edit();
		editor.putBoolean(IS_SUPPORT_USERCENTER_SETTING, isSupport);
		editor.apply();
	}

	/**
	 * 是否支持登录失败锁定
	 */
	public static boolean isLoginFailedLockSupported(SharedPreferences preferences) {
		return preferences.getBoolean(IS_SUPPORT_LOGINFAILED_LOCK, false);
	}

	/**
	 * 设置支持登录失败锁定
	 * @param preferences
	 * @param need
	 */
	public static void setLoginFailedLockSupported(SharedPreferences preferences,boolean need) {
		Editor editor = preferences.edit();
		editor.putBoolean(IS_SUPPORT_LOGINFAILED_LOCK, need);
		editor.apply();
	}

	/**
	 * Returns 0 when the time has never been stored.
	 */
	public static long getLoginUserTimeLong(SharedPreferences preferences) {
		return preferences.getLong(IACTIVE_LOGIN_USER_TIMELONG, 0);
	}

}
