package cn.com.lanrator.utils;

/**
 * What the program that embeds the meeting screen is told about the login and the meeting
 * (Login1Activity.callback; null when nothing is listening).
 */
public interface LoginCallback {
	void onRoomListReceived();

	void onLoginSuccess();

	void onLoginError(int errorCode, String message);

	void onJoinFailed();

	void onCallEnd();

	void onMeetingExit();

	void onExit();
}
