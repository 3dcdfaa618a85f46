package cn.com.solvobex.utils;

import android.content.Context;

import cn.com.lanrator.vo.Room;

import com.bravino.android.ActiveMeeting7.R;

/**
 * The invitation text of a room, sent by SMS or shared.
 */
public class SmsContentBuilder {

	/**
	 * @param mode 0: with the app's name as a tag in front; 1: the text alone
	 */
	public static String buildContent(Context context, Room room, int mode) {
		StringBuilder sb = new StringBuilder();
		if (mode == 0) {
			sb.append(context.getString(R.string.sms_invite_tag, context.getString(R.string.app_name)));
		}
		sb.append(context.getString(R.string.sms_invite_room, room.roomName == null ? "" : room.roomName, room.roomId));
		if (room.roomPass != null && room.roomPass.length() > 0) {
			sb.append(context.getString(R.string.sms_invite_password, room.roomPass));
		}
		if (room.startTime != null && room.startTime.length() > 0) {
			sb.append(context.getString(R.string.sms_invite_time, room.startTime,
					room.endTime == null ? "" : room.endTime));
		}
		return sb.toString();
	}

	public static String build(Context context, Room room, int mode) {
		return buildContent(context, room, mode);
	}
}
