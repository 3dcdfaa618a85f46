package com.gallelor.android.ActiveMeeting7;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import app.popup.CustomPopupWindow;
import app.upload.UploadListener;
import cn.com.lanrator.utils.BluetoothStateBroadcastReceiver;
import cn.com.lanrator.utils.CallStateListener;
import cn.com.lanrator.utils.LoginHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.view.AutoFitTextureView;
import cn.com.lanrator.view.DrawTextureView;
import cn.com.lanrator.view.FiveTextView;
import cn.com.lanrator.vo.MouldInfo;
import cn.com.lanrator.vo.PaomadengData;
import cn.com.lanrator.vo.SZParamExJson;
import cn.com.lanrator.vo.VideoData;

import com.gyf.immersionbar.ImmersionBar;
import com.belrelor.android.Natives.ConfigInfo;
import com.belrelor.android.Natives.NativeFuncs;
import com.serenegiant.common.BaseActivity1;
import com.gallelor.android.Huitu.BoardView;
import com.gallelor.android.dialog.DocumentServerDialog;
import com.gallelor.android.dialog.ExitMeetingDialog;
import com.gallelor.android.dialog.UserListDialog2;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.MyTimer;
import com.gallelor.android.util.StreamStat;
import com.gallelor.android.util.VideoLayout;
import com.yingke.mediacodec.recordermeeting.glsurface.MediaCodecRecordGlSurfaceView;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Meeting screen. It builds the in-call views in code, so initMainViews must run before
 * showMainView, which sets portraitContainer as the content view.
 */
public class ActiveMeeting7Activity extends BaseActivity1
		implements View.OnTouchListener, View.OnClickListener, UploadListener, CustomPopupWindow.OnItemSelectedListener {
	/**
	 * Time of the last accepted hands-up click. The 1500 ms debounce measures from this value.
	 */
	public long lastClickTime;

	public static class LayoutConfig {
		public int left = 0;
		public int index = 0;
		public String title = "";
		public int type = 0;
		public int allowAnonymous = 0;
		public int mode = 0;
		public ArrayList<ChatEntry> items = null;
	}

	public ScrollView logScrollView;

	public class GroupInfo {
		int groupId;
		List<GroupInfo2> items;
	}

	public LinearLayout glassMenuLayout;

	public ImageView fullscreenIcon;

	public ImageView videoControlImage;

	public ImageView bottomDshareImage;

	public TextView dshareText;

	public ImageView handsUpBadge;

	public ImageView netInfoImage;

	private LinearLayout lostInfoLayout;

	public ImageView orientationImage;

	public ImageView speakerIcon;

	public LinearLayout meetingNameLayout;

	public TextView roomNameText;

	public LinearLayout meetingControlLayout;

	public ImageView landscapeImage;

	public ImageView handsUpIcon;

	public LinearLayout bottomBar2;

	public LinearLayout controlLayout;

	public LinearLayout bottomPanel;

	public LinearLayout leftPanel;

	public boolean isHandingUp = false;

	/**
	 * Static, so it keeps its value across instances of this activity. The small-window button is
	 * made visible only while this is true.
	 */
	public static boolean firstSession = true;

	public TextView userNumTextView;

	public ImageView smallActivityImage;

	public LinearLayout controlBar;

	public RelativeLayout rootLayout;

	public ImageView logoView;

	public UserListDialog2 cameraSelectDialog;

	public DocumentServerDialog fullScreenDialog;

	public ImageView chatIcon;

	private Button changeSpeakButton;

	public HandlerThread cameraThread;

	public Handler cameraHandler;

	private Button actionButton;

	/**
	 * Static handler. The marquee timer posts to it from a background thread, so every such call
	 * checks it for null first.
	 */
	public static ActivityHandler uiHandler;

	private boolean isInitialized2 = false;

	FrameLayout mainLayout = null;

	FrameLayout overlayLayer = null;
	public SZParamExJson paramJson = null;

	private SurfaceView localSurfaceView;

	public static boolean isRemoteMode = false;
	public static boolean isLandscape = false;
	public ImageView maxVideoView = null;
	public boolean isActive2 = false;
	/**
	 * When this is 0, touches on stream containers never reach the gesture detector.
	 */
	public static int touchMode = 0;
	private GestureDetector gestureDetector;
	private GestureHandler gestureListener;
	public ArrayList<StreamStat> surfaceList;
	public static MyTimer onlineTimer = null;
	Timer autoCloseTimer = null;
	public LayoutInflater layoutInflater = null;
	FrameLayout portraitContainer = null;
	public FrameLayout videoContainer = null;
	public ImageView cameraIcon4 = null;
	public ImageView cameraIcon = null;
	public ImageView cameraIcon2 = null;
	public LinearLayout handupTipLayout = null;
	public TextView statusText = null;
	public LinearLayout bottomBar = null;
	public VideoLayout layoutHelper = null;
	public CameraEncodeWindow cameraHelper = null;
	public CameraStreamer contentManager = null;
	public static int callState = -1;
	public SurfaceEwb ewbSurface = null;

	private MeetingEventListener eventListener;

	AudioHelper audioHelper = null;
	private LinearLayout ewbContainer;
	private LinearLayout singleViewLayout;
	TextView statusText2 = null;

	public LinearLayout bottomLayout = null;

	public Button actionButton2 = null;
	public RosterParser dataManager = null;

	private BluetoothStateBroadcastReceiver bluetoothReceiver;

	private HeadsetPlugReceiver headsetReceiver;

	public boolean canRestore = true;

	public int defaultBandwidth = 64;

	/**
	 * The stream loop builds layoutMode3 + 1 entries. With 3 that is four: index 0 is local, and
	 * indices 1 to 3 are remote windows 0 to 2.
	 */
	public int layoutMode3 = 3;

	private boolean isTouchGestureEnabled = false;

	private int lastLayoutState = 0;

	public AutoFitTextureView cameraPreview = null;
	public boolean isAutoPlay = true;

	public ArrayList<MouldInfo> mouldList = null;
	MouldInfo currentMould = null;

	public RelativeLayout assistLayout = null;

	private BoardView boardView = null;

	public FrameLayout boardContainer = null;

	CallStateListener phoneStateListener = null;

	private int previousState = 0;

	private int defaultOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

	TextView countdownText = null;

	ExitMeetingDialog statusDialog = null;

	Toolbar toolbar;

	long lastDialogUpdateTime;

	public PaomadengData marqueeData;

	private FiveTextView marqueeTextView;

	/**
	 * Expects layoutInflater, layoutHelper and surfaceList to be set already; none of them is
	 * null-checked here. The remote bind loop at the end reads the entries that the stream loop
	 * adds, so the two loops must stay in this order.
	 */
	@RequiresApi(api = 21)
	private void initMainViews() {
		isHandingUp = false;

		mainLayout = (FrameLayout) layoutInflater.inflate(R.layout.imm_layout_main, null);
		// 获取到主界面
		handupTipLayout = (LinearLayout) layoutInflater.inflate(R.layout.imm_user_handup_tip, null);
		// 获取到提示布局
		statusText = handupTipLayout.findViewById(R.id.user_handup_tv);
		// 获取到提示文字
		bottomBar = handupTipLayout.findViewById(R.id.imm_user_handuplay);

		cameraIcon4 = mainLayout.findViewById(R.id.m_small_video);
		// 小窗口切换摄像头视频img
		countdownText = mainLayout.findViewById(R.id.uploadtv_id);
		// 倒计时文本
		statusText2 = mainLayout.findViewById(R.id.speak_text_id);
		// 会话中文本

		chatIcon = mainLayout.findViewById(R.id.imm_screen_id);
		// 屏幕img

		maxVideoView = mainLayout.findViewById(R.id.m_max_video_tv);
		// 最大img
		bottomBar.setVisibility(8);
		// 底部布局隐藏
		bottomBar.setOnClickListener(this);
		// 底部布局点击事件
		marqueeTextView = mainLayout.findViewById(R.id.paomadeng_id);
		// 全屏文字滚动

		overlayLayer = new FrameLayout(this);
		overlayLayer.setLayoutParams(this.layoutHelper.getMatchParentParams());
		portraitContainer = new FrameLayout(this);
		videoContainer = new FrameLayout(this);
		portraitContainer.setOnTouchListener(this);
		// 竖屏上的父布局

		// 添加布局到父布局中
		cameraIcon4.setOnClickListener(this);
		maxVideoView.setOnClickListener(this);
		chatIcon.setOnClickListener(this);
		// A FrameLayout draws later children on top, so videoContainer covers mainLayout.
		portraitContainer.addView(this.mainLayout, this.layoutHelper.getMatchParentParams());
		portraitContainer.addView(this.videoContainer, this.layoutHelper.getMatchParentParams());

		ewbContainer = mainLayout.findViewById(R.id.lay_ewbScr_id);
		ewbContainer.setOnTouchListener(this);
		singleViewLayout = (LinearLayout) layoutInflater.inflate(R.layout.imm_speak_meeting_model, null);
		changeSpeakButton = singleViewLayout.findViewById(R.id.change_speak_meeting_btn);
		changeSpeakButton.setOnClickListener(this);

		// 工具栏获取
		toolbar = mainLayout.findViewById(R.id.toolbar);

		rootLayout = (RelativeLayout) layoutInflater.inflate(R.layout.imm_dshare_exit_stop, null);
		// 停止共享布局
		actionButton = rootLayout.findViewById(R.id.btn_exit_dshare);
		// 停止共享按钮
		logoView = rootLayout.findViewById(R.id.dshare_img);
		// 停止共享Logo
		actionButton.setOnClickListener(this);
		// 停止共享按钮点击事件
		controlBar = (LinearLayout) layoutInflater.inflate(R.layout.imm_menu_top, null);
		// 工具栏
		controlLayout = (LinearLayout) layoutInflater.inflate(R.layout.iactive_message_send_recycler, null);
		// 消息发送
		initMessageSend();
		leftPanel = (LinearLayout) layoutInflater.inflate(R.layout.iactive_orientaion, null);
		// 控制左侧布局按钮
		bottomPanel = (LinearLayout) layoutInflater.inflate(R.layout.iactive_message_tip, null);
		// 消息提示底布
		handsUpIcon = leftPanel.findViewById(R.id.imm_all_menu_handup_img);
		// 左侧举手按钮
		orientationImage = leftPanel.findViewById(R.id.imm_all_menu_orientaion);
		// 左侧切横竖屏按钮

		orientationImage.setVisibility(View.VISIBLE);
		// 设置切横竖屏控件可见

		// 举手按钮功能
		handsUpIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				long currentTime = System.currentTimeMillis();
				// A click within 1500 ms of the last accepted one is ignored. lastClickTime is
				// updated only on accepted clicks, so tapping fast does not extend the lockout.
				if (currentTime - lastClickTime < 1500) {
					return; // 1.5秒内点击视为过快点击，不处理
				}
				lastClickTime = System.currentTimeMillis();

				// This handler never changes selfVoiceRequested. It only sends the status and
				// swaps the icon, so which branch the next click takes depends on where that flag
				// gets updated.
				if (!MeetingStatusManager.selfVoiceRequested) {
					initToast(getString(R.string.imm_handup_ing));

					handsUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.imm_userlist_handsup));
					NativeFuncs.nativeUserStatus(MeetingStatusManager.currentUserId,
							MeetingStatusManager.FLAG_SELF_VOICE, true);
				} else {

					handsUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.iactive_jushou_zhuan));
					initToast(getString(R.string.imm_handup_ingcancel));
					NativeFuncs.nativeUserStatus(MeetingStatusManager.currentUserId,
							MeetingStatusManager.FLAG_SELF_VOICE, false);
				}
			}
		});

		// 切换横竖屏功能
		orientationImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The handler does not update isLandscape, so the target orientation follows
				// whatever last set that flag.
				if (isLandscape) {
					// 设置为竖屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					// 设置为横屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		});

		bottomBar2 = (LinearLayout) layoutInflater.inflate(R.layout.imm_menu_bottom, null);
		// 会中底部下方工具栏
		LinearLayout menuItem1 = bottomBar2.findViewById(R.id.imm_all_menu_voicetospeak_layout);
		// 发言按钮布局
		LinearLayout menuItem2 = bottomBar2.findViewById(R.id.imm_all_menu_dshare);
		// 共享按钮布局
		LinearLayout menuItem3 = bottomBar2.findViewById(R.id.imm_all_menu_userlist_lay);
		// 参会人员按钮布局
		LinearLayout menuItem4 = bottomBar2.findViewById(R.id.imm_all_menu_more_lay);
		// 更多按钮布局
		fullscreenIcon = bottomBar2.findViewById(R.id.imm_all_menu_voicetospeak);
		// 发言img按钮
		videoControlImage = bottomBar2.findViewById(R.id.imm_all_menu_video_controll);
		// 视频控制img按钮
		bottomDshareImage = bottomBar2.findViewById(R.id.imm_all_menu_dshare_img);
		// 共享img按钮
		ImageView menuUserList = bottomBar2.findViewById(R.id.imm_all_menu_userlist_img);
		// 参会人员img按钮
		onlineTimer = bottomBar2.findViewById(R.id.imm_online_time);
		// 左下角会议时间
		meetingControlLayout = bottomBar2.findViewById(R.id.imm_all_meeting_control);
		// 会中控制布局（底部中布局）
		ImageView menuMoreImg = bottomBar2.findViewById(R.id.imm_all_menu_more_img);
		// 更多img按钮
		handsUpBadge = bottomBar2.findViewById(R.id.more_num_tv);
		// 更多数量提示图标
		userNumTextView = bottomBar2.findViewById(R.id.usernum_tv);
		// 会议总人数
		this.logScrollView = (ScrollView) this.controlBar.findViewById(R.id.alpha_log_scrollview);
		// 日志文本滚动条
		TextView logTextView = (TextView) this.controlBar.findViewById(R.id.alpha_log_textid);
		// 日志文本
		this.logScrollView.setVisibility(8);
		// 隐藏
		if (VersionType.isNoTouch()) {
			glassMenuLayout = (LinearLayout) layoutInflater.inflate(R.layout.imm_glass_menu, null);
			LinearLayout glassMenuItem = glassMenuLayout.findViewById(R.id.imm_glass_show_menu_layout);
			ImageView glassMenuImage = glassMenuLayout.findViewById(R.id.imm_glass_show_menu_img);
		}
		// 接收横屏按钮
		landscapeImage = controlBar.findViewById(R.id.rcv_hengping_img_id);
		// 音量img
		speakerIcon = controlBar.findViewById(R.id.imm_all_menu_playvalume);
		// 切换摄像头
		ImageView cameraIcon = controlBar.findViewById(R.id.imm_all_menu_changecamera);
		// 挂断按钮
		ImageView hangupIcon = controlBar.findViewById(R.id.imm_all_menu_hangup);
		// 小窗按钮
		smallActivityImage = controlBar.findViewById(R.id.imm_all_menu_small_activity);
		// 根据标志显示小窗按钮
		if (firstSession) {
			smallActivityImage.setVisibility(View.VISIBLE);
		}
		// 会议名称布局
		meetingNameLayout = controlBar.findViewById(R.id.meeting_name_text_layid);
		// 会议名称文本
		roomNameText = controlBar.findViewById(R.id.meeting_name_text_id);
		meetingNameLayout.setOnClickListener(this);
		this.lostInfoLayout = (LinearLayout) this.bottomBar2.findViewById(R.id.lost_info_lay);
		// 断开情况显示布局
		this.lostInfoLayout.setOnClickListener(this);
		netInfoImage = (ImageView) this.bottomBar2.findViewById(R.id.net_info_img);
		// 发言文本
		TextView voiceToSpeakText = bottomBar2.findViewById(R.id.imm_all_menu_voicetospeak_text);
		// 视频控制文本
		TextView videoControlText = bottomBar2.findViewById(R.id.imm_all_menu_video_controll_text);
		// 共享文本
		this.dshareText = bottomBar2.findViewById(R.id.imm_all_menu_dshare_text);
		// 用户列表文本
		TextView userListText = bottomBar2.findViewById(R.id.imm_all_menu_userlist_text);
		// 更多文本
		TextView moreText = bottomBar2.findViewById(R.id.imm_all_menu_more_text);
		ImageView meetingContectImage = (ImageView) controlBar.findViewById(R.id.imm_all_menu_meeting_contect);
		// Entry 0 has no drawTextureView or videoWindow. It uses cameraPreview from the layout,
		// gets an imageView and takes stream index 0. The other entries start at -1.
		for (int n = 0; n < this.layoutMode3 + 1; n++) {

			final StreamStat stat = new StreamStat();
			if (n == 0) {
				// 当前索引为0，使用本地预览纹理视图
				this.cameraPreview = (AutoFitTextureView) this.mainLayout.findViewById(R.id.texture_id);
			} else {
				// 使用布局加载器加载绘制纹理视图
				stat.drawTextureView = (DrawTextureView) layoutInflater.inflate(R.layout.imm_texture_view, null);

				// 为纹理视图关联远程视频窗口
				stat.videoWindow = new RemoteVideoWindow(this, n - 1);
			}
			// 初始化视频数据
			stat.videoData = new VideoData();
			// 创建一个文本视图，用于显示视频信息
			stat.infoText = (TextView) this.layoutInflater.inflate(R.layout.imm_textview_info, null);
			stat.infoText.setTextColor(getResources().getColor(R.color.imm_white));
			stat.infoText.setBackgroundColor(getResources().getColor(R.color.imm_color_menu_background));
			// 创建一个空布局FrameLayout
			stat.container = new FrameLayout(this);
			// 为屏幕窗口设置触摸事件监听器
			stat.container.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// 检查是否启用了手势触摸功能
					if (!isTouchGestureEnabled) {
						return false; // 如果未启用手势触摸功能，直接返回false
					}
					// 检查当前屏幕是否处于可操作状态
					if (touchMode == 0) {
						return false; // 如果当前屏幕不可操作，直接返回false
					}
					// 设置手势监听器的视图
					gestureListener.setView(stat.container);
					// 将触摸事件传递给手势检测器进行处理
					return gestureDetector.onTouchEvent(motionEvent);
				}
			});
			if (n == 0) {
				// 如果是第0个流（第一个视频流），创建视图并设置布局参数
				stat.imageView = new ImageView(this);
				stat.imageView.setLayoutParams(new WindowManager.LayoutParams(-2, -2));
				// 显示索引为0的流
				stat.setStreamIndex(0);
			} else {
				// 其他流，索引设为-1
				stat.setStreamIndex(-1);
			}
			// 创建线性用户名名称布局
			stat.nameLayout = (LinearLayout) this.layoutInflater.inflate(R.layout.imm_user_name_bottom, null);

			// 将StreamStat对象添加到流列表中
			this.surfaceList.add(stat);
		}
		this.localSurfaceView = new SurfaceView(this);
		this.ewbSurface = new SurfaceEwb(this);
		this.localSurfaceView.setId(1001);
		this.ewbSurface.setId(1002);
		cameraHelper = new CameraEncodeWindow(this);
		this.audioHelper = new AudioHelper(this);
		// The boolean is copied now. A later change to canRestore does not reach cameraHelper.
		this.cameraHelper.showCloseButton = this.canRestore;

		Log.e("m_ShowMyVideoCloseBtn", "m_ShowMyVideoCloseBtn=" + this.canRestore);

		MediaCodecRecordGlSurfaceView mediaCodecRecordGlSurfaceView = (MediaCodecRecordGlSurfaceView) this.layoutInflater
				.inflate(R.layout.iactive_fit_textureview, null);
		// 保存到全局配置中
		ConfigInfo.m_MediaCodecRecordGlSurfaceView = mediaCodecRecordGlSurfaceView;
		ConfigInfo.m_MediaCodecRecordGlSurfaceView.showCloseButton = this.canRestore;
		ConfigInfo.m_MediaCodecRecordGlSurfaceView.setViewPosition(0, 0);

		this.ewbContainer.addView(this.ewbSurface,
				new WindowManager.LayoutParams(-1, -1));
		this.ewbContainer.addView(this.localSurfaceView,
				new WindowManager.LayoutParams(-1, -1));

		int m_width = this.layoutHelper.screenWidth, m_height = this.layoutHelper.screenHeight;
		// Remote mode binds the preview to a new CameraStreamer with zero size. Otherwise
		// cameraHelper binds it at screen size, and contentManager stays null.
		if (isRemoteMode) {
			// 远程模式：创建推流器并绑定预览视图
			contentManager = new CameraStreamer(this);

			this.cameraPreview = (AutoFitTextureView) this.mainLayout.findViewById(R.id.texture_id);
			this.cameraPreview.setOnClickListener(this);
			this.cameraPreview.setOnTouchListener(this);
			this.contentManager.bind(this.cameraPreview, 0, 0, 0);
		} else {
			this.cameraHelper.bind(this.cameraPreview, m_width, m_height, 0);
		}
		this.audioHelper.bind(this.localSurfaceView, this.layoutHelper.screenWidth, this.layoutHelper.screenHeight, 0);
		// Starts at 1 because entry 0 has no videoWindow.
		for (int i = 1; i < this.layoutMode3 + 1; i++) {
			this.surfaceList.get(i).videoWindow.bind(this.surfaceList.get(i).getTextureView(), m_width, m_height, 0);
		}
	}

	/**
	 * Only describes the actions. The caller registers the receiver with it.
	 */
	private IntentFilter createBluetoothFilter() {
		IntentFilter filter = new IntentFilter();
		// 接收蓝牙连接状态改变的广播
		filter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
		// 接收蓝牙适配器状态改变的广播
		filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		// 接收蓝牙设备连接的广播
		filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
		// 接收蓝牙设备断开连接的广播
		filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
		// 接收蓝牙SCO音频状态更新的广播
		filter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");
		// 监听蓝牙关闭广播
		filter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
		// 监听蓝牙打开广播
		filter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
		return filter;
	}

	private void resetLayout() {
		onSessionReady();
		autoHideControls(true);
	}

	/**
	 * Can be called more than once. Any earlier receiver is unregistered first, so only one stays
	 * registered.
	 */
	private void registerHeadsetReceiver() {
		if (headsetReceiver != null) {
			// 注销之前注册的HeadsetPlugReceiver广播接收器
			unregisterReceiver(headsetReceiver);
			headsetReceiver = null;
		}
		headsetReceiver = new HeadsetPlugReceiver();
		IntentFilter filter = new IntentFilter();
		// 监听耳机插拔广播
		filter.addAction("android.intent.action.HEADSET_PLUG");
		registerReceiver(headsetReceiver, filter);
	}

	private void registerPhoneListener() {
		// Registers once per instance; later calls return at once. uiHandler is passed as it is at
		// this moment, so a null here stays null inside the listener.
		if (phoneStateListener != null) {
			return;
		}
		phoneStateListener = new CallStateListener(this, uiHandler);
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
		// Null on devices without a telephony service, and then no call-state listening takes
		// place.
		if (telephonyManager != null) {
			// 监听电话状态改变
			telephonyManager.listen(phoneStateListener, 32);
		}
	}

	// 显示全屏对话框
	private void showFullScreenDialog() {
		try {
			// The dialog is created once and reused. Later calls reload the documents instead of
			// rebuilding the dialog. Any exception is swallowed, so a failure simply shows
			// nothing.
			if (fullScreenDialog == null) {
				// 实例化 DocumentServerDialog 类，创建一个全屏对话框
				fullScreenDialog = new DocumentServerDialog(this, R.style.imm_FullHeightDialogCenter);
				// 设置点击对话框外部时是否可取消对话框
				fullScreenDialog.setCanceledOnTouchOutside(true);
				WindowManager.LayoutParams lp = fullScreenDialog.getWindow().getAttributes();
				// 设置对话框的透明度
				lp.alpha = 1;
				getWindowManager().getDefaultDisplay().getWidth();

				lp.width = -1; // FrameLayout.LayoutParams.MATCH_PARENT;
				lp.height = -1; // FrameLayout.LayoutParams.MATCH_PARENT;
				lp.gravity = Gravity.RIGHT;
				fullScreenDialog.getWindow().setAttributes(lp);
				// 设置对话框的背景
				Window dialogWindow = fullScreenDialog.getWindow();
				dialogWindow.setBackgroundDrawable(new BitmapDrawable());
				// 设置动画窗口
				dialogWindow.setWindowAnimations(R.style.imm_mSlide_meet_dlg);
				fullScreenDialog.show();
			} else {
				// 如果对话框已经存在，则重新加载文档
				fullScreenDialog.reloadDocuments();
				fullScreenDialog.show();
			}
		} catch (Exception e) {
			// 忽略异常
		}
	}

	private void showStateDialog() {
		LoginHelper callback;
		// 0 and 1 release the login callback and load data. 4 and 5 release it and restart. Any
		// other value, including the initial -1, shows the exit dialog.
		switch (callState) {
		case 1:
		case 0:
			callback = Login1Activity.callback;
			if (callback != null) {
				callback.release();
			}
			// 函数加载数据
			loadData();
			return;
		case 5:
		case 4:
			callback = Login1Activity.callback;
			if (callback != null) {
				callback.release();
			}
			// 函数重启Activity
			restartActivity();
			return;
		default:
			// Dismiss the old dialog before replacing it, so only one is ever showing.
			if (statusDialog != null && statusDialog.isShowing()) {
				statusDialog.dismiss();
			}
			statusDialog = new ExitMeetingDialog(this, R.style.imm_FullHeightDialog1);
			statusDialog.setCanceledOnTouchOutside(true);
			statusDialog.show();
			return;
		}
	}

	private void showMarquee() {
		if (marqueeData == null) {
			return;
		}
		// Hiding returns before scheduleMarqueeClose, so a pending close timer is left as it is.
		if (marqueeData.Show == 0) {
			this.marqueeTextView.setText("");
			this.marqueeTextView.setVisibility(View.GONE);
			// 停止滚动
			this.marqueeTextView.stopScroll();
			updateLayout();
			return;
		}
		// 设置控件为可见
		this.marqueeTextView.setVisibility(0);
		if (marqueeData.AutoClose == 0) {
			Timer timer = this.autoCloseTimer;
			if (timer != null) {
				// 取消之前的计时器
				timer.cancel();
			}
		}
		// 获取跑马灯的颜色
		int color = this.marqueeData.FontColor;
		// FontColor is read as 0xRRGGBB and any alpha byte is dropped; Color.rgb makes the result
		// opaque. For example, 0xFF8000 gives 255, 128, 0.
		int red = (color & 0xFF0000) >> 16;
		int green = (color & 0xFF00) >> 8;
		int blue = color & 0xFF;
		// 设置控件的文本颜色
		this.marqueeTextView.setTextColor(Color.rgb(red, green, blue));
		try {
			this.marqueeTextView.applyStyle(this.marqueeData);
		} catch (Exception exception4) {
		}
		// Integer division: a FontSize of 25 becomes 12 before the dp-to-px conversion.
		this.marqueeTextView.setTextSize(ToastUtils.dpToPx(this, this.marqueeData.FontSize / 2));
		FiveTextView fiveTextView = this.marqueeTextView;
		WindowManager windowManager = getWindowManager();
		PaomadengData paomadengData = this.marqueeData; // 设置滚动速度
		fiveTextView.initScroll(windowManager, paomadengData.strText, paomadengData.RollRate);
		this.marqueeTextView.setText("");
		// 开始滚动
		this.marqueeTextView.startScroll();
		updateLayout();
		// A non-rolling marquee is still started and laid out first, then stopped, so it shows as
		// static text.
		if (this.marqueeData.Roll == 0) {
			// 停止滚动
			this.marqueeTextView.stopScroll();
		}
		scheduleMarqueeClose();
	}

	/**
	 * Always cancels the previous timer and creates a new one. A close task is scheduled only when
	 * AutoClose is 1.
	 */
	private void scheduleMarqueeClose() {
		if (this.autoCloseTimer != null) {
			this.autoCloseTimer.cancel();
		}
		this.autoCloseTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer thread, so it posts message 2003 rather than touching
				// views.
				if (ActiveMeeting7Activity.uiHandler != null) {
					ActiveMeeting7Activity.uiHandler.sendEmptyMessage(2003);
				}
			}
		};
		if (marqueeData != null && marqueeData.AutoClose == 1) {
			Timer timer = this.autoCloseTimer;
			PaomadengData paomadengData = this.marqueeData;
			// ShowTime is in seconds. For example, 10 gives a delay of 10000 ms.
			timer.schedule(task, paomadengData.ShowTime * 1000);
		}
	}

	// 启动摄像头线程
	private void startCameraThread() {
		cameraThread = new HandlerThread("CameraBackground");
		cameraThread.start();
		// The handler is bound to the thread's looper, so work posted to cameraHandler runs off
		// the UI thread.
		cameraHandler = new Handler(cameraThread.getLooper());
	}

	// 显示主界面
	private void showMainView() {
		setContentView(this.portraitContainer);
		resetLayout();
		ImmersionBar.b(this).l();
	}

	// 停止摄像头线程
	@SuppressLint("NewApi")
	private void stopCameraThread() {
		if (this.cameraThread != null) {
			try {
				// quitSafely lets messages already due run first, and join waits for the thread to
				// end. The fields are cleared only when join completes, so an interrupt leaves
				// them set.
				this.cameraThread.quitSafely();
				this.cameraThread.join();
				this.cameraThread = null;
				cameraHandler = null;
			} catch (InterruptedException interruptedException) {
				interruptedException.printStackTrace();
			}
		}
	}

	// 更新dialog控件
	private void updateDialogThrottled() {
		try {
			// Throttles refreshes to at most one per second while the dialog is showing. Calls at
			// 0, 300 and 600 ms refresh once at 0 and leave a single 2007 message due at 1600 ms.
			// removeMessages keeps no more than one pending.
			if (this.cameraSelectDialog != null && this.cameraSelectDialog.isShowing()) {
				if (System.currentTimeMillis() - this.lastDialogUpdateTime > 1000L) {
					// 如果当前时间距离最后更新时间大于1秒，移除消息2007，并更新最后更新时间
					uiHandler.removeMessages(2007);
					this.lastDialogUpdateTime = System.currentTimeMillis();
					// 刷新列表
					this.cameraSelectDialog.refreshList();
				} else {
					// 否则，移除消息2007，并在1秒后发送一个空消息2007
					uiHandler.removeMessages(2007);
					uiHandler.sendEmptyMessageDelayed(2007, 1000L);
				}
			}
		} catch (Exception e) {
		}
	}

	// 开启权限
	private void startAppSettings() {
		// Opens this app's system details page so the user can change its permissions there.
		Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivity(intent);
	}
}
