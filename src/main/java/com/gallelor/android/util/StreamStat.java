package com.gallelor.android.util;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallelor.android.ActiveMeeting7.TextureVideoHolder;

import cn.com.lanrator.view.DrawTextureView;
import cn.com.lanrator.vo.VideoData;

/**
 * One video slot of the meeting screen (slot 0 is the local camera, slot n the remote stream
 * n - 1): its views, the stream it shows and that stream's state.
 */
public class StreamStat {
	/** The slot's frame on the overlay layer; it holds the video view. */
	public FrameLayout container;
	/** The remote video view (null for slot 0, which shows the camera preview). */
	public DrawTextureView drawTextureView;
	/** Hands the received frames to drawTextureView. */
	public TextureVideoHolder videoWindow;
	/** Size and data counters of the stream. */
	public VideoData videoData;
	/** The stream information tile over the video. */
	public TextView infoText;
	public ImageView imageView;
	/** The name bar: user name, role, speaking icons. */
	public LinearLayout nameLayout;
	public TextView usernameText;
	public TextView adminIdText;
	public ImageView speakIcon;
	public ImageView speakCloseIcon;
	/** "H.264 " or "H.265 ". */
	public String codecName = "";

	/** The user whose stream the slot shows, -1 for none. */
	public int userId = -1;
	/** The channel (device) of that stream: 95, 100 and 110 are content streams. */
	public int channel = -1;
	public boolean videoOpened = false;
	public boolean videoPaused = false;
	public boolean pendingReopen = false;
	/** The slot's layer: updateLayout takes only layer-0 slots as the main video. */
	public int layer = 0;
	/** A listener held by the slot; the activity drops it on release. */
	public Object listener;
	private int streamIndex = -1;
	/** The slot's place in the layout a pass gives it, -1 until it places the slot. */
	private int slot = -1;
	private boolean inUse = false;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	/** Which stream the slot shows, -1 for none. */
	public void setStreamIndex(int streamIndex) {
		this.streamIndex = streamIndex;
	}

	/** A layout pass clears the places first; the stream the slot shows stays. */
	public void setSlot(int slot) {
		this.slot = slot;
	}

	/** True while the slot shows a stream. */
	public boolean isActive() {
		return streamIndex != -1;
	}

	public boolean isInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	public boolean isVideoOpen() {
		return videoOpened;
	}

	public void setVideoOpen(boolean open) {
		videoOpened = open;
	}

	public DrawTextureView getTextureView() {
		return drawTextureView;
	}
}
