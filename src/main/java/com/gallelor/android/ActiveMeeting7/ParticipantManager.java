/*
 * Keeps the meeting's participants in a map keyed by user id, plus an ordered spotlight list, and
 * fills both from binary records. parseParticipant decodes a record into a Participant, and
 * updateParticipant works out its display state before storing it. setParticipantFlag flips one
 * flag bit on a stored participant, re-runs updateParticipant where needed, and drives UI updates
 * through the activity's static handler and dialogs. buildOptions decodes a video option record,
 * and applyOptions attaches it to a stored participant. A participant must already be stored
 * through updateParticipant before setParticipantFlag or applyOptions has any effect.
 */
package com.gallelor.android.ActiveMeeting7;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lanrator.utils.MessageUtils;
import cn.com.solvobex.utils.PinyinUtils;

import com.belrelor.android.Natives.NativeFuncs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParticipantManager {
	/**
	 * Static and shared across instances: the constructor resets it to -1, and parseParticipant
	 * sets it to the id of any parsed record whose type is 15.
	 */
	public static int activeVideoId = -1;
	public ActiveMeeting7Activity activity;
	public HashMap<Integer, Participant> participants = null;// 所有与会者信息
	public ArrayList<Participant> spotlightList = null;// 聚光灯名单
	private PinyinUtils pinyinHelper;

	/**
	 * The context must be an ActiveMeeting7Activity, or the cast throws ClassCastException.
	 */
	public ParticipantManager(Context context) {
		activity = (ActiveMeeting7Activity) context;
		participants = new HashMap<Integer, Participant>();
		spotlightList = new ArrayList<Participant>();
		pinyinHelper = PinyinUtils.getInstance();
		activeVideoId = -1;
	}

	/**
	 * One selectable video entry: buildOptions gives id -1 to the "all" entry, the stream index to
	 * the others, and 100 to the fifth stream when count is 5.
	 */
	public class VideoOption {
		private int optionId;
		private boolean checked;

		public VideoOption(int id, String text, boolean checked) {
			this.optionId = id;
			this.checked = checked;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean bool) {
			checked = bool;
		}

		public int getId() {
			return optionId;
		}
	}

	/**
	 * layoutMode holds the first int of the option record, and applyOptions uses it as the
	 * participant id to attach the set to.
	 */
	public class VideoOptionSet {
		public int layoutMode;
		public int layoutFlags;
		public List<VideoOption> options;

		public VideoOptionSet(int liveId, int videoMask, int flags, int count,
				List<VideoOption> list) {
			this.layoutMode = liveId;
			this.layoutFlags = flags;
			options = list;
		}

		/**
		 * Linear search that returns the first option with a matching id, or null.
		 */
		public VideoOption findOption(int id) {
			for (VideoOption option : options) {
				if (option.optionId == id)
					return option;
			}
			return null;
		}

		public boolean hasCheckedOption() {
			for (VideoOption option : options) {
				if (option.isChecked())
					return true;
			}
			return false;
		}
	}

	/**
	 * Has no effect when the id in layoutMode is not in the participant map.
	 */
	public void applyOptions(VideoOptionSet optionSet) {
		Participant member = getParticipant(optionSet.layoutMode);
		if (member != null) {
			member.setOptions(optionSet);
		}
	}

	/**
	 * Derives entry.state from type and flags, keeps a true locked value from the stored entry it
	 * replaces, then stores it. Example: a non-current user with type 0 and FLAG_VOICE set but
	 * FLAG_CAMERA clear ends with state 5.
	 */
	public void updateParticipant(Participant entry) {
		if (entry == null)
			return;

		boolean joined = false;
		if (entry.id == MeetingStatusManager.currentUserId) {
			entry.state = 1;
			joined = true;
		}

		// Type 1 always posts message 1004 and sets isPresenter to whether the entry is the
		// current user; type 3 changes isModerator and posts 1004 only for the current user.
		if (entry.type == 1) {
			entry.state = 2;
			Message message = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1004);
			if (entry.id == MeetingStatusManager.currentUserId)
				MeetingStatusManager.isPresenter = true;
			else
				MeetingStatusManager.isPresenter = false;
			ActiveMeeting7Activity.uiHandler.sendMessage(message);
		} else if (entry.type == 3) {
			entry.state = 3;
			if (entry.id == MeetingStatusManager.currentUserId) {
				MeetingStatusManager.isModerator = true;
				Message message = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1004);
				ActiveMeeting7Activity.uiHandler.sendMessage(message);
			}
		} else {
			// Flags are tested in priority order: camera, then voice, then self voice. If none is
			// set and the entry is not the current user, the state becomes 7; otherwise the
			// incoming state is kept.
			if ((entry.flags & MeetingStatusManager.FLAG_CAMERA) != 0) {
				entry.state = 4;
			} else if ((entry.flags & MeetingStatusManager.FLAG_VOICE) != 0) {
				entry.state = 5;
			} else if ((entry.flags & MeetingStatusManager.FLAG_SELF_VOICE) != 0) {
				entry.state = 6;
			} else if (!joined) {
				entry.state = 7;
			}
		}
		// Overrides every branch above, so the current user's state always ends as 1.
		if (entry.id == MeetingStatusManager.currentUserId) {
			entry.state = 1;
		}
		Participant oldEntry = getParticipant(entry.id);
		if (oldEntry != null && oldEntry.locked) {
			entry.locked = oldEntry.locked;
		}
		participants.put(entry.id, entry);
		// Both the replaced object and the new one are removed before appending, because
		// Participant does not override equals and removal works by identity; this moves the entry
		// to the end without leaving duplicates.
		if ((entry.flags & MeetingStatusManager.FLAG_SELF_VOICE) == MeetingStatusManager.FLAG_SELF_VOICE) {
			spotlightList.remove(oldEntry);
			spotlightList.remove(entry);
			spotlightList.add(entry);
		}
	}

	/**
	 * Reads four 4-byte ints at offsets 0, 4, 8 and 12 and returns null when fewer than 16 bytes
	 * are declared. The list starts with an "all" entry, followed by one entry for each bit set in
	 * videoMask among the low count bits. Example: count 3 and mask 0b101 give ids -1, 0 and 2,
	 * labelled video 1 and video 3.
	 */
	public VideoOptionSet buildOptions(byte[] optionData, int length) {
		if (length < 16)
			return null;

		byte[] buffer = new byte[4];
		System.arraycopy(optionData, 0, buffer, 0, 4);
		int liveId = ByteUtils.readInt(buffer);

		System.arraycopy(optionData, 4, buffer, 0, 4);
		int videoMask = ByteUtils.readInt(buffer);

		System.arraycopy(optionData, 8, buffer, 0, 4);
		int flags = ByteUtils.readInt(buffer);

		System.arraycopy(optionData, 12, buffer, 0, 4);
		int count = ByteUtils.readInt(buffer);

		List<VideoOption> options = new ArrayList<VideoOption>();
		options.add(new VideoOption(-1, activity.getString(R.string.imm_all_video), false));
		for (int index = 0; index < count; index++) {
			if (((1 << index) & videoMask) == (1 << index))
				options.add(new VideoOption(index, activity.getString(R.string.imm_video) + (index + 1), false));
		}

		// When count is 5 and bit 4 is set, the last entry is the one for index 4, and it gets id
		// 100. Example: mask 0b10001 gives ids -1, 0 and 100.
		if (count == 5) {
			if (((1 << (count - 1)) & videoMask) == (1 << (count - 1)))
				options.get(options.size() - 1).optionId = 100;
		}

		return new VideoOptionSet(liveId, videoMask, flags, count, options);
	}

	public Participant getParticipant(int userId) {
		if (participants != null) {
			return participants.get(userId);
		}
		return null;
	}

	/**
	 * Record layout: id at 0, flags at 4, two ignored ints at 8 and 12, type at 16 and channel at
	 * 20. If length goes past 24, a 4-byte name length and the name bytes follow. Returns null for
	 * an empty record, for a bad name length, and for filtered types.
	 */
	public Participant parseParticipant(byte[] data, int length) {
		if (length == 0)
			return null;

		byte[] buffer = new byte[4];
		Participant participant = new Participant();
		System.arraycopy(data, 0, buffer, 0, 4);
		participant.id = ByteUtils.readInt(buffer);
		System.arraycopy(data, 4, buffer, 0, 4);
		participant.flags = ByteUtils.readInt(buffer);
		System.arraycopy(data, 8, buffer, 0, 4);
		ByteUtils.readInt(buffer);
		System.arraycopy(data, 12, buffer, 0, 4);
		ByteUtils.readInt(buffer);
		System.arraycopy(data, 16, buffer, 0, 4);
		participant.type = ByteUtils.readInt(buffer);
		System.arraycopy(data, 20, buffer, 0, 4);
		participant.channel = ByteUtils.readInt(buffer);
		int offset = 24;
		if (offset < length) {
			System.arraycopy(data, offset, buffer, 0, 4);
			int len = ByteUtils.readInt(buffer);
			offset = offset + 4;
			// The name length must be non-negative and must fit within both the declared length
			// and the actual array after its prefix.
			if (len < 0 || len > length - offset || len > data.length - offset)
				return null;
			byte[] nameBytes = new byte[len];
			System.arraycopy(data, offset, nameBytes, 0, len);
			offset = offset + len;
			if (len > 0) {
				try {
					// The initial is the first pinyin character in upper case, or "#" when it is
					// not A-Z. Any exception here, such as substring on an empty pinyin, is
					// printed and swallowed, which leaves initial as "".
					participant.name = ActiveMeeting7Activity.textDecoder.decode(nameBytes, 0, len);
					participant.pinyin = pinyinHelper.toPinyin(participant.name);
					String initial = participant.pinyin
							.substring(0, 1).toUpperCase();
					// Types 31 and 32 are dropped by returning null, and type 32 named "VMCU_UHD"
					// also sets isTransmitting. The same test is repeated below, so the record is
					// dropped whether or not a name was present or decoding threw.
					if (participant.type == 32 || participant.type == 31) {
						if (participant.type == 32 && participant.name.equals("VMCU_UHD")) {
							ActiveMeeting7Activity.isTransmitting = true;
						}
						return null;
					}
					if (initial.matches("[A-Z]")) {
						participant.initial = initial.toUpperCase();
					} else {
						participant.initial = "#";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (participant.type == 32 || participant.type == 31) {
				if (participant.type == 32
						&& participant.name.equals("VMCU_UHD")) {
					ActiveMeeting7Activity.isTransmitting = true;
				}
				return null;
			}

			// For the current user, type 15 restarts the activity and drops the record; any other
			// type records the name and status and redraws the nickname.
			if (participant.id == MeetingStatusManager.currentUserId) {
				if (participant.type == 15) {
					ActiveMeeting7Activity.instance.restartActivity();
					return null;
				}
				ActiveMeeting7Activity.defaultDevName = participant.name;
				MeetingStatusManager.userStatus = participant;
				this.activity.drawNickName();
			}
		}
		if (participant.type == 32 || participant.type == 31) {
			if (participant.type == 32
					&& participant.name.equals("VMCU_UHD")) {
				ActiveMeeting7Activity.isTransmitting = true;
			}
			return null;
		}

		// Not guarded, so if the array ends before offset+4, arraycopy throws out of this method.
		System.arraycopy(data, offset, buffer, 0, 4);
		offset = offset + 4;
		participant.sequence = ByteUtils.readInt(buffer);
		// A 2-byte unsigned value is read and discarded; running past the end is ignored.
		try {
			System.arraycopy(data, offset, buffer, 0, 2);
			offset = offset + 2;
			ByteUtils.readUnsignedShort(buffer);
		} catch (Exception e) {
		}
		try {
			// Optional trailing length-prefixed string, decoded but not stored
			System.arraycopy(data, offset, buffer, 0, 4);
			int extraLength = ByteUtils.readInt(buffer);
			// The extra string must be positive in length and must fit after its 4-byte prefix
			// within both the declared length and the array.
			if (extraLength > 0 && extraLength <= length - offset - 4
					&& extraLength <= data.length - offset - 4) {
				byte[] extraBytes = new byte[extraLength];
				System.arraycopy(data, offset + 4, extraBytes, 0, extraLength);
				try {
					ActiveMeeting7Activity.textDecoder.decode(extraBytes, 0, extraLength);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		if (participant.type == 15) {
			ParticipantManager.activeVideoId = participant.id;
		}
		return participant;
	}

	/**
	 * True when any stored participant has type 1 or 3.
	 */
	public boolean isAnyVideoActive() {
		for (Participant participant : participants.values()) {
			if ((participant.type == 1) || (participant.type == 3))
				return true;
		}
		return false;
	}

	/**
	 * Removes the user from the map and the first spotlight entry with that id; it returns null on
	 * every path.
	 */
	public Participant removeParticipant(int userId) {
		if (participants != null) {
			Participant localParticipant = participants.get(userId);
			participants.remove(userId);
		}
		for (Participant participant : spotlightList) {
			if (participant.id == userId) {
				spotlightList.remove(participant);
				// Breaking right after the removal stops the for-each from advancing over the
				// changed list, which would throw ConcurrentModificationException.
				break;
			}
		}
		return null;
	}

	/**
	 * Returns the leading 4-byte id, or -1 when length is not positive.
	 */
	public int parseParticipantId(byte[] data, int length) {
		if (length <= 0)
			return -1;
		byte[] buffer = new byte[4];
		System.arraycopy(data, 0, buffer, 0, 4);
		int i = ByteUtils.readInt(buffer);
		return i;
	}

	/**
	 * True when any participant has type 1 or 3 or has FLAG_CAMERA set.
	 */
	public boolean hasVisibleParticipant() {
		for (Participant participant : participants.values()) {
			int type = participant.type;
			if (((type == 1) || (type == 3))
					|| (((participant.flags & MeetingStatusManager.FLAG_CAMERA) != 0)
							|| ((type == 1) || (type == 3)))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Bits are tested in a fixed order, and only the first matching one is handled before
	 * returning true. An isValue of 1 sets the bit and any other value clears it. Returns false
	 * when the user is unknown or no handled bit is present.
	 */
	public Boolean setParticipantFlag(int userId, int flag, int isValue) {
		Boolean bool = false;
		if (participants == null) {
			return bool;
		}

		Participant participant = participants.get(Integer.valueOf(userId));
		if (participant == null) {
			return bool;
		}
		if ((flag & MeetingStatusManager.FLAG_SCREEN) != 0) {
			if (isValue == 1)
				participant.flags |= MeetingStatusManager.FLAG_SCREEN;
			else {
				// X ^ 0xFFFFFFFF equals ~X, so the &= clears only that bit.
				participant.flags &= (MeetingStatusManager.FLAG_SCREEN ^ 0xFFFFFFFF);
			}
			return true;
		}
		// 判断是否为观看属性
		if ((flag & MeetingStatusManager.FLAG_VIEW) != 0) {
			if (isValue == 1) {
				ActiveMeeting7Activity.instance.layoutMode = userId;
				participant.flags |= MeetingStatusManager.FLAG_VIEW;
			} else {
				participant.flags &= (MeetingStatusManager.FLAG_VIEW ^ 0xFFFFFFFF);
				if ((participant.id == MeetingStatusManager.currentUserId)
						&& ((participant.type == 3) || (participant.type == 1))) {
					Message localMessage3 = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1042);
					ActiveMeeting7Activity.uiHandler.sendMessage(localMessage3);
				}
			}
			return true;
		}

		// 判断是否是辅流属性
		if ((flag & MeetingStatusManager.FLAG_SELF_VOICE) != 0) {
			if (isValue == 1) {
				participant.flags |= MeetingStatusManager.FLAG_SELF_VOICE;

				// When set, a participant already in the spotlight is moved to the end. One not
				// yet listed is appended afterwards by updateParticipant, because FLAG_SELF_VOICE
				// is now set.
				boolean isFoundUser = false;
				for (Participant participantUser : spotlightList) {
					if (participantUser.id == participant.id) {
						spotlightList.remove(participantUser);
						isFoundUser = true;
						break;
					}
				}
				if (isFoundUser) {
					spotlightList.add(participant);
				}
			} else {
				participant.flags &= (MeetingStatusManager.FLAG_SELF_VOICE ^ 0xFFFFFFFF);

				// 从发言者列表中移除发言者
				spotlightList.remove(participant);
			}
			// Mirrors the bit into selfVoiceRequested, but only for the current user.
			if (userId == MeetingStatusManager.currentUserId) {
				if (isValue == 1) {
					MeetingStatusManager.selfVoiceRequested = true;
				} else {
					MeetingStatusManager.selfVoiceRequested = false;
				}
			}

			updateParticipant(participant);
			refreshWindows(participant);

			// 有发言者之后显示底部聚光灯小图
			if (isValue == 1
					&& MeetingStatusManager.isVideoActive()
					&& (spotlightList != null && spotlightList.size() > 0)) {
				ActiveMeeting7Activity.uiHandler.removeMessages(2030);
				this.activity.bottomBar.setVisibility(View.VISIBLE);
				ActiveMeeting7Activity.uiHandler.sendEmptyMessageDelayed(2030, 5000);
			} else {
				this.activity.bottomBar.setVisibility(View.GONE);
			}
			ActiveMeeting7Activity.instance.refreshHandupHint();
			return true;
		}

		// 判断是否是语音属性
		if ((flag & MeetingStatusManager.FLAG_VOICE) != 0) {
			if (isValue == 1)
				participant.flags |= MeetingStatusManager.FLAG_VOICE;
			else
				participant.flags &= (MeetingStatusManager.FLAG_VOICE ^ 0xFFFFFFFF);

			// The voice bit affects the derived state, so updateParticipant runs again before
			// message 1031 is posted.
			updateParticipant(participant);
			ActiveMeeting7Activity.uiHandler.sendEmptyMessage(1031);
			refreshWindows(participant);
			return true;
		}

		// 判断是否是视频属性
		if ((flag & MeetingStatusManager.FLAG_VIDEO) != 0) {
			if (isValue == 1) {
				participant.flags |= MeetingStatusManager.FLAG_VIDEO;
			} else {
				participant.flags &= (MeetingStatusManager.FLAG_VIDEO ^ 0xFFFFFFFF);
			}
			refreshWindows(participant);
			return true;
		}

		// 判断是否是CAST属性
		if ((flag & MeetingStatusManager.FLAG_CAST) != 0) {
			if (isValue == 1) {
				participant.flags |= MeetingStatusManager.FLAG_CAST;
			} else {
				participant.flags &= (MeetingStatusManager.FLAG_CAST ^ 0xFFFFFFFF);

				// Clearing CAST always unlocks the participant, and the native video is closed
				// only when it was open and layoutMode2 is 0.
				participant.locked = false;
				if (participant.videoOpen
						&& ActiveMeeting7Activity.layoutMode2 == 0) {
					NativeFuncs.nativeOpenCloseVideo(participant.id, 0);
				}
			}
			// Posted after both setting and clearing, but only when layoutMode2 is 0 and fewer
			// than 10 participants are stored.
			if (ActiveMeeting7Activity.layoutMode2 == 0
					&& participants != null && participants.size() < 10) {
				Message localMessage4 = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1067);
				ActiveMeeting7Activity.uiHandler.sendMessage(localMessage4);
			}
			return true;
		}

		// 判断是否是灯属性
		if ((flag & MeetingStatusManager.FLAG_CAMERA) != 0) {
			if (isValue == 1) {
				// Setting the camera bit on a participant whose type is neither 3 nor 1 makes that
				// user the activity's layoutMode.
				if ((participant.type != 3)
						&& (participant.type != 1)) {
					ActiveMeeting7Activity.instance.layoutMode = userId;
				}
				participant.flags |= MeetingStatusManager.FLAG_CAMERA;
			} else {
				participant.flags &= (MeetingStatusManager.FLAG_CAMERA ^ 0xFFFFFFFF);
			}
			updateParticipant(participant);
			refreshWindows(participant);
			this.activity.updateLayout();
			return true;
		}

		if ((flag & MeetingStatusManager.FLAG_STATUS) != 0) {
			if (isValue == 1)
				participant.flags |= MeetingStatusManager.FLAG_STATUS;
			else
				participant.flags &= (MeetingStatusManager.FLAG_STATUS ^ 0xFFFFFFFF);
			refreshWindows(participant);
			return true;
		}
		return bool;

	}

	/**
	 * Refreshes the detail menu when that dialog shows this participant, the user list when video
	 * is active, and the chat send mode. Exceptions are swallowed, so a refresh failure never
	 * reaches the flag update that called it.
	 */
	public void refreshWindows(Participant participant) {
		try {
			if (ActiveMeeting7Activity.instance.detailDialog != null
					&& ActiveMeeting7Activity.instance.detailDialog.user != null
					&& participant.id == ActiveMeeting7Activity.instance.detailDialog.user.id) {
				ActiveMeeting7Activity.instance.detailDialog.refreshMenu();
			}
			if (MeetingStatusManager.isVideoActive()) {
				if (ActiveMeeting7Activity.instance.userListDialog2 != null) {
					ActiveMeeting7Activity.instance.userListDialog2.refreshList();
				}
			}
			if (ActiveMeeting7Activity.instance.chatDialog != null) {
				ActiveMeeting7Activity.instance.chatDialog.updateSendMode();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * True when any participant has FLAG_CAMERA set while its type is neither 1 nor 3.
	 */
	public boolean hasPendingParticipant() {
		for (Participant participant : participants.values()) {
			if ((participant.flags & MeetingStatusManager.FLAG_CAMERA) != 0
					&& participant.type != 1
					&& participant.type != 3) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 与会者类
	 * 
	 */
	public static class Participant {
		public boolean active = false;// 当前user是否处于活动状态
		public int id = -1;
		/**
		 * Stays 10 until updateParticipant derives a state.
		 */
		public int state = 10;
		public int type;
		public int flags;
		public boolean pinned;
		public TextView labelView;
		public ImageView iconView;// 麦克风状态
		public ImageView statusIcon;
		public VideoOptionSet options;
		int sequence = 0;
		public int channel = -1;
		public String name = "";// 与会者名字
		public String pinyin = "";// 与会者名字拼音
		public boolean muted = false;// 是否静音
		public String initial = "";// 与会者首字母拼音
		public boolean videoOpen = false;// 是否打开了视频开关
		public boolean locked = false;// 视频是否不可随便切换，点击是否无效
		public Drawable background = null;/** 灯的图片 */
		public int rank = 0;/** 排序 */
		int row = 0;
		int column = 0;
		int width = 0;
		int height = 0;
		public Drawable iconDrawable = null;
		public TextView subtitleView = null;// 名字
		public LinearLayout containerView = null;

		/**
		 * When the current set has a checked option and the new set differs in size, it takes the
		 * new set and copies checked states across by matching id. When the sizes are equal, it
		 * keeps the current set and ignores the new one. Example: current ids -1, 0 with 0
		 * checked, new ids -1, 0, 2 → new set, with 0 checked.
		 */
		public void setOptions(VideoOptionSet optionSet) {
			if (optionSet != null && options != null && options.hasCheckedOption()) {
				if (options.options.size() == optionSet.options.size())
					return;

				VideoOptionSet old = options;
				options = optionSet;

				int count = optionSet.options.size();
				for (int index = 0; index < count; index++) {
					VideoOption option = old.findOption(options.options.get(index).optionId);
					if (option != null)
						options.options.get(index).setChecked(option.checked);
				}
			} else {
				options = optionSet;
			}
		}

		public int getOptionCount() {
			if (options != null)
				return options.options.size();
			return 0;
		}

		public VideoOptionSet getOptions() {
			return options;
		}

		public VideoOption getOption(int videoNum) {
			if (options != null)
				return options.findOption(videoNum);
			return null;
		}

		/**
		 * Returns the set's own list, not a copy, so changes to it reach the stored options.
		 */
		public List<VideoOption> getOptionList() {
			if (options != null)
				return options.options;
			return null;
		}
	}
}
