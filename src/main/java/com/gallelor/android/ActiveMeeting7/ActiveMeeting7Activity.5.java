package com.gallelor.android.ActiveMeeting7;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.listener.MeetingListener;
import app.popup.CustomPopupWindow;
import app.upload.UploadListener;
import cn.com.lanrator.Base.BaseRecyclerAdapter;
import cn.com.lanrator.utils.BluetoothStateBroadcastReceiver;
import cn.com.lanrator.utils.MeetingCallbacks;
import cn.com.lanrator.utils.MessageUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ServiceUtils;
import cn.com.lanrator.view.LoadingDialog;
import cn.com.lanrator.vo.CallBackYuanChenData;
import cn.com.lanrator.vo.MouldInfo;
import cn.com.lanrator.vo.NVRDBCALLUserInfo;
import cn.com.lanrator.vo.Room;
import cn.com.lanrator.vo.SZParamExJson;
import cn.com.lanrator.vo.UserMessage;
import cn.com.lanrator.vo.UserStatusCls;

import com.belrelor.android.Natives.ConfigInfo;
import com.belrelor.android.Natives.NativeFuncs;
import com.serenegiant.common.BaseActivity1;
import com.gallelor.android.FloatWindowDemo.ActiveFloatingWindowService;
import com.gallelor.android.dialog.ChatMessageDialog;
import com.gallelor.android.dialog.NetworkLostDialog;
import com.gallelor.android.dialog.PopupMenuDialog;
import com.gallelor.android.dialog.StreamSetDialog;
import com.gallelor.android.dialog.StreamSettingsDialog;
import com.gallelor.android.dialog.UserListDialog2;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.StreamStat;
import com.gallelor.android.util.VideoLayout;

import media.meeting.config.store.ArrangementState;
import media.meeting.config.store.ConfigStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener,View.OnClickListener,UploadListener,CustomPopupWindow.OnItemSelectedListener
{
	public static int activeSlot = 1;
	
	public static String roomParamJson = "";
	public static ActivityHandler uiHandler;
	public static ActiveMeeting7Activity instance;
	public static boolean inMeeting;
	public static AudioEngine audioReceiver;
	public static String roomId = "";
	public static Room currentRoom;
	public static boolean audioOnly;
	public static int callState = -1;
	public static boolean isP2PSession;
	public static boolean autoLayout = true;
	public static boolean contentStreaming;
	public static boolean autoConnect = true;
	public static boolean autoLogin = true;
	public static boolean firstSession = true;
	public static String appStoragePath = Environment.getExternalStorageDirectory()+"/ActiveMeeting7/";
	public static int layoutMode2 = 0;
	public static boolean isRemoteMode = false;
	public static CallBackYuanChenData callBackData = null;
	
	MeetingListener listener;
	public ArrayList<StreamInfo> streamInfoList;
	public Bitmap snapshotBitmap;
	public ArrayList<StreamStat> surfaceList;
	public boolean fullScreen;
	private boolean isInitialized2 = false;
	public SZParamExJson paramJson = null;
	public boolean canOpenVideo = false;
	public int hasPreview = 0;
	public boolean isActive2 = false;
	private int serverPort = 8001;
	public ImageView micIcon2 = null;
	public LinearLayout bottomBar = null;
	public TextView statusText = null;
	public VideoLayout layoutHelper = null;
	public Boolean isMuted = false;
	public CameraEncodeWindow cameraHelper = null;
	public CameraStreamer contentManager = null;
	public SharedPreferences prefs;
	public SurfaceEwb ewbSurface = null;

	TextView statusText2 = null;

	private RecyclerView messageList;
	BaseRecyclerAdapter messageAdapter;

	public MeetingStatusManager mediaController = null;
	public ParticipantManager userManager = null;
	public UserStatusCls userStatus = null;

	private AudioManager audioManager;
	public boolean isHandsFree = false;
	private BluetoothStateBroadcastReceiver bluetoothReceiver;
	public ArrayList<UserMessage> chatMessages = null;
	public int lastIndex = 0;
	public boolean isUploading = false;
	private HeadsetPlugReceiver headsetReceiver;

	public boolean isCameraOn = false;
	public boolean isFullScreen = false;
	public boolean isDialogShown = false;
	public boolean canRestore = true;
	public boolean isFirstLoad = false;
	public int defaultBandwidth = 64;
	public boolean isLocalOpen = false;
	private int pendingCount = 0;
	public CameraCapture audioRecorderRef = null;

	public ArrayList<MouldInfo> mouldList = null;

	public RelativeLayout assistLayout = null;
	public FrameLayout boardContainer = null;
	public Button remoteAssistButton = null;
	public Button assistCloseButton = null;
	public Button actionButton2 = null;
	public ImageView cameraIcon = null;
	public ImageView cameraIcon3 = null;
	
	public boolean isClosing2 = false;
	public boolean isDialogDismissed = false;
	public NetworkLostDialog helpDialog = null;

	public ImageView handsUpIcon;
	public ImageView fullscreenIcon;
	public ImageView handsUpBadge;

	TextView speakLabel;
	ImageView speakIconSmall;

	public boolean isAllHandsUp;

	public boolean isInitialized;

	public int currentSrcId;
	public int currentDisplayMode;

	public ArrayList<NVRDBCALLUserInfo> nvrUserList;

	protected LoadingDialog loadingDialog;

	public ArrangementState conferenceConfig;

	public StreamSettingsDialog settingsDialog;
	public PopupMenuDialog handsUpDialog;
	public ChatMessageDialog listDialog;
	public StreamSetDialog inviteDialog;
	public UserListDialog2 cameraSelectDialog;

	public class GroupInfo
	{
		int groupId;
		List<GroupInfo2> items;
	}

	class ColorItem
	{
		int color;
		boolean selected = false;
	}

	public interface ResultListener
	{
		void onResult(int value);
	}

	public class StreamInfo{
		public int width = 0;
		public int height = 0;
		public int bitrate = 0;
		public int frameRate = 0;
		public String codecName = "H.264 ";
		public boolean enabled = false;
	}

	public void openRemoteVideos(){
		int state = callState;
		// States 0 and 4 are the audio call states set by applyRoomConfig, so no remote video is
		// opened in them.
		if (state != 0 && state != 4 && autoConnect) {
			// State 1 skips the autoOpenVideo and preview-count checks. Every other state must
			// pass them.
			if (state != 1) {
				if (!conferenceConfig.autoOpenVideo)
					return;
				if (userManager.participants == null || layoutMode2 == 1 || MeetingStatusManager.speakerRequested
						|| hasPreview > 2 || !canOpenVideo)
					return;
			}

			if (!MeetingStatusManager.hasStatusReceived)
				return;
			// Rooms with more than ten participants never get video opened automatically.
			if (userManager.participants.size() > 10){
				return;
			}

			for (ParticipantManager.Participant participant : userManager.participants.values()) {
				if (participant.id != MeetingStatusManager.currentUserId) {

					// hasPreview grows by one per eligible participant. With more than three
					// participants, at most three are handled before this returns.
					if (hasPreview > 2 && userManager.participants.size() > 3) {
						return;
					}

					if (!MeetingStatusManager.speakerRequested && (participant.flags & MeetingStatusManager.FLAG_CAST) != 0){
						int nVideoIndex = 0;
						if (participant.type == 9)
							continue;

						// With two or more options, the id of the second option is used as the
						// channel. Otherwise channel 0 is used.
						if (participant.getOptionCount() >= 2){
							nVideoIndex = ((ParticipantManager.VideoOption) participant.getOptionList().get(1)).getId();
						}

						if (participant.locked || layoutMode2 != 0 || isCameraOn)
							continue;

						hasPreview++;
						// Only participants without FLAG_VIDEO get the native call. locked is set
						// first so later passes skip them.
						if ((participant.flags & MeetingStatusManager.FLAG_VIDEO) == 0) {
							participant.locked = true;
							// In state 1 only one remote stream is kept. The first playing surface
							// from index 1 is passed to nativeOpenCloseVideo before the new stream
							// is opened. Slot 0 is never touched, as in the other loops over
							// surfaceList.
							if (callState == 1) {
								// close the first surface that is already playing
								for (int i = 1; i < surfaceList.size(); i++) {
									if (surfaceList.get(i).isPlaying()) {
										NativeFuncs.nativeOpenCloseVideo(surfaceList.get(i).userId,surfaceList.get(i).channel);
										break;
									}
								}
							}
							NativeFuncs.nativeOpenCloseVideo(participant.id,nVideoIndex);
						}
					}
				}
			}
		}
	}

	/**
	 * isInitialized holds the speak on/off state. Returns false only when not initialized and
	 * isSupported() is false. Every toggle posts message 1024 to uiHandler.
	 */
	public boolean toggleSpeak(){
		if(!isInitialized && !isSupported())
			return false;

		// While off, with the mic not enabled and no video or camera, only a wait toast is shown.
		// It returns true without toggling.
		if(!MeetingStatusManager.micEnabled){
			if(!MeetingStatusManager.isVideoActive() && !isInitialized
					&& !MeetingStatusManager.cameraOn ) {
				initToast(getString(R.string.imm_admin_allow_speak_wait_toast));
				return true;
			}
		}

		if(isInitialized){
			isInitialized = false;
			fullscreenIcon.setImageResource(R.drawable.imm_menu_speak_close);
			speakLabel.setText(R.string.imm_call_sound_off_btn);
			speakIconSmall.setImageResource(R.drawable.imm_menu_speak_close);
		}else{
			// When a speaker is requested and the mic is not enabled, the flag still turns on. The
			// icons only change if video is active.
			if(MeetingStatusManager.speakerRequested && !MeetingStatusManager.micEnabled){
				if(MeetingStatusManager.isVideoActive()) {

					fullscreenIcon.setImageDrawable(getResources().getDrawable(R.drawable.imm_menu_speak));
					speakLabel.setText(R.string.imm_call_sound_on_btn);
					speakIconSmall.setImageResource(R.drawable.imm_menu_speak);
				}
			}else{
				fullscreenIcon.setImageDrawable(getResources().getDrawable(R.drawable.imm_menu_speak));
				speakIconSmall.setImageResource(R.drawable.imm_menu_speak);
				speakLabel.setText(R.string.imm_call_sound_on_btn);
			}
			isInitialized = true;
		}
		Message msg = MessageUtils.createMessage(uiHandler,1024);
		uiHandler.sendMessage(msg);

		return true;
	}

	/**
	 * Parses roomParamJson into paramJson and applies it to static flags and conferenceConfig.
	 * Most flags are only ever moved one way here; autoLayout, for example, is only cleared, so
	 * values from an earlier call persist. An exception skips the rest of the block, but the
	 * config is still saved.
	 */
	public void applyRoomConfig(){
		try {
			isClosing2 = false;
			// paramJson is cleared first so that a failed parse leaves it null rather than holding
			// the previous room's config.
			paramJson = null;
			d.b.a.e_2 json = new d.b.a.e_2();
			Log.e("SetHaveCamera","SetHaveCamera szParamExJson="+roomParamJson);
			SZParamExJson paramJsonTmp = json.a(roomParamJson, SZParamExJson.class);
			paramJson = paramJsonTmp;

			if (paramJson != null){
				if (paramJson.room_config != null){

					if (paramJson.room_config.open_mic == 1)
						autoLayout = false;

					if (paramJson.room_config.open_camera == 0){
						canRestore = false;
						Log.e("SetHaveCamera","SetHaveCamera 222=");
					}

					if (paramJson.room_config.speaker_status == 1)
						autoLogin = false;
					if (paramJson.room_config.show_small_meeting == 1)
						firstSession = true;
					if (paramJson.room_config.isScreen == 1)
						contentStreaming = true;
					if (paramJson.room_config.rcv_server_video == 1){
						autoConnect = true;
					}else{
						autoConnect = false;
					}

					// The mode is derived from uiMode only when mode is present but empty. The
					// mapping is 1 to AudioP2PMode, 2 to VideoP2PMode, 4 to AudioMoreMode and 5 to
					// VideoMoreMode. Any other uiMode leaves mode empty.
					if (paramJson.room_config.mode != null && TextUtils.isEmpty(paramJson.room_config.mode) && paramJson.room_config.uiMode > 0){
						if (paramJson.room_config.uiMode == 1){
							paramJson.room_config.mode = "AudioP2PMode";
						}else if (paramJson.room_config.uiMode == 2){
							paramJson.room_config.mode = "VideoP2PMode";
						}else if (paramJson.room_config.uiMode == 4){
							paramJson.room_config.mode = "AudioMoreMode";
						}else if (paramJson.room_config.uiMode == 5){
							paramJson.room_config.mode = "VideoMoreMode";
						}
					}


					Log.e("mode","mode="+paramJson.room_config.mode);
					// The resulting callState values are AudioP2PMode 0, VideoP2PMode 1 (set
					// below), AudioMoreMode 4 and VideoMoreMode 5. AudioMeetingMode and
					// VideoMeetingMode leave callState unchanged.
					if (paramJson.room_config.mode != null &&  !TextUtils.isEmpty(paramJson.room_config.mode)){
						if (paramJson.room_config.mode.equals("AudioP2PMode")){
							callState = 0;
							audioOnly = true;
						} else if (paramJson.room_config.mode.equals("AudioMeetingMode")) {
							audioOnly = true;
							canRestore = false;
						} else if (paramJson.room_config.mode.equals("AudioMoreMode")) {
							audioOnly = true;
							canRestore = false;
							callState = 4;
							isP2PSession = true;
						} else if (paramJson.room_config.mode.equals("VideoMoreMode")) {
							callState = 5;
						}
					}

					// This list decides isP2PSession in the end. AudioMoreMode was set to true
					// above, but it is not in this list, so it ends up false here.
					if (paramJson.room_config.mode != null &&  !TextUtils.isEmpty(paramJson.room_config.mode) &&
							(paramJson.room_config.mode.equals("AudioP2PMode") || paramJson.room_config.mode.equals("AudioMeetingMode") ||
									paramJson.room_config.mode.equals("VideoP2PMode") || paramJson.room_config.mode.equals("VideoMeetingMode"))){
						isP2PSession = true;
						if (paramJson.room_config.mode.equals("VideoP2PMode"))
							callState = 1;
					}else{
						isP2PSession = false;
						if(paramJson.room_config.meet_type == 1){
							audioOnly = true;
						}
					}

					// UDP maps to 1 and TCP to 0. Any other value keeps the stored protocol.
					if (paramJson.room_config.rcv_protocol.equalsIgnoreCase("UDP") ){
						conferenceConfig.receiveProtocol = 1;
					}else if(paramJson.room_config.rcv_protocol.equalsIgnoreCase("TCP")){
						conferenceConfig.receiveProtocol = 0;
					}

					if (paramJson.room_config.send_protocol.equalsIgnoreCase("UDP")){
						conferenceConfig.sendProtocol = 1;
					}else if(paramJson.room_config.send_protocol.equalsIgnoreCase("TCP")){
						conferenceConfig.sendProtocol = 0;
					}

					if (paramJson.room_config.video != null){

						// A device_pos of 1 selects slot 0 and 2 selects slot 1. Other values keep
						// activeSlot.
						if (paramJson.room_config.video.device_pos == 1){
							activeSlot = 0;
						}else if(paramJson.room_config.video.device_pos == 2){
							activeSlot = 1;
						}

						// Out-of-range values keep the stored setting: bandwidth must be 256 to
						// 4096 and fps 5 to 30. A bandwidth of 128, for example, is ignored.
						if (paramJson.room_config.video.bandwidth >= 256 && paramJson.room_config.video.bandwidth <= 4096){
							conferenceConfig.videoBandwidth = paramJson.room_config.video.bandwidth;
						}
						if (paramJson.room_config.video.fps >= 5 && paramJson.room_config.video.fps <= 30){
							conferenceConfig.videoFps = paramJson.room_config.video.fps;
						}

						// Only widths 1280, 640 and 320 map to a resolution. Any other width keeps
						// the previous one.
						if (paramJson.room_config.video.width == 1280){
							conferenceConfig.videoResolution = "1280*720";
						}else if(paramJson.room_config.video.width == 640){
							conferenceConfig.videoResolution = "640*480";
						}else if(paramJson.room_config.video.width == 320){
							conferenceConfig.videoResolution = "320*240";
						}
					}
				}
			}
		}catch (Exception e){
		}
		// Runs even when parsing failed, saving whatever conferenceConfig holds.
		ConfigStore.save(this,conferenceConfig);
	}

	/**
	 * Sends cmd 303 with an empty body only when userStatus is set. The UI is reset whether or not
	 * the send succeeds.
	 */
	public void cancelRemoteAssistance(){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", 303);
			jsonObj.put("body", new JSONObject());
			String sj = jsonObj.toString();
			if (userStatus != null && userStatus.bset)
				NativeFuncs.nativeSendMtctrlJsonAckEx(sj.getBytes(),userStatus.userID);
		}catch (Exception e){

		}
		callBackData = null;
		assistLayout.setVisibility(View.GONE);
		remoteAssistButton.setText(R.string.iactive_remote_assistance);
		assistCloseButton.setVisibility(View.INVISIBLE);
		updateLayout();
	}

	/**
	 * Any dialog still showing is dismissed before it is replaced, so only one instance is shown.
	 * The other show methods follow the same pattern.
	 */
	public void showSettingsDialog() {
		if (this.settingsDialog != null && this.settingsDialog.isShowing())
			this.settingsDialog.dismiss();
		this.settingsDialog = new StreamSettingsDialog(instance, R.style.imm_FullHeightDialog1);
		this.settingsDialog.setCanceledOnTouchOutside(true);
		this.settingsDialog.show();
	}

	/**
	 * Shows the first non-null spotlight participant. An empty list leaves the text unchanged.
	 */
	public void refreshHandupHint() {
		applyLayoutParams(bottomBar, layoutHelper.getTopButtonLayout());
		for (ParticipantManager.Participant participant : userManager.spotlightList) {
			if (participant != null)
			{
				statusText.setText(participant.name + getString(R.string.imm_handup_ing) );
				break;
			}
		}
	}

	public void showHelpDialog() {
		if (this.helpDialog != null && this.helpDialog.isShowing())
			this.helpDialog.dismiss();
		this.helpDialog = new NetworkLostDialog(instance, R.style.imm_MyDialog);
		this.helpDialog.setCanceledOnTouchOutside(true);
		this.helpDialog.show();
	}

	public void showHandsUpDialog() {
		if (this.handsUpDialog != null && this.handsUpDialog.isShowing())
			this.handsUpDialog.dismiss();

		this.handsUpDialog = new PopupMenuDialog(instance, R.style.imm_FullHeightDialog1);
		this.handsUpDialog.setCanceledOnTouchOutside(true);
		this.handsUpDialog.show();
		this.handsUpDialog.setMenuListener(new PopupMenuDialog.MenuActionListener() {
			@Override
			public void onSettingsClick() {
				showLoadingDialog();
			}

			@Override
			public void onHandUpClick() {

				// The self-voice flag is toggled from selfVoiceRequested. isAllHandsUp is only
				// ever set to true here.
				if (!MeetingStatusManager.selfVoiceRequested ){

					isAllHandsUp = true;
					NativeFuncs.nativeUserStatus(MeetingStatusManager.currentUserId, MeetingStatusManager.FLAG_SELF_VOICE,true);
					handsUpIcon.setImageDrawable(getResources().getDrawable( R.drawable.imm_userlist_handsup));
					initToast(getString(R.string.imm_all_user_handupok));
				}else {
					NativeFuncs.nativeUserStatus(MeetingStatusManager.currentUserId, MeetingStatusManager.FLAG_SELF_VOICE,false);
					handsUpIcon.setImageDrawable(getResources().getDrawable( R.drawable.iactive_jushou_zhuan));
					initToast(getString(R.string.imm_all_user_handupcancel));

				}
			}

			@Override
			public void onChatClick() {
				handsUpBadge.setVisibility(View.GONE);
				showMuteDialog();
			}
		});
	}

	public void showInviteDialog() {
		if (this.inviteDialog != null && this.inviteDialog.isShowing())
			this.inviteDialog.dismiss();
		this.inviteDialog = new StreamSetDialog(instance, R.style.imm_FullHeightDialog1);
		this.inviteDialog.setCanceledOnTouchOutside(true);
		this.inviteDialog.show();
		this.inviteDialog.refreshIfShowing();
	}

	public void showMuteDialog() {

		if (cameraSelectDialog != null) {
			cameraSelectDialog.dismiss();
		}

		if (this.listDialog != null && this.listDialog.isShowing())
			this.listDialog.dismiss();
		this.listDialog = new ChatMessageDialog(instance, R.style.imm_MyDialog);
		this.listDialog.setCanceledOnTouchOutside(true);
		this.listDialog.show();
	}

	public void muteSpeak(){
		fullscreenIcon.setImageResource(R.drawable.imm_menu_speak_close);
		isInitialized = false;
		Message msg =MessageUtils.createMessage(uiHandler,1024);
		uiHandler.sendMessage(msg);
	}

	public void unmuteSpeak(){
		fullscreenIcon.setImageResource(R.drawable.imm_menu_speak);
		isInitialized = true;
		Message msg =MessageUtils.createMessage(uiHandler,1024);
		uiHandler.sendMessage(msg);
	}
	
	/**
	 * In layout mode 0, stopped streams that are marked pendingReopen are reopened. In other
	 * modes, the current source is closed and message 2040 is posted one second later. A value of
	 * -1 marks no current source.
	 */
	public void stopScreenShare(){
		if (audioOnly)
			return;
		
		if (layoutMode2 == 0 && userManager.participants != null){
			for (int i = 1; i < surfaceList.size(); i++) {
				StreamStat streamStat = surfaceList.get(i);
				if (streamStat.isPlaying())
					continue;

				if (streamStat.getUserId() == -1
						|| streamStat.getChannel() == -1)
					continue;

				ParticipantManager.Participant participant = userManager.participants.get(streamStat.getUserId());
				if (participant == null)
					continue;

				// The flag that decides depends on speakerRequested: FLAG_VIDEO when it is set,
				// FLAG_CAST otherwise.
				if (
						(MeetingStatusManager.speakerRequested && (participant.flags & MeetingStatusManager.FLAG_VIDEO) != 0) ||
								( !MeetingStatusManager.speakerRequested && (participant.flags & MeetingStatusManager.FLAG_CAST) != 0)){
					if (streamStat.pendingReopen ){
						streamStat.pendingReopen = false;
						sendStatusMessage(streamStat.getUserId(),streamStat.getChannel());
					}
				}
			}
		}else{
			if (this.currentSrcId != -1){

				NativeFuncs.nativeOpenCloseVideo(this.currentSrcId, this.currentDisplayMode);
				Log.e("StopDshare","StopDshare 22 imm_sdk_phone-ar9-debug.aar="+this.currentSrcId+" m_nChannel="+this.currentDisplayMode);
				this.currentSrcId = -1;
				this.currentDisplayMode = -1;
				uiHandler.sendEmptyMessageDelayed(2040,1000);
			}
		}
	}
	
	public void refreshMessageList(){
		Log.e("ActiveMeeting","UpUserMessagedata"+instance.chatMessages.size());
		messageAdapter.setData(instance.chatMessages);
		messageAdapter.notifyDataSetChanged();
		messageList.scrollToPosition(instance.chatMessages.size() - 1);
	}
	
	public void applyLanguage()
	{
		String language = getLanguageLocal(this);
		// With no stored language, the current locale is kept.
		if (TextUtils.isEmpty(language)) {
			return;
		}
		Locale newLocale =  new Locale(language);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = newLocale;

		res.updateConfiguration(conf, dm);

	}

	/**
	 * Each step has its own try block so that one failure does not stop the later ones. Encoders
	 * and recorders are stopped in the first block before cameras are closed in the second.
	 */
	public void releaseResources() {
		if (listDialog != null) {
			listDialog.dismissDialogs();
			listDialog = null;
		}
		
		try{
			if(audioReceiver != null){
				audioReceiver.stopRecording();
				audioReceiver = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			if(this.bluetoothReceiver != null){
				unregisterReceiver(this.bluetoothReceiver);
				bluetoothReceiver = null;
			}
		} catch(Exception e){
		}
		
		try{

			// The home key receiver is unregistered only when firstSession is set.
			if (this.mHomeKeyReceiver != null && firstSession) {
				unregisterReceiver(mHomeKeyReceiver);
				mHomeKeyReceiver = null;
			}
		} catch(Exception e){
		}
		
		try{
			if (surfaceList != null) {
				// Surface 0's renderer is not released here. surfaceList is null afterwards.
				for (int i = 1; i < surfaceList.size(); i++) {
					if (surfaceList.get(i).renderer  != null) {
						surfaceList.get(i).renderer.release();
					}
				}
				surfaceList.clear();
				surfaceList = null;
			}
		} catch(Exception e){
		}
		
		try{

			if (isRemoteMode){
				if (contentManager != null) {
					contentManager.stopEncoding();
					contentManager.stopRecording();
					contentManager.isCompressing = false;
				}
			} else{
				if (cameraHelper != null){
					if (cameraHelper.previewProcessor != null){
						cameraHelper.previewProcessor.release();
						cameraHelper.previewProcessor = null;
					}
				}
				if (ConfigInfo.m_MediaCodecRecordGlSurfaceView != null){
					ConfigInfo.m_MediaCodecRecordGlSurfaceView.stopRecording();
				}
				if (audioRecorderRef != null){
					audioRecorderRef.stopCompression();
				}
			}

		} catch(Exception e){
			e.printStackTrace();
		}
		
		try{

			if(isRemoteMode){
				if (contentManager != null) {
					contentManager.closeCamera();
					contentManager = null;
				}
			}else{
				if (cameraHelper != null) {
					cameraHelper.stopPreview();
					cameraHelper = null;
				}
				if (ConfigInfo.m_MediaCodecRecordGlSurfaceView != null){
					ConfigInfo.m_MediaCodecRecordGlSurfaceView.release();
				}

				if (audioRecorderRef != null){
					audioRecorderRef.closeCamera();
				}
			}

		} catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void dismissLoadingDialog()
	{
		if (this.loadingDialog != null)
		{
			if (this.loadingDialog.isShowing()) {
				this.loadingDialog.dismiss();
			}
			this.loadingDialog = null;
		}
	}

	/**
	 * Clearing roomParamJson makes the next applyRoomConfig parse an empty string. Portrait
	 * orientation is forced only once, guarded by isDialogDismissed. Without a handler, stopAll
	 * runs at once instead of through message 2006.
	 */
	public void restartActivity(){
		roomParamJson = "";
		releaseResources();
		try{
			if (!isDialogDismissed) {
				isDialogDismissed = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}catch(Exception e1){
		}

		Handler handler = uiHandler;
		if (handler != null) {
			handler.sendEmptyMessageDelayed(2006, 50L);
		} else {
			stopAll();
		}
	}

	/**
	 * Shuts down native control, the floating window service, audio, camera and stored files.
	 * inMeeting is cleared and the exit callbacks run even if earlier steps throw.
	 */
	public void exitMeeting(){
		try {
			if (mouldList != null) {
				mouldList.clear();
				mouldList = null;
			}
			NativeFuncs.nativeCGlobal_SimpleMtctrlStop();
			callBackData = null;
			// The service is looked up by this class name string, so it must match
			// ActiveFloatingWindowService's full name.
			if (ServiceUtils.isServiceRunning(this,"com.gallelor.android.FloatWindowDemo.ActiveFloatingWindowService")){
				Intent localIntent = new Intent(this, ActiveFloatingWindowService.class);
				stopService(localIntent);
			}
		}catch (Exception e1){
			e1.printStackTrace();
		}

		if (this.listener != null) {
			listener.release();
		}

		try{
			if (this.chatMessages != null) {
				this.chatMessages.clear();
				this.chatMessages = null;
			}
			try{
				if (this.audioManager != null) {
					this.audioManager.setMode(AudioManager.MODE_NORMAL);
					this.audioManager.setSpeakerphoneOn(false);
				}
			} catch(Exception e){
				e.printStackTrace();
			}
			
			if (nvrUserList != null) {
				nvrUserList.clear();
				nvrUserList = null;
			}

			try{
				// parseInt acts as a check here. A non-numeric roomId throws and skips the status
				// update.
				Integer.parseInt(ActiveMeeting7Activity.roomId);
				if (PrefsHelper.getPreferences(this).getInt("m_bGkInno", 0) == 1) {
					NativeFuncs.nativeUpdateMyStatus(0, false, 0);
				}
			} catch(Exception e){
			}
			
			try{
				if(audioReceiver != null){
					audioReceiver.release();
					audioReceiver.reset();
					audioReceiver = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			stopCameraThread();
			
			if (ewbSurface != null){
				SurfaceEwb.mbDraw = false;
				ewbSurface = null;
			}
			
			try{
				if(headsetReceiver != null){
					unregisterReceiver(this.headsetReceiver);
					headsetReceiver = null;
				}
				
				if (appStoragePath != null) {
					// Deletes the whole app storage folder on every exit.
					deleteRecursive(new File(appStoragePath));
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		} catch(Exception e){
			e.printStackTrace();
		}

		inMeeting = false;

		if (Login1Activity.callback != null) {
			Login1Activity.callback.onExit();
		}
		ActiveMeeting7Activity.currentRoom = null;
		MeetingCallbacks.notifyExit();

		releaseResources2();

		// finishAndRemoveTask needs API 21. Older versions only finish.
		if (Build.VERSION.SDK_INT >= 21){
			finishAndRemoveTask();
		}else{
			finish();
		}
	}

}
