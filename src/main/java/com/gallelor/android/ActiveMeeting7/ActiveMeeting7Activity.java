package com.gallelor.android.ActiveMeeting7;

import cn.com.solvobex.vo.ACIMConstants;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import cn.com.lanrator.Base.BaseRecyclerAdapter;
import cn.com.lanrator.utils.BluetoothStateBroadcastReceiver;
import cn.com.lanrator.utils.ConfigHelper;
import cn.com.lanrator.view.AutoFitTextureView;
import cn.com.lanrator.view.FiveTextView;
import cn.com.lanrator.view.ProgressDialog2;
import cn.com.lanrator.view.RoundImageView;
import cn.com.lanrator.view.ShapeFactory;
import cn.com.lanrator.vo.CallBackCloseRoom;
import cn.com.lanrator.vo.CallBackYuanChenData;
import cn.com.lanrator.vo.DBCallInfo;
import cn.com.lanrator.vo.IPCInfo;
import cn.com.lanrator.vo.MeetingLostInfo;
import cn.com.lanrator.vo.MouldInfo;
import cn.com.lanrator.vo.NVRDBCALLUserInfo;
import cn.com.lanrator.vo.PaomadengData;
import cn.com.lanrator.vo.Room;
import cn.com.lanrator.vo.SZParamExJson;
import cn.com.lanrator.vo.UserMessage;
import cn.com.lanrator.vo.UserStatusCls;
import cn.com.lanrator.vo.req.HuiKong_uploadImg;
import com.serenegiant.common.BaseActivity1;
import com.gallelor.android.Huitu.BoardView;
import com.gallelor.android.dialog.ChatMessageDialog;
import com.gallelor.android.dialog.DocumentPickerDialog;
import com.gallelor.android.dialog.DocumentServerDialog;
import com.gallelor.android.dialog.ExitMeetingDialog;
import com.gallelor.android.dialog.LayoutArrangementDialog;
import com.gallelor.android.dialog.NetworkLostDialog;
import com.gallelor.android.dialog.NvrDepartmentDialog;
import com.gallelor.android.dialog.NvrDeviceDialog;
import com.gallelor.android.dialog.PhotoCaptureDialog;
import com.gallelor.android.dialog.PhotoCaptureDialog2;
import com.gallelor.android.dialog.PopupMenuDialog;
import com.gallelor.android.dialog.ProtocolChangeDialog;
import com.gallelor.android.dialog.QuitCountdownDialog;
import com.gallelor.android.dialog.StopOtherContentDialog;
import com.gallelor.android.dialog.StreamSetDialog;
import com.gallelor.android.dialog.StreamSettingsDialog;
import com.gallelor.android.dialog.UserControlDialog;
import com.gallelor.android.dialog.UserListDialog2;
import com.gallelor.android.dialog.VoteDialog;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.MyTimer;
import com.gallelor.android.util.StreamStat;
import com.gallelor.android.util.VideoLayout;
import app.popup.CustomPopupWindow;
import app.upload.HttpUploader;
import app.upload.UploadListener;
import data.global.app.config.ArrangementState;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import androidx.annotation.RequiresApi;
import cn.com.lanrator.utils.CallStateListener;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.view.DrawTextureView;
import cn.com.lanrator.vo.VideoData;
import com.gyf.immersionbar.ImmersionBar;
import com.belrelor.android.Natives.ConfigInfo;
import com.belrelor.android.Natives.NativeFuncs;
import com.yingke.mediacodec.recordermeeting.glsurface.MediaCodecRecordGlSurfaceView;
import java.util.TimerTask;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import data.global.app.config.ConfigStore;
import app.meeting.core.MeetingSession;
import app.meeting.core.MeetingMessageHandler;
import app.support.common.util.crash.CrashHandler;
import cn.com.lanrator.utils.ServiceUtils;
import com.gallelor.android.FloatWindowDemo.ActiveFloatingWindowService;
import com.gallelor.android.FloatWindowDemo.FloatWindowManager;
import java.io.File;
import java.util.Iterator;
import android.content.res.Resources;
import android.os.Message;
import cn.com.lanrator.utils.MeetingCallbacks;
import cn.com.lanrator.utils.MessageUtils;
import cn.com.lanrator.utils.PrefsHelper;
import java.util.Locale;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import cn.com.lanrator.utils.Logger;
import com.gallelor.android.FloatWindowDemo.FloatWindowService;
import com.gallelor.android.dialog.UserListDialog;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import android.view.Menu;
import android.view.ViewGroup;
import com.belrelor.android.Natives.IactiveJoinMeeting;
import com.gallelor.android.ewb.SurfaceViewCoordinate;
import org.json.JSONException;
import android.media.projection.MediaProjectionManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.upload.UploadHandler;
import cn.com.lanrator.Base.SmartViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.app.Activity;
import android.widget.FrameLayout.LayoutParams;
import com.gyf.immersionbar.BarHide;
import android.os.Bundle;
import cn.com.lanrator.vo.MasterInfo;
import video.decoder.VideoDecoder;
import android.widget.AdapterView;
import androidx.recyclerview.widget.GridLayoutManager;
import app.listener.ActivityListener;
import cn.com.lanrator.view.ColorView;
import com.gallelor.android.Huitu.Shape;
import java.util.Collection;
import android.hardware.Camera;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import app.upload.UploadQueue;
import cn.com.lanrator.utils.AudioUtils;
import cn.com.lanrator.vo.req.IMChatUploadFileVo1;
import java.util.Vector;
import org.json.JSONArray;
import android.content.DialogInterface;
import cn.com.lanrator.view.CustomDialog;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import app.parser.CloseRoomParser;
import app.parser.FileApiResultParser;
import app.parser.NvrUserListParser;
import cn.com.lanrator.utils.FileSizeUtil;
import cn.com.lanrator.utils.HttpHelper;
import cn.com.lanrator.vo.Request;
import java.lang.ref.WeakReference;
import java.util.TreeMap;
import app.parser.ExitMeetingParser;
import cn.com.lanrator.utils.LoginCallback;
import cn.com.lanrator.utils.Md5Util;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener, UploadListener, CustomPopupWindow.OnItemSelectedListener {

	/**
	 * One entry in the colour or line-width picker. Exactly one item is expected to be marked
	 * selected by the adapter code that uses it.
	 */
	class ColorItem {
		int color;
		boolean selected = false;
	}

	public interface IntCallback {
		void onResult(int value);
	}

	/**
	 * Per-stream video settings. All numbers start at 0 and the stream starts disabled until it is
	 * configured.
	 */
	public class StreamInfo {
		public int width = 0;
		public int height = 0;
		public int bitrate = 0;
		public int frameRate = 0;
		/**
		 * The codec name includes a trailing space. String comparisons against it must include the
		 * space too.
		 */
		public String codecName = "H.264 ";
		public boolean enabled = false;
	}

	public static int screenMode = 1;
	/** Set by Login1Activity from the stored settings. */
	public static int configOption = 0;
	/** 0: the user list shows the video column and the room-mode buttons (UserListDialog2). */
	public static int roomType = 0;
	public static MainHandler uiHandler;
	public static String roomParamJson = "";
	/**
	 * A static reference to the current activity, shared by static handlers. It keeps pointing to
	 * this activity until reassigned.
	 */
	public static ActiveMeeting7Activity instance;
	public static boolean inMeeting;
	public static MeetingMessageHandler msgHandler;
	public static AudioEngine audioReceiver;
	public static int callbackStatusCount;
	static String loginTag;
	/**
	 * These are not final. The two mode constants and the current mode share one declaration, and
	 * the current mode starts as the video mode (0).
	 */
	static int VIEW_MODE_VIDEO = 0, VIEW_MODE_SHARE = 1, currentViewMode = 0;
	private static float viewLeft, viewRight, viewTop, viewBottom;
	public static int maxStreams = 2;
	public static boolean isLoggedOut;
	public static boolean isHeadsetMode;
	public static String lastAccount = "";
	public static String lastRoomPassword = "";
	public static String meetingPassword = "";
	public static String lastPassword = "";
	public static int currentRoomId = -1;
	public static Room currentRoom;
	public static boolean audioMuted;
	public static String pendingAccount = "";
	public static String pendingPassword = "";
	public static boolean audioOnly;
	public static int callState = -1;
	public static boolean isP2PSession;
	public static boolean firstSession = true;
	public static boolean contentStreaming;
	public static boolean autoLayout = true;
	public static boolean autoConnect = true;
	public static boolean autoLogin = true;

	/**
	 * Evaluated once, when the class loads. The trailing slash lets file names be appended
	 * directly, for example appStoragePath + "a.jpg".
	 */
	public static String appStoragePath = Environment.getExternalStorageDirectory() + "/ActiveMeeting7"+"/";

	protected static String defaultDevName = null;

	public static MyTimer onlineTimer = null;
	public static int layoutMode2 = 0;

	public static boolean isRemoteMode = false;
	public static boolean h265Enabled = false;

	/**
	 * Microphone and camera are both requested. Audio and video capture need these runtime grants
	 * before use.
	 */
	private static final String[] requiredPermissions = {
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.CAMERA
	};

	public static boolean isH265Active = false;
	public static boolean autoPicted = false;
	public static boolean isTransmitting = false;
	public static boolean h265preference = false;

	/**
	 * Packed ARGB colours stored as signed ints. They are negative because the alpha byte is 0xFF:
	 * -16777216 is 0xFF000000, opaque black.
	 */
	public static final Integer colorPalette[] = {
			-16777216, -6975082, -1892050, -955105, -805357,
			-16728234, -13508942, -15959832, -10209283};

	/**
	 * Three line-width icons. Any index into this array must stay in the range 0 to 2.
	 */
	public final static Integer[] lineWidthIcons = {R.drawable.doodle_ic_line_width1_1, R.drawable.doodle_ic_line_width2_1, R.drawable.doodle_ic_line_width3_1};

	public static boolean isLandscape = false;
	public static String imageFilePath = "";
	public static HuiKong_uploadImg huiKongUploadImg = null;

	public static boolean isPaused = false;
	public static CallBackYuanChenData callBackData = null;

	public static int combineStreamInfoCode = 36;
	public static int bandwidthCode = 35;
	public static int reportCode = 71;

	MeetingSession sessionData;
	private int[] fpsValues;
	private String[] allowedSizes;
	GroupInfo streamConfig;
	private int channelNo;
	public SharedPreferences appPrefs;
	private String videoSizeText;
	public SharedPreferences userPrefs;
	private int videoFps;
	public SharedPreferences roomPrefs;
	private CustomPopupWindow popupWindow;
	private int videoBitrate;
	public RelativeLayout rootLayout;
	public ImageView backgroundImage;
	private Button backButton;
	private AudioManager audioManager;
	private HeadsetPlugReceiver headsetReceiver;
	private BluetoothStateBroadcastReceiver bluetoothReceiver;
	public Dialog loadingDialog;
	public boolean isSwitching;
	private IntCallback intCallback;
	public ArrayList<StreamInfo> mVideoConfigs;
	public boolean fullScreen;
	public Bitmap snapshotBitmap;
	public ArrayList<VideoLayout> videoLayouts;
	byte[] frameBuffer;
	public boolean mCanSpeak;
	ByteBuffer frameBuffer2;
	public HandlerThread workerThread;
	public Handler handler;
	public ArrangementState arrangementState;
	public int videoCount;
	public DocumentPickerDialog documentPickerDialog;
	public DocumentServerDialog documentServerDialog;

	//手势检测
	private GestureDetector gestureDetector;
	private GestureHandler gestureListener;
	public boolean isMicAllowed;
	String lastFolder;
	protected ProgressDialog2 progressHud;
	public SZParamExJson paramJson = null;
	public boolean isInitialized2 = false;
	public int selectedIndex = 0;
	public boolean isActive2 = false;
	Timer refreshTimer = null;
	public LayoutInflater layoutInflater = null;
	FrameLayout mainLayout = null;
	FrameLayout shareContainer = null;
	LinearLayout cameraBar = null;
	public FrameLayout localVideoLayout = null;
	public FrameLayout remoteVideoLayout = null;
	private int port = 8001;
	public ImageView handsUpIcon = null;
	public ImageView orientationImage = null;
	public Drawable defaultDrawable = null;
	public ImageView micImage = null;
	public ImageView cameraImage = null;
	public ImageView speakerImage = null;
	public LinearLayout controlBar = null;
	public LinearLayout leftPanel = null;
	public TextView titleText = null;
	public StreamStat streamStat = null;
	public Boolean isTalking = false;
	public MeetingStatusManager mediaController = null;
	public RosterParser dataManager = null;
	public SurfaceEwb ewbSurface = null;
	public int userCount = 0;
	public CameraEncodeWindow cameraHelper = null;
	public CameraStreamer contentManager = null;
	public ParticipantManager userManager = null;
	public int selfUserId = 0;
	public UserStatusCls userStatus = null;
	public boolean isChatOpen = false;
	public ArrayList<UserMessage> messages = null;
	public int unreadCount = 0;
	public boolean isSpeaking = false;
	public boolean isRecording = false;
	public boolean showToolbar = true;
	public boolean isVideoMaximized = false;
	public boolean isContentSharing = false;
	public boolean isFirstLayout = true;
	public boolean isFullScreen = false;
	public int audioBitrate = 64;
	public int selectedWindow = -1;
	public int maxWindows = 3;
	public boolean isHandingUp = false;
	private int pendingRequestCode = 0;
	private String pendingUserId = null;
	private int pendingCount = 0;
	private boolean isTouchGestureEnabled = false;
	public boolean isKickPending = false;
	public int screenWidth = 0;
	public int screenHeight = 0;
	public int videoWidth = 0;
	public int videoHeight = 0;
	public int previewWidth = 0;
	public int previewHeight = 0;
	public String dbcallServer = "";
	public String dbcallToken = "";
	public String dbcallPath = "/acenter/dbcall.action";
	public JSONObject roomJson = null;
	private String joinRoomName = "";
	/**
	 * Concurrent map, so participant entries can be read and updated from more than one thread
	 * without extra locking.
	 */
	public ConcurrentHashMap<Integer, ParticipantManager.Participant> userInfoMap = null;
	public ArrayList<DBCallInfo> dbCallList = null;
	public cn.valvivia.glass.camera.encoder.MediaRecordService recordManager = null;
	int previousState = 0;
	private int lastLayoutState = 0;
	private int retryCount = 0;
	public AutoFitTextureView cameraPreview = null;
	public boolean isAutoPlay = true;
	public ArrayList<MouldInfo> mouldList = null;
	MouldInfo currentMould = null;
	public RelativeLayout assistLayout = null;
	private BoardView boardView = null;
	public FrameLayout boardContainer = null;
	public LinearLayout bottomPanel2 = null;
	public Button actionButton1 = null;
	public Button actionButton2 = null;
	public Button actionButton3 = null;
	public LinearLayout bottomBar2 = null;
	public ImageView penIcon = null;
	public ImageView rectIcon = null;
	public ImageView circleIcon = null;
	public ImageView eraserIcon = null;
	public ImageView colorIcon = null;
	public ImageView lineWidthIcon = null;
	public ImageView undoIcon = null;
	public ImageView clearIcon = null;
	public FrameLayout avatarLayout = null;
	public RoundImageView avatarImage = null;
	public ImageView speakerIcon = null;
	public ImageView micIcon = null;
	public ArrayList<IPCInfo> ipcList = null;
	public boolean isIpcLoaded = false;
	Thread worker = null;
	TextView countdownText = null;
	Login1Activity loginActivity = null;
	ChatMessageDialog chatMessageDialog = null;
	public boolean canShowAlert = true;
	public boolean isClosing = false;

	/**
	 * Sends the meeting task to the background and asks for an overlay when the system closes its
	 * dialogs because of the Home key, a gesture or the recent-apps key. Any other reason, or a
	 * missing reason extra, is ignored.
	 */
	private BroadcastReceiver mHomeKeyReceiver = new BroadcastReceiver() {
		String reasonKey = "reason";
		String gestureReason = "fs_gesture";
		String homeKeyReason = "homekey";
		String recentAppsReason = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(reasonKey);
				// TextUtils.equals accepts a null reason, so an intent without the extra falls
				// through every branch.
				if (TextUtils.equals(reason, homeKeyReason)) {
					moveTaskToBack(true);
					requestOverlayIfNeeded();
				} else if (TextUtils.equals(reason, gestureReason)) {
					moveTaskToBack(true);
					requestOverlayIfNeeded();
				} else if (TextUtils.equals(reason, recentAppsReason)) {
					moveTaskToBack(true);
					requestOverlayIfNeeded();
				}
			}
		}
	};

	public NetworkLostDialog networkLostDialog = null;
	public boolean isAlertShown = false;

	//画笔信息
	private Map<Integer, Integer> drawTypeButtons = new HashMap<>();

	BaseRecyclerAdapter colorAdapter;
	BaseRecyclerAdapter lineAdapter;
	ArrayList<ColorItem> colorItems;
	ArrayList<ColorItem> lineItems;
	public int selectedColor;
	int selectedLineWidth;
	public NvrDeviceDialog deviceDialog;
	public NvrDepartmentDialog departmentDialog;
	public int iconPadding;
	private SurfaceView surfaceView;
	private LinearLayout videoPanel;
	private LinearLayout sharePanel;
	private Button closeButton;
	public LinearLayout controlLayout;
	public LinearLayout meetingNameLayout;
	public LinearLayout meetingControlLayout;
	public LinearLayout bottomLayout;
	public LinearLayout bottomBar3;
	public ImageView handsUpBadge;
	public ImageView smallActivityImage;
	public long lastClickTime;
	public ScrollView scrollView;
	public LinearLayout menuLayout;
	public ImageView handIcon;
	public ImageView recordIcon;
	public ImageView cameraIcon4;
	public ImageView netInfoImage;
	public TextView roomNameText;
	public ImageView bottomDshareImage;
	public ImageView sideIconTwo;
	private LinearLayout rightPanel;
	public LinearLayout dshareLayout;
	public TextView dshareText;
	public LinearLayout cameraControlLayout;
	public boolean isHandRaised;
	//与会人员数量
	public TextView userNumTextView;
	public ImageView leftIcon;
	private RecyclerView messageList;
	public ImageView rightIcon;
	BaseRecyclerAdapter messageAdapter;
	RelativeLayout topBar;
	Button menuButton;
	Button chatButton;
	Button userButton;
	Button shareButton;
	Button exitButton;
	ImageView titleIcon;
	TextView titleName;
	TextView timeText;
	ImageView signalIcon;
	TextView roomIdText;
	LinearLayout topPanel;
	LinearLayout centerPanel;
	LinearLayout sidePanel;
	LinearLayout footerPanel;
	Toolbar toolbar;
	public int layoutState;
	ProtocolChangeDialog protocolDialog;
	QuitCountdownDialog quitCountdownDialog;
	boolean isAudioMuted;
	ParticipantManager.Participant selfParticipant;
	long lastUpdateTime;
	public boolean showControls;
	public boolean allowRotate;
	StopOtherContentDialog stopContentDialog;
	ExitMeetingDialog exitDialog;
	public int dragSourceIndex;
	public int dragTargetIndex;
	private long startTime;
	public StreamSetDialog streamSetDialog;
	public StreamSettingsDialog streamSettingsDialog;
	public LayoutArrangementDialog layoutDialog;
	public VoteDialog voteDialog;
	public UserControlDialog userControlDialog;
	public PopupMenuDialog popupMenuDialog;
	private String pendingFilePath;
	public String shareFilePath;
	private int lastTouchX;
	private int lastTouchY;
	private boolean isDragging;
	public String statusMessage;
	private long downTime;
	private long upTime;
	PhotoCaptureDialog photoCaptureDialog;
	public PhotoCaptureDialog2 photoCaptureDialog2;
	private FiveTextView marqueeView;
	public PaomadengData marqueeData;
	public boolean isMarqueeShown;
	public int marqueeId;
	String marqueeContent;
	public boolean hasNotice;
	public int noticeCount;
	private String joinRoomId;
	private String joinServer;
	public String joinFrom;
	public CallBackCloseRoom closeRoomInfo;
	public ArrayList<NVRDBCALLUserInfo> nvrUsers;
	private HttpUploader.UploadTask uploadTask;
	public MeetingLostInfo lostInfo;
	public int audioDelay;
	public boolean needsNvrLoad;
	public int chatTextColor;
	public int chatTextSize;
	public int captionPosition;
	public int osdLeft;
	public int osdTop;
	public HashMap<Integer, ParticipantManager.Participant> participantCache;

	/**
	 * Runs before the activity has a window or views, so only setup that needs no Context belongs
	 * here. View fields set to null are filled in later.
	 */
	public ActiveMeeting7Activity() {
		// Maps each drawing-tool type code to the toolbar button that selects it. A type without
		// an entry has no button to highlight.
		drawTypeButtons.put(2, R.id.btn_hand_write);
		drawTypeButtons.put(4, R.id.btn_holl_rect);
		drawTypeButtons.put(7, R.id.btn_holl_circle);
		drawTypeButtons.put(20, R.id.btn_arrow);
		colorAdapter = null;
		lineAdapter = null;
		colorItems = null;
		lineItems = null;
		selectedColor = 2;
		selectedLineWidth = 1;
		deviceDialog = null;
		departmentDialog = null;
		iconPadding = 16;
		surfaceView = null;
		videoPanel = null;
		sharePanel = null;
		closeButton = null;
		controlLayout = null;
		meetingNameLayout = null;
		meetingControlLayout = null;
		bottomLayout = null;
		bottomBar3 = null;
		handsUpBadge = null;
		smallActivityImage = null;
		lastClickTime = 0L;
		scrollView = null;
		menuLayout = null;
		handIcon = null;
		recordIcon = null;
		cameraIcon4 = null;
		netInfoImage = null;
		roomNameText = null;
		bottomDshareImage = null;
		sideIconTwo = null;
		rightPanel = null;
		lineIcon = null;
		dshareLayout = null;
		dshareText = null;
		cameraControlLayout = null;
		isHandRaised = false;
		userNumTextView = null;
		leftIcon = null;
		messageList = null;
		rightIcon = null;
		messageAdapter = null;
		// Reading INSTANCE forces ConfigHelper's class initialisation now. The local variable
		// itself is never used.
		ConfigHelper configHelper = ConfigHelper.INSTANCE;
		// The shape factory's default shape is built once per activity instance, before any board
		// drawing.
		ShapeFactory.create().build();
		new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				InputMethodManager inputManager = (InputMethodManager) ActiveMeeting7Activity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (actionId == 6) {
					inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
					System.out.println("action done for number_content: " + view.getText());
				}
				return true;
			}
		};
		topBar = null;
		menuButton = null;
		chatButton = null;
		userButton = null;
		shareButton = null;
		exitButton = null;
		titleIcon = null;
		titleName = null;
		timeText = null;
		signalIcon = null;
		roomIdText = null;
		topPanel = null;
		centerPanel = null;
		sidePanel = null;
		footerPanel = null;
		toolbar = null;
		layoutState = 0;
		protocolDialog = null;
		quitCountdownDialog = null;
		isAudioMuted = false;
		selfParticipant = new ParticipantManager.Participant();
		lastUpdateTime = 0L;
		showControls = true;
		isLocked = false;
		allowRotate = true;
		stopContentDialog = null;
		exitDialog = null;
		dragSourceIndex = -1;
		dragTargetIndex = -1;
		// Construction time in milliseconds since the epoch, taken when the object is created, not
		// when the meeting starts.
		startTime = new Date().getTime();
		streamSetDialog = null;
		streamSettingsDialog = null;
		layoutDialog = null;
		userListDialog = null;
		voteDialog = null;
		userControlDialog = null;
		popupMenuDialog = null;
		pendingFilePath = null;
		shareFilePath = null;
		lastTouchX = 0;
		lastTouchY = 0;
		touchMode = 0;
		isDragging = false;
		statusMessage = "";
		downTime = 0L;
		upTime = 0L;
		photoCaptureDialog = null;
		photoCaptureDialog2 = null;
		marqueeView = null;
		marqueeData = null;
		isMarqueeShown = false;
		marqueeId = -1;
		marqueeContent = "";
		hasNotice = false;
		noticeCount = 0;
		joinRoomId = "";
		joinServer = "";
		joinFrom = "";
		closeRoomInfo = null;
		nvrUsers = null;
		uploadTask = null;
		lostInfo = null;
		audioDelay = 0;
		needsNvrLoad = false;
		chatTextColor = -1;
		chatTextSize = -1;
		captionPosition = -1;
		osdLeft = -1;
		osdTop = -1;
		participantCache = null;
	}

	/**
	 * Shows the participant count, capped at "99+". When the active video id has an entry in the
	 * participants map, that entry is left out of the count: 101 entries with it present show
	 * "99+", 100 entries show "99". Any exception, such as a null manager or view, leaves the text
	 * unchanged.
	 */
	private void updateUserCountText() {
		try {
			Object activeUser = userManager.participants.get(ParticipantManager.activeVideoId);
			String overflowText = "99+";
			if (activeUser != null) {
				userNumTextView.setText((userManager.participants.size() - 1) <= 99 ? (userManager.participants.size() - 1) + "" : overflowText);
			} else {
				userNumTextView.setText((userManager.participants.size()) <= 99 ? (userManager.participants.size()) + "" : overflowText);
			}
		}catch(Exception e){}
	}

	/**
	 * Opens the meeting settings dialog; an earlier one is dismissed before a new one is built.
	 * Failures while showing are swallowed, so callers never see them.
	 */
	private void showMeetingSettingsDialog() {
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			loadingDialog = configHolder = new MouldSettingDialog(this, R.style.imm_MyDialog);
			// A tap outside closes the dialog.
			loadingDialog.setCanceledOnTouchOutside(true);
			loadingDialog.show();
		} catch (Exception e) {}
	}

	/**
	 * Does nothing without a live session, so no capture dialog can open outside a meeting.
	 */
	private void showUploadDialog() {
		if (MeetingSession.instance != null) {
			// A new static upload descriptor replaces any earlier one, so its type is always 1
			// when this dialog opens.
			huiKongUploadImg = new HuiKong_uploadImg();
			huiKongUploadImg.type = 1;
			photoCaptureDialog = new PhotoCaptureDialog(this, R.style.imm_FullHeightDialog1);
			photoCaptureDialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams attributes = photoCaptureDialog.getWindow().getAttributes();
			// Alpha 0.9 lets the meeting show faintly through the dialog window.
			attributes.alpha = 0.9F;
			photoCaptureDialog.getWindow().setAttributes(attributes);
			// An empty BitmapDrawable replaces the theme's window background, so only the dialog's
			// own layout is drawn.
			photoCaptureDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
			photoCaptureDialog.show();
			// This must stay last. setCancelable(false) also turns off the outside-tap cancel
			// enabled above, so neither Back nor a tap outside closes the dialog.
			photoCaptureDialog.setCancelable(false);
		}
	}

	/**
	 * Runs only when the activity was started with a data URI. The full URI string and its parsed
	 * form both go to the login fragment.
	 */
	private void loginFromIntent() {
		String url= getIntent().getDataString();
		if(url!=null) {
			loginActivity = Login1Activity.getInstance(Uri.parse(url),url);
			FragmentTransaction loginTransaction = getSupportFragmentManager().beginTransaction();
			// Replaces whatever occupies the login container, so calling this twice leaves one
			// login fragment on screen.
			loginTransaction.replace(R.id.login_fragment, loginActivity);
			// Adding to the back stack means Back pops the login fragment before it leaves the
			// activity.
			loginTransaction.addToBackStack("Login1Activity");
			loginTransaction.commit();
		}
	}

	/**
	 * Always replaces any loading dialog already on screen, rather than reusing it.
	 */
	private void reopenMeetingSettingsDialog() {
		showMeetingSettingsDialog();
	}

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
		int echoSuppression;
		List<GroupInfo2> items;
	}

	public LinearLayout glassMenuLayout;

	public ImageView speakMenuIcon;

	public ImageView videoControlImage;

	private LinearLayout lostInfoLayout;

	public ImageView landscapeImage;

	public LinearLayout bottomPanel;

	public ImageView logoView;

	public UserListDialog2 userListDialog2;

	public DocumentServerDialog fullScreenDialog;

	public ImageView fullScreenToggleIcon;

	private Button changeSpeakButton;

	public HandlerThread cameraThread;

	public Handler cameraHandler;

	FrameLayout overlayLayer = null;

	private SurfaceView localSurfaceView;
	public ImageView maxVideoView = null;
	/**
	 * When this is 0, touches on stream containers never reach the gesture detector.
	 */
	public static int touchMode = 0;
	public ArrayList<StreamStat> surfaceList;
	Timer autoCloseTimer = null;
	FrameLayout portraitContainer = null;
	public FrameLayout videoContainer = null;
	public ImageView cameraIcon2 = null;
	public LinearLayout handupTipLayout = null;
	public TextView statusText = null;
	public LinearLayout bottomBar = null;
	public VideoLayout layoutHelper = null;

	AudioHelper audioHelper = null;
	private LinearLayout ewbContainer;
	private LinearLayout singleViewLayout;
	TextView statusText2 = null;

	public boolean canRestore = true;

	public int defaultBandwidth = 64;

	/**
	 * The stream loop builds remoteWindowCount + 1 entries. With 3 that is four: index 0 is local, and
	 * indices 1 to 3 are remote windows 0 to 2.
	 */
	public int remoteWindowCount = 3;

	CallStateListener phoneStateListener = null;

	private int defaultOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

	ExitMeetingDialog statusDialog = null;

	long lastDialogUpdateTime;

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

		fullScreenToggleIcon = mainLayout.findViewById(R.id.imm_screen_id);
		// 屏幕img

		maxVideoView = mainLayout.findViewById(R.id.m_max_video_tv);
		// 最大img
		bottomBar.setVisibility(View.GONE);
		// 底部布局隐藏
		bottomBar.setOnClickListener(this);
		// 底部布局点击事件
		marqueeTextView = mainLayout.findViewById(R.id.paomadeng_id);
		// 全屏文字滚动

		overlayLayer = new FrameLayout(this);
		overlayLayer.setLayoutParams(this.layoutHelper.getMatchParentLayout());
		portraitContainer = new FrameLayout(this);
		videoContainer = new FrameLayout(this);
		portraitContainer.setOnTouchListener(this);
		// 竖屏上的父布局

		// 添加布局到父布局中
		cameraIcon4.setOnClickListener(this);
		maxVideoView.setOnClickListener(this);
		fullScreenToggleIcon.setOnClickListener(this);
		// A FrameLayout draws later children on top, so videoContainer covers mainLayout.
		portraitContainer.addView(this.mainLayout, this.layoutHelper.getMatchParentLayout());
		portraitContainer.addView(this.videoContainer, this.layoutHelper.getMatchParentLayout());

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
		initMessageList();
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
		speakMenuIcon = bottomBar2.findViewById(R.id.imm_all_menu_voicetospeak);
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
		this.logScrollView.setVisibility(View.GONE);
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
		for (int n = 0; n < this.remoteWindowCount + 1; n++) {

			final StreamStat stat = new StreamStat();
			if (n == 0) {
				// 当前索引为0，使用本地预览纹理视图
				this.cameraPreview = (AutoFitTextureView) this.mainLayout.findViewById(R.id.texture_id);
			} else {
				// 使用布局加载器加载绘制纹理视图
				stat.drawTextureView = (DrawTextureView) layoutInflater.inflate(R.layout.imm_texture_view, null);

				// 为纹理视图关联远程视频窗口
				stat.videoWindow = new TextureVideoHolder(this, n - 1);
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
			this.contentManager.attachTextureView(this.cameraPreview, 0, 0, 0);
		} else {
			this.cameraHelper.bindTextureView(this.cameraPreview, m_width, m_height, 0);
		}
		this.audioHelper.bindSurface(this.localSurfaceView, this.layoutHelper.screenWidth, this.layoutHelper.screenHeight, 0);
		// Starts at 1 because entry 0 has no videoWindow.
		for (int i = 1; i < this.remoteWindowCount + 1; i++) {
			this.surfaceList.get(i).videoWindow.attach(this.surfaceList.get(i).getTextureView(), m_width, m_height, 0);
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
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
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
		LoginCallback callback;
		// 0 and 1 release the login callback and load data. 4 and 5 release it and restart. Any
		// other value, including the initial -1, shows the exit dialog.
		switch (callState) {
		case 1:
		case 0:
			callback = Login1Activity.callback;
			if (callback != null) {
				callback.onExit();
			}
			// 函数加载数据
			loadData();
			return;
		case 5:
		case 4:
			callback = Login1Activity.callback;
			if (callback != null) {
				callback.onExit();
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
		this.marqueeTextView.setVisibility(View.VISIBLE);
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
			this.marqueeTextView.setBackcolor(this.marqueeData);
		} catch (Exception exception4) {
		}
		// Integer division: a FontSize of 25 becomes 12 before the dp-to-px conversion.
		this.marqueeTextView.setTextSize(ToastUtils.dpToPx(this, this.marqueeData.FontSize / 2));
		// 设置滚动速度
		this.marqueeTextView.setText(getWindowManager(), this.marqueeData.strText, this.marqueeData.RollRate);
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
			// ShowTime is in seconds. For example, 10 gives a delay of 10000 ms.
			this.autoCloseTimer.schedule(task, this.marqueeData.ShowTime * 1000);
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
		ImmersionBar.with(this).init();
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
			if (this.userListDialog2 != null && this.userListDialog2.isShowing()) {
				if (System.currentTimeMillis() - this.lastDialogUpdateTime > 1000L) {
					// 如果当前时间距离最后更新时间大于1秒，移除消息2007，并更新最后更新时间
					uiHandler.removeMessages(2007);
					this.lastDialogUpdateTime = System.currentTimeMillis();
					// 刷新列表
					this.userListDialog2.refreshList();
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
    public boolean isActive = true;
    public int lastVideoWidth = 0, lastVideoHeight = 0;
    public static TextDecoder textDecoder;
    public ArrangementState conferenceConfig;
    public static boolean isLocked = false;
    public boolean isCameraOn = false;
    private String fileName;
    private int fileSize;
    private int fileId;

    public boolean canOpenVideo = false;
    public int hasPreview = 0;

    private int previewContainerId = 8001;
    public Boolean isMuted = false;

    public SharedPreferences loginPrefs;
    public int currentMode2 = 0;

    public boolean isHandsFree = false;
    public ArrayList<UserMessage> chatMessages = null;
    public boolean isUploading = false;
    public boolean isDialogDismissed = false;
    public int focusedIndex = -1;
    public static String lastMeetingId = "";
    public static String localIpAddress = "";
    public static String versionName = "";
    public static boolean isRunning;
    public static int activeSlot = 1;

    public class GroupInfo2 {
        int channel;
        String userName;
        int height;
        int fps;
        int width;
        List<ChannelRange> regions;
        public int bandwidth;
    }

    public class ChannelRange {
        int width;
        int height;
    }

    public void showSendFileDialog() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Dialog);

        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.imm_sendfile, null);
        String string1 = new String("");
        // The sender's name is the participant whose userId equals channelNo. It stays empty if no
        // participant matches.
        Iterator iterator = userManager.participants.values().iterator();
        while (iterator.hasNext()) {
            ParticipantManager.Participant user = (ParticipantManager.Participant) iterator.next();
            if (user.id == channelNo) {
                string1 = user.name;
                break;
            }
        }
        ((TextView) layout.findViewById(R.id.imm_sender)).setText(string1);
        ((TextView) layout.findViewById(R.id.imm_filename)).setText(fileName);

        ((TextView) layout.findViewById(R.id.imm_filesize)).setText(fileSize + " bytes");
        ((Button) layout.findViewById(R.id.imm_button_receive)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is passed as bytes in the platform default charset, together with
                // fileId, to start the download. The dialog then closes.
                NativeFuncs.nativeDownloadFile(fileName.getBytes(), fileId);
                dialog.dismiss();
            }
        });
        ((Button) layout.findViewById(R.id.imm_button_refuse)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        dialog.setTitle(R.string.imm_sendfile_title);
        dialog.show();
    }

    /**
     * Settings.canDrawOverlays requires API 23. Nothing happens if the floating window service is
     * already running. Without overlay permission the user is sent to the system screen, and the
     * result comes back with request code 9.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestOverlayPermission() {
        if (ServiceUtils.isServiceRunning(this, "com.gallelor.android.FloatWindowDemo.ActiveFloatingWindowService"))
            return;
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 9);
        } else {
            startService(new Intent(getApplicationContext(), ActiveFloatingWindowService.class));
        }
    }

    public void enableBluetoothSco() {
        // Stopping SCO first makes startBluetoothSco begin a new connection. The speakerphone is
        // turned off so audio goes to the headset, not the loudspeaker.
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(true);
        audioManager.startBluetoothSco();
        audioManager.setSpeakerphoneOn(false);
    }

    public void useEarpieceAudio() {
        // With MODE_IN_COMMUNICATION and both speakerphone and SCO off, voice audio plays through
        // the earpiece.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);
        audioManager.setBluetoothScoOn(false);
    }

    public void useSpeakerAudio() {
        audioManager.setSpeakerphoneOn(true);
        audioManager.setBluetoothScoOn(false);
    }

    public int lastLeft = 0;
    public int lastTop = 0;
    public int lastRight = 0;
    public int audioIndex = 0;
    public String audioOutLabel = "";
    public String audioInLabel = "";
    public CameraCapture audioRecorderRef = null;

    public boolean isInitialized;
    public boolean isMeetingReady;
    private int phoneCallState;
    public boolean isDialogShown = false;
    private String announcement;
    public String roomName;

    public int audioRoute;

    ImageView handsFreeIcon;
    TextView handsFreeLabel;
    public HashMap<Integer, ParticipantManager.Participant> participantMap;

    /**
     * audioRoute 1 and 2 show the "off" label with the slices and slicesing icons, and 0 shows
     * playvoice with the "on" label. Any other value leaves the icons as they are. Nothing changes
     * outside normal mode, and exceptions are ignored.
     */
    public void updateHandsFreeIcons() {
        try {
            if (!MeetingStatusManager.isNormalMode) {
                return;
            }
            if (1 == audioRoute) {
                handsFreeLabel.setText(R.string.imm_call_hand_free_phone_off);
                handsFreeIcon.setBackgroundResource(R.drawable.imm_menu_slices);
                speakerIcon.setImageResource(R.drawable.imm_menu_slices);
            } else if (2 == audioRoute) {
                handsFreeLabel.setText(R.string.imm_call_hand_free_phone_off);
                handsFreeIcon.setBackgroundResource(R.drawable.imm_menu_slicesing);
                speakerIcon.setImageResource(R.drawable.imm_menu_slicesing);
            } else if (0 == audioRoute) {
                handsFreeIcon.setBackgroundResource(R.drawable.imm_menu_playvoice);
                speakerIcon.setImageResource(R.drawable.imm_menu_playvoice);
                handsFreeLabel.setText(R.string.imm_call_hand_free_phone_on);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks the activity as closing. The floating window is attached only while content is being
     * shared.
     */
    public void onEnterFloatWindowMode() {
        isClosing = true;
        if (isContentSharing == true) {
            FloatWindowManager.show(this);
        }
    }

    public void requestOverlayIfNeeded() {
        // The overlay is requested only on API 23 and above, and only while no content is being
        // shared.
        if (Build.VERSION.SDK_INT >= 23 && isContentSharing == false) {
            requestOverlayPermission();
        }
    }

    /**
     * Removing the message before posting it leaves exactly one 0x439 pending. It fires 5 s after
     * the last call, so repeated calls keep pushing it back.
     */
    public void resetTimeoutMessage() {
        uiHandler.removeMessages(0x439);
        uiHandler.sendEmptyMessageDelayed(0x439, 5000);
    }

    public void showFullHeightDialog() {
        // A dialog that is still showing is dismissed before being replaced, because only the
        // newest one stays referenced and could be dismissed later.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new StopOtherContentDialog(instance, R.style.imm_FullHeightDialog1);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();
    }

    /**
     * Acts as the activity's setup. Static fields outlive the activity, so each one is reset here
     * before a new meeting begins.
     */
    @Override
    protected void FindViewById() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        mouldList = new ArrayList<>();
        isAlertShown = false;
        currentMode2 = 0;
        isTransmitting = false;
        isInitialized2 = false;
        isHandsFree = false;
        lastLeft = 0;
        lastTop = 0;
        lastRight = 0;
        audioIndex = 0;
        lastMeetingId = "";
        lastPassword = "";

        audioMuted = false;
        audioOnly = false;
        autoLayout = true;
        autoLogin = true;
        activeSlot = 1;
        audioOnly = false;
        // Requests portrait orientation. The metrics read further down may still reflect the
        // orientation the screen is in at that moment.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        autoConnect = true;
        contentStreaming = false;

        isLandscape = true;
        chatMessages = new ArrayList<UserMessage>();
        isDialogShown = false;
        isRemoteMode = false;
        MeetingSession.getInstance(this);

        if (Build.VERSION.SDK_INT > 20) {
            isRemoteMode = false;
        }

        // Frees the native video cache slots 0 to 7 and cache buffers 0 and 1, so a new meeting
        // does not start with buffers left by an earlier one.
        for (int i = 0; i < 8; i++) {
            NativeFuncs.nativeIAJniCacheVideoBuffer_Release(i);
        }
        NativeFuncs.nativeIAJniCacheBuffer_Release(0);
        NativeFuncs.nativeIAJniCacheBuffer_Release(1);
        participantMap = new HashMap<Integer, ParticipantManager.Participant>();

        canOpenVideo = false;
        hasPreview = 0;
        userStatus = null;
        isPhoneCall = false;
        phoneCallState = 0;

        h265Enabled = isHevcSupported();
        isInitialized = true;
        isUploading = false;

        isLocked = false;
        isCameraOn = false;
        isClosing = false;
        isDialogDismissed = false;

        chatTextSize = -1;
        chatTextColor = -1;
        captionPosition = -1;
        osdLeft = osdTop = -1;

        layoutMode2 = 0;
        lastVideoWidth = 0;
        lastVideoHeight = 0;

        conferenceConfig = ConfigStore.getInstance(this);

        isContentSharing = false;

        dataManager = null;

        setContentView(R.layout.imm_waiting);

        StreamSetDialog.selectedStreamId = -1;
        isActive = true;
        MeetingStatusManager.isSpeaking = false;
        MeetingStatusManager.isPresenter = false;

        surfaceList = new ArrayList<StreamStat>();
        final ArrayList<LayoutConfig> layoutConfigs = new ArrayList<LayoutConfig>();
        mVideoConfigs = new ArrayList<StreamInfo>();

        // instance must be set before requestPermission and the later calls that use it, such as
        // the dialogs built on instance.
        instance = this;
        loadIpcList();
        initUploader();
        announcement = null;
        roomName = null;
        channelNo = 0;
        fileName = "";
        fileSize = 0;
        fileId = 0;

        isRunning = false;
        isMeetingReady = false;
        isInitialized = true;
        remoteWindowCount = 3;
        currentRoomId = -1;

        instance = this;
        lastLeft = 0;
        lastTop = 0;
        lastRight = 0;
        audioIndex = 0;
        isMuted = false;
        requestPermission(instance, requiredPermissions, 1);
        // Replaces the default storage path with its doc_download subfolder.
        appStoragePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "ActiveMeeting7/doc_download/";
        parseJoinParams();
        applyRoomConfig();

        localIpAddress = getLocalIpAddress();
        versionName = getVersionName();
        getVersionName();

        NativeFuncs.nativeSetCGlobal_SetCanH265(h265Enabled);
        // loginPrefs must be assigned here, before the H.265 block and the intent check below read
        // and write it.
        loginPrefs = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        if (h265Enabled == true) {
            SharedPreferences.Editor editor = loginPrefs.edit();
            // An unset "encodeCodeType" reads as 0 and is saved as 3 with H.265 off; only a stored
            // 10 turns H.265 on, and any other value leaves it off.
            int i = loginPrefs.getInt("encodeCodeType", 0);
            if (i == 0) {
                editor.putInt("encodeCodeType", 3);
                editor.apply();
                isH265Active = false;
            } else if (i == 10) {
                isH265Active = true;
            } else {
                isH265Active = false;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NativeFuncs.nativeAndroidSDKINT(true);
        }
        // Keeps the screen on while this activity is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        previousState = displayMetrics.heightPixels;
        lastLayoutState = displayMetrics.widthPixels;

        // Width greater than height means landscape. This replaces the true set earlier, and
        // square metrics count as portrait.
        if (lastLayoutState > previousState) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        // lastLayoutState holds the width and previousState the height, so the layout helper gets
        // (width, height), e.g. (1080, 2340) on a portrait phone.
        layoutHelper = new VideoLayout(lastLayoutState, previousState, this);
        textDecoder = new TextDecoder(this);

        // Hardware volume keys adjust the voice call stream used for meeting audio.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        final Intent intent = getIntent();
        String bundle = intent.getDataString();

        // Intent data without "activemeeting" (or no data at all) overrides the choice above:
        // H.265 is turned off and "encodeCodeType" is stored as 3, even if it was 10.
        if ((bundle == null) || (bundle.contains("activemeeting") == false)) {
            isH265Active = false;
            SharedPreferences.Editor editor = loginPrefs.edit();
            editor.putInt("encodeCodeType", 3);
            editor.apply();
        }

        currentRoom = intent.getParcelableExtra("Intent_From_StartActivity_JoinMeetInfo");

        initialize();
        loginFromIntent();

        initStreamConfig();
        registerHeadsetReceiver();

        bluetoothReceiver = new BluetoothStateBroadcastReceiver();
        final IntentFilter intentFilter = createBluetoothFilter();
        // Only senders holding the BLUETOOTH permission can deliver to this receiver.
        this.registerReceiver(bluetoothReceiver, intentFilter, Manifest.permission.BLUETOOTH, null);

        try {
            // Audio is sent over SCO at start only when A2DP is on and SCO works off-call. Any
            // exception is swallowed so a Bluetooth failure cannot stop setup.
            if (audioManager.isBluetoothA2dpOn() && audioManager.isBluetoothScoAvailableOffCall()) {
                bluetoothReceiver.isBluetoothOn = true;
                this.enableBluetoothSco();
                speakerIcon.setImageResource(R.drawable.imm_menu_slicesing);
            }
        } catch (Exception ex) {
        }

        setStatusBarTransparent(this);

        initCallViews();

        audioRecorderRef = new CameraCapture(this);
    }
    public static boolean                    isMainView = true;
    public static boolean                    useFullLayout = false;
    FrameLayout landscapeContainer = null;
    public FrameLayout previewContainer = null;
	public ImageView micIcon2 = null;

    public int                               currentMode     = 0;

    public boolean                           useAltLayout = true;
    public boolean                           isFirstLoad = false;
    public int                               activeStreamId = -1;
    public boolean                           isDshareActive = false;
    private boolean                           hasActiveParticipant = false;
    public Button assistCloseButton = null;
    RelativeLayout                      exitLayout;
    TextView callStatusText;
    LinearLayout headerBar;
    LinearLayout footerBar;
    LinearLayout sideBar;
    LinearLayout lowerBar;
    public boolean handsUpHidden;
    public LayoutArrangementDialog layoutArrangementDialog;

    public static class ChatEntry {
        public String address;
        public boolean selected = false;
    }

    /**
     * This rebuilds the whole meeting layout from the static call state. If isMainView is false,
     * the compact call screen is shown. If callState is anything other than 0 or 4, the meeting
     * layout is shown, with callState 1 handled separately. If callState is 0 or 4, the incoming
     * or outgoing call screen is shown. Index 0 of surfaceList holds the current user's own
     * stream, and remote streams start at 1.
     */
    public synchronized void updateLayout() {
        if (MeetingStatusManager.currentUserId == 0) {
            return; // not in the room yet: its participants (this one's id too) are not known
        }
        if (isP2PSession && !audioOnly) {
            lowerBar.setVisibility(View.GONE);
        }
        if (!isMainView) {
            headerBar.setVisibility(View.GONE);
            footerBar.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
            lowerBar.setVisibility(View.GONE);
            refreshLayout(false);
            controlBar.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.GONE);
            // The compact view puts stream 0 in the full bounds and hides the control bars.
            applyLayoutParams(surfaceList.get(0).container, layoutHelper.getFullBoundsLayout());
            portraitContainer.setBackgroundResource(R.drawable.imm_chat_call_bg);
        } else if (ActiveMeeting7Activity.callState != 0 && ActiveMeeting7Activity.callState != 4) {
            StreamStat stream;
            int i;
            if (1 == callState) {
                headerBar.setVisibility(View.VISIBLE);
                footerBar.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.VISIBLE);
                lowerBar.setVisibility(View.VISIBLE);
                lowerBar.setVisibility(View.GONE);
                refreshLayout(false);
                controlBar.setVisibility(View.GONE);
                bottomBar2.setVisibility(View.GONE);
                exitLayout.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams prms = null;

                // In mode 1, only the first active non-control remote stream is placed.
                if (layoutMode2 == 1) {
                    for (i = 1; i < surfaceList.size(); i++) {
                        stream = surfaceList.get(i);
                        if (stream.isActive() && !isControlKey(stream.getChannel())) {
                            prms = layoutHelper.getSecondaryPanelLayout();
                            applyLayoutParams(stream.container, prms);
                            if (canRestore && layoutMode2 == 1 && activeStreamId == 0) {
                                resizeMainVideo(prms.width, prms.height, prms.leftMargin, prms.topMargin);
                            }
                            storeViewBounds(stream.container);
                            if (activeStreamId == 0) {
                                surfaceList.get(0).container.bringToFront();
                            }
                            break;
                        }
                    }
                } else {
                    FrameLayout.LayoutParams params = null;
                    FrameLayout.LayoutParams prm1 = null;
                    if (useAltLayout) {
                        prm1 = layoutHelper.getRightPanelLayout();
                        applyLayoutParams(surfaceList.get(0).container, prm1);
                        // This assumes surfaceList holds at least remoteWindowCount + 1 entries. With
                        // the default of 3, indexes 1 to 3 are read.
                        for (i = 1; i < remoteWindowCount + 1; i++) {
                            if (surfaceList.get(i).isActive()) {
                                applyLayoutParams(surfaceList.get(i).container, layoutHelper.getAspectLayout(surfaceList.get(i).videoData.nWidth, surfaceList.get(i).videoData.nHeight));
                                surfaceList.get(i).container.bringToFront();
                                break;
                            }
                        }
                        surfaceList.get(0).container.bringToFront();
                        applyLayoutParams(previewContainer, prm1);
                    } else {
                        prm1 = layoutHelper.getRightPanelLayout();
                        // A fixed 1280x720 size is passed, so the local view gets a 16:9 aspect
                        // layout regardless of the real stream size.
                        params = layoutHelper.getAspectLayout(1280, 720);
                        for (i = 1; i < remoteWindowCount + 1; i++) {
                            if (surfaceList.get(i).isActive()) {
                                break;
                            }
                        }
                        applyLayoutParams(surfaceList.get(0).container, params);
                        surfaceList.get(0).container.bringToFront();
                        // If the loop above found no active stream, i ends at remoteWindowCount + 1, and
                        // this check skips placing a remote view.
                        if (i < remoteWindowCount + 1) {
                            applyLayoutParams(surfaceList.get(i).container, prm1);
                            surfaceList.get(i).container.bringToFront();
                        }
                        applyLayoutParams(previewContainer, prm1);
                    }
                    previewContainer.bringToFront();
                    exitLayout.bringToFront();
                }
                portraitContainer.setBackgroundResource(R.drawable.imm_chat_call_bg);
                return;
            }

            // Only callStates other than 0, 1 and 4 get here. When isActive is false, the layout
            // is left unchanged.
            if (!isActive) return;
            FrameLayout.LayoutParams prm = null;
            int position = -1;

            // The hands-up icon shows only when it is not hidden, the mic is off, and no video is
            // active.
            if (!handsUpHidden && !MeetingStatusManager.micEnabled) {
                if (MeetingStatusManager.isVideoActive()) {
                    this.handsUpIcon.setVisibility(View.GONE);
                } else {
                    this.handsUpIcon.setVisibility(View.VISIBLE);
                }
            } else {
                this.handsUpIcon.setVisibility(View.GONE);
            }

            if (marqueeData != null) {
                prm = layoutHelper.getSubtitleLayout(marqueeData.nPos);
                applyLayoutParams(marqueeTextView, prm);
            }

            prm = layoutHelper.getBottomWideLayout(0);
            applyLayoutParams(statusText2, prm);

            // While recording, the recorder's GL surface fills the screen and the camera preview
            // is parked in the hidden layout. The surface is refreshed after resizing.
            if (instance.conferenceConfig.recordEnabled) {
                prm = layoutHelper.getMatchParentLayout();
                applyLayoutParams(ConfigInfo.m_MediaCodecRecordGlSurfaceView, prm);
                prm = layoutHelper.getHiddenLayout();
                applyLayoutParams(cameraPreview, prm);
                ConfigInfo.m_MediaCodecRecordGlSurfaceView.refreshSurface();
            } else {
                prm = layoutHelper.getMatchParentLayout();
                applyLayoutParams(cameraPreview, prm);
            }

            landscapeContainer.setVisibility(View.GONE);

            maxVideoView.setVisibility(View.GONE);
            fullScreenToggleIcon.setVisibility(View.GONE);

            previewContainer.setVisibility(View.GONE);
            // cameraIcon4 is detached here because the branches below add it to previewContainer
            // again. ViewGroup.addView throws IllegalStateException if the child already has a
            // parent, so this removal must stay ahead of every addView(cameraIcon4, ...).
            if (cameraIcon4 != null && cameraIcon4.getParent() != null) {
                FrameLayout parent = (FrameLayout) cameraIcon4.getParent();
                parent.removeView(cameraIcon4);
            }
            if (cameraIcon2 != null && cameraIcon2.getParent() != null) {
                cameraIcon2.setVisibility(View.GONE);
            }
            if (micIcon2 != null && micIcon2.getParent() != null) {
                micIcon2.setVisibility(View.GONE);
            }

            prm = layoutHelper.getHiddenLayout();
            applyLayoutParams(ewbContainer, prm);

            // The size is read before layoutHelper is rebuilt. Before the first measure pass,
            // getMeasuredWidth and getMeasuredHeight return 0, so the new VideoLayout gets a
            // zero-size area. Params taken from layoutHelper above this point came from the
            // previous helper; everything below uses the new one.
            int surfaceWidth = this.portraitContainer.getMeasuredWidth();
            int surfaceHeight = this.portraitContainer.getMeasuredHeight();
            refreshLayout(false);
            layoutHelper = new VideoLayout(surfaceWidth, surfaceHeight, this);
            layoutHelper.resetControlHeight();
            refreshHandupHint();

            // Audio-only calls and room id 1 use the audio layout and skip all video placement
            // below.
            if (audioOnly || currentRoomId == 1) {
                layoutAudioOnly();
                marqueeTextView.bringToFront();
                applyLayoutParams(leftPanel, layoutHelper.getTopRightLayout());
                applyLayoutParams(controlLayout, layoutHelper.getBottomButtonLayout());
                applyLayoutParams(bottomPanel, layoutHelper.getBottomControlLayout());
                return;
            }

            applyLayoutParams(singleViewLayout, layoutHelper.getHiddenLayout());
            applyLayoutParams(landscapeContainer, layoutHelper.getFillLayout());

            // Every view is hidden and every slot cleared first, so only views placed later in
            // this pass end up visible.
            for (i = 0; i < surfaceList.size(); i++) {
                stream = surfaceList.get(i);
                applyLayoutParams(stream.container, layoutHelper.getHiddenLayout());
                applyLayoutParams(stream.nameLayout, layoutHelper.getHiddenLayout());
                stream.setSlot(-1);
            }

            if (callBackData != null) {
                if (callBackData.m_mode == 2 || callBackData.m_mode == 1) {
                    controlBar.setVisibility(View.GONE);
                    bottomBar2.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    for (i = 0; i < this.surfaceList.size(); i++) {
                        // The first active type 110 stream takes the remote-fit layout and the
                        // method stops there. The board is visible only in mode 1. If no such
                        // stream exists, the normal layout below is used.
                        if (surfaceList.get(i).getChannel() == 110 && surfaceList.get(i).isActive()) {
                            surfaceList.get(i).videoWindow.release();
                            applyLayoutParams(surfaceList.get(i).container, layoutHelper.getFitRemoteLayout());
                            applyLayoutParams(assistLayout, layoutHelper.getFitRemoteLayout());
                            if (callBackData.m_mode == 1) {
                                boardView.setVisibility(View.VISIBLE);
                            } else {
                                boardView.setVisibility(View.GONE);
                            }
                            return;
                        }
                    }
                }
            }
            boardContainer.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

            // This device is sharing but not streaming content, so only the orientation-specific
            // share image is shown.
            if (isContentSharing && !contentStreaming) {
                if (isLandscape) {
                    logoView.setImageResource(R.drawable.imm_dshare_phone_share_heng);
                } else {
                    logoView.setImageResource(R.drawable.imm_dshare_phone_share);
                }
                rootLayout.setVisibility(View.VISIBLE);
                return;
            }
            rootLayout.setVisibility(View.GONE);
            applyLayoutParams(leftPanel, layoutHelper.getTopRightLayout());
            applyLayoutParams(controlLayout, layoutHelper.getBottomButtonLayout());
            applyLayoutParams(bottomPanel, layoutHelper.getBottomControlLayout());
            hasActiveParticipant = false;
            // Only remote streams (index 1 and up) are checked. hasActiveParticipant is true as
            // soon as one active stream has a control-key type.
            for (i = 1; i < surfaceList.size(); i++) {
                stream = surfaceList.get(i);
                if (stream.isActive() && isControlKey(stream.getChannel())) {
                    hasActiveParticipant = true;
                    break;
                }
            }

            if (!hasActiveParticipant) {
                // The pending user is the current user, so the local stream at index 0 takes the
                // primary slot in portrait or the secondary slot in landscape.
                if (pendingCount == MeetingStatusManager.currentUserId) {
                    if (!isLandscape) {
                        applyLayoutParams(surfaceList.get(0).container, layoutHelper.getPrimaryVideoLayout());
                        showUserNameBar(layoutHelper.getPrimaryVideoLayout());
                    } else {
                        applyLayoutParams(surfaceList.get(0).container, layoutHelper.getSecondaryPanelLayout());
                        showUserNameBar(layoutHelper.getSecondaryPanelLayout());
                    }

                    this.pendingRequestCode = pendingCount;
                    this.dismissLoadingDialog();
                    isAudioMuted = true;
                    boolean flag = false;
                    // flag becomes true when the pending id is still among the known participants.
                    // The loop runs to the end without breaking, and duplicates do not change the
                    // result.
                    for (ParticipantManager.Participant participant : userInfoMap.values()) {
                        if (participant.id == this.pendingRequestCode) {
                            flag = true;
                        }
                    }
                    if (!flag) {
                        this.pendingCount = 0;
                        // The pending id is cleared before the nested pass so that pass skips this
                        // branch again, as long as the current user id is nonzero. The method is
                        // synchronized, and Java monitors are reentrant, so the nested call runs
                        // on the same lock without blocking.
                        updateLayout();
                    }
                    return;
                }
                for (i = 1; i < surfaceList.size(); i++) {
                    stream = surfaceList.get(i);
                    // This negated test accepts a stream only when it is active, on layer 0, and
                    // pendingCount is nonzero. A pendingCount of 0 means no user is waiting to be
                    // shown.
                    if (!(!stream.isActive() || stream.layer != 0 || pendingCount == 0)) {
                        if (!isLandscape) {
                            applyLayoutParams(stream.container, layoutHelper.getPrimaryVideoLayout());
                            showUserNameBar(layoutHelper.getPrimaryVideoLayout());
                            drawCaption(pendingUserId, layoutHelper.getPrimaryVideoLayout().leftMargin,layoutHelper.getPrimaryVideoLayout().topMargin,layoutHelper.getPrimaryVideoLayout().bottomMargin,layoutHelper.getPrimaryVideoLayout().width,layoutHelper.getPrimaryVideoLayout().height,true,0,layoutHelper.getPrimaryVideoLayout().gravity);

                        } else {
                            applyLayoutParams(stream.container, layoutHelper.getSecondaryPanelLayout());
                            showUserNameBar(layoutHelper.getSecondaryPanelLayout());
                            drawCaption(pendingUserId, layoutHelper.getSecondaryPanelLayout().leftMargin,layoutHelper.getSecondaryPanelLayout().topMargin,layoutHelper.getSecondaryPanelLayout().bottomMargin,layoutHelper.getSecondaryPanelLayout().width,layoutHelper.getSecondaryPanelLayout().height,true,0,layoutHelper.getSecondaryPanelLayout().gravity);
                        }
                        this.pendingRequestCode = pendingCount;
                        this.dismissLoadingDialog();
                        isAudioMuted = true;
                        boolean flag = false;
                        for (ParticipantManager.Participant participant : userInfoMap.values()) {
                            if (participant.id == this.pendingRequestCode) {
                                flag = true;
                            }
                        }
                        // The pending user is no longer in userInfoMap, so the pending id is
                        // dropped and that user's video is closed through the native call with 0.
                        if (!flag) {
                            this.pendingCount = 0;
                            NativeFuncs.nativeOpenCloseVideo(pendingRequestCode,0);
                        }
                        return;
                    }
                }
            } else if (isAudioMuted) {
                if (pendingRequestCode != MeetingStatusManager.currentUserId) {
                    NativeFuncs.nativeOpenCloseVideo(pendingRequestCode,0);
                }
            }

            // The pending state is reset on every path that did not return above. This way a stale
            // pending id cannot keep a user in the primary slot on the next pass.
            this.dismissLoadingDialog();
            isAudioMuted = false;
            pendingRequestCode = 0;
            pendingCount = 0;

            // Mode 0 shows only the local video; the remote placement below is skipped.
            if (layoutMode2 == 0) {
                layoutVideoMode();
                marqueeTextView.bringToFront();
                return;
            }

            applyLayoutParams(ewbContainer, layoutHelper.getHiddenLayout());
            // Entries 0 and 4 of this array are read below, so getAllLayouts must return at least
            // five params.
            FrameLayout.LayoutParams[] prms6 = layoutHelper.getAllLayouts();

            // Indexes 1 and 2 are read directly, so surfaceList needs at least three entries here.
            if (surfaceList.get(1).isActive() || surfaceList.get(2).isActive()) {
                onLayoutChanged(0, 0, 0, 0);
                StreamStat streamStat = null;
                boolean flag = false;

                for (i = 1; i < surfaceList.size(); i++) {
                    streamStat = surfaceList.get(i);
                    if (streamStat.isActive() && isControlKey(streamStat.getChannel())) {
                        position = i;
                        flag = true;
                        break;
                    }
                }

                if (!isLandscape) {
                    if (!flag) {
                        for (i = 1; i < surfaceList.size(); i++) {
                            streamStat = surfaceList.get(i);
                            if (streamStat.isActive() && !isControlKey(streamStat.getChannel())) {
                                FrameLayout.LayoutParams prm1 = layoutHelper.getPrimaryVideoLayout();
                                final StreamStat finalStreamStat = streamStat;
                                applyLayoutParams(streamStat.container, prm1);
                                onLayoutChanged(prm1.width, prm1.height, prm1.leftMargin, prm1.topMargin);
                                updateUserNameLabels(prm1);
                                // new Handler() binds to the calling thread's Looper, so this path
                                // must run on a thread that has one, in practice the UI thread.
                                // The 200 ms delay lets the layout params just applied take effect
                                // before storeViewBounds reads the view's bounds.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        storeViewBounds(finalStreamStat.container);

                                    }
                                }, 200);
                                break;
                            }
                        }
                        // When activeStreamId is nonzero, the local view becomes a bottom-left
                        // thumbnail. If the video is maximized, only the restore icon is shown
                        // instead.
                        if (canRestore && activeStreamId != 0) {
                            if (!isVideoMaximized) {
                                this.previewContainer.setVisibility(View.VISIBLE);
                                applyLayoutParams(previewContainer, layoutHelper.getBottomLeftSquareLayout());
                                prm = layoutHelper.getBottomLeftSquareLayout();
                                applyLayoutParams(surfaceList.get(0).container, prm);
                                FrameLayout.LayoutParams prm2 = layoutHelper.getSquareIconLayout();
                                previewContainer.addView(cameraIcon4, prm2);
                                // The padding is one sixth of the icon width on each side. For
                                // example, a 60 px icon gets 10 px padding and draws its image in
                                // the middle 40 px.
                                int padding = prm2.width / 6;
                                cameraIcon4.setPadding(padding, padding, padding, padding);
                                this.onSessionResume();
                                cameraHelper.setPreviewWidth(layoutHelper.getBottomLeftSquareLayout().width);
                                return;
                            }
                            maxVideoView.setVisibility(View.VISIBLE);
                            applyLayoutParams(maxVideoView, layoutHelper.getBottomRightIconLayout());
                            return;
                        }
                        // Here the local stream is the active one in mode 1, so the video is laid
                        // out in the primary bounds and the local view is raised above the others.
                        if (canRestore && layoutMode2 == 1 && activeStreamId == 0) {
                            int left = layoutHelper.getPrimaryVideoLayout().leftMargin;
                            int top = layoutHelper.getPrimaryVideoLayout().topMargin;
                            resizeMainVideo(layoutHelper.getPrimaryVideoLayout().width, layoutHelper.getPrimaryVideoLayout().height, left, top);
                            surfaceList.get(0).container.bringToFront();
                        }
                        return;
                    }
                    if (isHandsFree) {
                        // This loop has no break, so every active non-control stream gets the same
                        // aspect-fit bounds. The last one it handles sets the final
                        // onLayoutChanged values.
                        for (i = 1; i < surfaceList.size(); i++) {
                            streamStat = surfaceList.get(i);
                            if (streamStat.isActive() && !isControlKey(streamStat.getChannel())) {
                                final StreamStat finalStreamStat1 = streamStat;
                                applyLayoutParams(streamStat.container, layoutHelper.getAspectFitLayout());
                                onLayoutChanged(layoutHelper.getAspectFitLayout().width, layoutHelper.getAspectFitLayout().height, layoutHelper.getAspectFitLayout().leftMargin, layoutHelper.getAspectFitLayout().topMargin);
                                updateUserNameLabels(layoutHelper.getAspectFitLayout());
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        storeViewBounds(finalStreamStat1.container);

                                    }
                                }, 200);
                            }
                        }

                        if (!isVideoMaximized) {
                            for (i = 1; i < surfaceList.size(); i++) {
                                streamStat = surfaceList.get(i);
                                if (streamStat.isActive() && isControlKey(streamStat.getChannel())) {
                                    FrameLayout.LayoutParams praa = layoutHelper.getWideFitLayout();
                                    applyLayoutParams(streamStat.container, praa);
                                    this.previewContainer.setVisibility(View.VISIBLE);
                                    applyLayoutParams(previewContainer, layoutHelper.getWideFitLayout());
                                    FrameLayout.LayoutParams prm5 = layoutHelper.getSquareIconLayout();
                                    previewContainer.addView(cameraIcon4, prm5);
                                    int padding = prm5.width / 6;
                                    cameraIcon4.setPadding(padding, padding, padding, padding);
                                    previewContainer.setOnClickListener(this);
                                    break;
                                }
                            }
                        } else {
                            maxVideoView.setVisibility(View.VISIBLE);
                            applyLayoutParams(maxVideoView, layoutHelper.getRightIconLayout());
                        }
                    } else {
                        FrameLayout.LayoutParams prms1 = layoutHelper.getAspectFitLayout();
                        // The code only gets here when flag is true, so position holds a valid
                        // index (1 or more). When no control stream was found, position stays -1
                        // and must not be used.
                        applyLayoutParams(surfaceList.get(position).container, prms1);
                        if (!isVideoMaximized) {
                            for (i = 1; i < surfaceList.size(); i++) {
                                streamStat = surfaceList.get(i);
                                if (streamStat.isActive() && !isControlKey(streamStat.getChannel())) {
                                    FrameLayout.LayoutParams prm3 = layoutHelper.getWideFitLayout();
                                    applyLayoutParams(streamStat.container, prm3);
                                    this.previewContainer.setVisibility(View.VISIBLE);
                                    applyLayoutParams(previewContainer, layoutHelper.getWideFitLayout());
                                    FrameLayout.LayoutParams prm5 = layoutHelper.getSquareIconLayout();
                                    previewContainer.addView(cameraIcon4, prm5);
                                    int padding = prm5.width / 6;
                                    cameraIcon4.setPadding(padding, padding, padding, padding);
                                    previewContainer.setOnClickListener(this);
                                    if (contentStreaming) {
                                        streamStat.container.bringToFront();
                                    }
                                    break;
                                }
                            }
                        } else {
                            maxVideoView.setVisibility(View.VISIBLE);
                            applyLayoutParams(maxVideoView, layoutHelper.getRightIconLayout());
                        }
                    }
                    // While content is streaming, the local view is also given the aspect-fit
                    // bounds.
                    if (contentStreaming) {
                        FrameLayout.LayoutParams prms = layoutHelper.getAspectFitLayout();
                        applyLayoutParams(surfaceList.get(0).container, prms);
                    }
                    return;
                }
                if (flag) {
                    // In landscape with a control stream, streamed content takes the centred wide
                    // layout.
                    if (contentStreaming) {
                        FrameLayout.LayoutParams prms4 = layoutHelper.getPrimaryWideLayout();
                        applyLayoutParams(surfaceList.get(0).container, prms4);
                    }

                    if (isHandsFree) {
                        for (i = 1; i < surfaceList.size(); i++) {
                            streamStat = surfaceList.get(i);
                            if (streamStat.isActive() && !isControlKey(streamStat.getChannel())) {
                                final StreamStat finalStreamStat2 = streamStat;
                                applyLayoutParams(streamStat.container, layoutHelper.getPrimaryWideLayout());
                                updateUserNameLabels(layoutHelper.getPrimaryWideLayout());
                                onLayoutChanged(layoutHelper.getPrimaryWideLayout().width, layoutHelper.getPrimaryWideLayout().height, layoutHelper.getPrimaryWideLayout().leftMargin, layoutHelper.getPrimaryWideLayout().topMargin);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        storeViewBounds(finalStreamStat2.container);

                                    }
                                }, 200);
                                break;
                            }
                        }

                        if (!isVideoMaximized) {
                            for (i = 1; i < surfaceList.size(); i++) {
                                streamStat = surfaceList.get(i);
                                if (streamStat.isActive() && isControlKey(streamStat.getChannel())) {
                                    this.previewContainer.setVisibility(View.VISIBLE);
                                    applyLayoutParams(previewContainer, layoutHelper.getFirstThumbLayout());
                                    applyLayoutParams(streamStat.container, layoutHelper.getFirstThumbLayout());
                                    FrameLayout.LayoutParams prm5 = layoutHelper.getSquareIconLayout();
                                    previewContainer.addView(cameraIcon4, prm5);
                                    int padding = prm5.width / 6;
                                    cameraIcon4.setPadding(padding, padding, padding, padding);
                                    previewContainer.setOnClickListener(this);
                                    streamStat.container.bringToFront();
                                    break;
                                }
                            }
                        } else {
                            maxVideoView.setVisibility(View.VISIBLE);
                            applyLayoutParams(maxVideoView, layoutHelper.getTopRightIconLayout());
                        }
                    } else {
                        FrameLayout.LayoutParams prms2 = layoutHelper.getFitLayout();
                        applyLayoutParams(surfaceList.get(position).container, prms2);
                        if (!isVideoMaximized) {
                            for (i = 1; i < surfaceList.size(); i++) {
                                streamStat = surfaceList.get(i);
                                if (streamStat.isActive() && !isControlKey(streamStat.getChannel())) {
                                    this.previewContainer.setVisibility(View.VISIBLE);
                                    applyLayoutParams(previewContainer, layoutHelper.getFirstThumbLayout());
                                    applyLayoutParams(streamStat.container, layoutHelper.getFirstThumbLayout());
                                    FrameLayout.LayoutParams prm5 = layoutHelper.getSquareIconLayout();
                                    previewContainer.addView(cameraIcon4, prm5);
                                    int padding = prm5.width / 6;
                                    cameraIcon4.setPadding(padding, padding, padding, padding);
                                    previewContainer.setOnClickListener(this);
                                    streamStat.container.bringToFront();
                                    break;
                                }
                            }
                        } else {
                            maxVideoView.setVisibility(View.VISIBLE);
                            applyLayoutParams(maxVideoView, layoutHelper.getTopRightIconLayout());
                        }
                    }
                } else {
                    // In landscape without a control stream, the first active non-control stream
                    // takes the secondary layout.
                    for (i = 1; i < surfaceList.size(); i++) {
                        streamStat = surfaceList.get(i);
                        if (streamStat.isActive() && !isControlKey(streamStat.getChannel())) {
                            final StreamStat finalStreamStat3 = streamStat;
                            FrameLayout.LayoutParams params = layoutHelper.getSecondaryPanelLayout();
                            applyLayoutParams(streamStat.container, params);
                            if (canRestore && layoutMode2 == 1 && activeStreamId == 0) {
                                resizeMainVideo(params.width, params.height, params.leftMargin, params.topMargin);
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    storeViewBounds(finalStreamStat3.container);

                                }
                            }, 200);
                            onLayoutChanged(params.width, params.height, params.leftMargin, params.topMargin);
                            updateUserNameLabels(params);
                            if (activeStreamId == 0) {
                                surfaceList.get(0).container.bringToFront();
                            }
                            break;
                        }
                    }
                    if (canRestore) {
                        if (!isVideoMaximized) {
                            // In mode 1 with activeStreamId 0, the local view is already in the
                            // main slot, so no thumbnail is added.
                            if (layoutMode2 != 1 || activeStreamId != 0) {
                                this.previewContainer.setVisibility(View.VISIBLE);
                                applyLayoutParams(previewContainer, layoutHelper.getBottomStripFirstLayout());
                                applyLayoutParams(surfaceList.get(0).container, layoutHelper.getBottomStripFirstLayout());
                                FrameLayout.LayoutParams prm5 = layoutHelper.getSquareIconLayout();
                                previewContainer.addView(cameraIcon4, prm5);
                                int padding = prm5.width / 6;
                                cameraIcon4.setPadding(padding, padding, padding, padding);
                                this.onSessionResume();
                                surfaceList.get(0).container.bringToFront();
                            }
                        } else {
                            maxVideoView.setVisibility(View.VISIBLE);
                            applyLayoutParams(maxVideoView, layoutHelper.getRightIconBottomLayout());
                        }
                    }
                }
            } else if (canRestore) {
                // Both branches apply the same full-screen layout. Only the second one also
                // updates the camera preview width.
                if (useFullLayout) {
                    applyLayoutParams(surfaceList.get(0).container, layoutHelper.getFullScreenLayout());
                } else {
                    applyLayoutParams(surfaceList.get(0).container, layoutHelper.getFullScreenLayout());
                    cameraHelper.setPreviewWidth(layoutHelper.getFullScreenLayout().width);
                }
                applyLayoutParams(ewbContainer, prms6[4]);
                applyLayoutParams(surfaceList.get(0).nameLayout, layoutHelper.getTopLeftMarginLayout());
            } else {
                applyLayoutParams(singleViewLayout, prms6[0]);
                changeSpeakButton.setVisibility(View.VISIBLE);
            }
            marqueeTextView.bringToFront();
        } else {
            refreshLayout(false);
            // State 0 shows the remote party's name. State 4 shows the receiving-audio text.
            if (ActiveMeeting7Activity.callState == 0) {
                // show the name of the first participant other than the local user
                for (ParticipantManager.Participant participant : userManager.participants.values()) {
                    if (participant.id != MeetingStatusManager.currentUserId) {
                        callStatusText.setText(participant.name);
                        break;
                    }
                }
            } else {
                callStatusText.setText(R.string.imm_call_rcv_audioing);
            }
            headerBar.setVisibility(View.VISIBLE);
            footerBar.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
            lowerBar.setVisibility(View.GONE);
            controlBar.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.GONE);
            exitLayout.setVisibility(View.VISIBLE);
            exitLayout.setBackgroundResource(R.drawable.imm_chat_call_bg);
            portraitContainer.setBackgroundResource(R.drawable.imm_chat_call_bg);
        }
    }

    /**
     * This copies each remote stream's active flag onto the matching channel of its participant.
     * Stream index 0 and channel index 0 are skipped, and channels are matched by type.
     * Participants with one channel or none are skipped. Any exception is printed and ends the
     * pass, so streams after the failing one are left unsynced.
     */
    public void syncChannelStates() {
        try {
            for (int i = 1; i < surfaceList.size(); i++) {
                StreamStat stream = surfaceList.get(i);
                int userId = stream.getUserId();
                ParticipantManager.Participant participant = userManager.participants.get(userId);
                if (participant != null && participant.getOptionList() != null && participant.getOptionList().size() > 1) {
                    for (int j = 1; j < participant.getOptionList().size(); j++) {
                        if (((ParticipantManager.VideoOption) participant.getOptionList().get(j)).getId() == stream.getChannel()) {
                            ((ParticipantManager.VideoOption) participant.getOptionList().get(j)).setChecked(stream.isActive());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	public static String roomId = "";
	public ArrayList<StreamInfo> streamInfoList;
	public SharedPreferences prefs;
	public int lastIndex = 0;
	public boolean isLocalOpen = false;
	public Button remoteAssistButton = null;
	public ImageView cameraIcon3 = null;
	
	public boolean isClosing2 = false;

	TextView speakLabel;
	ImageView speakIconSmall;

	public boolean isAllHandsUp;

	public int currentSrcId;
	public int currentDisplayMode;

	public ArrayList<NVRDBCALLUserInfo> nvrUserList;

	public StreamSettingsDialog settingsDialog;
	public PopupMenuDialog moreMenuDialog;
	public ChatMessageDialog chatDialog;
	public StreamSetDialog streamSelectDialog;

	public interface ResultListener
	{
		void onResult(int value);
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
									if (surfaceList.get(i).isVideoOpen()) {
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
			speakMenuIcon.setImageResource(R.drawable.imm_menu_speak_close);
			speakLabel.setText(R.string.imm_call_sound_off_btn);
			speakIconSmall.setImageResource(R.drawable.imm_menu_speak_close);
		}else{
			// When a speaker is requested and the mic is not enabled, the flag still turns on. The
			// icons only change if video is active.
			if(MeetingStatusManager.speakerRequested && !MeetingStatusManager.micEnabled){
				if(MeetingStatusManager.isVideoActive()) {

					speakMenuIcon.setImageDrawable(getResources().getDrawable(R.drawable.imm_menu_speak));
					speakLabel.setText(R.string.imm_call_sound_on_btn);
					speakIconSmall.setImageResource(R.drawable.imm_menu_speak);
				}
			}else{
				speakMenuIcon.setImageDrawable(getResources().getDrawable(R.drawable.imm_menu_speak));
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
			Gson json = new Gson();
			Log.e("SetHaveCamera","SetHaveCamera szParamExJson="+roomParamJson);
			paramJson = json.fromJson(roomParamJson, SZParamExJson.class);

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

	public void showNetworkLostDialog() {
		if (this.networkLostDialog != null && this.networkLostDialog.isShowing())
			this.networkLostDialog.dismiss();
		this.networkLostDialog = new NetworkLostDialog(instance, R.style.imm_MyDialog);
		this.networkLostDialog.setCanceledOnTouchOutside(true);
		this.networkLostDialog.show();
	}

	public void showMoreMenuDialog() {
		if (this.moreMenuDialog != null && this.moreMenuDialog.isShowing())
			this.moreMenuDialog.dismiss();

		this.moreMenuDialog = new PopupMenuDialog(instance, R.style.imm_FullHeightDialog1);
		this.moreMenuDialog.setCanceledOnTouchOutside(true);
		this.moreMenuDialog.show();
		this.moreMenuDialog.setMenuListener(new PopupMenuDialog.MenuActionListener() {
			@Override
			public void onSettingsClick() {
				showMeetingSettingsDialog();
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
				showChatDialog();
			}
		});
	}

	public void showStreamSelectDialog() {
		if (this.streamSelectDialog != null && this.streamSelectDialog.isShowing())
			this.streamSelectDialog.dismiss();
		this.streamSelectDialog = new StreamSetDialog(instance, R.style.imm_FullHeightDialog1);
		this.streamSelectDialog.setCanceledOnTouchOutside(true);
		this.streamSelectDialog.show();
		this.streamSelectDialog.refreshIfShowing();
	}

	public void showChatDialog() {

		if (userListDialog2 != null) {
			userListDialog2.dismiss();
		}

		if (this.chatDialog != null && this.chatDialog.isShowing())
			this.chatDialog.dismiss();
		this.chatDialog = new ChatMessageDialog(instance, R.style.imm_MyDialog);
		this.chatDialog.setCanceledOnTouchOutside(true);
		this.chatDialog.show();
	}

	public void muteSpeak(){
		speakMenuIcon.setImageResource(R.drawable.imm_menu_speak_close);
		isInitialized = false;
		Message msg =MessageUtils.createMessage(uiHandler,1024);
		uiHandler.sendMessage(msg);
	}

	public void unmuteSpeak(){
		speakMenuIcon.setImageResource(R.drawable.imm_menu_speak);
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
				if (streamStat.isVideoOpen())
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
		messageAdapter.refresh(instance.chatMessages);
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
		if (chatDialog != null) {
			chatDialog.dismissDialogs();
			chatDialog = null;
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
					if (surfaceList.get(i).videoWindow  != null) {
						surfaceList.get(i).videoWindow.release();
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
						cameraHelper.previewProcessor.stopCompression();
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
    public static boolean isCameraSwitched = false;
    private boolean isInitialized3 = false;
    public String dbCallPath = "/acenter/dbcall.action";
    int sdkCallCount = 0;
    public ImageView cameraIcon, arrowIcon, lineIcon, rectangleIcon = null;

    private long lastClickTime2;

    private int downLostRateSum;



    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. It returns "" if
     * none exists or enumeration throws SocketException.
     */
    public String getLocalIpAddress() {
        try {
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (int i = 0; i < networkInterfaces.size(); i++) {
                NetworkInterface networkInterface = networkInterfaces.get(i);
                List<InetAddress> inetAddresses = Collections.list(networkInterface.getInetAddresses());
                for (int j = 0; j < inetAddresses.size(); j++) {
                    InetAddress inetAddress = inetAddresses.get(j);
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "";
    }
    /**
     * 返回当前程序版本号
     */
    public String getVersionName() {

        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();

        PackageInfo packInfo = null;
        String version = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public int countActiveUsers() {
        int activeUsers = 0;
        // Index 0 of surfaceList is skipped. Active surfaces whose user id passes isControlKey are
        // not counted.
        for (int i = 1; i < surfaceList.size(); i++) {
            if (surfaceList.get(i).isActive()) {
                ++activeUsers;
                if (isControlKey(surfaceList.get(i).getUserId())) {
                    --activeUsers;
                }
            }
        }
        return activeUsers;
    }

    public int countVisibleUsers() {
        int visibleUsers = 0;
        // Same scan as countActiveUsers, starting at index 1, but control-key users are counted
        // too.
        for (int i = 1; i < surfaceList.size(); ++i) {
            if (surfaceList.get(i).isActive()) {
                ++visibleUsers;
            }
        }
        return visibleUsers;
    }

    /**
     * Either sends the room id to the invite callback or opens a contact activity. Afterwards it
     * always dismisses the camera dialog, moves to the background in portrait and checks the
     * overlay permission, even if opening the contact activity failed.
     */
    public void launchCallUpper() {
        try {
            if (appPrefs == null) {
                appPrefs = PrefsHelper.getPreferences(instance);
            }

            if (PrefsHelper.isFromAboveIntent(appPrefs)) {
                HashMap<String, String> invite = new HashMap<String, String>();
                invite.put("Imm_Key_Room_Id", pendingAccount);
                MeetingCallbacks.notifyInvite(instance, invite);
            } else {
                String pkgName = ToastUtils.getAppPackageName(this);
                String clsName = PrefsHelper.getCustomContactAtyName(appPrefs);

                // The custom contact activity is used only when the contact module is not
                // supported and both the package and class names are non-empty.
                if (!PrefsHelper.isContactModuleSupported(appPrefs) && !ToastUtils.isEmpty(pkgName) && !ToastUtils.isEmpty(clsName)) {
                    ComponentName comp = new ComponentName(pkgName, clsName);
                    Intent intent = new Intent();
                    intent.setComponent(comp);
                    startActivity(intent);
                } else if (sdkCallCount > 0) {
                    String orgClsName = getResources().getString(R.string.imm_sdk_call_org_constact_interface_clsname);
                    // Under that one package name, a configured class name that does not start
                    // with the package name is replaced by the alternate class name resource.
                    orgClsName = !orgClsName.startsWith(pkgName) && pkgName.equals("com.bravino.android.ActiveMeeting7") ? getResources().getString(R.string.imm_sdk_call_constact_interface_clsname) : orgClsName;
                    ComponentName comp = new ComponentName(pkgName, orgClsName);
                    Intent intent = new Intent();
                    intent.setComponent(comp);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            Logger.logDebug("call_upper", "sdk_call_upper_interface_error");
        }

        userListDialog2.dismiss();
        moveTaskToBack(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestOverlayIfNeeded();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                roomName = data.getStringExtra("roomName");
                if (roomNameText != null) {
                    roomNameText.setText(roomName);
                }
                PrefsHelper.init();
            } else if (resultCode != 21 && resultCode == 0) {
                restartActivity();
            }
        } else if (requestCode == 9) {
            // The floating window service starts only if the overlay permission is actually
            // granted (the settings screen sets no result). Settings.canDrawOverlays needs API 23,
            // which is why this method is limited to M.
            if (Settings.canDrawOverlays(this)) {
                startService(new Intent(getApplicationContext(), ActiveFloatingWindowService.class));
            }
        } else if (requestCode == 18) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The native content stream is opened and the projection data handed to
                    // FloatWindowService before the service starts, so the service has both when
                    // it runs.
                    NativeFuncs.nativeOpenContentStream();
                    FloatWindowService.setProjectionData(data);
                    startService(new Intent(getApplicationContext(), FloatWindowService.class));
                    restartStoppedVideo();
                    // audioMuted flips on every successful projection result. Only the call that
                    // sets it sends the task to the background.
                    if (!audioMuted) {
                        audioMuted = true;
                        moveTaskToBack(true);
                    } else {
                        audioMuted = false;
                    }
                }
            }
        } else if (RESULT_OK != resultCode || 11 != requestCode) {
            if (15 == requestCode) {
                // data is posted as-is to handler message 1005 and may be null when the launched
                // activity returned no intent.
                Message message = MessageUtils.obtain(uiHandler, 1005);
                message.obj = data;
                uiHandler.sendMessage(message);
            } else if (requestCode == 40) {
                fullScreenDialog.refresh();
            }
        }

    }

    public void onAllMenuClick(View view) {
        long currentTimeMillis;
        resetTimeoutMessage();
        int id = view.getId();
        if (id == R.id.imm_all_menu_message_tv) {
            showChatDialog();
        } else if (id == R.id.imm_all_menu_dshare) {
            currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime2 < 1000) {
                return;
            }
            lastClickTime2 = currentTimeMillis;
            syncDisplay(true);
            // A second tap while already sharing stops the share. It stops the floating service,
            // then the native content stream, then the local share state, and returns without
            // starting a new share.
            if (isContentSharing) {
                FloatWindowService floatWindowService = FloatWindowService.instance;
                if (floatWindowService != null) {
                    floatWindowService.requestStop();
                }
                NativeFuncs.nativeStopContentStream();
                stopScreenShare();
                return;
            }
            // When hostOnlySharing is set, sharing starts only if hasVideoFlag passes; otherwise only a
            // toast is shown. When hostOnlySharing is clear, sharing is always allowed.
            if (MeetingStatusManager.hostOnlySharing) {
                if (MeetingStatusManager.hasVideoFlag()) {
                    if (isDshareActive) {
                        showFullHeightDialog();
                    } else {
                        requestScreenCapture();
                    }
                } else {
                    initToast(getString(R.string.imm_meeting_only_admin_dshare));
                }
            } else {
                if (!isDshareActive) {
                    requestScreenCapture();
                } else {
                    showFullHeightDialog();
                }
            }
        } else if (id == R.id.imm_all_menu_electronic_hands) {
            // The hands-up flag flips only if the voice request was actually sent, so it stays in
            // step with the last value passed to setSelfVoice.
            if (isAllHandsUp) {
                if (mediaController != null) {
                    mediaController.setSelfVoice(1);
                    isAllHandsUp = !isAllHandsUp;
                }
            } else {
                if (mediaController != null) {
                    mediaController.setSelfVoice(0);
                    isAllHandsUp = !isAllHandsUp;
                }
            }
        } else if (id == R.id.imm_all_menu_electronic_whiteboard) {
            // isDialogShown is flipped before toggleWhiteboard, and only when currentMode is not
            // 1.
            if (currentMode != 1) {
                isDialogShown = !isDialogShown;
            }
            syncPosition();
        } else if (id == R.id.imm_all_menu_voicetospeak_layout) {
            //处理语音激励 设置
            currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime2 < 1000) {
                return;
            }
            lastClickTime2 = currentTimeMillis;
            toggleSpeak();
            syncDisplay(true);
        } else if (id == R.id.imm_all_menu_nvr_layout) {
            try {
                if (nvrUserList != null) {
                    showParticipantDialog(nvrUserList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.imm_all_menu_userlist_lay) {
            syncDisplay(false);
            showUserListDialog(0);
        } else if (id == R.id.imm_all_meeting_control) {
            syncDisplay(false);
            lockLandscape();
            // Message 2037 is posted 300 ms after landscape is requested instead of being handled
            // at once.
            uiHandler.sendEmptyMessageDelayed(2037, 300);
        } else if (id == R.id.imm_all_menu_more_lay) {
            syncDisplay(true);
            showMoreMenuDialog();
        } else if (id == R.id.imm_all_menu_small_activity) {
            moveTaskToBack(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            requestOverlayIfNeeded();
        } else if (id == R.id.imm_all_menu_small_activity1) {
            moveTaskToBack(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            requestOverlayIfNeeded();
        } else if (id == R.id.imm_all_menu_hangup) {
            showStateDialog();
            syncDisplay(true);
        } else if (id == R.id.rcv_hengping_img_id) {
            showStreamSelectDialog();
        } else if (id == R.id.imm_all_menu_playvalume) {
            toggleAudioRoute();
            syncDisplay(true);
        } else if (id == R.id.imm_all_menu_changecamera) {
            currentTimeMillis = System.currentTimeMillis();
            // The camera-switch debounce is 2000 ms while the external recorder camera is open and
            // 1000 ms otherwise, measured against the same lastClickTime2 shared by the other menu
            // actions.
            if (audioRecorderRef.cameraOpen) {
                if (currentTimeMillis - lastClickTime2 < 2000) {
                    return;
                }
            } else {
                if (currentTimeMillis - lastClickTime2 < 1000) {
                    return;
                }
            }

            lastClickTime2 = currentTimeMillis;
            syncDisplay(true);
            if (audioRecorderRef != null && audioRecorderRef.cameraOpen) {
                if (audioRecorderRef.camera != null) {
                    // While the recorder camera is switched in, this switches back. It closes the
                    // recorder camera, restarts the helper preview, resets the GL recorder and
                    // re-enables media, in that order.
                    if (isCameraSwitched) {
                        isCameraSwitched = false;
                        audioRecorderRef.closeCamera();
                        cameraHelper.startPreview();
                        ConfigInfo.m_MediaCodecRecordGlSurfaceView.resetRecorder();
                        setMediaEnabled(true);
                        updateLayout();
                    } else {
                        audioRecorderRef.openCameraIfReady();
                        updateLayout();
                    }
                }
            } else {
                syncDisplay(true);
                if (!audioOnly) {
                    if (cameraHelper.previewEnabled) {
                        if (isRemoteMode) {
                            contentManager.switchCamera();
                            // isCompressing is saved and written back so the compression state
                            // survives closing and restarting the capture.
                            boolean isCompressing = contentManager.isCompressing;
                            contentManager.closeCameraDevice();
                            contentManager.restartCapture();
                            contentManager.isCompressing = isCompressing;
                        } else {
                            switchCameraSource();
                        }
                    } else {
                        initToast(getResources().getString(R.string.imm_please_open_camera_change));
                    }
                } else {
                    initToast(getResources().getString(R.string.imm_please_mueu_meeting_video_change));
                }
            }
        } else if (id == R.id.imm_all_menu_video_controll_layout) {
            //视频开关
            if (contentStreaming) return;
            currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime2 < 1000) {
                return;
            }
            lastClickTime2 = currentTimeMillis;
            syncDisplay(true);
            if (!audioOnly) {
                if (isRemoteMode) {
                    contentManager.toggleCapture();
                } else if (audioRecorderRef != null && audioRecorderRef.cameraOpen && audioRecorderRef.camera != null) {
                    if (audioRecorderRef.camera.isOpen()) {
                        audioRecorderRef.closeCamera();
                    } else {
                        audioRecorderRef.openCameraIfReady();
                    }
                } else {
                    cameraHelper.togglePreview();
                    // The camera control bar is shown only when the helper uses an external stream
                    // and image sending is enabled.
                    if (cameraHelper.externalStream && MeetingStatusManager.imageSendEnabled) {
                        cameraControlLayout.setVisibility(View.VISIBLE);
                    } else {
                        cameraControlLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                initToast(getResources().getString(R.string.imm_please_mueu_meeting_video_change));
            }
            // The layout is refreshed even in audio-only mode, where only a toast was shown.
            updateLayout();
        } else if (id == R.id.imm_all_menu_channel_controll_layout) {
            syncDisplay(true);
            onPrepare();
        } else if (id == R.id.imm_all_menu_video_model_layout) {
            showStreamSelectDialog();
        } else if (id == R.id.imm_all_menu_document_layout) {
            showFullScreenDialog();
        } else if (id == R.id.imm_glass_show_menu_layout) {
            // 隐藏连点器
            if (VersionType.isNoTouch()) {
                glassMenuLayout.setVisibility(View.GONE);
                syncDisplay(false);
            }
        }
    }

    /**
     * Synchronized, so clicks handled through this listener run one at a time on this activity.
     */
    @Override
    public synchronized void onClick(View view) {

        int id = view.getId();
        if (id == R.id.doodle_btn_clean) {
            boardView.clear();
            bottomBar3.setVisibility(View.GONE);

        } else if (id == R.id.doodle_btn_close) {
            bottomBar3.setVisibility(View.GONE);
            cancelRemoteAssistance();
        } else if (id == R.id.doodle_btn_finish) {
            bottomBar3.setVisibility(View.GONE);

        } else if (id == R.id.btn_pen_hand) {
            if (bottomBar3.getVisibility() == View.VISIBLE) {
                bottomBar3.setVisibility(View.GONE);
            } else {
                bottomBar3.setVisibility(View.VISIBLE);
            }

        } else if (id == R.id.btn_hand_write) {
            // Each draw tool sets its draw type on the board and marks its button as the only
            // selected one among drawTypeButtons.
            boardView.setDrawType(2);
            setSelectedButton(drawTypeButtons.values(), R.id.btn_hand_write);

        } else if (id == R.id.btn_arrow) {
            boardView.setDrawType(20);
            setSelectedButton(drawTypeButtons.values(), R.id.btn_arrow);

        } else if (id == R.id.btn_line) {
            boardView.setDrawType(20);
            setSelectedButton(drawTypeButtons.values(), R.id.btn_line);

        } else if (id == R.id.btn_holl_circle) {
            boardView.setDrawType(7);
            setSelectedButton(drawTypeButtons.values(), R.id.btn_holl_circle);

        } else if (id == R.id.btn_holl_rect) {
            boardView.setDrawType(4);
            setSelectedButton(drawTypeButtons.values(), R.id.btn_holl_rect);

        } else if (id == R.id.btn_set_color_container) {
            showDownPop(view);
            bottomBar3.setVisibility(View.GONE);

        } else if (id == R.id.btn_pen_eraser) {
            boardView.setDrawType(127);
            bottomBar3.setVisibility(View.GONE);

        } else if (id == R.id.btn_undo) {
            boardView.undo();
            bottomBar3.setVisibility(View.GONE);

        } else if (id == R.id.btn_redo) {
            boardView.redo();
            bottomBar3.setVisibility(View.GONE);
        }

        resetTimeoutMessage();
        // lastClickTime2 is never updated in this method, so this 500 ms window only measures time
        // since the last debounced tap in onAllMenuClick. The doodle buttons above are handled
        // before this check and are never throttled.
        if (System.currentTimeMillis() - lastClickTime2 < 500) {
            return;
        }
        // This compares the clicked view's id with previewContainerId (8001), so it only matches a view
        // whose id was set to that number.
        if (id == previewContainerId) {
            if (contentStreaming) return;
            // With bset, this toggles hands-free, refreshes the players of active surfaces whose
            // user id is 110, and toggles the whiteboard. Without bset, it only auto-hides the
            // controls.
            if (userStatus != null && userStatus.bset) {
                isHandsFree = !isHandsFree;
                for (int i = 0; i < surfaceList.size(); ++i) {
                    if (surfaceList.get(i).getUserId() == 110 && surfaceList.get(i).isActive()) {
                        surfaceList.get(i).videoWindow.resume();
                    }
                }
                syncPosition();
                return;
            }
            autoHideControls(true);
        } else if (id == R.id.imm_handsfree_btn) {
            toggleAudioRoute();
        } else if (id == R.id.imm_sound_off_btn) {
            toggleSpeak();
        } else if (id == R.id.imm_change_speak_btn) {//屏幕辅流
            // callState is reset to 0 before toggling the screen share from this button.
            callState = 0;
            toggleScreenShare();
        } else if (id == R.id.imm_change_camera_btn) {
            toggleCamera();
        } else if (id == R.id.imm_call_handup_btn) {
            showStateDialog();
        } else if (id == R.id.imm_button_userlist) {
        } else if (id == R.id.imm_screen_id) {
            if (isFullScreen) {
                isFullScreen = false;
            } else {
                isFullScreen = true;
            }

            updateLayout();
        } else if (id == R.id.change_speak_meeting_btn) {
            toggleScreenShare();
        } else if (id == R.id.lost_info_lay) {
            showNetworkLostDialog();
        } else if (id == R.id.m_max_video_tv) {
            if (isVideoMaximized) {
                isVideoMaximized = false;
            } else {
                isVideoMaximized = true;
            }
            updateLayout();
        } else if (id == R.id.m_small_video) {
            if (isVideoMaximized) {
                isVideoMaximized = false;
            } else {
                isVideoMaximized = true;
            }

            updateLayout();

        } else if (id == R.id.btn_exit_dshare) {
            // Exiting the share does nothing unless both the dshare flag and content sharing are
            // set. It clears the share start time, stops the service instance and native stream,
            // hides the float window, then stops the service.
            if (isDshareActive && isContentSharing) {
                // The start time is cleared before stopping so the service sees no share in
                // progress.
                if (FloatWindowService.shareStartTime != 0) {
                    FloatWindowService.shareStartTime = 0;
                }
                if (FloatWindowService.instance != null) {
                    FloatWindowService.instance.requestStop();
                }
                NativeFuncs.nativeStopContentStream();
                stopScreenShare();
                FloatWindowManager.hide(this);
                stopService(new Intent(this, FloatWindowService.class));

            }
        } else if (id == R.id.meeting_name_text_layid) {
            //点击显示房间信息
            if (closeRoomInfo != null) {
                HashMap<String, String> shareParams = new HashMap<>();
                shareParams.put("Imm_Key_Room_Name", roomName);
                shareParams.put("Imm_Key_Room_Id", pendingAccount);
                shareParams.put("Imm_Key_Room_Pwd", pendingPassword);
                shareParams.put("Imm_Key_Room_Host", MeetingStatusManager.userStatus.name);
                shareParams.put("Imm_Key_Start_Time", closeRoomInfo.IA_START_VALID_TIME);
                shareParams.put("Imm_Key_End_Time", closeRoomInfo.IA_END_VALID_TIME);
                MeetingCallbacks.notifyShare(instance, shareParams);
            }
        } else if (id == R.id.imm_user_handuplay) {
            showUserListDialog(1);
        } else if (id == R.id.imm_button_handup) {
            syncDisplay(false);
        } else if (id == R.id.imm_button_layout) {
            syncDisplay(false);
        } else if (id == R.id.imm_button_setting) {
            syncDisplay(false);
            reopenMeetingSettingsDialog();
        } else if (id == R.id.imm_button_snapshot) {
        } else if (id == R.id.imm_button_exit) {
            syncDisplay(false);
            exitMeeting();
        } else if (id == R.id.imm_checkVideo) {
            syncDisplay(false);
            Message m = MessageUtils.obtain(uiHandler, 1064);
            uiHandler.sendMessage(m);
        } else if (id == R.id.imm_checkSpeak) {

        } else if (id == R.id.imm_checkUserList) {
            syncDisplay(false);
        } else if (id == R.id.imm_checkHand) {
            syncDisplay(false);
        } else if (id == R.id.imm_all_menu_hangup) {
            restartActivity();
        }


    }  // 耳机插拔广播接收器
    public MouldSettingDialog configHolder;
    private IntCallback eventListener;
    private int currentIndex = 0;
    private String pendingText = null;
    private boolean isStarted = false;
    public JSONObject configJson = null;
    public ImageView muteIcon = null;
    public ImageView handWriteIcon = null;
    public FrameLayout overlayFrame = null;
    public ImageView speakerIcon2 = null;
    public ImageView menuIcon;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any exception in this block is caught and ignored. State changed before the throw, such
        // as isLandscape or the orientation icon, stays changed.
        try {
            if (isDialogDismissed) {
                return;
            }
            boolean flag = false;
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE: // 横屏
                    // The camera work only runs on an actual portrait-to-landscape transition,
                    // tracked by the static isLandscape. A repeated landscape event skips it but
                    // still posts 1031, calls autoHideControls and notifies eventListener.
                    if (isLandscape == false) {
                        if (networkLostDialog != null)
                            networkLostDialog.dismiss();

                        if (moreMenuDialog != null)
                            moreMenuDialog.dismiss();
                        marqueeTextView.updateDisplayWidth(getWindowManager());
                        isLandscape = true;

                        orientationImage.setImageResource(R.drawable.iactive_hengzhuanshu);

                        // Which encoder's compressing flag is read depends on the mode. In
                        // camera-switched mode with no audioRecorderRef, flag stays false, so
                        // nothing is restarted.
                        if (isRemoteMode) {
                            flag = contentManager.isCompressing;
                        } else if (isCameraSwitched) {
                            if (audioRecorderRef != null) {
                                flag = audioRecorderRef.compressing;
                            }
                        } else
                            flag = cameraHelper.compressing;

                        if (isRemoteMode) {
                            // The encoder restarts only if it was running and canRestore is set.
                            // It stops first, reopens the camera at the stored view size, then
                            // starts again.
                            if (canRestore == true && flag == true) {
                                contentManager.stopEncoding();
                                contentManager.openCamera(contentManager.viewWidth, contentManager.viewHeight);
                                contentManager.startEncoding();
                                canRestore = true;
                            }
                            mediaController.setHaveCamera(1);
                        }else if(isCameraSwitched){

                        } else {
                            if (cameraHelper.camera != null) {
                                if (cameraHelper.previewProcessor != null) {
                                    cameraHelper.restartCompression();
                                }
                            }
                            if (cameraHelper.camera != null) {
                                mediaController.setHaveCamera(1);
                            }

                            cameraHelper.compressing = flag;
                            if (canRestore == true && flag == true) {
                                cameraHelper.startPreview();
                                canRestore = true;
                            }
                            try {
                                if (cameraHelper.camera != null) {
                                    // The camera orientation is set after the preview restart. A
                                    // failure here is only logged and does not stop the handler
                                    // messages below.
                                    CameraEncodeWindow.setCameraOrientation(instance, activeSlot, cameraHelper.camera);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    uiHandler.sendEmptyMessageDelayed(1031, 100);
                    this.autoHideControls(true);
                    if(eventListener!=null){
                        // The listener receives defaultOrientation, not newConfig.orientation.
                        eventListener.onResult(defaultOrientation);
                    }
                    break;

                case Configuration.ORIENTATION_PORTRAIT:
                    if (isLandscape == true) {
                        if (networkLostDialog != null)
                            networkLostDialog.dismiss();
                        if (moreMenuDialog != null)
                            moreMenuDialog.dismiss();
                        marqueeTextView.updateDisplayWidth(getWindowManager());
                        isLandscape = false;
                        orientationImage.setImageResource(R.drawable.iactive_shuzhuanheng);

                        if (isRemoteMode) {
                            flag = contentManager.isCompressing;
                        } else
                            flag = cameraHelper.compressing;

                        // In portrait, camera-switched mode skips the restart entirely, and flag
                        // is read from cameraHelper rather than audioRecorderRef.
                        if(!isCameraSwitched) {
                            if (isRemoteMode) {
                                if (canRestore == true && flag == true) {
                                    contentManager.stopEncoding();
                                    contentManager.openCamera(contentManager.viewWidth, contentManager.viewHeight);
                                    contentManager.startEncoding();
                                    canRestore = true;
                                }
                                mediaController.setHaveCamera(1);
                            } else {
                                if (cameraHelper.camera != null) {
                                    if (cameraHelper.previewProcessor != null) {
                                        cameraHelper.restartCompression();
                                    }
                                }
                                if (cameraHelper.camera != null) {
                                    mediaController.setHaveCamera(1);
                                }

                                cameraHelper.compressing = flag;
                                if (canRestore == true && flag == true) {
                                    cameraHelper.startPreview();
                                    canRestore = true;
                                }
                                try {
                                    if (cameraHelper.camera != null) {
                                        CameraEncodeWindow.setCameraOrientation(instance, activeSlot, cameraHelper.camera);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    uiHandler.sendEmptyMessageDelayed(1031, 100);
                    this.autoHideControls(true);
                    if(eventListener!=null){
                        eventListener.onResult(defaultOrientation);
                    }
                    break;

                case Configuration.ORIENTATION_UNDEFINED: // 方向 未知
                    break;
            }
        } catch (Exception e) {

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        Logger.logVerbose("ActiveMeeting", "onDestory");

        // The external camera is released first and the reference cleared so it is not reused.
        if (audioRecorderRef != null) {
            audioRecorderRef.releaseCamera();
            audioRecorderRef = null;
        }
        IactiveJoinMeeting.m_dxJoinMeetingParams = null;
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
        // Each open dialog is passed to h.a with this activity and its reference is then cleared.
        // The two ChatMessageDialog fields are static, so clearing them also affects any later
        // instance.
        if (configHolder != null) {
            ImmersionBar.destroy(this, configHolder);
            configHolder = null;
        }
        if (userListDialog2 != null) {
            ImmersionBar.destroy(this, userListDialog2);
            userListDialog2 = null;
        }
        if (ChatMessageDialog.userChoiceDialog != null) {
            ImmersionBar.destroy(this, ChatMessageDialog.userChoiceDialog);
            ChatMessageDialog.userChoiceDialog = null;
        }
        if (ChatMessageDialog.settingDialog != null) {
            ImmersionBar.destroy(this, ChatMessageDialog.settingDialog);
            ChatMessageDialog.settingDialog = null;
        }
        if (chatDialog != null) {
            ImmersionBar.destroy(this, chatDialog);
            chatDialog = null;
        }
        restartActivity();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled here. Held-key repeats fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return checkStateDialog(0);
        }
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
            // Menu is consumed only during a meeting. Otherwise false is returned so the system
            // handles it.
            if (inMeeting) {
                this.syncDisplay(true);
                return true;
            }
            return false;
        }
        // D-pad keys are not consumed. After autoHideControls(true) they still reach super, so
        // focus navigation keeps working.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            this.autoHideControls(true);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            this.autoHideControls(true);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            this.autoHideControls(true);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            this.autoHideControls(true);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        if (null != uiHandler) {
            // 2035 is posted after 200 ms on every pause. When content is shared, 2019 follows at
            // 500 ms, so it always reaches the handler after 2035.
            uiHandler.sendEmptyMessageDelayed(2035, 200);
        }
        if (uiHandler != null && isContentSharing) {
            Message exitMsg = new Message();
            exitMsg.what = 2019;
            // The message carries the static instance, not necessarily this object.
            exitMsg.obj = instance;
            uiHandler.sendMessageDelayed(exitMsg, 500);
        }
        if (userListDialog2 != null) {
            userListDialog2.hideKeyboard();
        }
        if (ChatMessageDialog.userChoiceDialog != null) {
            ChatMessageDialog.userChoiceDialog.hideKeyboard();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // startPreview runs once for every granted entry. Grant results of granted,
                // denied, granted start the preview twice. Failures are ignored.
                for (int i = grantResults.length - 1; i >= 0; i--) {
                    int grantResult = grantResults[i];
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        try {
                            cameraHelper.startPreview();
                        } catch (Exception e) {
                        }
                    }
                }
        }
    }

    @Override
    protected void onResume() {
        if (ServiceUtils.isServiceRunning(this, ActiveFloatingWindowService.class.getName())) {
            Intent intent = new Intent(this, ActiveFloatingWindowService
                    .class);
            stopService(intent);
        }
        //强制锁定为竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (this.listener != null)
            this.listener.onResume();
        isPaused = false;
        if (firstSession) {
            try {
                // The receiver is unregistered before registering again so it is never registered
                // twice. unregisterReceiver throws if the receiver was not registered, which the
                // empty catch absorbs.
                if (null != mHomeKeyReceiver && firstSession)
                    unregisterReceiver(mHomeKeyReceiver);
            } catch (Exception e) {
            }
            registerReceiver(mHomeKeyReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        }
        try {
            // Only when isActive2 is false is isClosing reset and messages 1031 and 2016 posted
            // one second later.
            if (!isActive2) {
                isClosing = false;
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessageDelayed(1031, 1000);
                    uiHandler.sendEmptyMessageDelayed(2016, 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onResume is called last, after all the state above is set.
        super.onResume();
    }

    /**
     * 触摸事件
     */
    @Override
    public synchronized boolean onTouch(View view, MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                return true;
            }

            // Touches are consumed but ignored while ConfigInfo.m_isExit is false, before
            // uiHandler exists, or while remote callback data is set.
            if (ConfigInfo.m_isExit == false || uiHandler == null || callBackData != null)
                return true;

            int action = event.getAction();

            // The action is masked so pointer-index bits do not affect the comparison. Only the
            // first finger going down triggers this.
            if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                // Views are matched by id, not by reference: the portrait container or the
                // whiteboard screen.
                if (portraitContainer.getId() == view.getId() || R.id.lay_ewbScr_id == view.getId()) {
                    this.autoHideControls(false);

                    this.dismissPopup();

                    this.resetTimeoutMessage();
                }
            }
        } catch (Exception e) {
        }
        // Always true, so the touched view never passes the event on, even after an exception.
        return true;
    }

    /**
     * 初始化
     */
    public void initialize() {

        // 初始化 UI 消息处理器
        uiHandler = new MainHandler(this);

        // Runs with the new uiHandler already stored in the static field.
        this.onCleanup();

        audioReceiver = new AudioEngine(this);

        mediaController = new MeetingStatusManager(this);

        dataManager = new RosterParser(this);

        userManager = new ParticipantManager(this);

        prefs = PrefsHelper.getPreferences(this);
        // The stored userType goes into sdkCallCount, defaulting to 0.
        sdkCallCount = prefs.getInt("userType", 0);
        String cfg = prefs.getString(DocumentServerDialog.docInfoKey, "");
        // A missing, empty or malformed config all give an empty JSONObject, so configJson is
        // never null after this.
        if (!cfg.equals("")) {
            try {
                configJson = new JSONObject(cfg);
            } catch (JSONException e) {
                configJson = new JSONObject();
                e.printStackTrace();
            }
        } else {
            configJson = new JSONObject();
        }

        // 手势检测监听器
        this.gestureListener = new GestureHandler();
        this.gestureDetector = new GestureDetector(this, gestureListener);

        // 初始主视图
        this.initMainViews();

        // 重新布局
        this.rebuildLayout();

        getResources().getDimension(R.dimen.imm_edit_padding);
    }

    /**
     * 重新布局
     */
    public void rebuildLayout() {
        // 复原
        portraitContainer.removeAllViews();
        videoContainer.removeAllViews();
        mainLayout.removeAllViews();

        layoutHelper.getFillLayout();
        // 填充模式
        FrameLayout.LayoutParams fillLayoutParams0 = layoutHelper.getFillLayout();

        // 初始化视频窗口
        if (localSurfaceView.getParent() != null && !localSurfaceView.getParent().equals(ewbContainer)) {
            ((ViewGroup) localSurfaceView.getParent()).removeView(localSurfaceView);
        }
        if (localSurfaceView.getParent() == null) {
            ewbContainer.addView(localSurfaceView, fillLayoutParams0);
        }

        if (ewbSurface.getParent() != null && !ewbSurface.getParent().equals(ewbContainer)) {
            ((ViewGroup) ewbSurface.getParent()).removeView(ewbSurface);
        }
        if (ewbSurface.getParent() == null) {
            ewbContainer.addView(ewbSurface, fillLayoutParams0);
        }
        if (ewbContainer.getParent() != null && !ewbContainer.getParent().equals(overlayLayer)) {
            ((ViewGroup) ewbContainer.getParent()).removeView(ewbContainer);
        }
        // 隐藏布局
        FrameLayout.LayoutParams hiddenLayout3 = layoutHelper
                .getHiddenLayout();
        if (ewbContainer.getParent() == null) {
            overlayLayer.addView(ewbContainer, hiddenLayout3);
        }
        //添加远程流
        for (int i = remoteWindowCount; i > 0; i--) {
            surfaceList.get(i).container.addView(surfaceList.get(i).getTextureView(), layoutHelper.getFillLayout());
            surfaceList.get(i).container.setBackground(null);
            overlayLayer.addView(surfaceList.get(i).container, hiddenLayout3);
        }
        // In remote mode slot 0 holds only cameraPreview. Otherwise the shared GL record view goes
        // in first and the preview after it, so the preview draws on top, since FrameLayout draws
        // later children above earlier ones.
        if(isRemoteMode){
            surfaceList.get(0).container.addView(cameraPreview, layoutHelper.getFillLayout());
            surfaceList.get(0).container.setBackground(null);
            overlayLayer.addView(surfaceList.get(0).container, hiddenLayout3);
        } else {
            surfaceList.get(0).container.addView(ConfigInfo.m_MediaCodecRecordGlSurfaceView, layoutHelper.getFillLayout());
            surfaceList.get(0).container.addView(cameraPreview, layoutHelper.getFillLayout());
            surfaceList.get(0).container.setBackground(null);
            overlayLayer.addView(surfaceList.get(0).container, hiddenLayout3);
        }
        hiddenLayout3 = layoutHelper.getHiddenLayout();
        videoContainer.addView(singleViewLayout, hiddenLayout3);

        // A new preview container is made on every rebuild, with view id 8001 taken from
        // previewContainerId.
        previewContainer = new FrameLayout(this);
        previewContainer.setId(previewContainerId);
        videoContainer.addView(previewContainer, hiddenLayout3);
        previewContainer.setBackgroundResource(R.drawable.imm_line_biankuang);

        FrameLayout.LayoutParams topButtonLayout = layoutHelper.getTopButtonLayout();
        videoContainer.addView(bottomBar, topButtonLayout);

        // 线性布局填充父窗口模式
        LinearLayout.LayoutParams matchLayoutParams3 = layoutHelper
                .getLinearMatchParentLayout();
        localSurfaceView.setLayoutParams(matchLayoutParams3);
        ewbSurface.setLayoutParams(matchLayoutParams3);
        // 电子白板工具栏
        boardContainer = (FrameLayout) layoutInflater.inflate(R.layout.iactive_tool_view, null);
        muteIcon = boardContainer.findViewById(R.id.btn_pen_hand);

        handWriteIcon = boardContainer.findViewById(R.id.btn_hand_write);
        arrowIcon = boardContainer.findViewById(R.id.btn_arrow);
        lineIcon = boardContainer.findViewById(R.id.btn_line);
        recordIcon = boardContainer.findViewById(R.id.btn_holl_circle);
        cameraIcon2 = boardContainer.findViewById(R.id.btn_holl_rect);
        overlayFrame = boardContainer.findViewById(R.id.btn_set_color_container);
        avatarImage = boardContainer.findViewById(R.id.btn_set_color);

        this.eraserIcon = boardContainer.findViewById(R.id.btn_pen_eraser);
        cameraIcon3 = boardContainer.findViewById(R.id.btn_undo);
        speakerIcon2 = boardContainer.findViewById(R.id.btn_redo);

        bottomBar3 = boardContainer.findViewById(R.id.shape_container);

        micIcon = boardContainer
                .findViewById(R.id.doodle_btn_clean);
        cameraIcon = boardContainer
                .findViewById(R.id.doodle_btn_close);
        sideIconTwo = boardContainer
                .findViewById(R.id.doodle_btn_finish);

        // All whiteboard tool buttons are routed to this activity's onClick.
        sideIconTwo.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        micIcon.setOnClickListener(this);

        muteIcon.setOnClickListener(this);
        handWriteIcon.setOnClickListener(this);
        arrowIcon.setOnClickListener(this);
        lineIcon.setOnClickListener(this);

        recordIcon.setOnClickListener(this);
        cameraIcon2.setOnClickListener(this);
        overlayFrame.setOnClickListener(this);

        eraserIcon.setOnClickListener(this);
        cameraIcon3.setOnClickListener(this);
        speakerIcon2.setOnClickListener(this);

        landscapeContainer = new FrameLayout(this);
        FrameLayout.LayoutParams landscapeContainerParams = layoutHelper.getFillLayout();
        landscapeContainer.setLayoutParams(landscapeContainerParams);
        videoContainer.addView(landscapeContainer, layoutHelper.getFillLayout());

        // 悬浮层
        FrameLayout.LayoutParams overlayLayoutParams = layoutHelper
                .getFullGravityLayout();
        mainLayout.addView(overlayLayer, overlayLayoutParams);

        layoutHelper.getBottomControlLayout();

        // 视频插槽，含帧
        for (int i = 0; i < remoteWindowCount + 1; i++) {
            videoContainer.addView(surfaceList.get(i).infoText, layoutHelper.getHiddenLayout());
            if(conferenceConfig.showStreamTiles==false){
                surfaceList.get(i).infoText.setVisibility(View.GONE);
            }
        }
        videoContainer.addView(maxVideoView, layoutHelper.getHiddenLayout());
        maxVideoView.setVisibility(View.GONE);

        if (rootLayout.getParent() != null)
            ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
        videoContainer.addView(this.rootLayout, layoutHelper.getFillLayout());
        rootLayout.setVisibility(View.GONE);

        if (bottomBar2.getParent() != null)
            ((ViewGroup) bottomBar2.getParent()).removeView(bottomBar2);
        if (this.controlBar.getParent() != null)
            ((ViewGroup) controlBar.getParent()).removeView(this.controlBar);

        // The glass menu layout exists only in no-touch builds.
        if(VersionType.isNoTouch()) {
            if (glassMenuLayout.getParent() != null)
                ((ViewGroup) glassMenuLayout.getParent()).removeView(this.glassMenuLayout);
        }

        //多屏
        for (int i = 0; i < surfaceList.size(); i++) {
            videoContainer.addView(surfaceList.get(i).nameLayout, layoutHelper.getHiddenLayout());
            surfaceList.get(i).usernameText = surfaceList.get(i).nameLayout.findViewById(R.id.imm_video_username_tv);//用户名
            surfaceList.get(i).adminIdText = surfaceList.get(i).nameLayout.findViewById(R.id.tv_username_admin_id);

            surfaceList.get(i).speakIcon = surfaceList.get(i).nameLayout.findViewById(R.id.username_speak_img);
            surfaceList.get(i).speakCloseIcon = surfaceList.get(i).nameLayout.findViewById(R.id.username_speak_imgclose);
        }
        // Added with default params, above everything before it.
        videoContainer.addView(surfaceList.get(0).imageView);
        videoContainer.addView(fullScreenToggleIcon);
        fullScreenToggleIcon.setVisibility(View.GONE);

        if (marqueeTextView.getParent() != null && !marqueeTextView.getParent().equals(overlayLayer)) {
            ((ViewGroup) marqueeTextView.getParent()).removeView(marqueeTextView);
        }
        if (marqueeTextView.getParent() == null) {
            videoContainer.addView(marqueeTextView, layoutHelper.getSubtitleLayout(0));
        }
        videoContainer.addView(toolbar, layoutHelper.getTopLayout());
        videoContainer.addView(this.bottomBar2, layoutHelper.getBottomControlLayout());
        videoContainer.addView(this.controlBar, layoutHelper.getTopLayout());
        videoContainer.addView(leftPanel,layoutHelper.getRightThirdLayout());

        videoContainer.addView(controlLayout,layoutHelper.getBottomButtonLayout());
        videoContainer.addView(bottomPanel,layoutHelper.getBottomBarLayout());

        if(VersionType.isNoTouch()) {
            videoContainer.addView(this.glassMenuLayout, layoutHelper.getTopBarLayout());
        }
        // countdownText starts hidden. statusText2 keeps its current visibility.
        videoContainer.addView(countdownText, layoutHelper.getTopWideLayout(0));
        videoContainer.addView(statusText2, layoutHelper.getBottomWideLayout(0));
        countdownText.setVisibility(View.GONE);

        if (toolbar.getParent() != null && !toolbar.getParent().equals(overlayLayer)) {
            ((ViewGroup) toolbar.getParent()).removeView(toolbar);
        }
        this.applySurfaceInfoVisibility();

        // 远程视图
        assistLayout = (RelativeLayout) layoutInflater.inflate(R.layout.iactive_surfaceview, null);
        SurfaceViewCoordinate surfaceView = assistLayout.findViewById(R.id.surfaceview_id);
        boardView = assistLayout.findViewById(R.id.board_view);
        videoContainer.addView(assistLayout, layoutHelper.getFillLayout());
        assistLayout.setVisibility(View.GONE);

        bottomLayout = (LinearLayout) layoutInflater.inflate(R.layout.iactive_remote_assistance_btn,
                null);

        remoteAssistButton = bottomLayout.findViewById(R.id.iactive_remote);
        assistCloseButton = bottomLayout.findViewById(R.id.iactive_remote_change);
        actionButton2 = bottomLayout.findViewById(R.id.iactive_jietu);
        actionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureScreenshot();
            }
        });
        remoteAssistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggles: if remote callback data is in mode 2, it is cancelled; otherwise
                // mode 2 is started.
                if (callBackData != null && callBackData.m_mode == 2) {
                    cancelRemoteAssistance();
                } else {
                    sendRequestMode(2);
                }
            }
        });
        assistCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });

        cameraControlLayout = (LinearLayout) layoutInflater.inflate(R.layout.iactive_myphoto_close,
                null);
        surfaceList.get(0).container.addView(cameraControlLayout, layoutHelper.getFillLayout());

        // The camera-closed overlay shows only when isClosing2 and image sending are both on. The
        // camera icon switches to the closed image whenever isClosing2 is set.
        if (this.isClosing2) {
            if(MeetingStatusManager.imageSendEnabled){
                cameraControlLayout.setVisibility(View.VISIBLE);
            }else{
                cameraControlLayout.setVisibility(View.GONE);
            }
            videoControlImage.setImageResource(R.drawable.imm_menu_camera_close);
        } else {
            cameraControlLayout.setVisibility(View.GONE);
        }

        videoContainer.addView(bottomLayout, layoutHelper
                .getBottomMarginLayout());
        bottomLayout.setVisibility(View.GONE);

        videoContainer.addView(boardContainer,
                layoutHelper.getBottomCenterWrapLayout());
        boardContainer.setVisibility(View.GONE);

        // 填充模式
        FrameLayout.LayoutParams fillLayoutParams = layoutHelper.getFillLayout();
        // mainLayout goes in at index 0 and videoContainer at index 1, so the video layer draws
        // above it. bringToFront keeps it there if anything else was added to portraitContainer.
        portraitContainer.addView(mainLayout, fillLayoutParams);
        portraitContainer.addView(videoContainer, 1, fillLayoutParams);
        this.videoContainer.bringToFront();
        this.portraitContainer.setBackgroundColor(this.getResources()
                .getColor(R.color.imm_color_text_main_body));

        // In remote mode the camera thread is started before opening. The camera opens here only
        // if the texture is already available.
        if (isRemoteMode) {
            startCameraThread();
            if (cameraPreview.isAvailable()) {
                contentManager.openCamera(contentManager.viewWidth, contentManager.viewHeight);
            }
        }
    }

    /**
     * Takes effect until onResume requests portrait again.
     */
    public void lockLandscape() {
        this.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    //上传文件的保存路径
    public static String capturePath = "";

    public void showDownPop(View clickView) {
        ToastUtils.hideSoftKeyboard(clickView);
        // A second tap while the popup is open does nothing, so popups never stack. The popup is
        // three anchors wide and four anchors tall, so a 100 x 40 anchor gives 300 x 160.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            return;
        }
        CustomPopupWindow.Builder builder = new CustomPopupWindow.Builder(this);
        builder.setContentViewId(R.layout.main_window_color_selector);
        builder.setSize(clickView.getWidth() * 3, clickView.getHeight() * 4);
        builder.setListener((CustomPopupWindow.OnItemSelectedListener) this);
        builder.setFocusable(true);
        this.popupWindow = builder.create((ArrayList) null);
        this.popupWindow.showAsDropDown(clickView);
    }
    public DocumentPickerDialog documentDialog;
    public String serverAddress = "";

    public void initUploader() {
        try {
            // Files left in the upload folder, the same one captureScreenshot writes to, are
            // removed before the uploader starts. A failed delete is ignored.
            File directory = new File(appStoragePath + "iactiveupload");
            if (directory.exists()) deleteRecursive(directory);
        } catch (Exception ignored) {

        }
        uploadTask = new HttpUploader.UploadTask(){};
        UploadHandler.getInstance(uploadTask, this);
    }


    /**
     * The branch follows isInitialized, not isHandUp, and isHandUp is only passed through to
     * castVoice. When initialized, voice is cast before recording starts. Otherwise recording
     * stops before voice is withdrawn.
     */
    private void setHandsUpState(boolean isHandUp) {
        if (isInitialized) {
            if (null != mediaController) {
                mediaController.castVoice(1, isHandUp);
                if (audioReceiver != null) {
                    audioReceiver.startRecording();
                }
            }
        } else {
            if (null != mediaController) {
                if (audioReceiver != null) {
                    audioReceiver.stopRecording();
                }

                mediaController.castVoice(0, isHandUp);
            }
        }

        // The self-voice status is always reported as false, and the icon is always reset,
        // whichever branch ran.
        int userid = MeetingStatusManager.currentUserId;
        NativeFuncs.nativeUserStatus(userid, MeetingStatusManager.FLAG_SELF_VOICE, false);
        handsUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.iactive_jushou_zhuan));

    }


    /**
     * state is not used: the dialog is always shown and true is returned.
     */
    private Boolean checkStateDialog(int state) {
        showStateDialog();
        return true;
    }

    public void layoutVideoMode() {
        int userCount = countActiveUsers();

        // Every surface and label is hidden and unassigned first, so only the views placed by the
        // branch below remain on screen.
        for (int i = 0; i < surfaceList.size(); i++) {
            applyLayoutParams(surfaceList.get(i).container, layoutHelper.getHiddenLayout());
            applyLayoutParams(surfaceList.get(i).usernameText, layoutHelper.getHiddenLayout());
            surfaceList.get(i).setSlot(-1);
        }
        applyLayoutParams(ewbContainer, layoutHelper.getHiddenLayout());
        if (isLandscape) {
            if (userStatus != null && userStatus.bset) {
                if (isFullScreen) {
                    fullScreenToggleIcon.setVisibility(View.VISIBLE);
                    fullScreenToggleIcon.setBackgroundResource(R.drawable.imm_dshare_full_heng);
                    // Surface 0 holds the local video (see layoutAudioOnly), so the sharer's index
                    // is shifted by one to reach its surface.
                    applyLayoutParams(surfaceList.get(userStatus.index + 1).container, layoutHelper.getFitScreenLayout());
                    applyLayoutParams(fullScreenToggleIcon, layoutHelper.getBottomRightIconLayout());
                } else {
                    applyPresentLayout(userCount);
                    fullScreenToggleIcon.setBackgroundResource(R.drawable.imm_dshare_no_full_heng);
                    applyLayoutParams(fullScreenToggleIcon, layoutHelper.getRightIconLayout());
                }
            } else {
                applyLayoutMode(userCount);
            }
        } else {
            if (userStatus != null && userStatus.bset) {
                fullScreenToggleIcon.setVisibility(View.VISIBLE);
                arrangeVideoViews(userCount);
            } else {
                applySplitLayout(userCount);
            }
        }
        // Mode 5 is recorded whichever branch ran.
        currentMode = 5;
    }

    public void layoutAudioOnly() {
        for (int i = 0; i < surfaceList.size(); i++) {
            StreamStat otherData = surfaceList.get(i);
            applyLayoutParams(otherData.container, layoutHelper.getHiddenLayout());
            applyLayoutParams(otherData.usernameText, layoutHelper.getHiddenLayout());
            otherData.setSlot(-1);
        }

        // This starts at 1 so the local surface 0 is never closed. Channel types 100, 110 and 95
        // keep their video. Every other open remote stream is closed through the native layer and
        // flagged as paused by this layout.
        for (int i = 1; i < surfaceList.size(); i++) {
            StreamStat surfaceData = surfaceList.get(i);
            if (surfaceData.isVideoOpen()) {
                if (surfaceData.channel != 100 && surfaceData.channel != 110 && surfaceData.channel != 95) {
                    surfaceData.setVideoOpen(false);
                    NativeFuncs.nativeOpenCloseVideo(surfaceData.userId, surfaceData.channel);
                    surfaceData.videoPaused = true;
                }
            }
        }
        if (!audioOnly) {
            applyLayoutParams(surfaceList.get(0).container, layoutHelper.getSidebarLayout());
        } else {
            applyLayoutParams(singleViewLayout, layoutHelper.getFullBoundsLayout());
            changeSpeakButton.setVisibility(View.VISIBLE);
        }
        applyLayoutParams(ewbContainer, layoutHelper.getHiddenLayout());
    }

    public void dismissUserListDialog() {
        // This refreshes the user dialog's nodes only when there are NVR users and the dialog is
        // showing. It never closes the dialog.
        if (nvrUserList != null && nvrUserList.size() > 0) {
            if (userListDialog != null && userListDialog.isShowing()) {
                userListDialog.refreshViewNodes();
            }
        }
    }


    public boolean requestScreenCapture() {
        // 从5.0以上才支持
        if (Build.VERSION.SDK_INT < 21) {
            initToast(getString(R.string.imm_donot_requestCapturePermission));
            // false tells the caller that no capture request was started.
            return false;
        }
        // From API 23, capture also needs the overlay permission. Without it, the settings screen
        // opens with request code 0 and false is returned, so the caller has to try again once the
        // user grants it.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            this.startActivityForResult(intent, 0);
            return false;
        }
        // Orientation is locked to portrait before the capture intent is sent. Its result comes
        // back under request code 18.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = projectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, 18);
        return true;
    }

    ProtocolChangeDialog protocolChangeDialog;

    public void showProtocolChangeDialog() {
        // An open dialog is dismissed first, so a second one never stacks on top of it.
        if (protocolChangeDialog != null && protocolChangeDialog.isShowing()) {
            protocolChangeDialog.dismiss();
        }
        protocolChangeDialog = new ProtocolChangeDialog(this, R.style.imm_FullHeightDialog1);
        protocolChangeDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = protocolChangeDialog.getWindow().getAttributes();
        // This runs after setCanceledOnTouchOutside(true), so the dialog ends up cancellable
        // neither by back nor by touching outside. Only code can close it.
        protocolChangeDialog.setCancelable(false);
        protocolChangeDialog.getWindow().setAttributes(layoutParams);
        protocolChangeDialog.show();
    }

    public void showDocumentPicker() {
        try {
            // The dialog is built and styled once and then reused, and later calls only show it
            // again. Any exception leaves the picker unshown.
            if (documentDialog == null) {
                documentDialog = new DocumentPickerDialog(this, R.style.imm_FullHeightDialogCenter);
                documentDialog.setCanceledOnTouchOutside(true);
                WindowManager.LayoutParams layoutParams = documentDialog.getWindow().getAttributes();
                layoutParams.alpha = 1.0f;
                getWindowManager().getDefaultDisplay().getWidth();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.RIGHT;
                documentDialog.getWindow().setAttributes(layoutParams);
                Window window = documentDialog.getWindow(); //此处可以设置dialog显示的位置
                window.setBackgroundDrawable(new BitmapDrawable());
                window.setWindowAnimations(R.style.imm_mSlide_meet_dlg);
                documentDialog.show();
            } else {
                documentDialog.show();
            }
        } catch (Exception ignored) {

        }
    }


    //显示进度条动画
    protected LoadingDialog loadingDialog2;

    @Override
    protected void showToast(int msgId, Object... args) {
        super.showToast(msgId, args);
    }

    public NvrDeviceDialog userListDialog;

    private LinearLayout handsFreeLayout;
    private LinearLayout changeCameraLayout;
    private LinearLayout soundOffLayout;
    private LinearLayout changeSpeakLayout;

    public void refreshUserList() {
        if (nvrUserList != null && null != userListDialog) {
            userListDialog.updateUserList(nvrUserList);
        }
    }


    public void refreshUserListDialog() {
        if (nvrUserList != null && userListDialog != null) {
            userListDialog.updateUserList(nvrUserList);
        }
    }

    public void loadIpcList() {
        SharedPreferences prefs = PrefsHelper.getPreferences(instance);
        Gson json = new Gson();
        String localJson = prefs.getString("IPC_LIST", null);
        Log.e("json", "json = " + localJson);
        // No saved list gives an empty one. The null check below also covers Gson returning null,
        // as it does for empty JSON input.
        if (localJson == null) {
            ipcList = new ArrayList();
        } else {
            Type type = new TypeToken<ArrayList<IPCInfo>>() {
            }.getType();
            ipcList = json.fromJson(localJson, type);
        }
        if (ipcList == null) {
            ipcList = new ArrayList();
        }
        // With IPC enabled but no saved cameras, the flag is cleared. An unset index of -1 falls
        // back to the first camera. An index past the end throws and is swallowed, so no camera
        // opens.
        if (instance.conferenceConfig.ipcEnabled) {
            if (ipcList.size() == 0) {
                instance.conferenceConfig.ipcEnabled = false;
            } else {
                try {
                    if (instance.conferenceConfig.ipcIndex == -1) {
                        instance.conferenceConfig.ipcIndex = 0;
                    }
                    openIpCamera(ipcList.get(instance.conferenceConfig.ipcIndex));
                } catch (Exception ignored) {

                }

            }

        }
    }

    public boolean isHevcSupported() {

        // Support here means an encoder for the HEVC MIME type exists; decoders are not checked.
        String mime = "video/hevc";
        if (AvcEncoder.findEncoder(mime) == null) {
            DebugLog.debug("Unable to find an appropriate codec for ");
            return false;
        }

        return true;
    }

    public void sendMtctrlAck(int value) {
        try {
            JSONObject jsonBodyObj = new JSONObject();
            // Command 111 carries no body; the value travels as a separate native argument.
            jsonBodyObj.put("cmd", 111);
            NativeFuncs.nativeSendMtctrlJsonAck(jsonBodyObj.toString(), value);
        } catch (Exception ignored) {

        }
    }

    public void sendRequestMode(int mode) {
        String temp = "";
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.put("cmd", 300);      // 申请模式
            JSONObject body = new JSONObject();
            body.put("name", ConfigInfo.mUserName);
            body.put("req_mode", mode);
            jsonSend.put("body", body);
            temp = jsonSend.toString();
            // Without a set userStatus the message is built but never sent. It goes only to
            // userStatus.userID.
            if (userStatus != null && userStatus.bset) {
                NativeFuncs.nativeSendMtctrlJsonAckEx(temp.getBytes(), userStatus.userID);
            }
        } catch (Exception ignored) {

        }

    }

    public void sendModeMessage(int mode) {
        String temp = "";
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.put("cmd", 305);      // 模式通知
            JSONObject body = new JSONObject();
            body.put("mode", mode);
            body.put("res", 0);
            jsonSend.put("body", body);
            temp = jsonSend.toString();
            // Same rule as the mode request: nothing is sent unless userStatus is set.
            if (userStatus != null && userStatus.bset) {
                NativeFuncs.nativeSendMtctrlJsonAckEx(temp.getBytes(), userStatus.userID);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 参会信息
     */
    public void parseJoinParams() {
        if (IactiveJoinMeeting.m_dxJoinMeetingParams != null) {
            if (IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserMeetingOptions() != null) {
                pendingAccount = IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserMeetingOptions().getCid();
                pendingPassword = IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserMeetingOptions().getMeetingPassword();
            }
            if (IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserMeetingUIOptions() != null) {
                try {
                    if (IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserMeetingUIOptions().getLanguage() != null) {
                        // Only "cn" and "en" change the locale; any other value keeps the current
                        // one.
                        if (IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserMeetingUIOptions().getLanguage().equals("cn")) {
                            BaseActivity1.setLanguageLocal(this, "zh_CN");
                            applyLanguage();
                        } else if (IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserMeetingUIOptions().getLanguage().equals("en")) {
                            BaseActivity1.setLanguageLocal(this, "en");
                            applyLanguage();
                        }
                    }
                } catch (Exception ignored) {

                }

            }
            if (IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserJoinMeetingOptions() != null) {
                // audioOnly is the inverse of the open-camera option.
                if (IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserJoinMeetingOptions().getOpenCamera()) {
                    audioOnly = false;
                } else {
                    audioOnly = true;
                }
                // autoLayout takes the mute-mic option and autoLogin takes the speaker status, as
                // assigned here.
                autoLayout = IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserJoinMeetingOptions().getMuteMic();
                autoLogin = IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserJoinMeetingOptions().getSpeakerStatus();
                // An empty camera id leaves activeSlot as it was, while a non-numeric one resets
                // it to 1.
                if (ToastUtils.isNotEmpty(IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserJoinMeetingOptions().getCameraId())) {
                    try {
                        activeSlot = Integer.parseInt(IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserJoinMeetingOptions().getCameraId());
                    } catch (Exception ignored) {
                        activeSlot = 1;
                    }
                }

            }
        }
    }
    public ImageView chatBadge;
    Button handupButton;
    Button changeCameraButton;
    Button changeSpeakBtn;
    Button soundOffButton;
    Button handsFreeButton;
    TextView friendNickText;

    public void initMessageList() {
        RelativeLayout relativeLayout = controlLayout.findViewById(R.id.recycler_rey);
        messageList = controlLayout.findViewById(R.id.recyclerView);

        chatBadge = controlLayout.findViewById(R.id.imm_recycler_come_back);
        chatBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageList.getVisibility() == View.VISIBLE) {
                    messageList.setVisibility(View.GONE);
                    chatBadge.setImageResource(R.drawable.iactive_close_message_img);
                } else {
                    messageList.setVisibility(View.VISIBLE);
                    chatBadge.setImageResource(R.drawable.iactive_open_message_img);
                }
            }
        });
        // The adapter is built on instance.chatMessages, so changes to that list appear after a
        // notify.
        messageAdapter = new BaseRecyclerAdapter<UserMessage>(instance.chatMessages, R.layout.imm_item_practice_instant, null) {
            @Override
            protected void onBindItem(SmartViewHolder holder, final UserMessage model, int position) {
                // Items with avatarId -1 use the second binder, and all others use the first.
                if (model.avatarId == -1) {
                    bindChatMessage2(holder, model);
                } else {
                    bindChatMessage(holder, model);
                }
            }
        };

        messageList.setAdapter(messageAdapter);

        messageList.setLayoutManager(new LinearLayoutManager(instance));
        messageAdapter.notifyDataSetChanged();

        refreshMessageList();

        messageList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
                LinearLayoutManager layoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Reaching the top of the list resets lastIndex to 0.
                if (layoutManager1.findFirstCompletelyVisibleItemPosition() == 0) {
                    instance.lastIndex = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * 初始化通话相关视图的方法。
     * 这个方法负责创建通话界面中的各个UI组件，
     * 包括按钮和文本视图，并设置相应的点击事件处理器。
     */
    public void initCallViews() {
        exitLayout = (RelativeLayout) layoutInflater.inflate(R.layout.imm_activity_call_rcv, null);
        // 挂断按钮
        handupButton = exitLayout.findViewById(R.id.imm_call_handup_btn);
        changeCameraButton = exitLayout.findViewById(R.id.imm_change_camera_btn);
        changeSpeakBtn = exitLayout.findViewById(R.id.imm_change_speak_btn);
        handsFreeButton = exitLayout.findViewById(R.id.imm_handsfree_btn);
        soundOffButton = exitLayout.findViewById(R.id.imm_sound_off_btn);
        speakLabel = exitLayout.findViewById(R.id.imm_sound_off_tv);
        handsFreeIcon = exitLayout.findViewById(R.id.imm_handsfree_img);
        handsFreeLabel = exitLayout.findViewById(R.id.imm_handsfree_tv);
        speakIconSmall = exitLayout.findViewById(R.id.imm_sound_off_img);
        friendNickText = exitLayout.findViewById(R.id.imm_call_rcv_friend_nick_tv);
        handsFreeLayout = exitLayout.findViewById(R.id.handsfree_lay);
        changeCameraLayout = exitLayout.findViewById(R.id.change_camera_lay);
        soundOffLayout = exitLayout.findViewById(R.id.sound_off_lay);
        changeSpeakLayout = exitLayout.findViewById(R.id.change_speak_lay);

        handupButton.setOnClickListener(this);
        changeSpeakBtn.setOnClickListener(this);
        changeCameraButton.setOnClickListener(this);
        soundOffButton.setOnClickListener(this);
        handsFreeButton.setOnClickListener(this);

        // The call layout starts hidden and is added to fill the whole video container.
        exitLayout.setVisibility(View.GONE);
        videoContainer.addView(exitLayout, layoutHelper.getFullLayout());
    }

    // Replaces the "|...|" segment of the address with a placeholder
    public void replaceServerAddress() {
        try {
            // Everything from the first "|" to the last "|" inclusive becomes "CONST_SERVER", and
            // any "|" left after that is removed. For "a|b|c" the segment is "|b|", giving
            // "aCONST_SERVERc". With a single "|", start equals end, so that lone bar is what gets
            // replaced. replace swaps every occurrence of the segment, not only the first.
            if (serverAddress.contains("|")) {
                int start = serverAddress.indexOf("|");
                int end = serverAddress.lastIndexOf("|");
                String serverPart = serverAddress.substring(start, end + 1);
                serverAddress = serverAddress.replace(serverPart, "CONST_SERVER");
                serverAddress = serverAddress.replace("|", "");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initStreamConfig() {//初始化流信息
        fpsValues = new int[]{5, 10, 15, 20, 25, 30};
        allowedSizes = getResources().getStringArray(R.array.imm_sdk_camara_setting_size_array);
        streamConfig = new GroupInfo();
        streamConfig.items = new ArrayList<>();

        // echoSuppression is 1 only for camera type 0; every other type gives 0.
        if (conferenceConfig.cameraType == 0) {
            streamConfig.echoSuppression = 1;
        } else {
            streamConfig.echoSuppression = 0;
        }

        GroupInfo2 groupInfo2 = new GroupInfo2();
        groupInfo2.channel = 0;
        groupInfo2.userName = getString(R.string.imm_usbname);
        String[] temp = splitString(conferenceConfig.videoSize, "*");
        // The first part of videoSize goes into width and the second into height, so "640*480"
        // gives width 640 and height 480. A non-numeric part makes parseInt throw, and nothing
        // in this method catches it.
        groupInfo2.width = Integer.parseInt(temp[0]);
        groupInfo2.height = Integer.parseInt(temp[1]);
        // fps receives the frame rate only when a content streamer or a camera window exists.
        // With neither, it stays 0.
        if (contentManager != null) {
            groupInfo2.fps = Integer.parseInt(conferenceConfig.frameRate.split("fps")[0]);
        } else if (cameraHelper != null) {
            groupInfo2.fps = Integer.parseInt(conferenceConfig.frameRate.split("fps")[0]);
        }
        groupInfo2.regions = new ArrayList<>();

        // A failure while reading the camera's preview sizes is ignored, and the regions below are
        // still built from allowedSizes.
        try {
            if (CameraEncodeWindow.cameraParameters != null) {
                filterSizes(formatSizes(CameraEncodeWindow.cameraParameters.getSupportedPreviewSizes()));
            }
        }catch (Exception e){

        }

        for (int i = 0; i < allowedSizes.length; i++) {
            ChannelRange item = new ChannelRange();
            String[] sizes = splitString(allowedSizes[i], "*");
            // Entries for which splitString gives null are skipped instead of being added as empty
            // regions.
            if (sizes == null) continue;
            item.width = Integer.parseInt(sizes[0]);
            item.height = Integer.parseInt(sizes[1]);
            groupInfo2.regions.add(item);
        }
        groupInfo2.bandwidth = conferenceConfig.videoQuality;
        streamConfig.items.add(groupInfo2);
    }

    public void scheduleUiUpdate() {
        // Posts message 1031 to the UI handler after 10 ms.
        uiHandler.sendEmptyMessageDelayed(1031, 10L);
    }

    /**
     * 截屏
     */
    public void captureScreenshot() {
        // Screenshots are taken only in callback mode 2.
        if (callBackData == null || callBackData.m_mode != 2) {
            return;
        }

        String path = appStoragePath + "iactiveupload/";
        File dir = new File(path);
        if (!dir.exists()) dir.mkdirs();
        String str = ToastUtils.getCurrentTime();
        // The name pattern is "<userId>_android_<yyyyMMddHHmmss>.jpg", for example user 1234 gives
        // "1234_android_" followed by 14 timestamp digits. capturePath is set even when no
        // matching stream is found below.
        capturePath = appStoragePath + "iactiveupload/" + MeetingStatusManager.currentUserId + "_android_" + ToastUtils.formatTime(ToastUtils.parseTime(str).longValue(), "yyyyMMddHHmmss") + ".jpg";
        Log.e("m_filename", "m_filename=" + capturePath);

        // Only the first open stream of channel type 110, searched from index 1, is saved, and the
        // info dialog then shows its path.
        for (int i = 1; i < surfaceList.size(); i++) {
            if (surfaceList.get(i).getChannel() == 110) {
                if (surfaceList.get(i).isVideoOpen()) {
                    VideoLayout.saveScreenshot(surfaceList.get(i).drawTextureView, surfaceList.get(i).container, getWindowManager(), capturePath);
                    showInfoDialog(capturePath);
                    return;
                }
            }
        }
    }

	public static boolean sessionActive = false;
	private String uploadFilePath = "";
	public ArrayList<DBCallInfo> dbCallServers = null;

	public ImageView statusIcon;
	public void loadData(){
	        new LeaveRoomTask().execute();
	}

	public interface IntValueListener {
		void onValue(int value);
	}
	
	/**
	 * Flips audioOnly and brings the local camera and remote videos into line with it. Turning
	 * audioOnly off reopens the camera and re-requests remote video; turning it on pauses capture
	 * and closes the camera. It always ends with updateLayout(), which lays out video or audio
	 * only, and pendingCount restarts at zero on every toggle.
	 */
	public void toggleScreenShare()
	{
	    if ( audioOnly )
	    {
		    audioOnly = false;
	    }
	    else
	    {
		    audioOnly = true;
	    }
	    pendingCount = 0;
	    if ( audioOnly == false )
	    {
	    	if (userStatus != null && userStatus.bset == true) {
				Message msg = new Message();
				msg.what = 2015;
				msg.obj = userStatus;
				msg.arg1 = 1;
				uiHandler.sendMessage(msg);
			}

			if ( isCameraSwitched )
		{
		    isCameraSwitched = false;
		    if ( audioRecorderRef != null && audioRecorderRef.cameraOpen )
		    {
		    	audioRecorderRef.openCameraIfReady();
		    }
		    else
		    {
			    if ( instance.conferenceConfig.useMediaCodec )
			       ConfigInfo.m_MediaCodecRecordGlSurfaceView.resume();
		       else
			        cameraHelper.togglePreview();
		    }
		}
		else
		{
		    if ( isRemoteMode)
		    {
		    	contentManager.toggleCapture();
		    }
		    else
		    {
		       if ( instance.conferenceConfig.useMediaCodec )
				       ConfigInfo.m_MediaCodecRecordGlSurfaceView.resume();
			       else
			       {
					   if (audioRecorderRef != null && audioRecorderRef.cameraOpen){
						   audioRecorderRef.openCameraIfReady();
					   }
					   else
				           cameraHelper.togglePreview();
		       }

		    }
		}
		    // Without a participant map, or in a non-zero layoutMode2, every idle surface that was
		    // open is re-requested. Stream types 100 and 110 are left alone in both branches.
		    if ( layoutMode2 != 0 || userManager.participants == null )
		    {
			    // Index 0 is skipped here and in the other surface loops. Slot 0 holds the main or
			    // local view, and remote surfaces start at index 1.
			    for ( int i = 1; i < surfaceList.size(); ++i )
			    {
				    StreamStat nMySurfaceCLS = surfaceList.get(i);
				    if (nMySurfaceCLS.isInUse())
					    continue;
				    if (nMySurfaceCLS.channel == 100 || nMySurfaceCLS.channel == 110)
					    continue;
				    if ( nMySurfaceCLS.videoOpened == false )
					    continue;
				    sendStatusMessage(nMySurfaceCLS.userId, nMySurfaceCLS.channel);
			    }
		    }
		    else
		    {
			    // With a participant map and layoutMode2 at 0, a surface is re-requested only
			    // while its owner still carries FLAG_VIDEO (when a speaker was requested) or
			    // FLAG_CAST (otherwise). Surfaces with no source or stream type (-1) are skipped.
			    for ( int i = 1; i < surfaceList.size(); ++i )
			    {
				    StreamStat nMySurfaceCLS = surfaceList.get(i);
				    if (nMySurfaceCLS.isInUse() || nMySurfaceCLS.getUserId() == -1 || nMySurfaceCLS.getChannel() == -1 )
					    continue;
				    ParticipantManager.Participant uicls = userManager.participants.get(nMySurfaceCLS.getUserId());
				    if ( uicls != null && ( MeetingStatusManager.speakerRequested == true && (uicls.flags & MeetingStatusManager.FLAG_VIDEO) != 0 ||
								MeetingStatusManager.speakerRequested == false && (uicls.flags & MeetingStatusManager.FLAG_CAST) != 0 )
						    && nMySurfaceCLS.videoOpened == true )
				    {
					    // videoOpened is cleared before the status message, so a surface is
					    // re-requested at most once until it is marked open again.
					    nMySurfaceCLS.videoOpened = false;
					    sendStatusMessage(nMySurfaceCLS.getUserId(), nMySurfaceCLS.getChannel());
				    }
			    }
		    }

		    // The camera control bar is visible only when image sending is enabled and the camera
		    // helper uses an external stream.
		    if ( cameraHelper != null )
		    {
		        if ( MeetingStatusManager.imageSendEnabled && cameraHelper.externalStream )
                {
	                cameraControlLayout.setVisibility(View.VISIBLE);
                }
                else
                {
	                cameraControlLayout.setVisibility(View.GONE);
                }
	    }
	    }
	    else
	    {
		    if (userStatus != null && userStatus.bset == true) {
			    Message msg = new Message();
			    msg.what = 2015;
			    msg.obj = userStatus;
			    msg.arg1 = 0;
			    uiHandler.sendMessage(msg);
		    }
		    if ( instance.conferenceConfig.useMediaCodec )
		       ConfigInfo.m_MediaCodecRecordGlSurfaceView.pause();
	       else
		        cameraHelper.togglePreview();
		    audioRecorderRef.closeCamera();
	    }
	    updateLayout();
	}

	/**
	 * Reopens at most one surface per call, the first in-use one whose srcId is below -1 and whose
	 * stream type is not 100, 110 or 95. Its source and type are kept in currentSrcId and
	 * currentDisplayMode.
	 */
	public void restartStoppedVideo()
	{
		for ( int i = 1; i < surfaceList.size(); ++i )
	    {
		    StreamStat nMySurfaceCLS = surfaceList.get(i);
		    if ( !nMySurfaceCLS.isInUse() )
			    continue;
		    // The break below stops the scan after the first match, so further stopped surfaces
		    // need further calls.
		    if ( nMySurfaceCLS.userId < -1 && nMySurfaceCLS.channel != 100 && nMySurfaceCLS.channel != 110 && nMySurfaceCLS.channel != 95 )
		    {
			    nMySurfaceCLS.setInUse(false);
			    currentSrcId = nMySurfaceCLS.userId;
			    currentDisplayMode = nMySurfaceCLS.channel;
			    NativeFuncs.nativeOpenCloseVideo(currentSrcId, currentDisplayMode);
			    nMySurfaceCLS.videoOpened = true;

			    android.util.Log.e("StopDshare", "StopDshare 11 nMySurfaceCLS.m_nSrcID=" + nMySurfaceCLS.userId + "");
			    break;
		    }
	    }
	}
	
	public void syncPosition( )
	{
		if ( currentMode == 1 )
		{

		}
		else
		{

		}
	}

	/**
	 * Does nothing while a kick is pending. Otherwise, if the current user's participant is of
	 * type 1 or 3 and lacks FLAG_VIEW, the flag is set through native code.
	 */
	public void updateUserStatus( )
	{
		if (isKickPending)
			return;
		if ( userManager.participants != null )
		{
			ParticipantManager.Participant uicls = userManager.participants.get(MeetingStatusManager.currentUserId);
			if ( uicls != null )
			{
				if ( ( uicls.type == 1 || uicls.type == 3 )  && ( uicls.flags & MeetingStatusManager.FLAG_VIEW ) == 0 )
				   NativeFuncs.nativeUserStatus(uicls.id, MeetingStatusManager.FLAG_VIEW, true);
			}
		}
	}

	// Shows or hides the info view of each surface as the conference config asks.
	public void applySurfaceInfoVisibility()
	{
		// isFirstLoad takes the value of showSurfaceInfo. The loop touches indices 0 through
		// remoteWindowCount, so surfaceList must hold at least remoteWindowCount + 1 entries.
		isFirstLoad = conferenceConfig.showSurfaceInfo;
		if ( isFirstLoad )
		{
			for ( int i = 0; i < remoteWindowCount + 1; ++i )
				surfaceList.get(i).infoText.setVisibility(View.VISIBLE);
		}
		else
		{
			for ( int i = 0; i < remoteWindowCount + 1; ++i )
				surfaceList.get(i).infoText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Synchronized so that concurrent show and hide requests for the controls run one at a time.
	 */
	private synchronized void syncDisplay(boolean show) {
        autoHideControls(show);
	}

	/**
	 * Counts one unit per character that isAscii accepts and two for any other character. For
	 * example, "ab" plus one CJK character gives 4. Null gives 0.
	 */
	public int measureTextWidth(String str)
	{
		int increase = 0;
		if ( str == null )
			return increase;
		char[] testChar = str.toCharArray();
		int l = testChar.length;
		for ( int i=0; i<l; ++i )
		{
			++increase;
			boolean b = this.isAscii(testChar[i]);
			if ( b == false )
				++increase;
		}
		return increase;
	}

	PhotoCaptureDialog2 infoDialog;
	
	/**
	 * A dialog that is still showing is dismissed first, so at most one info dialog is open. The
	 * new dialog is 90% opaque and closes on an outside touch.
	 */
	public void showInfoDialog( String name )
	{
        if ( infoDialog != null && infoDialog.isShowing() )
            infoDialog.dismiss();
        infoDialog = new PhotoCaptureDialog2(ActiveMeeting7Activity.this, R.style.imm_FullHeightDialog1);
        infoDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams windowparam = infoDialog.getWindow().getAttributes();
        windowparam.alpha = 0.9f;
        infoDialog.getWindow().setAttributes(windowparam);
        infoDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());  
        infoDialog.fileName = name;
        infoDialog.show();
	}
	
	/**
	 * Positions the video containers for layout 1, 2 or any other value. The local surface is
	 * surfaceList[userStatus.index + 1], offset by one because slot 0 is the main view. Layouts 1
	 * and 2 place the first one or two in-use surfaces that are not control keys, in list order.
	 */
	public void arrangeVideoViews(int layout) 
	{
		int v1 = 0;
		if (isFullScreen) 
    	{
			fullScreenToggleIcon.setBackgroundResource(R.drawable.imm_dshare_full_shu);
			FrameLayout.LayoutParams layoutParams = this.layoutHelper.getBottomCenterLayout(true);
			applyLayoutParams(this.fullScreenToggleIcon, layoutParams);
			layoutParams = this.layoutHelper.getFullScreenLayout();
			applyLayoutParams(this.surfaceList.get(userStatus.index + 1).container, layoutParams);
			if (contentStreaming)
			{
				layoutParams = this.layoutHelper.getFullScreenLayout();
				applyLayoutParams(this.surfaceList.get(0).container, layoutParams);
			}
    	}
    	else 
    	{
    		fullScreenToggleIcon.setBackgroundResource(R.drawable.imm_dshare_nofull_shu);
			FrameLayout.LayoutParams layoutParams = this.layoutHelper.getFullScreenLayout();
			applyLayoutParams(this.surfaceList.get(userStatus.index + 1).container, layoutParams);
    		// When canRestore is set, slot 0 takes the main position, or full screen while
    		// contentStreaming is set, and remote surfaces go to the side slots. Otherwise the
    		// first remote surface takes the main position.
    		if ( canRestore )
    		{
				layoutParams = this.layoutHelper.getBottomCenterLayout(true);
				applyLayoutParams(this.fullScreenToggleIcon, layoutParams);
				if (layout == 1) 
				{
	    			if (contentStreaming) 
	    			{
    					layoutParams = this.layoutHelper.getFullScreenLayout();
    					applyLayoutParams(this.surfaceList.get(0).container, layoutParams);
	    			}
					else
					{
						layoutParams = this.layoutHelper.getThirdPanelLayout();
						applyLayoutParams(this.surfaceList.get(0).container, layoutParams);
						this.cameraHelper.setPreviewWidth(layoutParams.width);
					}
					for (int index = 1; index < remoteWindowCount + 1; ++index) 
	    			{
	    				StreamStat surface = this.surfaceList.get(index);
	    			    if (surface.isInUse() && !isControlKey(surface.getChannel()))
	    			    {
							layoutParams = this.layoutHelper.getRightThirdTopLayout();
							applyLayoutParams(surface.container, layoutParams);
							return;
	    			    }
	    			}
	    			return;
	    		} 
				if (layout == 2) 
				{
	    			if (contentStreaming) 
	    			{
    					layoutParams = this.layoutHelper.getFullScreenLayout();
    					applyLayoutParams(this.surfaceList.get(0).container, layoutParams);
	    			}
					else
					{
						layoutParams = this.layoutHelper.getThirdPanelLayout();
						applyLayoutParams(this.surfaceList.get(0).container, layoutParams);
						this.cameraHelper.setPreviewWidth(layoutParams.width);
					}
					for (int index = 1; index < this.remoteWindowCount + 1; ++index) 
	    			{
	    				StreamStat surface = this.surfaceList.get(index);
	    			    if (surface.isInUse() && !isControlKey(surface.getChannel())) 
	    			    {
	    			    	// v1 marks that the first side slot is already taken. The second
	    			    	// matching surface therefore goes to the second side slot and ends the
	    			    	// method.
	    			    	if (v1 != 0) 
	    			    	{
	    			    		layoutParams = this.layoutHelper.getRightThirdBottomLayout();
	    			    		applyLayoutParams(surface.container, layoutParams);
	    			    		return;
	    			    	}
	    			    	layoutParams = this.layoutHelper.getRightThirdTopLayout();
	    			    	applyLayoutParams(surface.container, layoutParams);
	    			    	v1 = 1;
	    			    }
	    			}
				} 
				else
				{
					if (contentStreaming)
					{
						layoutParams = this.layoutHelper.getFullScreenLayout();
						applyLayoutParams(this.surfaceList.get(0).container, layoutParams);
					} 
					else 
					{
						layoutParams = this.layoutHelper.getThirdPanelLayout();
						applyLayoutParams(this.surfaceList.get(0).container, layoutParams);
						this.cameraHelper.setPreviewWidth(this.layoutHelper.getSmallPanelLayout().width);
					}
				}
    		}
    		else
    		{
    			layoutParams = this.layoutHelper.getBottomCenterLayout(true);
				applyLayoutParams(this.fullScreenToggleIcon, layoutParams);
	    		if ( layout == 1 )
				{
					for (int idx = 1; idx < remoteWindowCount + 1; ++idx) 
					{
		    			StreamStat surfaceItem = this.surfaceList.get(idx);
		    			if (surfaceItem.isInUse() && !isControlKey(surfaceItem.getChannel())) 
		    			{
							layoutParams = this.layoutHelper.getThirdPanelLayout();
							applyLayoutParams(surfaceItem.container, layoutParams);
							return;
		    			}
					}
					return;
				}
				if ( layout == 2 )
				{
	    			for (int idx = 1; idx < remoteWindowCount + 1; ++idx) 
					{
		    			StreamStat surfaceItem = this.surfaceList.get(idx);
		    			if (surfaceItem.isInUse() && !isControlKey(surfaceItem.getChannel())) 
		    			{
		    				if ( v1 != 0 )
		    				{
		    					layoutParams = this.layoutHelper.getRightThirdTopLayout();
		    					applyLayoutParams(surfaceItem.container, layoutParams);
		    					return;
		    				}
							layoutParams = this.layoutHelper.getThirdPanelLayout();
							applyLayoutParams(surfaceItem.container, layoutParams);
			    			v1 = 1;
		    			}
					}
				}
				else
				{
					// With neither layout 1 nor 2 and restore off, only the local surface is shown
					// at single size, and the chat icon is hidden.
					this.fullScreenToggleIcon.setVisibility(View.GONE);
					layoutParams = this.layoutHelper.getAspectFitCropLayout();
	    			applyLayoutParams(this.surfaceList.get(userStatus.index + 1).container, layoutParams);
				}
    		}
    	}
    }
	

	/**
	 * Resets the static meeting state as well as the instance state, because static fields outlive
	 * this activity and would leak into the next meeting. The instance and handler references are
	 * cleared so the finished activity is no longer reachable through them.
	 */
	public void releaseResources2() 
	{
		// Native video cache buffers 0 to 7 and general cache buffers 0 and 1 are released.
		for ( int i = 0; i < 8; ++i )
			NativeFuncs.nativeIAJniCacheVideoBuffer_Release(i);
		NativeFuncs.nativeIAJniCacheBuffer_Release(0);
		NativeFuncs.nativeIAJniCacheBuffer_Release(1);
		firstSession = true;
		callState = -1;
		audioMuted = false;
		audioOnly = false;
		autoLayout = true;
        autoLogin = true;
        activeSlot = 1;
		pendingAccount = "";
		pendingPassword = "";
		try
		{
			// unregisterReceiver throws when the receiver is not registered, hence the try block.
			// The field is nulled so the unregister happens only once.
			if (headsetReceiver != null)
			{
				unregisterReceiver(headsetReceiver);
				headsetReceiver = null;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		if ( this.dbCallServers != null )
		{
			this.dbCallServers.clear();
			this.dbCallServers = null;
		}
		if ( this.userInfoMap != null )
		{
			this.userInfoMap.clear();
			this.userInfoMap = null;
		}
		this.userInfoMap = null;

		if ( this.mVideoConfigs != null )
			this.mVideoConfigs.clear();
		this.mVideoConfigs = null;

		isUploading = false;
		uploadFilePath = null;
		// The timer is cancelled so that no scheduled task runs against the released state.
		if (  autoCloseTimer != null )
		{
			autoCloseTimer.cancel();
			autoCloseTimer = null;
		}
		this.chatTextSize = -1;
		this.chatTextColor = -1;
		this.captionPosition = -1;
		osdLeft = -1;
		osdTop = -1;
		try {
			if (this.surfaceList != null) {
				for (int i = 0; i < surfaceList.size(); i++) {
					StreamStat n = surfaceList.get(i);
					n.listener = null;
				}
				this.surfaceList.clear();
				this.surfaceList = null;
			}
		}catch (Exception ex)
		{
		}

		try {
			if (isMuted == false && this.surfaceList != null)
				for (int i = 1; i < surfaceList.size(); ++i)
					this.surfaceList.get(i).videoWindow.release();
		}catch (Exception ex)
		{
		}
		if ( this.cameraHelper != null )
		if ( this.cameraHelper.displayBitmap != null )
			this.cameraHelper.displayBitmap.recycle();
		try {
			if (isRemoteMode)
			{
				this.contentManager.closeCamera();
				stopCameraThread();
			}
			else {
				if (cameraHelper != null)
					cameraHelper.reset();
				if (ConfigInfo.m_MediaCodecRecordGlSurfaceView != null) {
					ConfigInfo.m_MediaCodecRecordGlSurfaceView.stopRecording();
					ConfigInfo.m_MediaCodecRecordGlSurfaceView.release();
				}
			}
		}catch (Exception ex)
		{
		}
		try {
			if (this.audioReceiver != null)
			{
				this.audioReceiver.reset();
				this.audioReceiver = null;
			}
		}catch (Exception ex)
		{
		}
		if ( this.ewbSurface != null )
		{
			this.ewbSurface.ClearSurfaceEwb();
			this.ewbSurface = null;
		}

		MeetingStatusManager.selfVoiceRequested = false;
		MeetingStatusManager.isPresenter = false;
		MeetingStatusManager.isSpeakerView = false;
		MeetingStatusManager.cameraOn = false;
		MeetingStatusManager.isSpeaking = false;
		this.currentMode = 0;
		inMeeting = false;
		isDialogShown = false;
		canRestore = true;
		isFirstLoad = false;
		layoutMode2 = 0;
		activeStreamId = -1;
		lastMeetingId="";
		lastPassword="";
		lostSampleCount = 0;
		lostInfo = null;
		isAudioMuted = false;
		pendingRequestCode = 0;
		pendingCount = 0;
		try {
			if (this.worker != null)
			{
				this.worker.stop();
				this.worker = null;
			}
		}catch (Exception ex)
		{
		}
		try
		{
			// Login1Activity is told once with message 1068. Its handler is then cleared so later
			// calls do not send it again.
			if(Login1Activity.handler != null)
			{
				Message msg = MessageUtils.createMessage(Login1Activity.handler, 1068);
				Login1Activity.handler.sendMessage(msg);
				Login1Activity.handler = null;
			}
		}
		catch(Exception ex)
		{
			
		}
		this.instance = null;	
		this.uiHandler = null;
			
		this.roomId = "";
		this.lastRoomPassword = "";
		this.sessionActive = false;
		this.frameBuffer = null;
		this.uiHandler = null;
		this.frameBuffer2 = null;
		this.inMeeting = false;
		this.conferenceConfig = null;
		this.layoutHelper = null;
		this.textDecoder = null;
		this.isMuted = false;
		this.cameraHelper = null;
		this.contentManager = null;
		this.ewbSurface = null;
		this.audioHelper = null;
		this.audioManager = null;
		this.audioReceiver = null;
		this.mediaController = null;
		this.isRunning = false;
		this.defaultDevName = null;
		this.isCameraOn = false;
		if ( this.snapshotBitmap != null )
		{
			this.snapshotBitmap.recycle();
			this.snapshotBitmap = null;
		}
		if ( this.surfaceList != null )
		{
			this.surfaceList.clear();
			this.surfaceList = null;
		}
		isDialogShown = false;
		canRestore = true;
		isFirstLoad = false;
		defaultBandwidth = 64;
		layoutMode2 = 0;
		activeStreamId = -1;
		// remoteWindowCount is reset to 9 here, while its field initializer is 3.
		remoteWindowCount = 9;
		lastMeetingId = "";
		lastPassword = "";
		configHolder = null;
		localSurfaceView = null;
		ewbContainer = null;
		lostSampleCount = 0;
		isAllHandsUp = true;
		userListDialog2 = null;
		announcement = null;
		roomName = null;

		this.layoutInflater = null;
		if ( this.userManager != null )
		{
			if ( this.userManager.spotlightList != null )
			{
				this.userManager.spotlightList.clear();
				this.userManager.spotlightList = null;
			}
			if ( this.userManager.participants != null )
			{
				this.userManager.participants.clear();
				this.userManager.participants = null;
			}
			this.userManager = null;
		}
		if ( previewContainer != null )
		{
			previewContainer.removeAllViews();
			previewContainer = null;
		}
		if ( landscapeContainer != null )
		{
			landscapeContainer.removeAllViews();
			landscapeContainer = null;
		}
		
		try
		{
		if ( this.mainLayout != null && this.mainLayout.getChildCount() >= 0 )
		{
			this.mainLayout.removeAllViews();
			this.mainLayout = null;
		}
			} catch (Exception ex) {

			}
		try
		{
			if ( this.videoContainer != null && this.videoContainer.getChildCount() >= 0 )
			{
				this.videoContainer.removeAllViews();
				this.videoContainer = null;
			}
		} catch (Exception ex) {

			}
		try
		{
			if ( this.overlayLayer != null && this.overlayLayer.getChildCount() >= 0 )
			{
				this.overlayLayer.removeAllViews();
				this.overlayLayer = null;
			}
		} catch (Exception ex) {

		}
		try
		{
			if ( this.portraitContainer != null && this.portraitContainer.getChildCount() >= 0 )
			{
				this.portraitContainer.removeAllViews();
				this.portraitContainer = null;
			}
		} catch (Exception ex) {

		}
		
		this.mainLayout = null;
		this.portraitContainer = null;
		this.overlayLayer = null;
		this.videoContainer = null;
		this.videoContainer = null;
		this.sdkCallCount = 1;
		this.prefs = null;
		this.loginPrefs = null;
		this.configJson = null;
		this.userStatus = null;
	}
	/**
	 * Order matters here. Own video casting stops first, but only when a user id is known. Then
	 * camera 0 closes and resources are released. Content streams and the float window service
	 * stop next, and the server logout comes last. Any exception is swallowed.
	 */
	public void logoutAndStop()
	{
		try
		{
			if (MeetingStatusManager.currentUserId != 0) NativeFuncs.nativeCastUserVideo(MeetingStatusManager.currentUserId, 0, false);
			NativeFuncs.nativeCloseCamera(0);
			isActive = false;
			try {
				releaseResources();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if ( isContentSharing )
			{
				isContentSharing = false;
				if ( FloatWindowService.instance != null )
					FloatWindowService.instance.requestStop();
				NativeFuncs.nativeStopContentStream();
			}
			if ( contentStreaming )
				NativeFuncs.nativeStopContentStream();
			NativeFuncs.nativeLogoutServer();
		}
		catch(Exception ex)
		{
			
		}
	}

	/**
	 * isActive is cleared before any teardown, so a second call, including one made during
	 * teardown, returns at once.
	 */
	public  void stopAll()
	{
		if ( isActive == true )
		{
			isActive = false;
			stopFloatWindow();
			logoutAndStop();
			exitMeeting();
		}
	}

	/**
	 * The float window is removed before its service is stopped. Failures are ignored so that
	 * shutdown goes on.
	 */
	public void stopFloatWindow() {
		try {
			FloatWindowManager.hide(this.getApplicationContext());
			if ( this.getApplicationContext() != null )
			{
				Intent intent = new Intent(this.getApplicationContext(), FloatWindowService.class);
				this.getApplicationContext().stopService(intent);
			}
		} catch (Exception e) {
		}
	}
	

	public void drawNickName()
	{
		String drawName = null;
		if ( isAutoPlay == false )
			return;
		drawName = conferenceConfig.nickName;
		// An empty nickname falls back to the default device name. When both are empty or null,
		// nothing is drawn.
		if ( drawName.equals("")  )
			drawName = defaultDevName;
		if ( drawName == null || drawName.equals("") )
			return;
		// When a caption position is set, the name goes to native code as text and no bitmap is
		// drawn.
		if ( captionPosition != -1 )
		{
			NativeFuncs.nativeSetOsdText(drawName);
			return;
		}
		try {
			int x = 0;
			// 创建一个画笔
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// 设置画笔颜色为白色
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);// 设置画笔的锯齿效果。 true是去除，大家一看效果就明白了
			paint.setFilterBitmap(true);// 滤镜
			x = measureTextWidth(drawName);
			// Names wider than 20 units from measureTextWidth are drawn at 64 instead of 96, so
			// long names stay smaller.
			if (x > 20)
				paint.setTextSize(64);// 设置字体大小
			else
				paint.setTextSize(96);// 设置字体大小
			Typeface font = Typeface.DEFAULT_BOLD;
			paint.setTypeface(font);
			// 创建一个矩阵
			Matrix matrix = new Matrix();
			Rect rectText = new Rect();
			// 该方法是获取矩形形状Rect(矩形区域)textStrs文字的区域大小。
			paint.getTextBounds(drawName, 0, drawName.length(), rectText);
			// 根据所提供文字的区域大小，生成一个等大的bitmap。
			x = (rectText.left + rectText.width() + 15) / 16 * 16;
			int nickBitmapHeight = (rectText.bottom + rectText.height() + 15) / 16 * 16;
			Bitmap bitmap = Bitmap.createBitmap(x, nickBitmapHeight, Bitmap.Config.ARGB_8888);
			// 根据前面生成的bitmap，创建等大的画布
			Canvas canvas = new Canvas(bitmap);
			// 设置画布matrix
			canvas.setMatrix(matrix);
			canvas.drawText(drawName, 0, rectText.height(), paint);
			// 保存
			canvas.save();
			canvas.restore();
			NativeFuncs.nativeSetNickNameBitmap(bitmapToBytes(bitmap, x , nickBitmapHeight), x, nickBitmapHeight );
		} catch (Exception ex) {

		}
	}
	

	/**
	 * Keeps StreamSetDialog.selectedStreamId when it is -1 or equals the width of a config at most
	 * 1920 high. Otherwise it switches to the first such config's width and posts message 2010
	 * once. Any exception is swallowed.
	 */
	public void selectLargestStream() {
	    try
	    {
		   if ( this.mVideoConfigs == null )
		       return;
		   for ( int i = 0; i < mVideoConfigs.size(); ++i)
		   {
		       if ( StreamSetDialog.selectedStreamId == this.mVideoConfigs.get(i).width && this.mVideoConfigs.get(i).height <= 1920 )
		           return;
		   }
		   if ( StreamSetDialog.selectedStreamId == -1 )
		       return;
		   for ( int i = 0; i < mVideoConfigs.size(); ++i)
		   {
		       if ( StreamSetDialog.selectedStreamId != -1 && StreamSetDialog.selectedStreamId != this.mVideoConfigs.get(i).width && this.mVideoConfigs.get(i).height <= 1920 )
		       {
		           StreamSetDialog.selectedStreamId = this.mVideoConfigs.get(i).width;
		           this.uiHandler.sendEmptyMessage(2010);
		           break;
		       }
		   }
	    } catch(Exception ex) {
	    }
	}
	public int lostSampleCount;

    /**
     * Safe to call when no popup was ever created or it is already closed.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Any open list dialog is closed before a new one replaces it, so only one is kept in the
     * field.
     */
    private void showParticipantDialog(ArrayList<NVRDBCALLUserInfo> items) {
        if (userListDialog != null && userListDialog.isShowing()) {
            userListDialog.dismiss();
        }
        // The static instance is used as the context, so it must be set before this runs.
        userListDialog = new NvrDeviceDialog(ActiveMeeting7Activity.instance,
                R.style.imm_FullHeightDialog1, items);
        userListDialog.setCanceledOnTouchOutside(true);
        // Fills the whole screen at full opacity; the window attributes can only be read after the
        // dialog is constructed.
        android.view.WindowManager.LayoutParams wdl = userListDialog.getWindow().getAttributes();
        wdl.alpha = 1.0F;
        wdl.width = LayoutParams.MATCH_PARENT;
        wdl.height = LayoutParams.MATCH_PARENT;
        userListDialog.getWindow().setAttributes(wdl);
        Window window = userListDialog.getWindow();
        // A BitmapDrawable with no bitmap draws nothing, so the default dialog background is
        // removed.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setWindowAnimations(R.style.imm_mSlide_meet_dlg);
        userListDialog.show();
    }

    /**
     * Remote videos are opened before the throttled dialog update runs.
     */
    public void refreshScreen() {
        openRemoteVideos();
        updateDialogThrottled();
    }

    /**
     * Reports the receiver's speakerphoneOn flag, and true when no receiver has been set.
     */
    public boolean isHeadsetPlugged() {
        if (headsetReceiver != null) {
            return headsetReceiver.speakerphoneOn;
        }
        return true;
    }

    /**
     * Nothing is posted once isActive is false.
     */
    private void sendStatusMessage(int status, int type) {
        if (!isActive) {
            return;
        }
        Message msg = MessageUtils.obtain(uiHandler, 1002,
                status, type);
        uiHandler.sendMessage(msg);
    }

    /**
     * Below KitKat nothing changes.
     */
    public void setStatusBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag has to be cleared and system bar backgrounds enabled, or
            // setStatusBarColor has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Existing visibility flags are kept and the layout is extended under the status bar.
            int option = window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // On KitKat only the translucent status bar flag is available.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Drops any pending 1076 first, so repeated calls keep only one timer live. Any exception is
     * swallowed and leaves the bars as they were.
     */
    public void autoHideControls(boolean isImmediate) {
        try {
            uiHandler.removeMessages(1076);
            if (controlBar.getVisibility() == View.GONE) {
                // Show control buttons
                if (callState != 0
                        && callState != 4
                        && callState != 1
                        && autoConnect) {
                    // The bars are only revealed while autoConnect is set and callState is not 0,
                    // 1 or 4; the ImmersionBar calls below still run in those states.
                    controlBar.setVisibility(View.VISIBLE);
                    bottomBar2.setVisibility(View.VISIBLE);
                }
                ImmersionBar bar = ImmersionBar.with(this);
                bar.barAlpha(0.0F);
                bar = ImmersionBar.with(this);
                bar.hideBar(BarHide.FLAG_SHOW_BAR);
                bar.init();
                if (currentMode != 5 && currentMode != 1) {
                    refreshHandupHint();
                }
            } else {
                // When the bar is already up and the call is not immediate, 1076 is re-posted
                // after 100 ms and the method returns, so the 15 s re-arm below is skipped.
                if (!isImmediate) {
                    uiHandler.sendEmptyMessageDelayed(1076, 100);
                    return;
                }
            }
            // On no-touch builds the glass menu and the control bar are not shown together.
            if (VersionType.isNoTouch()) {
                if (controlBar.getVisibility() == View.VISIBLE) {
                    glassMenuLayout.setVisibility(View.GONE);
                }
            }
            // Re-arms 1076 for 15 s after every reveal or immediate call.
            uiHandler.sendEmptyMessageDelayed(1076, 15000L);
        } catch (Exception ex) {
        }
    }

    /**
     * Slot 0 of surfaceList is handled apart from the others; slots 1..remoteWindowCount are scanned, so
     * surfaceList must hold at least remoteWindowCount+1 entries (4 with the default of 3).
     */
    public void applyLayoutMode(int layoutType) {
        if (canRestore) {
            if (layoutType == 1) {
                LayoutParams params0 = layoutHelper.getLeftHalfCellLayout();
                applyLayoutParams(surfaceList.get(0).container, params0);
                int n = 0;
                // Type 1 places only the first opened slot whose user is not a control key.
                for (int i = n + 1; i < remoteWindowCount + 1; i++) {
                    if (surfaceList.get(i).isVideoOpen()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        params0 = layoutHelper.getRightHalfCellLayout();
                        applyLayoutParams(surfaceList.get(i).container, params0);
                        break;
                    }
                }
            } else if (layoutType == 2) {
                int n = 0;
                // Type 2 places the first two such slots; n turns 1 once the first is placed, so
                // the second gets the other cell and the loop stops.
                for (int i = n + 1; i < remoteWindowCount + 1; i++) {
                    if (surfaceList.get(i).isVideoOpen()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        if (n != 0) {
                            LayoutParams params0 = layoutHelper
                                    .getCellLeftHalfLayout();
                            applyLayoutParams(surfaceList.get(i).container, params0);
                            break;
                        }
                        LayoutParams params0 = layoutHelper
                                .getCellLeftEdgeLayout();
                        applyLayoutParams(surfaceList.get(i).container, params0);
                        n = 1;
                    }
                }
                LayoutParams params0 = layoutHelper.getCellLayout();
                applyLayoutParams(surfaceList.get(0).container, params0);
            } else if (layoutType == 3) {
                // Type 3 uses fixed slots 1 to 3 without checking whether they are opened.
                LayoutParams params0 = layoutHelper.getCellLayout();
                applyLayoutParams(surfaceList.get(0).container, params0);
                params0 = layoutHelper.getCellLeftEdgeLayout();
                applyLayoutParams(surfaceList.get(1).container, params0);
                params0 = layoutHelper.getCellTopLayout();
                applyLayoutParams(surfaceList.get(2).container, params0);
                params0 = layoutHelper.getCellRightEdgeLayout();
                applyLayoutParams(surfaceList.get(3).container, params0);
            } else {
                LayoutParams params0 = layoutHelper.getSizedLayout();
                applyLayoutParams(surfaceList.get(0).container, params0);
            }
        } else {
            // When canRestore is false, slot 0 is not repositioned in any of these branches.
            if (layoutType == 1) {
                int n = 0;
                for (int i = n + 1; i < remoteWindowCount + 1; i++) {
                    if (surfaceList.get(i).isVideoOpen()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        LayoutParams params0 = layoutHelper.getSizedLayout();
                        applyLayoutParams(surfaceList.get(i).container, params0);
                        break;
                    }
                }
            } else if (layoutType == 2) {
                int n = 0;
                for (int i = n + 1; i < remoteWindowCount + 1; i++) {
                    if (surfaceList.get(i).isVideoOpen()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        if (n != 0) {
                            LayoutParams params0 = layoutHelper
                                    .getRightHalfCellLayout();
                            applyLayoutParams(surfaceList.get(i).container, params0);
                            break;
                        }
                        LayoutParams params0 = layoutHelper
                                .getLeftHalfCellLayout();
                        applyLayoutParams(surfaceList.get(i).container, params0);
                        n = 1;
                    }
                }
            } else if (layoutType == 3) {
                LayoutParams params0 = layoutHelper.getCellLayout();
                applyLayoutParams(surfaceList.get(1).container, params0);
                params0 = layoutHelper.getCellLeftEdgeLayout();
                applyLayoutParams(surfaceList.get(2).container, params0);
                params0 = layoutHelper.getCellLeftHalfLayout();
                applyLayoutParams(surfaceList.get(3).container, params0);
            } else {
                // Any other type fills the single-view container and hides the speaker-switch
                // button.
                applyLayoutParams(singleViewLayout,
                        layoutHelper.getMatchParentLayout());
                changeSpeakButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The static callback data is cleared before the layout is rebuilt.
     */
    public void resetRemoteAssist() {
        ActiveMeeting7Activity.callBackData = null;
        assistLayout.setVisibility(View.GONE);
        this.remoteAssistButton.setText(R.string.iactive_remote_assistance);
        assistCloseButton.setVisibility(View.INVISIBLE);
        updateLayout();
    }

    /**
     * User indexes are one less than surfaceList slots, because slot 0 is kept apart; index 0
     * stops slot 1.
     */
    private void stopUserStream(int index) {
        int n = index + 1;
        surfaceList.get(n).videoWindow.pause();
    }

    /**
     * The slot for userStatus.index is first set as a thumbnail; the loops below can still
     * overwrite it if that slot is the first opened one.
     */
    public void applyPresentLayout(int layoutType) {
        LayoutParams params = layoutHelper.getFirstThumbLayout();
        applyLayoutParams(surfaceList.get(userStatus.index + 1).container, params);
        if (canRestore) {
            fullScreenToggleIcon.setVisibility(View.VISIBLE);
            if (layoutType == 1) {
                params = layoutHelper.getCenteredAspectLayout();
                applyLayoutParams(surfaceList.get(0).container, params);
                int n = 0;
                for (int i = n + 1; i < remoteWindowCount + 1; i++) {
                    if (surfaceList.get(i).isVideoOpen()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        params = layoutHelper.getCellCenterLayout();
                        applyLayoutParams(surfaceList.get(i).container, params);
                        break;
                    }
                }
            } else if (layoutType == 2) {
                int n = 0;
                for (int i = n + 1; i < remoteWindowCount + 1; i++) {
                    if (surfaceList.get(i).isVideoOpen()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        if (n != 0) {
                            params = layoutHelper.getCellLeftEdgeLayout();
                            applyLayoutParams(surfaceList.get(i).container, params);
                            break;
                        }
                        params = layoutHelper.getCellCenterLayout();
                        applyLayoutParams(surfaceList.get(i).container, params);
                        n = 1;
                    }
                }
                params = layoutHelper.getCenteredAspectLayout();
                applyLayoutParams(surfaceList.get(0).container, params);
            } else {
                params = layoutHelper.getCenteredAspectLayout();
                applyLayoutParams(surfaceList.get(0).container, params);
            }
        } else {
            if (layoutType == 1) {
                int n = 0;
                for (int i = n + 1; i < remoteWindowCount + 1; i++) {
                    if (surfaceList.get(i).isVideoOpen()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        params = layoutHelper.getCenteredAspectLayout();
                        applyLayoutParams(surfaceList.get(i).container, params);
                        break;
                    }
                }
                fullScreenToggleIcon.setVisibility(View.VISIBLE);
            } else if (layoutType == 2) {
                int n = 0;
                for (int i = n + 1; i < remoteWindowCount + 1; i++) {
                    if (surfaceList.get(i).isVideoOpen()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        if (n != 0) {
                            params = layoutHelper.getCellCenterLayout();
                            applyLayoutParams(surfaceList.get(i).container, params);
                            break;
                        }
                        params = layoutHelper.getCenteredAspectLayout();
                        applyLayoutParams(surfaceList.get(i).container, params);
                        n = 1;
                    }
                }
                fullScreenToggleIcon.setVisibility(View.VISIBLE);
            } else {
                // Any other type moves the userStatus slot again, to the bottom control layout.
                params = layoutHelper.getBottomControlLayout();
                applyLayoutParams(surfaceList.get(userStatus.index + 1).container,
                        params);
            }
        }
    }

    /**
     * Does nothing to the route when a headset receiver exists and its speakerphoneOn flag is
     * false; icons are not refreshed either.
     */
    public void toggleAudioRoute() {
        if (headsetReceiver != null && !headsetReceiver.speakerphoneOn) {
            return;
        }
        // Outside normal mode the route is left alone, but icons and display are still refreshed
        // below.
        if (MeetingStatusManager.isNormalMode == true) {
            // With Bluetooth SCO usable the cycle is speaker(0), earpiece(1), Bluetooth(2);
            // otherwise it is speaker(0), earpiece(1). If Bluetooth drops while audioRoute is 2,
            // the next press gives (2+1)%2 = 1, earpiece.
            if (audioManager.isBluetoothScoAvailableOffCall()
                    && bluetoothReceiver.isConnected) {
                audioRoute = (audioRoute + 1) % 3;
                if (audioRoute == 0) {
                    useSpeakerAudio();// Speaker
                } else if (audioRoute == 1) {
                    useEarpieceAudio();// Earpiece
                } else if (audioRoute == 2) {
                    enableBluetoothSco();// Bluetooth
                }
            } else {
                audioRoute = (audioRoute + 1) % 2;
                if (audioRoute == 1) {
                    useEarpieceAudio();
                } else {
                    useSpeakerAudio();
                }
            }
        }
        updateHandsFreeIcons();
        syncDisplay(true);
    }

    /**
     * The previous camera dialog is dismissed whether or not it is showing.
     */
    private void showUserListDialog(int groupType) {
        if (userListDialog2 != null) {
            userListDialog2.dismiss();
        }
        userListDialog2 = new UserListDialog2(this, R.style.imm_MyDialog,
                groupType);
        userListDialog2.setCanceledOnTouchOutside(true);
        userListDialog2.show();
    }

    /**
     * Builds the JSON config handed to the native camera opener. Any exception, from JSON or the
     * native call, is swallowed and the camera is simply not opened.
     */
    public void openIpCamera(IPCInfo ipc) {
        try {
            String ipc_url = ipc.m_url;
            JSONObject objs = new JSONObject();
            objs.put("app_video_source", 1);
            objs.put("streamMode", ipc_url);
            objs.put("autoSend", ipc.m_send_voice);
            objs.put("autoPlay", ipc.m_play_voice);
            objs.put("fromOnvif", 0);
            objs.put("convertView", 1);
            objs.put("view", 1);
            // Username and password are wrapped in double quotes as a key=value pair joined by &.
            objs.put("streamConfig", "username=\""
                    + ipc.m_username + "\"&password=\""
                    + ipc.m_pass + "\"");
            String opencamera = objs.toString();
            // the full config carries the camera password, so only the stream is logged
            Log.e("nativeOpenCamera", "nativeOpenCamera streamMode="
                    + ipc_url);
            // The whole JSON string goes to the native side; the numeric arguments are fixed for
            // every IP camera.
            NativeFuncs.nativeOpenCamera(0, 9, opencamera, 25, 1920, 1080, 1024);
        } catch (Exception ex) {

        }
    }

    /**
     * Returns without a dialog when current is null or has no department array. Any exception is
     * swallowed.
     */
    public void showDepartmentDialog(NVRDBCALLUserInfo current) {
        try {
            if (current == null || (current.arr_department == null)) {
                return;
            }
            // A showing department dialog is closed before being replaced.
            if (departmentDialog != null && departmentDialog.isShowing()) {
                departmentDialog.dismiss();
            }
            departmentDialog = new NvrDepartmentDialog(
                    ActiveMeeting7Activity.instance,
                    R.style.imm_FullHeightDialog1, current);
            departmentDialog.setCanceledOnTouchOutside(true);
            android.view.WindowManager.LayoutParams wdl = departmentDialog
                    .getWindow().getAttributes();
            wdl.alpha = 1.0F;
            wdl.width = LayoutParams.MATCH_PARENT;
            wdl.height = LayoutParams.MATCH_PARENT;
            departmentDialog.getWindow().setAttributes(wdl);
            Window window = departmentDialog.getWindow();
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setWindowAnimations(R.style.imm_mSlide_meet_dlg);
            departmentDialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Only while canRestore holds does the camera preview width follow the width given to slot 0.
     */
    public void applySplitLayout(int layoutType) {
        if (canRestore) {
            if (layoutType == 1) {
                LayoutParams params = layoutHelper.getLeftHalfCellLayout();
                applyLayoutParams(surfaceList.get(0).container, params);
                cameraHelper.setPreviewWidth(params.width);
                int n = 0;
                for (int i = n + 1; i < remoteWindowCount + 1; i++) {
                    if (surfaceList.get(i).isVideoOpen()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        params = layoutHelper.getRightHalfCellLayout();
                        applyLayoutParams(surfaceList.get(i).container, params);
                        break;
                    }
                }
            } else if (layoutType == 2) {
                LayoutParams params = layoutHelper.getStackedLeftLayout();
                applyLayoutParams(surfaceList.get(0).container, params);
                cameraHelper.setPreviewWidth(params.width);
                int n = 0;
                for (int i = n + 1; i < remoteWindowCount + 1; i++) {
                    if (surfaceList.get(i).isVideoOpen()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        if (n != 0) {
                            params = layoutHelper.getCellRightLayout();
                            applyLayoutParams(surfaceList.get(i).container, params);
                            break;
                        }
                        params = layoutHelper.getStackedRightLayout();
                        applyLayoutParams(surfaceList.get(i).container, params);
                        n = 1;
                    }
                }
            } else if (layoutType == 3) {
                LayoutParams params = layoutHelper.getStackedLeftLayout();
                applyLayoutParams(surfaceList.get(0).container, params);
                cameraHelper.setPreviewWidth(params.width);
                params = layoutHelper.getStackedRightLayout();
                applyLayoutParams(surfaceList.get(1).container, params);
                params = layoutHelper.getCellLeftLayout();
                applyLayoutParams(surfaceList.get(2).container, params);
                params = layoutHelper.getCellRightLayout();
                applyLayoutParams(surfaceList.get(3).container, params);
            } else {
                // The full-width layout is fetched a second time just to read its width for the
                // preview.
                LayoutParams params = layoutHelper.getFullWidthLayout();
                applyLayoutParams(surfaceList.get(0).container, params);
                cameraHelper.setPreviewWidth(layoutHelper.getFullWidthLayout().width);
            }
        } else {
            if (layoutType == 1) {
                int n = 0;
                for (int i = n + 1; i < remoteWindowCount + 1; i++) {
                    if (surfaceList.get(i).isVideoOpen()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        LayoutParams params = layoutHelper.getFitScreenLayout();
                        applyLayoutParams(surfaceList.get(i).container, params);
                        break;
                    }
                }
            } else if (layoutType == 2) {
                int n = 0;
                for (int i = n + 1; i < remoteWindowCount + 1; i++) {
                    if (surfaceList.get(i).isVideoOpen()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        if (n != 0) {
                            LayoutParams params = layoutHelper
                                    .getRightHalfCellLayout();
                            applyLayoutParams(surfaceList.get(i).container, params);
                            break;
                        }
                        LayoutParams params = layoutHelper
                                .getLeftHalfCellLayout();
                        applyLayoutParams(surfaceList.get(i).container, params);
                        n = 1;
                    }
                }
            } else if (layoutType == 3) {
                LayoutParams params = layoutHelper.getStackedLeftLayout();
                applyLayoutParams(surfaceList.get(1).container, params);
                params = layoutHelper.getStackedRightLayout();
                applyLayoutParams(surfaceList.get(2).container, params);
                params = layoutHelper.getCellRightLayout();
                applyLayoutParams(surfaceList.get(3).container, params);
            } else {
                applyLayoutParams(singleViewLayout,
                        layoutHelper.getMatchParentLayout());
                changeSpeakButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests are dropped while inactive, above 1920x1088 in either side, or before audioHelper
     * exists. 1920x1080 passes; 2560x1440 or 1920x1200 is dropped.
     */
    public void sendResizeMessage(int new_width, int new_height) {
        if (!isActive) {
            return;
        }
        if (new_width > 1920
                || new_height > 1088) {
            return;
        }
        if (audioHelper == null) {
            return;
        }
        // Posts 1009 carrying the width and height as given.
        Message msg = MessageUtils.obtain(uiHandler, 1009,
                new_width, new_height);
        uiHandler.sendMessage(msg);
    }
    public static int keyFrameRequestCode = 71;

    public boolean isPhoneCall;
    public boolean videoRenderPaused;
    public int m_Audio_yanshi;
    public HashMap<Integer, ParticipantManager.Participant> updatedUserMap;

    public class ValuePair {
        int first;
        int second;
    }

    /**
     * Validates a variable-length field before it is allocated and copied. The check is written as
     * length > data.length - offset so it cannot overflow int: once offset <= data.length, the
     * right side is never negative. For example, with data.length 10 and offset 4, a length of 6
     * passes and a length of 7 throws. A negative length is rejected here rather than failing
     * later in new byte[]. The length is returned so the call can size the array inline.
     */
    private static int checkLength(byte[] data, int offset, int length) {
        if (length < 0 || offset < 0 || offset > data.length || length > data.length - offset) {
            throw new IndexOutOfBoundsException("length " + length + " at " + offset);
        }
        return length;
    }

    /**
     * Dispatches a raw packet from the native layer by its type: decodes its fields and
     * updates the participants and streams or posts a message to the UI handler.
     */
    public void handleNativeMessage(byte[] data, int length, int type) {
        // The outer catch swallows every exception, so a short or malformed packet is dropped
        // without reaching the native caller. Any messages already posted by that branch stay
        // posted.
        try {
            if (!isActive) {
                return;
            }
            // Layout: current user id at 0, layoutMode2 at 4 and defaultBandwidth at 8, each a
            // 4-byte int. Participants are cleared before 1016 is posted, and the login handler is
            // then told with 1070.
            if (type == 2) {
                if (userManager != null && userManager.participants != null) {
                    userManager.participants.clear();
                }
                Message message = MessageUtils.obtainMessage(uiHandler, 1016);
                uiHandler.sendMessage(message);
                // One 4-byte scratch array is reused for each fixed int field.
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                MeetingStatusManager.currentUserId = ByteUtils.readInt(src);

                System.arraycopy(data, 4, src, 0, 4);
                ActiveMeeting7Activity.layoutMode2 = ByteUtils.readInt(src);
                System.arraycopy(data, 8, src, 0, 4);
                defaultBandwidth = ByteUtils.readInt(src);

                Message message1 = MessageUtils.obtainMessage(Login1Activity.handler, 1070);
                Login1Activity.handler.sendMessage(message1);
                return;
            }
            // Layout: int L, then L bytes of text, then six ints at 4+L through 24+L. Only
            // ncurpage (8+L), percentage (12+L) and status (24+L) are kept. With L = 10, status
            // occupies bytes 34..37. Only status 2 or 5 reaches the UI.
            if (type == 161) {
                if (!ActiveMeeting7Activity.isRunning) {
                    return;
                }
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                int informationBufferLength = ByteUtils.readInt(src);
                // Only the variable block is checked. A packet too short for the ints after it
                // fails in arraycopy and is dropped by the outer catch.
                byte[] bmpData = new byte[checkLength(data, 4, informationBufferLength)];
                System.arraycopy(data, 4, bmpData, 0, informationBufferLength);
                new String(bmpData);

                byte[] temp = new byte[4];
                System.arraycopy(data, 4 + informationBufferLength, temp, 0, 4);
                ByteUtils.readInt(temp);

                byte[] curPageBytes = new byte[4];
                System.arraycopy(data, 8 + informationBufferLength, curPageBytes, 0, 4);
                int ncurpage = ByteUtils.readInt(curPageBytes);

                byte[] percentageBytes = new byte[4];
                System.arraycopy(data, 12 + informationBufferLength, percentageBytes, 0, 4);
                int percentage = ByteUtils.readInt(percentageBytes);

                byte[] temp4 = new byte[4];
                System.arraycopy(data, 16 + informationBufferLength, temp4, 0, 4);
                ByteUtils.readInt(temp4);

                byte[] temp5 = new byte[4];
                System.arraycopy(data, 20 + informationBufferLength, temp5, 0, 4);
                ByteUtils.readInt(temp5);

                byte[] statusBytes = new byte[4];
                System.arraycopy(data, 24 + informationBufferLength, statusBytes, 0, 4);
                int status = ByteUtils.readInt(statusBytes);

                if (status != 2 && status != 5) {
                    return;
                }
                Message dowmessage = MessageUtils.obtainMessage(uiHandler, 1079);
                Bundle bundle = new Bundle();
                bundle.putInt("status", status);
                bundle.putInt("percentage", percentage);
                bundle.putInt("ncurpage", ncurpage);
                dowmessage.setData(bundle);
                uiHandler.sendMessage(dowmessage);
                return;
            }
            // Layout: int urlLength, url bytes, int addressLength, address bytes, then int gkInno.
            // With urlLength 20, addressLength sits at 24..27 and the address starts at 28.
            if (type == 31) {
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                int urlLength = ByteUtils.readInt(src);
                byte[] urlData = new byte[checkLength(data, 4, urlLength)];
                System.arraycopy(data, 4, urlData, 0, urlLength);
                // Requires prefs to be set. The native call combines the stored mcu_ip, or the
                // default when none is stored, with the raw url bytes.
                byte[] validUrl = NativeFuncs.nativeGetValidIactiveUrl(prefs.getString("mcu_ip", "master.meeting.example"), urlData);
                audioOutLabel = new String(validUrl);
                int offset = urlLength + 4;
                // The address and gkInno part is optional. dbCallServers is emptied or created
                // before any read, so a packet without it leaves the list empty. refreshRoomInfo
                // and 1013 still run either way.
                try {
                    if (dbCallServers != null) {
                        dbCallServers.clear();
                    } else {
                        dbCallServers = new ArrayList<>();
                    }
                    System.arraycopy(data, offset, src, 0, 4);
                    int addressLength = ByteUtils.readInt(src);
                    offset += 4;
                    byte[] addressData = new byte[checkLength(data, offset, addressLength)];
                    System.arraycopy(data, offset, addressData, 0, addressLength);
                    // audioInLabel receives the address text, and that same string is parsed.
                    parseDbcallAddress(audioInLabel = new String(addressData));
                    System.arraycopy(data, offset + addressLength, src, 0, 4);
                    int gkInno = ByteUtils.readInt(src);
                    SharedPreferences.Editor editor = PrefsHelper.getPreferences(instance).edit();
                    editor.putInt("m_bGkInno", gkInno);
                    // apply() writes the preference asynchronously.
                    editor.apply();
                } catch (Exception e) {
                }
                replaceServerAddress();
                Message message = MessageUtils.obtainMessage(uiHandler, 1013);
                uiHandler.sendMessage(message);
                return;
            }
            if (type == 1490) {
                // The whole array is JSON in the platform default charset. An entry with the same
                // mouldid is replaced in place; otherwise the entry is appended. Only the append
                // path reaches the second log. mouldList must already exist.
                String json = new String(data);
                Log.e("ActiveMeeting", "arrayMouldInfo: " + json);
                currentMould = new Gson().fromJson(json, MouldInfo.class);
                for (int i = 0; i < mouldList.size(); i++) {
                    if (mouldList.get(i).mouldid == currentMould.mouldid) {
                        mouldList.set(i, currentMould);
                        return;
                    }
                }
                mouldList.add(currentMould);
                Log.e("ActiveMeeting", "strjson01: " + json);
                return;
            }
            if (type == 149) {
                // Declared outside the try so the release after the catch can see the index. Every
                // frame that passes the index check frees its pooled buffer through
                // nativeIAJniCacheVideoBuffer_Release, either on an early return or after the
                // catch.
                int bufferIndex = 0;
                try {
                    int streamIndex = ByteUtils.readIntAt(data, 4);
                    int frameType = ByteUtils.readIntAt(data, 8);
                    // Header layout: streamIndex at 4, frameType at 8, clientId at 12, deviceId at
                    // 16, dataLength at 20 and bufferIndex at 24 are ints. codecType at 28 is a
                    // byte, width and height at 29 and 31 are shorts, and flags at 33 is a byte.
                    // clientId is widened to long so it compares directly with the floating
                    // window's clientId.
                    long clientId = ByteUtils.readIntAt(data, 12);
                    int deviceId = ByteUtils.readIntAt(data, 16);
                    int dataLength = ByteUtils.readIntAt(data, 20);
                    bufferIndex = ByteUtils.readIntAt(data, 24);
                    // An index outside the pool has no buffer to release, so the method returns
                    // without calling the release.
                    if (bufferIndex < 0 || bufferIndex >= MeetingSession.videoBuffers.length) {
                        return;
                    }
                    byte codecType = data[28];
                    short width = ByteUtils.readShortAt(data, 29);
                    short height = ByteUtils.readShortAt(data, 31);
                    int frameFlags = data[33] & 0xff;
                    // The payload is dataLength - 6 bytes taken from the pooled buffer, not from
                    // data. A length under 6, or one larger than the backing array after
                    // arrayOffset, is thrown into the catch below, and the buffer is still
                    // released there.
                    if (dataLength < 6 || dataLength > MeetingSession.videoBuffers[bufferIndex].array().length
                            - MeetingSession.videoBuffers[bufferIndex].arrayOffset()) {
                        throw new IndexOutOfBoundsException("frame length " + dataLength);
                    }
                    // the frame data starts 6 bytes into the cached buffer
                    if (clientId == 0L) {
                        // clientId 0 is routed only to the record decoder. The decoder's codec
                        // type is changed only when it differs from the static current type.
                        if (ConfigInfo.m_MediaCodecRecordGlSurfaceView != null
                                && ConfigInfo.m_MediaCodecRecordGlSurfaceView.recordDecoder != null) {
                            VideoDecoder decoder = ConfigInfo.m_MediaCodecRecordGlSurfaceView.recordDecoder;
                            if (VideoDecoder.codecType != codecType) {
                                ConfigInfo.m_MediaCodecRecordGlSurfaceView.recordDecoder.startDecoder(codecType);
                            }
                            ConfigInfo.m_MediaCodecRecordGlSurfaceView.recordDecoder.decodeFrame(MeetingSession.videoBuffers[bufferIndex].array(),
                                    MeetingSession.videoBuffers[bufferIndex].arrayOffset() + 6, dataLength - 6);
                        }
                        NativeFuncs.nativeIAJniCacheVideoBuffer_Release(bufferIndex);
                        return;
                    }
                    // Paused frames are dropped, but their pooled buffer is still released.
                    if (videoRenderPaused) {
                        NativeFuncs.nativeIAJniCacheVideoBuffer_Release(bufferIndex);
                        return;
                    }
                    // While a floating window exists, frames never reach the main renderers.
                    // Device ids 95, 100 and 110, and currentMode2 0, are skipped. The first
                    // eligible stream latches onto an empty window (clientId 0), and a key frame
                    // is requested once per latch through isLocalOpen.
                    if (ActiveFloatingWindowService.videoController != null) {
                        if (currentMode2 != 0 && deviceId != 95 && deviceId != 100 && deviceId != 110) {
                            if (ActiveFloatingWindowService.videoController.clientId == 0L) {
                                isLocalOpen = false;
                                ActiveFloatingWindowService.videoController.clientId = clientId;
                                ActiveFloatingWindowService.videoController.deviceId = deviceId;
                            }
                            if (ActiveFloatingWindowService.videoController.clientId == clientId
                                    && ActiveFloatingWindowService.videoController.deviceId == deviceId) {
                                ActiveFloatingWindowService.videoController.pushFrame(clientId, deviceId, frameFlags, frameType, width, height,
                                        MeetingSession.videoBuffers[bufferIndex].array(),
                                        MeetingSession.videoBuffers[bufferIndex].arrayOffset() + 6, dataLength - 6);
                            }
                            if (!isLocalOpen) {
                                isLocalOpen = true;
                                NativeFuncs.nativeRequestKeyFrame(clientId, deviceId);
                            }
                        }
                        // Network stream n lives in surfaceList slot n + 1. Clearing
                        // keyFrameRequested here makes the main path request a new key frame when
                        // rendering returns to it.
                        StreamStat streamStat = surfaceList.get(streamIndex + 1);
                        if (streamStat.videoWindow != null) {
                            streamStat.videoWindow.keyFrameRequested = false;
                        }
                        NativeFuncs.nativeIAJniCacheVideoBuffer_Release(bufferIndex);
                        return;
                    }
                    // Reset on every main-path frame, so reopening a floating window triggers a
                    // fresh key-frame request.
                    isLocalOpen = false;
                    // For device ids 95, 100 and 110, a size change is recorded and 1031 is
                    // debounced. Pending copies are removed first, so a burst of changes posts one
                    // message 1000 ms after the last.
                    if ((deviceId == 95 || deviceId == 100 || deviceId == 110) && userStatus != null
                            && (width != userStatus.width || height != userStatus.height)) {
                        userStatus.width = width;
                        userStatus.height = height;
                        uiHandler.removeMessages(1031);
                        uiHandler.sendEmptyMessageDelayed(1031, 1000L);
                    }
                    if (surfaceList != null) {
                        StreamStat streamStat = surfaceList.get(streamIndex + 1);
                        // A key frame is requested only once per renderer until the
                        // floating-window path clears the flag.
                        if (!streamStat.videoWindow.keyFrameRequested) {
                            streamStat.videoWindow.keyFrameRequested = true;
                            NativeFuncs.nativeRequestKeyFrame(clientId, deviceId);
                        }
                        if (streamStat.videoWindow != null) {
                            streamStat.videoWindow.pushFrame(clientId, deviceId, frameFlags, frameType, width, height,
                                    MeetingSession.videoBuffers[bufferIndex].array(),
                                    MeetingSession.videoBuffers[bufferIndex].arrayOffset() + 6, dataLength - 6);
                        }
                    }
                } catch (Exception e) {
                }
                NativeFuncs.nativeIAJniCacheVideoBuffer_Release(bufferIndex);
                return;
            }
            if (type == 1) {
                // Before the meeting is joined, the server id goes to the login screen as 1071;
                // inside a meeting, only 1017 is posted.
                if (!ActiveMeeting7Activity.inMeeting) {
                    byte[] serverIdBytes = new byte[4];
                    System.arraycopy(data, 0, serverIdBytes, 0, 4);
                    int m_dwServerID = ByteUtils.readInt(serverIdBytes);
                    Message messageLogin = MessageUtils.obtainMessage(Login1Activity.handler, 1071, m_dwServerID);
                    Login1Activity.handler.sendMessage(messageLogin);
                    return;
                }
                Message message = MessageUtils.obtainMessage(uiHandler, 1017);
                uiHandler.sendMessage(message);
            } else if (type == 18) {
                Message message = MessageUtils.obtainMessage(uiHandler, 1018);
                uiHandler.sendMessage(message);
            } else if (type == 24) {
                // 设备实时丢包率
                try {
                    // Nine 4-byte ints from offset 0 to 32. If parsing stops partway, lostInfo
                    // keeps a mix of new and earlier values, and 1023 is posted regardless.
                    if (lostInfo == null) {
                        lostInfo = new MeetingLostInfo();
                    }
                    byte[] src = new byte[4];
                    System.arraycopy(data, 0, src, 0, 4);
                    lostInfo.m_nUpLostRate = ByteUtils.readInt(src);

                    System.arraycopy(data, 4, src, 0, 4);
                    lostInfo.nUpRealLostRate = ByteUtils.readInt(src);

                    System.arraycopy(data, 8, src, 0, 4);
                    lostInfo.nUpRestoreLostRate = ByteUtils.readInt(src);

                    System.arraycopy(data, 12, src, 0, 4);
                    lostInfo.nDownLostRate = ByteUtils.readInt(src);

                    System.arraycopy(data, 16, src, 0, 4);
                    lostInfo.nDownRealLostRate = ByteUtils.readInt(src);

                    System.arraycopy(data, 20, src, 0, 4);
                    lostInfo.nDownRestoreLostRate = ByteUtils.readInt(src);

                    System.arraycopy(data, 24, src, 0, 4);
                    lostInfo.nAudioUpBW = ByteUtils.readInt(src);

                    System.arraycopy(data, 28, src, 0, 4);
                    lostInfo.nAudioDownBW = ByteUtils.readInt(src);

                    System.arraycopy(data, 32, src, 0, 4);
                    lostInfo.nAudiodownlost = ByteUtils.readInt(src);
                    // A negative audio downlink loss is clamped to 0.
                    if (lostInfo.nAudiodownlost < 0) {
                        lostInfo.nAudiodownlost = 0;
                    }
                    Logger.logDebug("ActiveMeeting", "meetingLostInfo.nAudioUpBW =" + lostInfo.nAudioUpBW + " meetingLostInfo.nAudioDownBW=" + lostInfo.nAudioDownBW + " meetingLostInfo.nAudiodownlost=" + lostInfo.nAudiodownlost);
                } catch (Exception e) {
                    Logger.logError("ActiveMeeting", "catch Exception");
                }
                Message message = MessageUtils.obtainMessage(uiHandler, 1023);
                uiHandler.sendMessage(message);
            } else if (type == 68) {
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                m_Audio_yanshi = ByteUtils.readInt(src);
                // A negative delay is clamped to 0. No UI message follows.
                if (m_Audio_yanshi < 0) {
                    m_Audio_yanshi = 0;
                }
                Logger.logDebug("ActiveMeeting", "CNTS_NetDelay m_Audio_yanshi=" + m_Audio_yanshi);
            } else if (type == 26) {

            } else if (type == ActiveMeeting7Activity.combineStreamInfoCode) {
                try {
                    // Layout: selectedStreamId, count, then count records of five ints (20 bytes
                    // each). Two records take 8 + 40 = 48 bytes. Because the list is cleared
                    // first, a truncated packet leaves only the records parsed before the failure,
                    // and 1012 is not posted.
                    mVideoConfigs.clear();
                    byte[] src = new byte[4];
                    System.arraycopy(data, 0, src, 0, 4);
                    StreamSetDialog.selectedStreamId = ByteUtils.readInt(src);
                    System.arraycopy(data, 4, src, 0, 4);
                    int count = ByteUtils.readInt(src);
                    int start = 8;
                    for (int n = 0; n < count; n++) {
                        StreamInfo info = new StreamInfo();
                        System.arraycopy(data, start, src, 0, 4);
                        start += 4;
                        info.width = ByteUtils.readInt(src);
                        System.arraycopy(data, start, src, 0, 4);
                        start += 4;
                        info.height = ByteUtils.readInt(src);
                        System.arraycopy(data, start, src, 0, 4);
                        start += 4;
                        info.bitrate = ByteUtils.readInt(src);
                        System.arraycopy(data, start, src, 0, 4);
                        start += 4;
                        info.frameRate = ByteUtils.readInt(src);
                        System.arraycopy(data, start, src, 0, 4);
                        int out = ByteUtils.readInt(src);
                        // Codec value 10 marks the entry as H.265 and enabled. Any other value
                        // keeps the H.264 default with enabled false.
                        if (out == 10) {
                            info.codecName = "H.265 ";
                            info.enabled = true;
                        }
                        start += 4;
                        mVideoConfigs.add(info);
                    }
                    Message message = MessageUtils.obtainMessage(uiHandler, 1012);
                    uiHandler.sendMessage(message);
                } catch (Exception e) {
                    Logger.logDebug("ActiveMeeting", "CNTS_CombineStreamInfo error");
                }
            } else if (type == keyFrameRequestCode) {
                if (cameraHelper != null && cameraHelper.encoder != null) {
                    cameraHelper.encoder.requestKeyFrame();
                }
            } else if (type == bandwidthCode) {
                // A first byte of 1 ends handling silently after the second byte. Otherwise the
                // bandwidth int at bytes 1..4 is posted as 1015.
                try {
                    byte[] src = new byte[1];
                    System.arraycopy(data, 0, src, 0, 1);
                    if (ByteUtils.readByte(src) == 1) {
                        System.arraycopy(data, 1, src, 0, 1);
                        ByteUtils.readByte(src);
                        return;
                    }
                    byte[] bandwidthBytes = new byte[4];
                    System.arraycopy(data, 1, bandwidthBytes, 0, 4);
                    int bandwidth = ByteUtils.readInt(bandwidthBytes);

                    // 针对用户的带宽变更通知
                    Message msg2 = MessageUtils.obtainMessage(uiHandler, 1015, bandwidth);
                    msg2.arg1 = bandwidth;
                    uiHandler.sendMessage(msg2);
                } catch (Exception e) {
                    Logger.logDebug("ActiveMeeting", "CNTS_BandwidthChanged error");
                }
            } else if (type == 39) {
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                ByteUtils.readInt(src);
            } else if (type == 28) {
                // Layout: mouldIndex int at 0, count byte at 4, video width and height shorts at 5
                // and 7. Then come count 17-byte entries from offset 9: a skipped int, userId int,
                // streamFlag byte, and left, top, right and bottom shorts. Three entries end at 9
                // + 51 = 60.
                if (userInfoMap == null) {
                    userInfoMap = new ConcurrentHashMap<>();
                }
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                int mouldIndex = ByteUtils.readInt(src);
                byte[] countData = new byte[1];
                System.arraycopy(data, 4, countData, 0, 1);
                int count = ByteUtils.readByte(countData);
                short videoWidth = ByteUtils.readShortAt(data, 5);
                short videoHeight = ByteUtils.readShortAt(data, 7);
                int changed;
                if (videoWidth == lastVideoWidth && videoHeight == lastVideoHeight) {
                    changed = 0;
                } else {
                    lastVideoWidth = videoWidth;
                    lastVideoHeight = videoHeight;
                    changed = 1;
                }
                // A layout that drops from some users to none counts as a change even if the size
                // is the same.
                if (userInfoMap.size() > 0 && count == 0) {
                    changed = 1;
                }
                // The map is rebuilt on every packet. Only the own entry with streamFlag 0 and
                // user ids already in participants are kept; unknown ids are dropped.
                userInfoMap.clear();
                int offset = 9;
                for (int n = 0; n < count; n++) {
                    System.arraycopy(data, offset, src, 0, 4);
                    offset += 4;
                    ByteUtils.readInt(src);
                    src = new byte[4];
                    System.arraycopy(data, offset, src, 0, 4);
                    int userId = ByteUtils.readInt(src);
                    offset += 4;
                    byte[] flagData = new byte[1];
                    System.arraycopy(data, offset, flagData, 0, 1);
                    int streamFlag = ByteUtils.readByte(flagData);
                    offset += 1;
                    short left = ByteUtils.readShortAt(data, offset);
                    offset += 2;
                    short top = ByteUtils.readShortAt(data, offset);
                    offset += 2;
                    short right = ByteUtils.readShortAt(data, offset);
                    offset += 2;
                    short bottom = ByteUtils.readShortAt(data, offset);
                    offset += 2;
                    if (userId == MeetingStatusManager.currentUserId && streamFlag == 0) {
                        if (mouldIndex == 0) {
                            // audioIndex holds the last own bottom edge, alongside lastLeft,
                            // lastTop and lastRight. applyVideoState runs only when this rectangle
                            // changes under mouldIndex 0.
                            if (lastLeft != left || lastTop != top || right != lastRight || bottom != audioIndex) {
                                lastLeft = left;
                                lastTop = top;
                                lastRight = right;
                                audioIndex = bottom;
                                MeetingStatusManager.userStatus.row = left;
                                MeetingStatusManager.userStatus.column = top;
                                MeetingStatusManager.userStatus.width = right;
                                MeetingStatusManager.userStatus.height = bottom;
                                drawNickName();
                                changed = 1;
                            }
                        } else {
                            MeetingStatusManager.userStatus.row = 0;
                            MeetingStatusManager.userStatus.column = 0;
                            MeetingStatusManager.userStatus.width = 0;
                            MeetingStatusManager.userStatus.height = 0;
                            lastRight = 0;
                            audioIndex = 0;
                            changed = 1;
                        }
                        userInfoMap.put(MeetingStatusManager.userStatus.id, MeetingStatusManager.userStatus);
                    } else {
                        ParticipantManager.Participant participant = userManager.participants.get(userId);
                        if (participant != null) {
                            if (participant.row != left || participant.column != top || participant.width != right || participant.height != bottom) {
                                participant.row = left;
                                participant.column = top;
                                participant.width = right;
                                participant.height = bottom;
                                userManager.participants.put(participant.id, participant);
                                changed = 1;
                            }
                            userInfoMap.put(participant.id, participant);
                        }
                    }
                }
                // 2025 is posted only for a new mouldIndex or a detected change. Unlike 1031,
                // pending 2025 messages are not removed, so each qualifying packet posts its own
                // message 100 ms later.
                if (mouldIndex == activeStreamId && changed == 0) {
                    return;
                }
                activeStreamId = mouldIndex;
                uiHandler.sendEmptyMessageDelayed(2025, 100L);
            } else if (type == 27) {
                // Layout: own level at 0, an int at 4 that is not kept, count at 8, then (userId,
                // level) pairs of 8 bytes from 12. Unknown ids are skipped. updatedUserMap must
                // already exist and is not cleared here.
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                MeetingStatusManager.userStatus.rank = ByteUtils.readInt(src);
                System.arraycopy(data, 4, src, 0, 4);
                ByteUtils.readInt(src);
                try {
                    System.arraycopy(data, 8, src, 0, 4);
                    int count = ByteUtils.readInt(src);
                    int offset = 12;
                    for (int n = 0; n < count; n++) {
                        System.arraycopy(data, offset, src, 0, 4);
                        offset += 4;
                        int userId = ByteUtils.readInt(src);
                        System.arraycopy(data, offset, src, 0, 4);
                        offset += 4;
                        int level = ByteUtils.readInt(src);
                        ParticipantManager.Participant participant = userManager.participants.get(userId);
                        if (participant != null) {
                            participant.rank = level;
                            updatedUserMap.put(participant.id, participant);
                        }
                    }
                } catch (Exception e) {
                }
                // The own entry is added even when the list parse fails.
                updatedUserMap.put(MeetingStatusManager.currentUserId, MeetingStatusManager.userStatus);
                Message message = MessageUtils.obtainMessage(uiHandler, 1003);
                uiHandler.sendMessage(message);
            } else if (type == 25) {
                // Layout: eight ints — streamIndex, width, height, dataLength, codecType,
                // deviceId, clientId, frameRate. Device 110 skips the codec switch but still
                // updates videoInfo.
                try {
                    byte[] src = new byte[4];
                    System.arraycopy(data, 0, src, 0, 4);
                    int streamIndex = ByteUtils.readInt(src);
                    System.arraycopy(data, 4, src, 0, 4);
                    int videoWidth = ByteUtils.readInt(src);
                    System.arraycopy(data, 8, src, 0, 4);
                    int videoHeight = ByteUtils.readInt(src);
                    System.arraycopy(data, 12, src, 0, 4);
                    int dataLength = ByteUtils.readInt(src);
                    System.arraycopy(data, 16, src, 0, 4);
                    int codecType = ByteUtils.readInt(src);
                    System.arraycopy(data, 20, src, 0, 4);
                    int deviceId = ByteUtils.readInt(src);
                    System.arraycopy(data, 24, src, 0, 4);
                    int clientId = ByteUtils.readInt(src);
                    System.arraycopy(data, 28, src, 0, 4);
                    int frameRate = ByteUtils.readInt(src);
                    if (deviceId != 110) {
                        for (int n = 0; n < surfaceList.size(); n++) {
                            StreamStat streamStat = surfaceList.get(n);
                            if (streamStat.getUserId() == clientId && streamStat.getChannel() == deviceId && streamStat.videoWindow != null) {
                                // Codec 10 sets codecMode 1 and any other value sets 0. apply()
                                // runs only on an actual change, and the floating window is
                                // mirrored when it shows the same client and device.
                                if (codecType == 10) {
                                    streamStat.codecName = "H.265 ";
                                    if (streamStat.videoWindow.codecState.codecMode == 0) {
                                        streamStat.videoWindow.codecState.codecMode = 1;
                                        streamStat.videoWindow.codecState.apply();
                                    }
                                    if (ActiveFloatingWindowService.videoController != null
                                            && (ActiveFloatingWindowService.videoController.clientId == clientId
                                            && ActiveFloatingWindowService.videoController.deviceId == deviceId
                                            && ActiveFloatingWindowService.videoController.codecState.codecMode == 0)) {
                                        ActiveFloatingWindowService.videoController.codecState.codecMode = 1;
                                        ActiveFloatingWindowService.videoController.codecState.apply();
                                    }
                                } else {
                                    if (streamStat.videoWindow.codecState.codecMode == 1) {
                                        streamStat.videoWindow.codecState.codecMode = 0;
                                        streamStat.videoWindow.codecState.apply();
                                    }
                                    if (ActiveFloatingWindowService.videoController != null
                                            && ActiveFloatingWindowService.videoController.clientId == clientId
                                            && ActiveFloatingWindowService.videoController.deviceId == deviceId
                                            && ActiveFloatingWindowService.videoController.codecState.codecMode == 1) {
                                        ActiveFloatingWindowService.videoController.codecState.codecMode = 0;
                                        ActiveFloatingWindowService.videoController.codecState.apply();
                                    }
                                    streamStat.codecName = "H.264 ";
                                }
                            }
                        }
                    }
                    // Same n + 1 slot mapping as for frames.
                    int index = streamIndex + 1;
                    surfaceList.get(index).videoData.nWidth = videoWidth;
                    surfaceList.get(index).videoData.nGetDataLength = dataLength;
                    surfaceList.get(index).videoData.nHeight = videoHeight;
                    surfaceList.get(index).videoData.m_frame_rate = frameRate;
                } catch (Exception e) {
                    Logger.logError("ActiveMeeting", "catch Exception");
                }
            } else if (type == 19) {
                LoadingDialog.dismissProgress();
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                int errcode = ByteUtils.readInt(src);
                // Error code 0 posts 1021; any other value posts 1020, the same message sent by
                // types 21, 23 and 20.
                if (errcode == 0) {
                    Message message = MessageUtils.obtainMessage(uiHandler, 1021);
                    uiHandler.sendMessage(message);
                } else {
                    Message message = MessageUtils.obtainMessage(uiHandler, 1020);
                    uiHandler.sendMessage(message);
                }
            } else if (type == 21) {
                LoadingDialog.dismissProgress();
                Message message = MessageUtils.obtainMessage(uiHandler, 1020);
                uiHandler.sendMessage(message);
            } else if (type == 23) {
                LoadingDialog.dismissProgress();
                Message message = MessageUtils.obtainMessage(uiHandler, 1020);
                uiHandler.sendMessage(message);
            } else if (type == 20) {
                LoadingDialog.dismissProgress();
                Message message = MessageUtils.obtainMessage(uiHandler, 1020);
                uiHandler.sendMessage(message);
            } else if (type == 6) {
                Message message = MessageUtils.obtainMessage(uiHandler, 1022);
                uiHandler.sendMessage(message);
            } else if (type == 7) {
                Message message = MessageUtils.obtainMessage(uiHandler, 1025);
                uiHandler.sendMessage(message);
            } else if (type == 8) {
                // 下载文件
                if (!ActiveMeeting7Activity.isRunning) {
                    return;
                }
                // The array itself is posted, not a copy, so the UI thread reads it later.
                Message message = MessageUtils.obtainMessage(uiHandler, 1074, length);
                message.obj = data;
                uiHandler.sendMessage(message);
            } else if (type == 17) {
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                int targetunid = ByteUtils.readInt(src);
                Message message = MessageUtils.obtainMessage(uiHandler, 1028, targetunid);
                uiHandler.sendMessage(message);
            } else if (type == 9) {
                if (!ActiveMeeting7Activity.isRunning) {
                    return;
                }
                // Layout: int length, name bytes, then a code byte. Code 0 stores the name and
                // posts 1063, code 4 posts 1073 with the name, and other codes are ignored.
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                int filenamelength = ByteUtils.readInt(src);

                byte[] dowfilename = new byte[checkLength(data, 4, filenamelength)];
                System.arraycopy(data, 4, dowfilename, 0, filenamelength);
                String filename = new String(dowfilename);
                byte code = data[4 + filenamelength];
                if (code == 0) {
                    fileName = filename;
                    Message down = MessageUtils.obtainMessage(uiHandler, 1063);
                    uiHandler.sendMessage(down);
                } else if (code == 4) {
                    Message message = MessageUtils.obtainMessage(uiHandler, 1073, filename);
                    uiHandler.sendMessage(message);
                }
            } else if (type == 5) {
                if (mediaController != null) {
                    mediaController.parseRoomStatus(data, length);
                }
            } else if (type == 10) {
                if (mediaController != null) {
                    mediaController.parseUserStatus(data, length);
                }
            } else if (type == 11) {
                announcement = new String(data);

                Message message = MessageUtils.obtainMessage(uiHandler, 1029);
                uiHandler.sendMessage(message);
            } else if (type == 12) {
                dataManager.parse(data, length);
                Message message = MessageUtils.obtainMessage(uiHandler, 1051);
                uiHandler.sendMessage(message);
            } else if (type == 16) {
                // src is sized to the packet so it can hold the string. When strlength <= 0,
                // roomName keeps its previous value. A decode failure is printed and does not
                // stop the status read at 4 + strlength.
                byte[] src = new byte[length];
                System.arraycopy(data, 0, src, 0, 4);
                int strlength = ByteUtils.readInt(src);
                if (strlength > 0) {
                    System.arraycopy(data, 4, src, 0, strlength);
                    try {
                        roomName = textDecoder.decode(src, 0, strlength);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                System.arraycopy(data, 4 + strlength, src, 0, 2);
                // The status is an unsigned short, so it is in the range 0..65535.
                int status = ByteUtils.readUnsignedShort(src);
                Log.e("ActiveMeeting", "callbackStatusCountNeed: " + status);
                callbackStatusCount = status;
                Message message = MessageUtils.obtainMessage(uiHandler, 1052);
                uiHandler.sendMessage(message);
            } else if (type == 13) {
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                // 网络解码编号
                int nVidDecodeIndex = ByteUtils.readInt(src);
                System.arraycopy(data, 4, src, 0, 4);
                // 1表示开始解码 0表示停止解码
                boolean bStart;
                if (ByteUtils.readInt(src) == 1) {
                    bStart = true;
                } else {
                    bStart = false;
                }
                System.arraycopy(data, 8, src, 0, 4);
                int nSrcID = ByteUtils.readInt(src);
                System.arraycopy(data, 12, src, 0, 4);
                int nChannel = ByteUtils.readInt(src);

                // With layoutMode2 1, an extra int at 16 is read but not kept, and its absence
                // does not stop the message.
                Message message = MessageUtils.obtainMessage(uiHandler, 1011);

                try {
                    if (layoutMode2 == 1) {
                        System.arraycopy(data, 16, src, 0, 4);
                        ByteUtils.readInt(src);
                    }
                } catch (Exception e) {
                }

                Bundle bundle = new Bundle();
                bundle.putInt("nChannel", nChannel);
                bundle.putBoolean("bStart", bStart);
                bundle.putInt("nSrcID", nSrcID);
                bundle.putInt("nVidDecodeIndex", nVidDecodeIndex);
                message.setData(bundle);
                uiHandler.sendMessage(message);
                // Source id -16 posts 1054 on start or 1055 on stop. Every other source posts 1053
                // whether starting or stopping.
                if (nSrcID == -16) {
                    if (bStart) {
                        Message XHCMessage = MessageUtils.obtainMessage(uiHandler, 1054, nVidDecodeIndex);
                        uiHandler.sendMessage(XHCMessage);
                    } else {
                        Message XHCMessage = MessageUtils.obtainMessage(uiHandler, 1055, nVidDecodeIndex);
                        uiHandler.sendMessage(XHCMessage);
                    }
                } else {
                    Message XHCMessage = MessageUtils.obtainMessage(uiHandler, 1053, nVidDecodeIndex);
                    uiHandler.sendMessage(XHCMessage);
                }
            } else if (type == 15) {
                ParticipantManager.VideoOptionSet event = userManager.buildOptions(data, length);
                // A null event, or a null participant or id -1 below, means there is nothing to
                // post.
                if (event != null) {
                    Message message = MessageUtils.obtainMessage(uiHandler, 1057, event);
                    uiHandler.sendMessage(message);
                }
            } else if (type == 14) {
                Message message = MessageUtils.obtainMessage(uiHandler, 1058);
                uiHandler.sendMessage(message);
            } else if (type == 3) {
                ParticipantManager.Participant participant = userManager.parseParticipant(data, length);
                if (participant != null) {
                    Message message = MessageUtils.obtainMessage(uiHandler, 1060, participant);
                    uiHandler.sendMessage(message);
                }
            } else if (type == 4) {
                int userId = userManager.parseParticipantId(data, length);
                if (userId != -1) {
                    Message message = MessageUtils.obtainMessage(uiHandler, 1061, userId);
                    uiHandler.sendMessage(message);
                }
            } else if (type == 22) {
                // Layout: channelNo at 0, an unkept int at 4, nameLength at 8, the name from 12,
                // fileSize at 12+len, and a flag byte at 16+len. With len 8, fileSize is at 20..23
                // and the flag at 24. The byte is sign-extended into fileId, and only 0 posts
                // 1062.
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                channelNo = ByteUtils.readInt(src);
                System.arraycopy(data, 4, src, 0, 4);
                ByteUtils.readInt(src);
                System.arraycopy(data, 8, src, 0, 4);
                int nameLength = ByteUtils.readInt(src);
                byte[] nameData = new byte[checkLength(data, 12, nameLength)];
                System.arraycopy(data, 12, nameData, 0, nameLength);
                int offset = 12 + nameLength;
                fileName = new String(nameData);
                System.arraycopy(data, offset, src, 0, 4);
                fileSize = ByteUtils.readInt(src);
                if ((fileId = data[offset + 4]) == 0) {
                    Message message = MessageUtils.obtainMessage(uiHandler, 1062);
                    uiHandler.sendMessage(message);
                }
            } else if (type == 60) {
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                int page = ByteUtils.readInt(src);
                byte[] flagData = new byte[1];
                System.arraycopy(data, 4, flagData, 0, 1);
                // Only flag 3 moves the whiteboard to the page and resends it. ewbSurface must be
                // set.
                if (ByteUtils.readByte(flagData) == 3) {
                    ewbSurface.snapToDestination(page);
                    ewbSurface.sentAllDataEwb(page);
                }
            } else if (type == 40) {
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                int value = ByteUtils.readInt(src);
                // Everything after the int is text. A length under 4 makes textLength negative,
                // and checkLength rejects it.
                int textLength = length - 4;
                byte[] textData = new byte[checkLength(data, 4, textLength)];
                System.arraycopy(data, 4, textData, 0, textLength);
                String text = new String(textData);
                Message message = MessageUtils.obtainMessage(uiHandler, 2001, text, value, 0);
                uiHandler.sendMessage(message);
            } else if (type == 64) {
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                this.chatTextColor = ByteUtils.readInt(src);

                byte[] sizeInfo = new byte[2];
                System.arraycopy(data, 4, sizeInfo, 0, 2);
                this.chatTextSize = ByteUtils.readUnsignedShort(sizeInfo);

                // 显示位置
                byte[] posInfo = new byte[1];
                System.arraycopy(data, 6, posInfo, 0, 1);
                captionPosition = ByteUtils.readByte(posInfo);
                Message message = Message.obtain();
                message.what = 2009;
                Bundle bundle = new Bundle();
                // Coordinates follow only for position 0. Otherwise osdLeft and osdTop keep their
                // old values and the bundle omits them.
                if (captionPosition == 0) {
                    // 坐标
                    byte[] leftInfo = new byte[2];
                    System.arraycopy(data, 7, leftInfo, 0, 2);
                    osdLeft = ByteUtils.readUnsignedShort(leftInfo);

                    byte[] topInfo = new byte[2];
                    System.arraycopy(data, 9, topInfo, 0, 2);
                    osdTop = ByteUtils.readUnsignedShort(topInfo);

                    bundle.putInt("m_osd_left", osdLeft);
                    bundle.putInt("m_osd_top", osdTop);
                }
                bundle.putInt("m_osd_color", this.chatTextColor);
                bundle.putInt("m_osd_size", this.chatTextSize);
                bundle.putInt("m_osd_pos", captionPosition);
                message.setData(bundle);

                // sendMessage sets the handler as target for the plainly obtained Message.
                uiHandler.sendMessage(message);
            } else if (type == 50) {
                try {
                    byte[] src = new byte[4];
                    System.arraycopy(data, 0, src, 0, 4);
                    int entrySize = ByteUtils.readInt(src);
                    // Each entry is at least 72 known bytes: id 4, name 32, IP 32, and two 2-byte
                    // ports. Extra bytes per entry are skipped, so with entrySize 80 the entries
                    // start at 8, 88 and 168.
                    if (entrySize < 72) {
                        throw new IllegalArgumentException("entry size " + entrySize);
                    }
                    System.arraycopy(data, 4, src, 0, 4);
                    int count = ByteUtils.readInt(src);
                    ArrayList<MasterInfo> list = new ArrayList<>();
                    int offset = 8;
                    for (int n = 0; n < count; n++) {
                        MasterInfo info = new MasterInfo();
                        byte[] idData = new byte[4];
                        System.arraycopy(data, offset, idData, 0, 4);
                        offset += 4;
                        info.m_dwID = ByteUtils.readInt(idData);
                        byte[] nameData = new byte[32];
                        System.arraycopy(data, offset, nameData, 0, 32);
                        offset += 32;
                        int nameLength;
                        // Name and IP are NUL-terminated within 32 bytes; without a NUL, all 32
                        // bytes are used.
                        for (nameLength = 0; nameLength < 32 && nameData[nameLength] != 0; nameLength++) {}
                        info.m_szServerName = new String(nameData, 0, nameLength);
                        byte[] ipData = new byte[32];
                        System.arraycopy(data, offset, ipData, 0, 32);
                        int ipLength;
                        for (ipLength = 0; ipLength < 32 && ipData[ipLength] != 0; ipLength++) {}
                        offset += 32;
                        info.m_szServerIP = new String(ipData, 0, ipLength);
                        byte[] portData = new byte[2];
                        System.arraycopy(data, offset, portData, 0, 2);
                        offset += 2;
                        info.m_dwLsnPort = ByteUtils.readUnsignedShort(portData);
                        byte[] udpPortData = new byte[2];
                        System.arraycopy(data, offset, udpPortData, 0, 2);
                        info.m_dwUDPPort = ByteUtils.readUnsignedShort(udpPortData);
                        // skip the rest of the entry beyond its 72 known bytes
                        offset = offset + 2 + (entrySize - 72);
                        list.add(info);
                    }
                    // Stored as ip||port||udpPort; per server. Any parse failure throws before the
                    // store, so the previous list stays.
                    String masterList = "";
                    for (int n = 0; n < list.size(); n++) {
                        MasterInfo info = list.get(n);
                        masterList = masterList + info.m_szServerIP + "||" + info.m_dwLsnPort + "||" + info.m_dwUDPPort
                                + ";";
                    }
                    PrefsHelper.putString(PrefsHelper.getPreferences(instance), "MASTER_LIST", masterList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == 69) {
                byte[] src = new byte[1];
                System.arraycopy(data, 0, src, 0, 1);
                int bstart = ByteUtils.readByte(src);
                Log.e("ParserChannelSendAuto", "ParserChannelSendAuto cmd= bstart1=" + bstart);
                Message message = MessageUtils.obtainMessage(uiHandler, 2038, bstart);
                uiHandler.sendMessage(message);
            } else if (type == 33) {
                // Layout: Show byte at 0, FontColor at 1, FontSize at 5, AutoClose byte at 9,
                // ShowTime at 10, Roll byte at 14, RollRate at 15, text size at 19, GBK text from
                // 23. Show 0 posts the defaults immediately.
                PaomadengData data1 = new PaomadengData();
                Message message = MessageUtils.obtainMessage(uiHandler, 2002);
                byte[] src = new byte[1];
                System.arraycopy(data, 0, src, 0, 1);
                if ((data1.Show = ByteUtils.readByte(src)) == 0) {
                    message.obj = data1;
                    uiHandler.sendMessage(message);
                    return;
                }

                src = new byte[4];
                System.arraycopy(data, 1, src, 0, 4);
                data1.FontColor = ByteUtils.readInt(src);

                src = new byte[4];
                System.arraycopy(data, 5, src, 0, 4);
                data1.FontSize = ByteUtils.readInt(src);

                src = new byte[1];
                System.arraycopy(data, 9, src, 0, 1);
                data1.AutoClose = ByteUtils.readByte(src);

                src = new byte[4];
                System.arraycopy(data, 10, src, 0, 4);
                data1.ShowTime = ByteUtils.readInt(src);

                src = new byte[1];
                System.arraycopy(data, 14, src, 0, 1);
                data1.Roll = ByteUtils.readByte(src);

                src = new byte[4];
                System.arraycopy(data, 15, src, 0, 4);
                data1.RollRate = ByteUtils.readInt(src);

                src = new byte[4];
                System.arraycopy(data, 19, src, 0, 4);
                int size = ByteUtils.readInt(src);

                src = new byte[checkLength(data, 23, size)];
                System.arraycopy(data, 23, src, 0, size);
                int addOffset = 23 + size;
                data1.strText = new String(src, 0, size, "GBK");
                // nPos and backcolor after the text are optional; with size 10 they sit at 33 and
                // 37. If they are missing, the defaults remain and the message is still posted.
                try {
                    byte[] posData = new byte[4];
                    System.arraycopy(data, addOffset, posData, 0, 4);
                    data1.nPos = ByteUtils.readInt(posData);
                    byte[] colorData = new byte[4];
                    System.arraycopy(data, addOffset + 4, colorData, 0, 4);
                    data1.backcolor = ByteUtils.readInt(colorData);
                } catch (Exception e) {
                }

                message.obj = data1;
                uiHandler.sendMessage(message);
            }
        } catch (Exception e1) {
        }
    }
    private static float screenScale;
    public static String downloadDir = Environment.getExternalStorageDirectory() + "/ActiveMeeting7/";
    public static int defaultSize = 36;

    /**
     * 重新计算并应用所有视图的布局
     */
    public void refreshLayout(boolean hideOnly) {
        // 获取隐藏布局配置
        FrameLayout.LayoutParams hiddenParams = layoutHelper.getHiddenLayout();

        // 隐藏EWB容器
        applyLayoutParams(ewbContainer, hiddenParams);

        // 隐藏视频窗口
        for (int i = 0; i < remoteWindowCount+1; i++) {
            StreamStat stream = surfaceList.get(i);
            applyLayoutParams(stream.container, hiddenParams);
            applyLayoutParams(stream.container, hiddenParams);
            stream.setUserId(-1);
            applyLayoutParams(surfaceList.get(i).nameLayout, layoutHelper.getHiddenLayout());
        }

        // 隐藏控制面板
        applyLayoutParams(leftPanel, layoutHelper.getHiddenLayout());
        applyLayoutParams(controlLayout, layoutHelper.getHiddenLayout());
        applyLayoutParams(bottomPanel, layoutHelper.getHiddenLayout());

        // 设置主容器布局
        FrameLayout.LayoutParams containerParams = layoutHelper.getFullGravityLayout();
        applyLayoutParams(overlayLayer, containerParams);
        FrameLayout.LayoutParams surfaceParams = layoutHelper.getFillLayout();
        applyLayoutParams(mainLayout, surfaceParams);
        applyLayoutParams(videoContainer, surfaceParams);
        // 设置控制栏
        applyLayoutParams(controlBar, layoutHelper.getTopLayout());
        applyLayoutParams(bottomBar2, layoutHelper.getBottomBarLayout());
        if (VersionType.isNoTouch()) {
            applyLayoutParams(glassMenuLayout, layoutHelper.getTopBarLayout());
        }

        layoutHelper.resetControlHeight();

        if (hideOnly) {
            autoHideControls(true);
        }

    }

    /**
     * 设置活动监听器
     */
    ActivityListener listener;

    public void setListener(ActivityListener listener) {
        this.listener = listener;
    }

    /**
     * Delete a directory and all files in it.
     */
    public boolean deleteRecursive(File directory) {
        if (directory == null) {
            return false;
        }
        if (directory.isDirectory()) {
            for (File child : directory.listFiles()) {
                deleteRecursive(child);
            }
        }
        directory.delete();
        return true;
    }

    // 工具函数
    public boolean isAscii(char c) { return c/128 == 0; }

    public byte[] bitmapToBytes(Bitmap bitmap, int width, int height) {
        byte[] buffer = new byte[width * height * 4];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);

        try {
            bitmap.copyPixelsToBuffer(byteBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] result = byteBuffer.array();

        return result;
    }

    public synchronized void applyLayoutParams(View view, FrameLayout.LayoutParams params) {
        if(view.getParent().getClass().getName().equals("android.widget.FrameLayout")) {
            ((FrameLayout)view.getParent()).updateViewLayout(view, params);
        }

        int nameAlign = params.rightMargin;
        int nameAlign2 = params.bottomMargin;
        int marginLeft = params.leftMargin;
        int marginTop = params.topMargin;
        int width = params.width;
        int height = params.height;
        int logoAlign = params.gravity;

        if (isAutoPlay && layoutMode2 == 1 && view == surfaceList.get(0).container) {
            if (activeStreamId == 0) {
                if (!isHandsFree) {
                    drawCaption(defaultDevName, marginLeft, marginTop, nameAlign2, width, height, true, 0, logoAlign);
                } else {
                    applyLayoutParams(surfaceList.get(0).infoText, layoutHelper.getHiddenLayout());
                }
            } else {
                applyLayoutParams(surfaceList.get(0).infoText, layoutHelper.getHiddenLayout());
            }
        }

        if (layoutMode2 == 1) {
            return;
        }

        try {
            if (view == surfaceList.get(0).container){
                if(!isCameraSwitched){
                    applyLayoutParams(surfaceList.get(0).nameLayout, layoutHelper.getOverlayLayout(marginLeft, marginTop, width, height));
                    surfaceList.get(0).usernameText.setText(MeetingStatusManager.userStatus.name);
                    MeetingStatusManager.userStatus.containerView = surfaceList.get(0).nameLayout;
                    MeetingStatusManager.userStatus.iconView = surfaceList.get(0).speakIcon;
                    MeetingStatusManager.userStatus.statusIcon = surfaceList.get(0).speakCloseIcon;
                    MeetingStatusManager.userStatus.iconDrawable = MeetingStatusManager.userStatus.iconView.getDrawable();
                    if (MeetingStatusManager.userStatus.type == 1) {
                        surfaceList.get(0).adminIdText.setVisibility(View.VISIBLE);
                    } else if (MeetingStatusManager.userStatus.type == 3) {
                        surfaceList.get(0).adminIdText.setText(R.string.imm_the_assistant_name);
                        surfaceList.get(0).adminIdText.setVisibility(View.VISIBLE);
                    } else {
                        if ((MeetingStatusManager.userStatus.flags & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {
                            surfaceList.get(0).adminIdText.setVisibility(View.VISIBLE);
                            surfaceList.get(0).adminIdText.setText(R.string.imm_speaker);
                        } else {
                            surfaceList.get(0).adminIdText.setVisibility(View.GONE);
                        }
                    }

                    if(callState == 1){
                        surfaceList.get(0).adminIdText.setVisibility(View.GONE);
                        surfaceList.get(0).usernameText.setVisibility(View.GONE);
                    }

                }
            }

            for (int i = 1; i < surfaceList.size(); i++) {
                StreamStat stream = surfaceList.get(i);
                if (view != stream.container) {
                    continue;
                }

                if (stream.isInUse() && stream.getChannel() != 110) {
                    stream.getChannel();
                    int participantId = stream.getUserId();
                    if(userManager.participants != null) {
                        ParticipantManager.Participant participant = userManager.participants.get(participantId);
                        if (participant != null && participant.id == participantId) {
                            String status = participant.name;
                            applyLayoutParams(stream.nameLayout, layoutHelper.getOverlayLayout(marginLeft, marginTop, width, height));
                            stream.usernameText.setText(participant.name);
                            participant.containerView = stream.nameLayout;
                            participant.iconView = stream.speakIcon;
                            participant.statusIcon = stream.speakCloseIcon;
                            participant.iconDrawable = stream.speakIcon.getDrawable();
                            stream.adminIdText.setVisibility(View.GONE);
                            if (participant.type == 1) {
                                stream.adminIdText.setVisibility(View.VISIBLE);
                            } else if (participant.type == 3) {
                                stream.adminIdText.setText(R.string.imm_the_assistant_name);
                                stream.adminIdText.setVisibility(View.VISIBLE);
                            } else {
                                if ((participant.flags & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {
                                    stream.adminIdText.setVisibility(View.VISIBLE);
                                    stream.adminIdText.setText(R.string.imm_speaker);
                                }
                            }
                            return;
                        }
                    }
                }
                return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 用户列表就绪后刷新视频窗口，否则稍后重试
     */
    public void refreshVideoState(boolean flag) {
        HashMap<Integer, ParticipantManager.Participant> participants = userManager.participants;
        if (participants != null && participants.size() != 0) {
            uiHandler.removeMessages(1047);
            if (!isPaused) {
                restartStoppedVideo();
            }
            if (layoutMode2 == 0) {
                // 关闭没有视频标志的用户视频
                for (int i = 0; i < surfaceList.size(); i++) {
                    StreamStat stream = surfaceList.get(i);
                    if (stream.isInUse()) {
                        int participantId = stream.userId;
                        if (participantId >= 0) {
                            ParticipantManager.Participant participant = userManager.participants.get(participantId);
                            if ((participant.flags & MeetingStatusManager.FLAG_VIDEO) == 0) {
                                NativeFuncs.nativeOpenCloseVideo(participant.id, 0);
                            }
                        }
                    }
                }
            }
            syncChannelStates();
            scheduleUiUpdate();
            return;
        }
        Message message = MessageUtils.obtainMessage(uiHandler, 1047);
        uiHandler.sendMessageDelayed(message, 2000L);
    }

    // 颜色选择弹窗显示时，填充线宽和颜色列表
    @Override
    public void onItemSelected(View parent, int position, ArrayList<String> items) {
        if (position == R.layout.main_window_color_selector) {
            final RecyclerView recyclerView = (RecyclerView) parent.findViewById(R.id.recycler_view1);
            recyclerView.setLayoutManager(new GridLayoutManager(m_Activity, 3));

            lineItems = new ArrayList<>();
            for (int i = 0; i < lineWidthIcons.length; i++) {
                ColorItem color = new ColorItem();
                color.color = lineWidthIcons[i] ;
                color.selected = false;
                if (selectedLineWidth == i) {
                    color.selected = true;
                }
                lineItems.add(color);
            }

            lineAdapter = new BaseRecyclerAdapter<ColorItem>(lineItems, R.layout.main_holder_line_set, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedLineWidth = position;
                    int lineWidth = (selectedLineWidth+1)*5;
                    com.gallelor.android.Huitu.Shape.defaultWidth = lineWidth;
                    // 根据选中条目,设置状态
                    for (int i = 0; i < lineItems.size(); i++) {
                        if (i == position) {
                            lineItems.get(i).selected = true;
                        } else {
                            lineItems.get(i).selected = false;
                        }
                    }
                    lineAdapter.refresh(lineItems);

                }
            }) {
                @Override
                protected void onBindItem(final SmartViewHolder holder, ColorItem item,
                                       final int position) {
                    ImageView imageView = (ImageView) holder.findView(R.id.line_width_view);
                    imageView.setImageResource(item.color);
                    switch (selectedLineWidth) {
                        case 0:
                            if(position==selectedLineWidth)
                            imageView.setImageResource(R.drawable.doodle_ic_line_width1);
                            break;
                        case 1:
                            if(position==selectedLineWidth)
                            imageView.setImageResource(R.drawable.doodle_ic_line_width2);
                            break;
                        case 2:
                            if(position==selectedLineWidth)
                            imageView.setImageResource(R.drawable.doodle_ic_line_width3);
                            break;
                        default:
                            break;
                    }
                }
            };
            recyclerView.setAdapter(lineAdapter);
            final RecyclerView recyclerView2 = (RecyclerView) parent.findViewById(R.id.recycler_view);

            recyclerView2.setLayoutManager(new GridLayoutManager(m_Activity, 3));
            colorItems = new ArrayList<>();
            for (int i = 0; i < colorPalette.length; i++) {
                ColorItem color = new ColorItem();
                color.color = colorPalette[i];
                color.selected = false;
                if (selectedColor == i) {
                    color.selected = true;
                }
                colorItems.add(color);
            }
            colorAdapter =  new BaseRecyclerAdapter<ColorItem>(colorItems, R.layout.main_holder_color, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 根据选中条目,设置状态
                    avatarImage.setBackgroundColor(colorItems.get(position).color);
                    Shape.defaultColor = colorItems.get(position).color;
                    selectedColor = position;
                    for (int i = 0; i < colorItems.size(); i++) {
                        colorItems.get(i).selected = false;
                    }
                    colorItems.get(position).selected = true;
                    colorAdapter.refresh(colorItems);
                }
            }) {
                @Override
                protected void onBindItem(final SmartViewHolder holder, ColorItem item,
                                       final int position) {
                    final ColorView colorView = (ColorView) holder.findView(R.id.color_view);
                    if (item.selected) {
                        colorView.setColor(item.color, true);
                    } else {
                        colorView.setColor(item.color, false);
                    }
                }
            };
            recyclerView2.setAdapter(colorAdapter);
            colorAdapter.notifyDataSetChanged();
        }
    }

    private void bindChatMessage2(SmartViewHolder holder, UserMessage item) {
        holder.hide(R.id.chatting_left);
        holder.hide(R.id.chatting_right);
        holder.hide(R.id.chatting_tv_sendtime);
    }

    public boolean isBluetoothConnected() {
        if (bluetoothReceiver != null) {
            return bluetoothReceiver.isConnected;
        }
        return true;
    }

    private void setSelectedButton(Collection<Integer> buttonIds, int selectedId) {
        for (int buttonId : buttonIds) {
            if (buttonId == selectedId) {
                findViewById(buttonId).setSelected(true);
            } else {
                findViewById(buttonId).setSelected(false);
            }
        }
        bottomBar3.setVisibility(View.GONE);
    }
    public void rememberFolder(String folderPath)
    {
        try {
            if(lastFolder.equals("")){
                lastFolder = folderPath.substring(0, folderPath.lastIndexOf("/"));
                if(!lastFolder.equals("")){
                    currentMode = 1;
                    updateLayout();
                }
            }else{
                if(!folderPath.contains(lastFolder)){
                    lastFolder = folderPath.substring(0, folderPath.lastIndexOf("/"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateVideoBuffer(int width, int height)
    {
        int sizeState = audioHelper.allocBitmap(width, height);
        if (frameBuffer2 != null && frameBuffer.length == width * height * 2 && sizeState != 1) {
            // 更新位图
            try {
                synchronized (audioHelper.frameBitmap) {
                    frameBuffer2.position(0);
                    audioHelper.frameBitmap.copyPixelsFromBuffer(frameBuffer2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            frameBuffer = new byte[width * height * 2];
            frameBuffer2 = ByteBuffer.wrap(frameBuffer);
            NativeFuncs.nativeSetVideoBuffer(frameBuffer, width, height, 10);
        }
    }
    // 带用户名标签的名称标签元素
    public void updateUserNameLabels(FrameLayout.LayoutParams params) {
        try {
            if (userInfoMap == null) return;
            for (ParticipantManager.Participant participant : userInfoMap.values()) {
                if (participant == null) return;
                int col = participant.row;
                int row = participant.column;
                int spanX = participant.width;
                int spanY = participant.height;

                if (participant.containerView == null) {
                    participant.containerView = (LinearLayout) layoutInflater.inflate(R.layout.imm_user_name_bottom, null);
                    participant.labelView = (TextView) participant.containerView.findViewById(R.id.imm_video_username_tv);
                    participant.subtitleView = (TextView) participant.containerView.findViewById(R.id.tv_username_admin_id);
                    participant.iconView = (ImageView) participant.containerView.findViewById(R.id.username_speak_img);
                    participant.statusIcon = (ImageView) participant.containerView.findViewById(R.id.username_speak_imgclose);

                }

                if (isAutoPlay && layoutMode2 == 1) {
                    participant.labelView.setVisibility(View.GONE);
                }

                if (participant.type == 1) {
                    participant.subtitleView.setVisibility(View.VISIBLE);
                    participant.subtitleView.setText(R.string.imm_the_teacher_name);
                } else if (participant.type == 3) {
                    participant.subtitleView.setVisibility(View.VISIBLE);
                    participant.subtitleView.setText(R.string.imm_the_assistant_name);
                } else {
                    if ((participant.flags & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {
                        participant.subtitleView.setVisibility(View.VISIBLE);
                        participant.subtitleView.setText(R.string.imm_speaker);
                        participant.subtitleView.setBackground(getResources().getDrawable(R.drawable.imm_video_username_speak_bg));
                    } else {
                        participant.subtitleView.setVisibility(View.GONE);
                    }
                }

                if ((participant.flags & MeetingStatusManager.FLAG_VOICE) != MeetingStatusManager.FLAG_VOICE) {
                    participant.iconView.setVisibility(View.GONE);
                    participant.statusIcon.setVisibility(View.VISIBLE);
                } else {
                    participant.iconView.setVisibility(View.VISIBLE);
                    participant.statusIcon.setVisibility(View.GONE);
                }

                if (participant.name.length() > 10) {
                    participant.labelView.setText(participant.name.substring(0, 10) + "...");
                } else {
                    participant.labelView.setText(participant.name);
                }
                if (participant.iconDrawable == null) {
                    participant.iconDrawable = participant.iconView.getDrawable();
                }

                FrameLayout.LayoutParams cellLayout = layoutHelper.getScaledOverlayLayout(col, row, spanX, spanY, params.width, params.height, params.leftMargin, params.topMargin);
                if (participant.containerView.getParent() == null) {
                    landscapeContainer.addView(participant.containerView, cellLayout);
                } else {
                    applyLayoutParams(participant.containerView, cellLayout);
                }

                landscapeContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    // 解析白板回调数据，各字段以4字节长度开头
    public void onEwbData(byte[] data, int len, int eventType) {
        if(!isActive) return;
        if (!isRunning) return;
        if (eventType == 0x8) {
            Message message = MessageUtils.obtainMessage(uiHandler, 1074, len);
            message.obj = data;
            uiHandler.sendMessage(message);
        } else if (eventType == 0x9) {
            if (data == null || data.length < 5) return;
            byte[] lengthBytes2 =new byte[4];
            System.arraycopy(data, 0, lengthBytes2, 0, 4);
            int length = ByteUtils.readInt(lengthBytes2);
            if (length < 0 || length > data.length - 5) return;

            byte[] contentBytes = new byte[length];
            System.arraycopy(data, 4, contentBytes, 0, length);
            String content = new String(contentBytes);
            byte[] resultByte = new byte[1];
            System.arraycopy(data, 4+length, resultByte, 0, 1);

            if (resultByte[0] == 0) {
                fileName = content;
                Message message3 = MessageUtils.obtainMessage(uiHandler, 1063);
                uiHandler.sendMessage(message3);
            } else if (resultByte[0] == 0x4)
            {
                Message message3 = MessageUtils.obtainMessage(uiHandler, 1073, content);
                uiHandler.sendMessage(message3);
            }
        } else if(eventType == 0xa0) {
            try {
                int offset = 0;
                byte[] lengthBytes = new byte[4];
                System.arraycopy(data, offset, lengthBytes, 0, 4);
                offset += 4;
                int length = ByteUtils.readInt(lengthBytes);
                checkFieldLength(data, offset, length);

                byte[] stringBytes = new byte[length];
                System.arraycopy(data, offset, stringBytes, 0, length);
                offset += length;
                String dir = new String(stringBytes);

                lengthBytes = new byte[4];
                System.arraycopy(data, offset, lengthBytes, 0, 4);
                offset += 4;
                length = ByteUtils.readInt(lengthBytes);
                checkFieldLength(data, offset, length);

                stringBytes = new byte[length];
                System.arraycopy(data, offset, stringBytes, 0, length);
                offset += length;
                String srcPath = new String(stringBytes);

                lengthBytes = new byte[4];
                System.arraycopy(data, offset, lengthBytes, 0, 4);
                offset += 4;
                ByteUtils.readInt(lengthBytes);

                lengthBytes = new byte[4];
                System.arraycopy(data, offset, lengthBytes, 0, 4);
                offset += 4;
                int code = ByteUtils.readInt(lengthBytes);

                lengthBytes = new byte[4];
                System.arraycopy(data, offset, lengthBytes, 0, 4);
                offset += 4;
                length = ByteUtils.readInt(lengthBytes);
                checkFieldLength(data, offset, length);

                stringBytes = new byte[length];
                System.arraycopy(data, offset, stringBytes, 0, length);
                String url = new String(stringBytes);

                srcPath = srcPath.replace("\\", "/");

                if (code == 0) {
                    if (!configJson.has(""+roomId)) {
                        configJson.put(""+roomId, new JSONObject());
                    }

                    JSONObject roomJson = configJson.getJSONObject(""+roomId);
                    roomJson.put(uploadFilePath, srcPath);
                    PrefsHelper.putString(prefs, DocumentServerDialog.docInfoKey, configJson.toString());

                    Message message3 = MessageUtils.obtainMessage(uiHandler, 1079);
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", 3);
                    bundle.putInt("percentage", 0);
                    message3.setData(bundle);
                    uiHandler.sendMessage(message3);
                } else {
                    Message message3 = MessageUtils.obtainMessage(uiHandler, 1079);
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", 4);
                    bundle.putInt("percentage", 0);
                    message3.setData(bundle);
                    uiHandler.sendMessage(message3);
                }
                isUploading = false;
            } catch (Exception e1) {
                Logger.logInfo("ActiveMeeting", "callbackEWBData 160 Exception");
            }
        }
    }

    private static void checkFieldLength(byte[] data, int offset, int length) {
        if (length < 0 || length > data.length - offset) {
            throw new IndexOutOfBoundsException("field length " + length + " at offset " + offset);
        }
    }

    // 在白板中显示图片，本地不存在时先下载
    public void openSharedImage(String imageName) {
        ewbSurface.closeWeb(false);
        ewbSurface.mShareEwbJpg = true;
        if (!MeetingStatusManager.isSpeakerView && !userManager.isAnyVideoActive()) {
            NativeFuncs.nativeUserStatus(MeetingStatusManager.currentUserId, MeetingStatusManager.FLAG_CAMERA, true);
        }
        SurfaceEwb ewb = ewbSurface;
        ewb.m_movesuofang = false;
        if (ewb.fileIsExists(downloadDir + imageName)) {
            ewbSurface.ViewJpgFile(downloadDir + imageName, true);
        } else {
            NativeFuncs.nativeDownloadFile(imageName.getBytes(), 4);
        }
        ewbSurface.snapToDestination(0);
        currentMode = 1;
        updateLayout();
    }
    public ImageView screenIcon = null;
    QuitCountdownDialog alertDialog;
    ParticipantManager.Participant currentUser;
    public UserControlDialog detailDialog;

    public void toggleCamera() {
        long currentTime = System.currentTimeMillis();
        // Taps closer together than 1000 ms are ignored. The timestamp is stored before the lock
        // and audio-only checks, so a tap that those checks reject still starts a new 1000 ms
        // window.
        if (currentTime - lastClickTime2 < 1000) {
            return;
        }
        lastClickTime2 = currentTime;
        syncDisplay(true);
        if (isLocked) {
            return;
        }
        syncDisplay(true);
        if (audioOnly) {
            initToast(getResources().getString(R.string.imm_please_mueu_meeting_video_change));
            return;
        }

        if (isRemoteMode) {
            if (canRestore) {
                contentManager.switchCamera();
                // The compression flag is read before the camera is closed and written back after
                // capture restarts, so the switch leaves it as it was.
                boolean wasCompressing = contentManager.isCompressing;
                contentManager.closeCameraDevice();
                contentManager.restartCapture();
                contentManager.isCompressing = wasCompressing;
            } else {
                initToast(getResources().getString(R.string.imm_please_open_camera_change));
            }
        } else {
            if (cameraHelper.previewEnabled) {
                cameraHelper.switchCamera();
            } else {
                initToast(getResources().getString(R.string.imm_please_open_camera_change));
            }
        }
    }

    public void onSpeakerChanged(int muteState) {
        if (!isActive) {
            return;
        }
    }

    public void showDetailDialog(ParticipantManager.Participant user) {
        // Any dialog already showing is dismissed before the new one replaces it, so only one is
        // on screen.
        if (this.detailDialog != null && this.detailDialog.isShowing()) {
            this.detailDialog.dismiss();
        }
        this.detailDialog = new UserControlDialog(instance, R.style.imm_FullHeightDialog1, user);
        this.detailDialog.setCanceledOnTouchOutside(true);
        this.detailDialog.show();
    }

    public void sendTimedMessage(int text, int duration, int arg3) {
        if (!isActive) {
            return;
        }
        // Nothing is posted while inactive. The text resource id travels boxed in obj.
        android.os.Message msg = MessageUtils.obtainMessage(uiHandler, 1008, Integer.valueOf(text), duration, arg3);
        uiHandler.sendMessage(msg);
    }

    public void parseVoteJson(JSONObject JOState, int success) {
        try {
            LayoutConfig config = new LayoutConfig();
            config.type = success;
            if (JOState.has("start")) {
                config.left = JOState.getInt("start");
                // A "start" of 0 closes any open vote and returns without building a new one.
                if (config.left == 0) {
                    if (voteDialog != null) {
                        voteDialog.dismissDialog();
                    }
                    return;
                }
            }
            if (JOState.has("id")) {
                config.index = JOState.getInt("id");
            }
            if (JOState.has("caption")) {
                config.title = JOState.getString("caption");
            }
            if (JOState.has("multiple")) {
                config.mode = JOState.getInt("multiple");
            }
            if (JOState.has("allow_anonymous")) {
                config.allowAnonymous = JOState.getInt("allow_anonymous");
            }
            // Options always start unselected. Keys that are absent keep their defaults, and a
            // parse error leaves no new dialog shown.
            if (JOState.has("option")) {
                ArrayList<ChatEntry> mList = new ArrayList<ChatEntry>();
                JSONArray arr = JOState.getJSONArray("option");
                for (int i = 0; i < arr.length(); ++i) {
                    ChatEntry user = new ChatEntry();
                    user.address = arr.getString(i);
                    user.selected = false;
                    mList.add(user);
                }
                config.items = mList;
            }
            voteDialog = new VoteDialog(this, config);
            voteDialog.showDialog();
        } catch (Exception e) {
        }
    }

    /*更新视频说明*/
    public void drawCaption(String text, int left, int top, int right, int width, int height, boolean visible, int index, int flags) {
        // Only the caption of surface 0 is drawn. Other indexes return at once.
        if (index != 0) return;
        // A non-empty overrideText replaces the caption passed in.
        if (!conferenceConfig.overrideText.equals("")) {
            text = conferenceConfig.overrideText;
        }
        try {
            // Full-width parentheses are turned into ASCII ones before the text is measured and
            // drawn.
            text = text.replace("（", "(");
            text = text.replace("）", ")");
        } catch (Exception ex) {
        }
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            if (chatTextSize > 0) {
                // chatTextColor keeps red in the low byte and blue in bits 16 to 23. For example,
                // 0x0000FF gives pure red, not blue.
                int red = chatTextColor & 0xFF;
                int green = (chatTextColor & 0xFF00) >> 8;
                int blue = (chatTextColor & 0xFF0000) >> 16;
                // Text size is scaled from a 1280-wide reference. With chatTextSize 32 and width
                // 640, the size is 16.
                paint.setTextSize(chatTextSize * width / 1280);
                paint.setColor(Color.rgb(red, green, blue));
            } else {
                // Longer captions get the smaller scale. At width 1280 the size is 64 when
                // measureTextWidth exceeds 20 and 96 otherwise; at width 640 it is 32 or 48.
                int size = measureTextWidth(text) > 20 ? width * 64 / 1280 : width * 96 / 1280;
                if (visible)
                    paint.setTextSize(size);
                else
                    paint.setTextSize(18);
            }

            Matrix matrix = new Matrix();
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            int bitmapWidth = (int) (bounds.width() + ToastUtils.dpToPx(this, 5.0F));
            // Text is drawn with its baseline at y = bounds.height(). The extra bounds.bottom plus
            // 5 px leaves room for descenders below that baseline.
            int bitmapHeight = (int) (bounds.height() + 5 + bounds.bottom);
            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setMatrix(matrix);
            canvas.drawText(text, 0, bounds.height(), paint);
            canvas.save();
            canvas.restore();
            surfaceList.get(index).imageView.setImageBitmap(bitmap);
            countActiveUsers();
            if (layoutMode2 != 1) {
                applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(left + width / 2 - bitmapWidth / 2,top + height - bitmapHeight - iconPadding,bitmapWidth, bitmapHeight));
            } else {
                // Padding scales with width: 16 px at 1280, 8 px at 640. It is recomputed only in
                // this branch, so the branch above uses whatever value was last stored.
                iconPadding = width * 16 / 1280;
                // captionPosition 1 to 3 place the caption top-left, top-centre and top-right. 4
                // to 6 place it bottom-left, bottom-centre and bottom-right. 0 uses the OSD
                // offsets, and any other value falls back to bottom-centre.
                if (captionPosition == 1) {
                    applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(left + iconPadding,top + iconPadding,bitmapWidth, bitmapHeight));
                } else if (captionPosition == 2) {
                    applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(left + width / 2 - bitmapWidth / 2,top + iconPadding,bitmapWidth, bitmapHeight));
                } else if (captionPosition == 3) {
                    applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(left + width - bitmapWidth - iconPadding,top + iconPadding,bitmapWidth, bitmapHeight));
                } else if (captionPosition == 4) {
                    applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(left + iconPadding,top + height - bitmapHeight - iconPadding,bitmapWidth,bitmapHeight));
                } else if (captionPosition == 5) {
                    applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(left + width / 2 - bitmapWidth / 2,top + height - bitmapHeight - iconPadding,bitmapWidth,bitmapHeight));
                } else if (captionPosition == 6) {
                    applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(left + width - bitmapWidth - iconPadding,top + height - bitmapHeight - iconPadding,bitmapWidth, bitmapHeight));
                } else if (captionPosition == 0) {
                    if (canRestore && activeStreamId != 1) {
                        // The OSD offsets are in source-video pixels and are rescaled to the shown
                        // size. With osdLeft 100, lastVideoWidth 1920 and width 960, the x offset
                        // is 50. A zero lastVideoWidth or lastVideoHeight throws, and the outer
                        // catch then skips the layout.
                        applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(left + osdLeft * width / lastVideoWidth + iconPadding,top + osdTop * height / lastVideoHeight + iconPadding,bitmapWidth, bitmapHeight));
                    } else {
                        applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(left + width / 2 - bitmapWidth / 2 + iconPadding,top + height - bitmapHeight - iconPadding,bitmapWidth,bitmapHeight));
                    }
                } else {
                    applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(
                            left + width / 2 - bitmapWidth / 2 + iconPadding,
                            top + height - bitmapHeight - iconPadding, bitmapWidth, bitmapHeight));
                }
            }
        } catch (Exception e) {
        }
    }

    private List<String> formatSizes(List<Camera.Size> sizes) {
        List<String> outList = new ArrayList<String>();
        for (Camera.Size i : sizes) {
            // Each size is formatted as "width*height", for example "1280*720".
            outList.add(String.format("%d*%d", i.width, i.height));
        }
        return outList;
    }

    /**
     * Splits input on every occurrence of symbol. Null input returns null.
     */
    public static String[] splitString(String input, String symbol) {
        if (input == null) {
            return null;
        }
        int index = 0, i = 0;
        Vector<String> vector = new Vector<String>();
        // The scan stops when indexOf returns 0 as well as -1. So with separator ",", the input
        // ",a,b" yields one element, ",a,b". Adjacent separators yield empty elements ("a,,b"
        // gives "a", "", "b"). A trailing separator adds no empty element ("a," gives "a"), and ""
        // gives an empty array.
        while ((index = input.indexOf(symbol, index)) > 0) {
            vector.addElement(input.substring(i, index));
            i = index + symbol.length();
            index = i;
        }
        if (i < input.length()) {
            vector.addElement(input.substring(i));
        }
        String[] finalResult = new String[vector.size()];
        for (i = 0; i < vector.size(); i++) {
            finalResult[i] = vector.elementAt(i);
        }
        return finalResult;
    }

    public void sendFrame(byte[] arg1, int nWidth, int nLen) {
        // The handler receives this same array object in obj, with nWidth and nLen as the two int
        // arguments.
        Message msg = MessageUtils.obtainMessage(uiHandler, 1007, nWidth, nLen);
        msg.obj = arg1;
        uiHandler.sendMessage(msg);
    }

    public void updateNvrOnline(int nvrUid, int m_online) {
        if (nvrUserList != null) {
            // Only the first device with a matching nvr_uid is updated. The dialog is refreshed
            // even when no device matched.
            for (int i = 0; i < nvrUserList.size(); i++) {
                if (nvrUserList.get(i).nvr_uid == nvrUid) {
                    nvrUserList.get(i).m_online = m_online;
                    break;
                }
            }
            NvrDeviceDialog dialog = userListDialog;
            if (dialog != null) {
                dialog.updateUserList(nvrUserList);
            }
        }
    }

    @Override
    public void onUploadFinished(int successCode, IMChatUploadFileVo1 file) {
        if (file == null) {
            return;
        }
        // On success, the queue entry whose filepath matches currentFile is removed and
        // currentFile is cleared. Message 9006 is sent on both outcomes. It is skipped only when
        // file is null.
        if (successCode == 1) { // 上传成功
            if (UploadHandler.currentFile != null) {
                for (int j = 0; j < UploadQueue.uploadList.size(); j++) {
                    if (UploadQueue.uploadList.get(j).filepath.equals(UploadHandler.currentFile.filepath)) {
                        UploadQueue.uploadList.remove(j);
                        UploadHandler.currentFile = null;
                        break;
                    }
                }
            }
            initToast(getString(R.string.iactive_image_uploaded_successfully));
            UploadHandler.instance.sendEmptyMessage(ACIMConstants.Handler_What_file_upload);
        } else { // 失败
            if (UploadHandler.currentFile != null) {
                for (int i = 0; i < UploadQueue.uploadList.size(); i++) {
                    if (UploadQueue.uploadList.get(i).filepath.equals(UploadHandler.currentFile.filepath)) {
                        // The entry is marked with status 4 and then removed by the next loop. A
                        // toast appears only for m_imgtype 1.
                        UploadQueue.uploadList.get(i).upload_status = 4;
                        if (UploadHandler.currentFile.m_imgtype == 1) {
                            initToast(getString(R.string.iactive_image_uploaded_fail));
                        }
                        break;
                    }
                }
                for (int j = 0; j < UploadQueue.uploadList.size(); j++) {
                    if (UploadQueue.uploadList.get(j).filepath.equals(UploadHandler.currentFile.filepath)) {
                        UploadQueue.uploadList.remove(j);
                        UploadHandler.currentFile = null;
                        break;
                    }
                }
            }
            UploadHandler.instance.sendEmptyMessage(ACIMConstants.Handler_What_file_upload);
        }
    }

    public void handleAssistCallback(JSONObject jj, String app_code_type) {
        callBackData = new CallBackYuanChenData();
        try {
            JSONObject jobj = jj.getJSONObject("body");
            if (jobj.has("res")) {
                callBackData.m_res = jobj.getInt("res");
            }
            if (jobj.has("mode")) {
                callBackData.m_mode = jobj.getInt("mode");
            }
            // Code "304" forces a zero result and applies the received mode straight away.
            if (app_code_type.equals("304")) {
                callBackData.m_res = 0;
                sendModeMessage(callBackData.m_mode);
            }
        } catch (Exception exception) {
        }
        // Mode 2 shows the assist bar without the drawing board, and mode 1 shows it with the
        // board. Any other mode or result tears the overlay down and clears callBackData. If
        // parsing throws, the fields still hold their defaults and decide the branch.
        if (callBackData.m_mode == 2 && callBackData.m_res == 0) {
            assistLayout.setVisibility(View.VISIBLE);
            remoteAssistButton.setText(R.string.iactive_remote_assistance_cancel);
            assistCloseButton.setVisibility(View.INVISIBLE);
            boardView.setVisibility(View.GONE);
            boardContainer.setVisibility(View.GONE);
            updateLayout();
            lockLandscape();
        } else if (callBackData.m_mode == 1 && callBackData.m_res == 0) {
            assistLayout.setVisibility(View.VISIBLE);
            remoteAssistButton.setText(R.string.iactive_remote_assistance_cancel);
            assistCloseButton.setVisibility(View.INVISIBLE);
            boardView.setVisibility(View.VISIBLE);
            boardContainer.setVisibility(View.VISIBLE);
            updateLayout();
            lockLandscape();
        } else {
            dismissPopup();
            callBackData = null;
            boardContainer.setVisibility(View.GONE);
            boardView.setVisibility(View.GONE);
            assistLayout.setVisibility(View.GONE);
            assistCloseButton.setVisibility(View.INVISIBLE);
            remoteAssistButton.setText(R.string.iactive_remote_assistance);
            updateLayout();
        }
    }

    private void bindChatMessage(SmartViewHolder viewHolder, UserMessage message) {
        viewHolder.hide(R.id.chatting_right);
        viewHolder.show(R.id.chatting_left);
        String Nickname = "";
        int nColorLenth = 0;
        if (message.isMe) {
            Nickname = getString(R.string.imm_user_my) + ":";
            nColorLenth = Nickname.length();
        } else {
            Nickname = message.othername + ":";
            nColorLenth = Nickname.length();
        }
        // nameLength covers the "name:" prefix. nColorLenth also covers the private-message
        // marker. The first span colours the prefix and the second colours only the marker. For
        // example, "Tom:" gives 0 to 4; a 6-character marker extends the second span to 10.
        int nameLength = nColorLenth;
        if (message.isPrivate) {
            String Nickname_T = "";
            if (message.isMe) {
                Nickname_T = "(" + getString(R.string.imm_message_other_username) + message.othername + ")";
            } else {
                Nickname_T = "(" + getString(R.string.imm_message_other_username) + ")";
            }
            nColorLenth += Nickname_T.length();
            Nickname += Nickname_T;
        }
        // For image messages only the name and marker are shown, without the message text.
        if (message.Image == 0) {
            Nickname += message.Message;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(Nickname);
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#ff1890ff"));
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#fa8f00"));
        builder.setSpan(greenSpan, 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (nColorLenth > nameLength) {
            builder.setSpan(yellowSpan, nameLength, nColorLenth, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        ((TextView) viewHolder.findView(R.id.chatting_ltv_txt)).setText(builder);
    }

    //dialog处理
    public void showAlert(final String title, final String msg, int timeout) {
        if (isDialogDismissed) {
            return;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // isAlertShown is set here and never cleared in this class, so only the first call builds
        // a dialog. Later calls only dismiss a dialog that is showing.
        if (!isAlertShown) {
            isAlertShown = true;
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = new QuitCountdownDialog(this, R.style.imm_FullHeightDialog1, title, msg, timeout);
            alertDialog.setCanceledOnTouchOutside(true);
            android.view.WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
            // setCancelable(false) runs after setCanceledOnTouchOutside(true), so neither the back
            // key nor an outside tap cancels the dialog. Swapping the two calls would make it
            // cancelable again.
            alertDialog.setCancelable(false);
            alertDialog.getWindow().setAttributes(lp);
            alertDialog.show();
        }
    }

    /**
     * Bounds are taken from getLeft/getTop and friends, so they are relative to the parent, not
     * the screen.
     */
    private void storeViewBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        viewLeft = view.getLeft();
        viewRight = view.getRight();
        viewTop = view.getTop();
        viewBottom = view.getBottom();
    }

    public void showUserNameBar(FrameLayout.LayoutParams params) {
        try {
            landscapeContainer.removeAllViews();
            // pendingCount is the map key for the user shown. A missing entry throws inside the
            // try, leaving the container empty.
            ParticipantManager.Participant user = userInfoMap.get(pendingCount);
            currentUser = user;
            int videoWidth = this.lastVideoWidth;
            int videoHeight = this.lastVideoHeight;
            // The name bar is inflated once per participant and its child views are cached on the
            // participant, so later calls only update them.
            if (user.containerView == null) {
                user.containerView = (LinearLayout) layoutInflater.inflate(R.layout.imm_user_name_bottom, null);
                currentUser.labelView = (TextView) currentUser.containerView.findViewById(R.id.imm_video_username_tv);
                currentUser.subtitleView = (TextView) currentUser.containerView.findViewById(R.id.tv_username_admin_id);
                currentUser.iconView = (ImageView) currentUser.containerView.findViewById(R.id.username_speak_img);
                currentUser.statusIcon = (ImageView) currentUser.containerView.findViewById(R.id.username_speak_imgclose);
            }
            // Role 1 and role 3 labels take precedence over the speaker flag. Only the speaker
            // label changes the background.
            if (currentUser.type == 1) {
                currentUser.subtitleView.setVisibility(View.VISIBLE);
                currentUser.subtitleView.setText(R.string.imm_the_teacher_name);
                String logText = "set_hpmSpeakIcon12: " + currentUser.type;
            } else if (currentUser.type == 3) {
                currentUser.subtitleView.setVisibility(View.VISIBLE);
                currentUser.subtitleView.setText(R.string.imm_the_assistant_name);
            } else if ((currentUser.flags & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {
                currentUser.subtitleView.setVisibility(View.VISIBLE);
                currentUser.subtitleView.setText(R.string.imm_speaker);
                currentUser.subtitleView.setBackground(getResources().getDrawable(R.drawable.imm_video_username_speak_bg));
            } else {
                currentUser.subtitleView.setVisibility(View.GONE);
            }
            if ((currentUser.flags & MeetingStatusManager.FLAG_VOICE) != MeetingStatusManager.FLAG_VOICE) {
                currentUser.iconView.setVisibility(View.GONE);
                currentUser.statusIcon.setVisibility(View.VISIBLE);
            } else {
                currentUser.iconView.setVisibility(View.VISIBLE);
                currentUser.statusIcon.setVisibility(View.GONE);
            }
            // Names longer than 10 characters are cut to 10 plus "...". A 12-character name shows
            // its first 10 characters followed by "...".
            if (currentUser.name.length() > 10) {
                currentUser.labelView.setText(currentUser.name.substring(0, 10) + "...");
            } else {
                currentUser.labelView.setText(currentUser.name);
            }
            if (currentUser.iconDrawable == null) {
                currentUser.iconDrawable = currentUser.iconView.getDrawable();
            }
            // A layout that is already attached is given new params instead of being added a
            // second time.
            if (currentUser.containerView.getParent() == null) {
                landscapeContainer.addView(currentUser.containerView, layoutHelper.getOffsetLayout(0, 0, videoWidth, videoHeight, params.width, params.height, params.leftMargin, params.topMargin));
            } else {
                applyLayoutParams(currentUser.containerView, layoutHelper.getOffsetLayout(0, 0, videoWidth, videoHeight, params.width, params.height, params.leftMargin, params.topMargin));
            }
            landscapeContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    public void resizeMainVideo(int left, int top, int width, int height) {
        if (activeStreamId == 0) {
            // Only stream 0 is resized. The preview width is updated only in portrait.
            FrameLayout.LayoutParams params = layoutHelper.getOffsetLayout(lastLeft, lastTop, lastRight, audioIndex, left, top, width, height);
            applyLayoutParams(surfaceList.get(0).container, params);
            if (!isLandscape) {
                cameraHelper.setPreviewWidth(params.width);
            }
        }
    }

    public void uploadFile(String path, String fileInfo) {
        uploadFilePath = path;
        isUploading = true;
        // The 1078 message is posted after 500 ms even when path is empty. The native upload
        // starts only for a non-empty path.
        uiHandler.sendEmptyMessageDelayed(1078, 500L);
        if (path != null && !path.equals("")) {
            isUploading = true;
            NativeFuncs.nativeCGlobal_UploadFile_UploadOneFile(path.getBytes(), 255, fileInfo.getBytes());
        }
    }

    public void switchCameraSource() {
        // A non-empty IPC list opens the source chooser. Otherwise the built-in camera is
        // switched.
        if (ipcList.size() > 0) {
            showSettingsDialog();
        } else {
            cameraHelper.switchCamera();
        }
    }

    public void showLayoutDialog(ArrayList<MouldInfo> layoutList) {
        if (layoutDialog != null && layoutDialog.isShowing()) {
            layoutDialog.dismiss();
        }
        layoutDialog = new LayoutArrangementDialog(this, R.style.imm_MyDialog, layoutList, conferenceConfig);
        layoutDialog.setCanceledOnTouchOutside(true);
        layoutDialog.show();
    }

    public void updateDocumentStatus(int status, int currentPage, int percentage, String filePath) {
        fullScreenDialog.updateDocumentStatus(status, currentPage, percentage, filePath);
    }

    /*音频播放*/
    public void onAudioFrame(byte[] audioBuffer, int iIndex) {
        // Every exit from this method releases the native buffer at iIndex exactly once. The early
        // return releases it itself, and write errors are swallowed so the release at the end
        // still runs. A new return path must also release the buffer.
        if (!isActive || !MeetingStatusManager.isNormalMode) {
            NativeFuncs.nativeIAJniCacheBuffer_Release(iIndex);
            return;
        }
        try {
            if (audioReceiver != null && !AudioUtils.disabled) {
                // The frame is read from the shared MeetingSession.audioBuffers slot for iIndex,
                // so it must be written before that slot is released below.
                audioReceiver.writePlayback(MeetingSession.audioBuffers[iIndex].array(),
                        MeetingSession.audioBuffers[iIndex].arrayOffset(),
                        MeetingSession.audioBuffers[iIndex].remaining());
            }
        } catch (Exception ex) {
        }
        NativeFuncs.nativeIAJniCacheBuffer_Release(iIndex);
    }
	public static int presetValue = 36;//会议配置参数
	String chatText;
    public Button actionButton = null;
    public Button cancelButton = null;
    public LinearLayout toolbarLayout = null;
    public ImageView topIcon = null;
    public ImageView centerIcon = null;
    public ImageView bottomIcon = null;
    public ImageView menuImage;
    public ImageView recordImage;
    public TextView menuText;
    public String cameraPhotoPath;
    private long lastUploadTime;
    private long lastHuiKongTime;
    PhotoCaptureDialog uploadDialog;

    public void  showChatMessage(final JSONObject json, int nsrsid){
        chatText = "";
        try {
            JSONObject body = json.getJSONObject("body");
            if(body.has("user_text")){
                chatText = body.getString("user_text");
            }
            if(body.has("user_name")) {
                String contactName = body.getString("user_name");
                if(contactName != null && !contactName.equals("")) {
                    chatText = contactName + ":" + chatText;
                }
            }
        }
        catch(Exception e) {
        }
        statusText2.setText(this.chatText);
        uiHandler.removeMessages(2039);
        uiHandler.sendEmptyMessageDelayed(2039,30000);
        // the line also joins the chat list, and the More button shows the unread mark until the
        // chat is opened from it
        try {
            JSONObject body = json.getJSONObject("body");
            UserMessage line = new UserMessage();
            line.Message = body.getString("user_text");
            line.othername = body.optString("user_name");
            line.isPrivate = body.optInt("private") == 1;
            line.avatarId = 0x01;
            line.Time = new Date();
            chatMessages.add(line);
            chatBadge.setVisibility(View.VISIBLE);
            handsUpBadge.setVisibility(View.VISIBLE);
            refreshMessageList();
        } catch (Exception e) {
        }
    }

    public void  handleServerCommand(String data, int srcId){
        try{
            JSONObject json = new JSONObject(data);
            String cmd = json.getString("cmd");
            if(cmd.equals("106")){
                applyMediaConfig(json,cmd);
            }
            else if(cmd.equals("104")){
                sendLayoutConfig(srcId);
            }
            else if(cmd.equals("107")){
            }
            else if(cmd.equals("110")){ // 本机设置签到生效需要用户重新确认
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.imm_prompt));
                builder.setMessage(getString(R.string.imm_meeting_sign_ack));
                builder.setPositiveButton(getString(R.string.imm_tv_ok), new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendMtctrlAck(srcId);
                        dialog.dismiss();
                    }
                });
                final CustomDialog dialog = builder.create();
                dialog.show();
            }
            else if(cmd.equals("114")){
                parseVoteJson(json,srcId);
            }
            else if(cmd.equals("122")){
                if(cameraHelper.camera != null && !cameraHelper.externalStream)
                    handleUploadRequest(json);
            }
            else if(cmd.equals("304")){// 远程协助请求ACK
                handleAssistCallback(json, cmd);
            }
            else if(cmd.equals("301")){// 远程协助请求
                if(!ConfigInfo.m_isStopVideoStream)
                    handleAssistCallback(json, cmd);
            }
            else if(cmd.equals("303")){// 结束远程协助ACK
                resetRemoteAssist();
            }
            else if(cmd.equals("300")){
                if(!ConfigInfo.m_isStopVideoStream)
                    sendModeMessage(2);
                else {
                    JSONObject body = json.getJSONObject("body");
                    int mode = body.getInt("req_mode");
                    sendModeCommand(mode, srcId);
                }
            }
            else if(cmd.equals("125")){
                showChatMessage(json,srcId);
            }
        }
        catch(Exception e){

        }
    }

    public void  parseDbcallAddress(String dbcallUrl){
        final String srcData = dbcallUrl;
        String host = "";
        String addr = "";
        String dwsn = "";
        String url = "ParseDBcallAddress start url=" + dbcallUrl;
        if (TextUtils.isEmpty(dbcallUrl))
            return;

        if (this.dbCallServers != null)
            this.dbCallServers.clear();
        else
            dbCallServers = new ArrayList<DBCallInfo>();

        SharedPreferences pref = PrefsHelper.getPreferences(this);
        String mcuConfig = pref.getString("mcu_ip", "master.meeting.example");
        int pos = mcuConfig.indexOf(":"); // 判断IP地址是否有端口
        String mcuIP;
        String mcuPort = "80";
        if (pos > 0) {
            mcuIP = mcuConfig.substring(0, pos);
            mcuPort = mcuConfig.substring(pos + 1);
        }
        else {
            mcuIP = mcuConfig;
        }

        if (dbcallUrl.contains(";")){
            int pos2 = dbcallUrl.indexOf(";");
            dbcallUrl = dbcallUrl.substring(0, pos2);
        }

        try {
            int firstPos = dbcallUrl.indexOf("://") + 3;
            host = dbcallUrl.substring(0, firstPos);
            if(!dbcallUrl.contains("|"))
            {
                String tmp = dbcallUrl.substring(host.length());
                dwsn = tmp.substring(0, tmp.indexOf("/"));
                addr = tmp.substring(tmp.indexOf("/"));
            }
            else
            {
                int firstPos2 = dbcallUrl.indexOf("|");
                if (firstPos2 < dbcallUrl.lastIndexOf("|") && firstPos2 == host.length())
                {
                    dwsn = dbcallUrl.substring(dbcallUrl.indexOf("|") + 1, dbcallUrl.lastIndexOf("|"));
                    addr = dbcallUrl.substring(dbcallUrl.lastIndexOf("|") + 1);
                }
                else
                {
                    String tmp = dbcallUrl.substring(host.length());
                    if (firstPos2 == host.length())
                    {
                        dwsn = tmp.substring(1, tmp.indexOf("/"));
                        addr = tmp.substring(tmp.indexOf("/"));
                    }
                    else if (firstPos2 - host.length() + 1 == tmp.indexOf("/"))
                    {
                        dwsn = tmp.substring(0, tmp.indexOf("|"));
                        addr = tmp.substring(tmp.indexOf("|") + 1);
                    }
                    else
                    {
                        dwsn = tmp.substring(0, tmp.indexOf("/"));
                        addr = tmp.substring(tmp.indexOf("/"));
                    }
                }
            }
        }catch (Exception e){
            Log.e("ActiveMeeting", "ParseDBcallAddress split url exception, msg: " + ToastUtils.stackTraceToString(e));
        }

        if (TextUtils.isEmpty(dwsn)){
            DBCallInfo cls = new DBCallInfo();
            cls.serverip = mcuIP;
            cls.serverport = mcuPort;
            this.dbCallServers.add(cls);
            PrefsHelper.putString(pref, "mcu_port", cls.serverport);
        }
        else {
            if (dwsn.contains("CONST_SERVER")){
                dwsn = dwsn.replaceAll("CONST_SERVER", mcuIP);
            }
            if(dwsn.contains("CONST_PORT")){
                dwsn = dwsn.replaceAll("CONST_PORT", mcuPort);
            }

            String mcuIp = PrefsHelper.getString(pref, "mcu_ip");
            if (dwsn.contains("|")) {
                String arr[] = dwsn.split("\\|");
                if (arr != null) {
                    boolean isMCUFound = false;
                    for (int acx = 0; acx < arr.length; acx++) {
                        String dbcall = arr[acx];
                        DBCallInfo cls2 = new DBCallInfo();
                        if (dbcall.contains(":")) {
                            cls2.serverip = dbcall.substring(0, dbcall.indexOf(":"));
                            cls2.serverport = dbcall.substring(dbcall.indexOf(":") + 1);
                        }
                        else {
                            cls2.serverip = dbcall;
                            cls2.serverport = "80";
                        }
                        this.dbCallServers.add(cls2);
                        if (!isMCUFound && !TextUtils.isEmpty(mcuIp) && cls2.serverip.equals(mcuIp)) {
                            isMCUFound = true;
                            PrefsHelper.putString(pref, "mcu_port", cls2.serverport);
                        }
                    }
                    if (!isMCUFound){
                        PrefsHelper.putString(pref, "mcu_port", "80");
                    }
                }
            }
            else
            {
                DBCallInfo cls = new DBCallInfo();
                String[] serverInfo = dwsn.split(":");
                if (serverInfo != null && serverInfo.length == 2) {
                    cls.serverip = serverInfo[0];
                    cls.serverport = serverInfo[1];
                } else {
                    cls.serverip = dwsn;
                    cls.serverport = "80";
                }
                this.dbCallServers.add(cls);

                if (!TextUtils.isEmpty(mcuIp) && cls.serverip.equals(mcuIp))
                    PrefsHelper.putString(pref, "mcu_port", cls.serverport);
                else
                    PrefsHelper.putString(pref, "mcu_port", "80");
            }
        }

        if (TextUtils.isEmpty(host))
            host = "http://";
        if (TextUtils.isEmpty(addr))
            addr = "/acenter/dbcall.action";

        PrefsHelper.putString(pref, "imm_dbcall_host", host);
        PrefsHelper.putString(pref, "imm_dbcall_path", addr);

        String dal = host + dbCallServers.get(0).serverip + ":" + dbCallServers.get(0).serverport + addr;//默认取第一个dbcall地址
        PrefsHelper.putString(pref, "dbcall", dal);
        url = "ParseDBcallAddress dbcallUrl=" + dal;

        PrefsHelper.putString(pref, "strDBCALLAddress", dbcallUrl);
        url = "ParseDBcallAddress dbcall src_data=" + srcData;
    }

	/**
	 * 更新用户视频通道状态
	 * @param type 通道
	 * @param bset 是否打开
	 * @param userID 用户ID
	 * @param surId surface序号
	 */
    public void  updateUserState(int type, boolean bset, int userID, int surId) {
        if (!bset && this.isControlKey(type)) {
            this.currentMode = 0;
            if (this.userStatus != null && this.userStatus.bset && this.isHandsFree) {
                this.isHandsFree = false;
            }
            callBackData = null;

            this.assistLayout.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
        }
        if (!bset) {
            TextureVideoHolder localCls = ActiveFloatingWindowService.videoController;
            if (localCls != null && localCls.clientId == userID && localCls.deviceId == type) {
                localCls.clientId = 0;
                localCls.deviceId = 0;
            }

            NativeFuncs.nativeClearVideoItem(surId);
        }

        if (surId >= 0 && surId < 3) {
            surfaceList.get(surId + 1).setStreamIndex(surId);
            surfaceList.get(surId + 1).setVideoOpen(bset);
            surfaceList.get(surId + 1).setUserId(userID);
            surfaceList.get(surId + 1).setChannel(type);
            if(surfaceList.get(1).container != null)
                surfaceList.get(surId + 1).setInUse(bset);
        }

        if (4 == callState || callState == 0) {
            //当有视频退出时，界面单个Surfaceview全屏时退屏到有视频的Surfaceview上
            for (int i = 1; i < surfaceList.size(); i++) {
                StreamStat stream = surfaceList.get(i);
                if (stream.isVideoOpen() && stream.userId < -1
                        && stream.channel != 100 && stream.channel != 110 && stream.channel != 95) {
                    stream.setVideoOpen(false);
                    currentSrcId = stream.userId;
                    currentDisplayMode = stream.channel;
                    NativeFuncs.nativeOpenCloseVideo(currentSrcId, currentDisplayMode);
                    break;
                }
            }
        }

        if (this.userManager.participants != null) {
            ParticipantManager.Participant user = this.userManager.participants.get(userID);
            if (user != null) {
                ParticipantManager.VideoOption option = user.getOption(type);
                if (type != 110) {
                    if (option != null) {
                        option.setChecked(bset);
                        user.videoOpen = bset;
                    } else
                        user.videoOpen = bset;
                }
                if (bset)
                    user.locked = bset;
            }
            if (this.userManager != null)
                this.userManager.refreshWindows(user);
        }

        if (this.isControlKey(type)) {
            if (this.userStatus == null)
                userStatus = new UserStatusCls();
            this.userStatus.bset = bset;
            this.userStatus.nchannel = type;
            this.userStatus.userID = userID;
            this.userStatus.index = surId;
            if (!autoConnect) {
                return;
            }
            if (audioOnly && bset) {
                Message localMessage = new Message();
                localMessage.what = 2015;
                localMessage.obj = this.userStatus;
                localMessage.arg1 = 0;
                uiHandler.sendMessage(localMessage);
                return;
            }
            if (userID != MeetingStatusManager.currentUserId || !bset) {
                isContentSharing = false;
                dshareText.setText(R.string.imm_mueu_dshare_text);
                bottomDshareImage.setImageResource(R.drawable.imm_menu_bottom_dshare);
            } else {
                isContentSharing = true;
                dshareText.setText(R.string.imm_mueu_dshare_text_stop);
                bottomDshareImage.setImageResource(R.drawable.imm_menu_bottom_dshareing);
            }

            ParticipantManager.Participant localUserCls2 = this.userManager.participants.get(userID);
            if (localUserCls2 != null) {
                localUserCls2.pinned = bset;
                this.userManager.updateParticipant(localUserCls2);
                updateDialogThrottled();
            }
            this.isDshareActive = bset;
            if (bset) {
                this.surfaceList.get(surId + 1).container.setActivated(true);
                this.currentMode = 1;
                int iMode = layoutMode2;
                NativeFuncs.nativeRequestKeyFrame(userID, type);
            } else if (!bset)
                this.surfaceList.get(surId + 1).container.setActivated(false);
        } else {
            this.surfaceList.get(surId + 1).container.setActivated(false);
        }

        if (!autoConnect) {
            return;
        }

        if (layoutMode2 == 0 && bset) {
            if (this.userManager.participants != null
                    && this.userManager.participants.get(userID) != null) {
                ParticipantManager.Participant participant = this.userManager.participants.get(userID);
                if (participant != null && participant.sequence == 0)
                    NativeFuncs.nativeAskUserDetails(participant.id);
            }
        }
        this.refreshLayout(false);
        uiHandler.sendEmptyMessageDelayed(1031, 1500);
    }

    public void  handleUploadRequest(final JSONObject json){
        File f = new File(appStoragePath + "iactiveupload");
        if (!f.exists())
            f.mkdirs();

        int type = -1;
        int countDownTime = -1;
        try {
            type = json.getInt("type");
            countDownTime = json.getInt("count_down_time");
            countDownTime = countDownTime / 1000;
        } catch (Exception e) {
        }
        if (type == 2) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - this.lastUploadTime < 10000) {
                return;
            }
            this.lastUploadTime = currentTime;

                try {
                    String currentTimeStr = ToastUtils.getCurrentTime();
                    long lo1 = ToastUtils.parseTime(currentTimeStr);
                    String timeString = ToastUtils.formatTime(lo1, "yyyyMMddHHmmss");
                    String filename = appStoragePath + "iactiveupload/" + MeetingStatusManager.currentUserId + "_android_" + timeString + ".jpg";
                    cameraPhotoPath = filename;
                    cameraHelper.saveFrame(null,cameraPhotoPath);
                    uiHandler.sendEmptyMessageDelayed(2032, 500);
                } catch (Exception localException) {
                }
        } else if (type == 1) {
            boolean bDialogShow2 = false;
            if (uploadDialog != null && uploadDialog.isShowing()) {
                bDialogShow2 = true;
            }
            if (bDialogShow2)
                return;
            final HuiKong_uploadImg param = new HuiKong_uploadImg();
            huiKongUploadImg = param;
            param.type = type;
            param.count_down_time = countDownTime;
            long currentTime = System.currentTimeMillis();
            if (currentTime - this.lastHuiKongTime < param.count_down_time + 3) {
                return;
            }
            Log.e("parserHuikong_upload", "parserHuikong_upload count_down_time=" + countDownTime);
            this.lastHuiKongTime = currentTime;
            if (param.type == 1) {
                countdownText.setVisibility(View.VISIBLE);
                countdownText.setText(getString(R.string.iactive_smart_time_attendance_tv) + param.count_down_time + ")");
                Message msg = Message.obtain(uiHandler, 2031, param.type, param.count_down_time);
                uiHandler.sendMessage(msg);
            }
        }
    }

    public void  applyMediaConfig(final JSONObject json, String cmd){
        try {
            JSONObject body = json.getJSONObject("body");
            String devname;
            try {
                devname = body.getString("devname");
                conferenceConfig.deviceName = devname;
                ConfigStore.save(this, conferenceConfig);
                drawNickName();
            } catch (Exception e1) {
            }
            try {
                StreamSetDialog.selectedStreamId = body.getInt("streamid");
                uiHandler.sendEmptyMessage(2010);

                if (this.streamSelectDialog != null && this.streamSelectDialog.isShowing()){
                    this.streamSelectDialog.selectStream(StreamSetDialog.selectedStreamId);
                }

            }
            catch (Exception e){
            }

            boolean bUpdateProtocol = false;
            int m_nDRProtocol = conferenceConfig.recvProtocol;
            try {
                m_nDRProtocol = body.getInt("rcv_trans_protocol");
                bUpdateProtocol = true;
                conferenceConfig.recvProtocol = m_nDRProtocol;
            } catch (Exception e1) {
            }
            int m_nDSProtocol = conferenceConfig.sendProtocol;
            try {
                m_nDSProtocol = body.getInt("send_trans_protocol");
                bUpdateProtocol = true;
                conferenceConfig.sendProtocol = m_nDSProtocol;
            } catch (Exception e1) {
            }
            if (bUpdateProtocol)
                NativeFuncs.nativeChangeProtocol(m_nDRProtocol, m_nDSProtocol);

            boolean bUpdateSmartNetBW = false;

            int bSmartUL = 0;
            boolean m_bSmartUpLoad = conferenceConfig.smartUpload;
            try {
                bSmartUL = body.getInt("up_smart_bandwidth");
                m_bSmartUpLoad = bSmartUL != 0;
                conferenceConfig.smartUpload = m_bSmartUpLoad;
                bUpdateSmartNetBW = true;
            } catch (Exception e1) {
            }
            int bSmartDL = 0;
            boolean m_bSmartDownLoad = conferenceConfig.smartDownload;
            try {
                bSmartDL = body.getInt("down_smart_bandwidth");
                m_bSmartDownLoad = bSmartDL != 0;
                conferenceConfig.smartDownload = m_bSmartDownLoad;
                bUpdateSmartNetBW = true;
            } catch (Exception e1) {
            }
            if (bUpdateSmartNetBW){
                NativeFuncs.nativeSetSmartNetBWCtrl(conferenceConfig.smartUpload, conferenceConfig.smartDownload);
            }

            JSONObject media = body.getJSONObject("media");
            // 回音消除
            int echo = 0;
            try {
                echo = media.getInt("echo_suppression");
                conferenceConfig.echoMode = echo != 0 ? 0 : 1;
            } catch (Exception ex) {
            }
            try {
                int playVolume = media.getInt("showlayout");
            } catch (Exception e) {
            }
            // 设置系统音量
            try {
                int playVolume = media.getInt("play_audio_volume");
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int muxS = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int curS = muxS * playVolume / 100;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curS, 0);
            } catch (Exception ex) {
            }
            // 麦克风音量（仅读取）
            try {
                int recVolume = media.getInt("record_audio_volume");
            } catch (Exception ex) {
            }

            String recAudioGuid = "";
            try {
                recAudioGuid = media.getString("recordaudio_guid");
            } catch (Exception e) {
            }

            String playAudioGuid = "";
            try {
                playAudioGuid = media.getString("playaudio_guid");
            } catch (Exception e) {
            }

            try {
                JSONArray arr = body.getJSONArray("arr_video");
                for (int acx = 0; acx < arr.length(); acx++) {
                    JSONObject obj = arr.getJSONObject(acx);
                    int channel = obj.getInt("channel");
                    try {
                        int fps = obj.getInt("fps");
                        conferenceConfig.frameRate = fps + "fps";
                    } catch (Exception ex) {
                    }
                    try {
                        int width = obj.getInt("width");
                        int height = obj.getInt("height");
                        String vmode = "" + width + "*" + height;
                        if (channel == 0)
                            conferenceConfig.videoSize = vmode;
                    } catch (Exception ex) {
                    }
                    try {
                        int bandwidth = obj.getInt("bandwidth");
                        if (channel == 0)
                            conferenceConfig.bandwidth = bandwidth;
                    } catch (Exception ex) {
                    }
                }
            }catch (Exception ex) {
            }
            ConfigStore.save(this, conferenceConfig);

            Message msg = MessageUtils.obtainMessage(uiHandler, 1066, conferenceConfig);
            uiHandler.sendMessage(msg);

            // 会议设置窗口正显示，需要同步刷新值
            if (this.configHolder != null && this.configHolder.isShowing()) {
                this.configHolder.initUi();
            }
        }
        catch(Exception e){
        }
    }

	public int layoutMode;

	// 会话地址
	public String baseUrl = "";

	public void onPrepare() {

	}

	// 提交数据
	public void sendLayoutConfig(int playuserid) {
		JSONObject jsonObj = new JSONObject();
		JSONObject body;
		try {
			onPrepare();
			jsonObj.put("cmd", 105);
			body = new JSONObject();
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}

		try {
			if (conferenceConfig.devName != null) {
				// An empty devName is replaced by defaultDevName and written back to
				// conferenceConfig, so later calls see the replacement too. A null devName leaves
				// "devname" out of the body.
				if (conferenceConfig.devName.equals("") && defaultDevName != null) {
					conferenceConfig.devName = defaultDevName;
				}
				body.put("devname", conferenceConfig.devName);
			}
		} catch (Exception ex) {
		}
		try {
			body.put("showlayout", 11);
			/* 播放音量 */
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			// 获取系统最大音量
			int audioMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// 获取当前音量
			int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Integer percentage of the music stream's maximum, e.g. volume 7 of 15 gives 7*100/15
			// = 46. Only JSONException is caught, so a maximum of 0 throws ArithmeticException out
			// of this method.
			body.put("play_audio_volume", currentVolume * 100 / audioMaxVolume);
			body.put("record_audio_volume", 100);// 录音音量
			body.put("echo_suppression", streamConfig.echoSuppression);
			String[] valuesOfResulution = getResources().getStringArray(R.array.imm_sdk_camara_setting_flow_array);
			JSONArray arr_array1 = new JSONArray();
			for (int i = 0; i < streamConfig.items.size(); i++) {
				JSONObject arr_array_objc1 = new JSONObject();
				arr_array_objc1.put("channel", streamConfig.items.get(i).channel);
				arr_array_objc1.put("name", streamConfig.items.get(i).userName);
				arr_array_objc1.put("width", streamConfig.items.get(i).width);
				arr_array_objc1.put("height", streamConfig.items.get(i).height);
				arr_array_objc1.put("bandwidth", streamConfig.items.get(i).bandwidth);
				arr_array_objc1.put("fps", streamConfig.items.get(i).fps);
				{
					JSONArray arr_array_buffer1 = new JSONArray();
					for (int j = 0; j < streamConfig.items.get(i).regions.size(); j++) {
						JSONObject arr_array_buffer_objc1 = new JSONObject();
						arr_array_buffer_objc1.put("width", streamConfig.items.get(i).regions.get(j).width);
						arr_array_buffer_objc1.put("height", streamConfig.items.get(i).regions.get(j).height);
						arr_array_buffer1.put(arr_array_buffer_objc1);
					}
					arr_array_objc1.put("arr_size", arr_array_buffer1);
				}

				{
					JSONArray arr_array_buffer1 = new JSONArray();
					for (int m = 0; m < valuesOfResulution.length; m++) {
						// Keeps only the text before the first space of each entry, so an entry "A
						// B" is sent as "A". An entry with no space makes substring throw, and
						// that exception is not caught here.
						valuesOfResulution[m] = valuesOfResulution[m].substring(0, valuesOfResulution[m].indexOf(' '));
					}
					for (int k = 0; k < valuesOfResulution.length; k++) {

						JSONObject arr_array_buffer_objc1 = new JSONObject();
						arr_array_buffer_objc1.put("size", valuesOfResulution[k]);
						arr_array_buffer1.put(arr_array_buffer_objc1);
					}
					arr_array_objc1.put("arr_bandwidth", arr_array_buffer1);
				}

				{
					JSONArray arr_array_buffer1 = new JSONArray();
					for (int k = 0; k < fpsValues.length; k++) {
						JSONObject arr_array_buffer_objc1 = new JSONObject();
						arr_array_buffer_objc1.put("fps", fpsValues[k]);
						arr_array_buffer1.put(arr_array_buffer_objc1);
					}
					arr_array_objc1.put("arr_fps", arr_array_buffer1);
				}

				arr_array1.put(arr_array_objc1);
			}
			body.put("arr_video", arr_array1);
			JSONArray arr_array2 = new JSONArray();
			for (int i = 0; i < mVideoConfigs.size(); i++) {
				JSONObject arr_array2_objc1 = new JSONObject();
				arr_array2_objc1.put("id", mVideoConfigs.get(i).width);
				arr_array2.put(arr_array2_objc1);
			}
			body.put("arr_stream", arr_array2);
			jsonObj.put("body", body);
			String jsonresult = jsonObj.toString();
			Logger.logInfo("ActiveMeeting", "jsonresult=" + jsonresult);
			NativeFuncs.nativeSendMtctrlJsonAck(jsonresult, playuserid);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

	}

	/**
	 * Narrows allowedSizes to entries found by exact string match in supportedSizes, keeping
	 * allowedSizes' order. A null or empty list leaves allowedSizes unchanged; no match at all
	 * leaves it empty.
	 */
	public void filterSizes(List<String> supportedSizes) {
		if (supportedSizes != null && supportedSizes.size() > 0) {
			List filtered = new ArrayList();
			String[] sizes = this.allowedSizes;
			int count = sizes.length;
			for (int i = 0; i < count; ++i) {
				String size = sizes[i];
				if (supportedSizes.indexOf(size) >= 0) {
					filtered.add(size);
				}
			}
			this.allowedSizes = (String[]) filtered.toArray(new String[filtered.size()]);
		}
	}

	/**
	 * Own events are ignored. Types 1 and 3 mark a pending kick when the FLAG_VIEW bit is clear;
	 * type 2 does so when FLAG_CAMERA is set. The flag is only ever set here, never cleared.
	 */
	public void onLayoutEvent(ParticipantManager.Participant participant) {
		if (participant.id != MeetingStatusManager.currentUserId) {
			int type = participant.type;
			if (type != 1 && type != 3) {
				if (type == 2 && (participant.flags & MeetingStatusManager.FLAG_CAMERA) != 0) {
					this.isKickPending = true;
					this.layoutMode = participant.id;
				}
			} else if ((participant.flags & MeetingStatusManager.FLAG_VIEW) == 0) {
				this.isKickPending = true;
				this.layoutMode = participant.id;
			}
		}

	}

	private void onCleanup() {
	}

	public class ActivityHandler extends Handler {

		/**
		 * A weak reference keeps a queued message from holding the activity alive after it is
		 * destroyed.
		 */
		WeakReference<Activity> mActivity;

		public ActivityHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}
	}

	/**
	 * Returns the largest power of two that keeps the halved image at least the requested size.
	 * For example, 4000x3000 with a request of 1000x750 halves to 2000x1500; 1 passes, then 2
	 * passes, then 4 fails, giving 2. reqWidth and reqHeight must be positive, or the loop never
	 * ends.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// 取最大的2的幂，使缩放后的一半宽高仍不小于目标宽高
			while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	class DbCallPollTask extends AsyncTask<Void, Void, Void> {

		public DbCallPollTask() {

		}

		@Override
		protected Void doInBackground(Void... voids) {
			Request request = new Request();
			request.context = instance;
			request.jsonParser = new FileApiResultParser();
			// 封装json参数
			JSONObject json = new JSONObject();
			try {
				json.put("method", 14158);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			TreeMap<String, String> param = new TreeMap<String, String>();
			param.put("data", json.toString());
			request.requestDataMap = param;

			String serverip = PrefsHelper.getString(PrefsHelper.getPreferences(ActiveMeeting7Activity.this),
					"imm_dbcall_host");

			try {
				if (dbCallServers != null) {
					for (int i = 0; i < dbCallServers.size(); i++) {
						request.mStrRequestUrl = (serverip + dbCallServers.get(i).serverip + ":"
								+ dbCallServers.get(i).serverport + dbCallPath);
						// Every server is posted to in order, and each reply overwrites lastUrl,
						// so the last server's reply wins. Any exception ends the loop silently.
						FileApiResultParser.lastUrl = (String) HttpHelper.postToUrl(request, "utf-8");
					}
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void fileUrl) {
			super.onPostExecute(fileUrl);

			String lastUrl = FileApiResultParser.lastUrl;

		}

	}

	/**
	 * Flag 0 posts 1006 with userId as arg1. Any other flag posts 1080 with userId and flag.
	 * uiHandler must already be set.
	 */
	public void sendDataMessage(byte[] data, int userId, int flag) {
		Message msg;
		if (flag == 0) {
			msg = MessageUtils.obtainMessage(uiHandler, 1006, userId);
			msg.obj = data;
			uiHandler.sendMessage(msg);
		} else {
			msg = MessageUtils.obtain(uiHandler, 1080, userId, flag);
			msg.obj = data;
			uiHandler.sendMessage(msg);
		}
	}

	public void setMediaEnabled(boolean state) {
		if (state) {
			if (mediaController != null) {
				mediaController.setHaveCamera(1);
			}
		} else {
			if (mediaController != null) {
				mediaController.setHaveCamera(0);
			}
		}
	}

	public boolean isAppInBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(context.getPackageName())) {
				// Only IMPORTANCE_BACKGROUND counts as background. Any other importance, or no
				// process with this package name, returns false.
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					// 后台运行
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	// 更新人员列表
	public void updateUserInfo(NVRDBCALLUserInfo nvrUser) {
		// A user with an empty view list is ignored. The dialog is refreshed only when a list was
		// already fetched and the dialog is showing.
		if (nvrUser == null || nvrUser.arr_viewlist.size() <= 0) {
			return;
		}
		if (nvrUserList != null) {
			if (userListDialog != null && userListDialog.isShowing()) {
				userListDialog.refreshViewNodesFor(nvrUser);
			}
		}
	}

	/** Called by NvrDepartmentDialog on dismiss: the activity lets go of the closed dialog. */
	public void onNvrDepartmentDialogDismiss() {
		departmentDialog = null;
	}

	// 更换部门列表
	public void updateDepartmentNode(NVRDBCALLUserInfo.Department_node dn,
			ArrayList<NVRDBCALLUserInfo.Department_node> nodes) {
		// Updates the department dialog only if nodes is non-null and the dialog is showing.
		if (nodes != null) {
			if (departmentDialog != null && departmentDialog.isShowing()) {
				departmentDialog.showDepartment(dn, nodes);
			}
		}
	}

	/**
	 * Sends paramaString[0] as the query string to each dbcall server in order and keeps the first
	 * non-null reply. The result, null if none, is stored in closeRoomInfo on the UI thread.
	 */
	class CloseRoomTask extends AsyncTask<String, Void, CallBackCloseRoom> {

		@Override
		protected CallBackCloseRoom doInBackground(String... paramaString) {
			try {
				if (dbCallServers != null && instance != null) {
					Request request = new Request();
					String paramaJson = paramaString[0];
					request.context = instance;
					request.jsonParser = new CloseRoomParser();

					if (dbCallServers != null) {
						String serverip = PrefsHelper.getString(
								PrefsHelper.getPreferences(ActiveMeeting7Activity.this), "imm_dbcall_host");
						for (int i = 0; i < dbCallServers.size(); i++) {
							request.mStrRequestUrl = (serverip + dbCallServers.get(i).serverip + ":"
									+ dbCallServers.get(i).serverport + dbCallPath) + "?" + paramaJson;
							CallBackCloseRoom room = (CallBackCloseRoom) HttpHelper.postToUrl(request, "utf-8");
							if (room != null) {
								return room;
							}
						}
					}
				}
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(CallBackCloseRoom info) {
			super.onPostExecute(info);
			closeRoomInfo = info;
		}

	}

	public void sendModeCommand(int conid, int userId) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", 301);
			JSONObject body = new JSONObject();
			// res is always 3, and conid goes out as the mode. Errors are swallowed, so nothing is
			// sent on failure.
			body.put("res", 3);
			body.put("mode", conid);
			jsonObj.put("body", body);
			String json = jsonObj.toString();
			NativeFuncs.nativeSendMtctrlJsonAckEx(json.getBytes(), userId);
		} catch (Exception ex) {
		}
	}

	@Override
	protected void loadViewLayout() {
	}

	public void sendPositionCommand(int method, float x, float y, int graphWidth, int graphHeight) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", 302);
			jsonObj.put("method", method);
			JSONObject body = new JSONObject();
			// Only these methods carry geometry; every other method sends an empty body. The casts
			// truncate toward zero, e.g. 12.9 becomes 12.
			if (method == 1 || method == 2 || method == 6 || method == 9 || method == 6 || method == 10
					|| method == 11) {
				body.put("x", (int) x);
				body.put("y", (int) y);
				body.put("width", graphWidth);
				body.put("height", graphHeight);
			}
			jsonObj.put("body", body);
			String json = jsonObj.toString();

			// Nothing is sent until userStatus is set with bset true.
			if (userStatus != null && userStatus.bset) {
				NativeFuncs.nativeSendMtctrlJsonAckEx(json.getBytes(), userStatus.userID);
			}

		} catch (Exception ex) {
		}
	}

	public boolean isSupported() {
		return true;
	}

	/**
	 * Fetches the NVR user list only while nvrUserList is null. It is set to an empty list before
	 * the request, so a second run started meanwhile returns null.
	 */
	class FetchDbCallUsersTask extends AsyncTask<Void, Void, ArrayList<NVRDBCALLUserInfo>> {

		@Override
		protected ArrayList<NVRDBCALLUserInfo> doInBackground(Void... paramas) {
			if (nvrUserList == null) {
				nvrUserList = new ArrayList<NVRDBCALLUserInfo>();
				Request request = new Request();
				request.context = instance;
				request.mStrRequestUrl = baseUrl;
				request.jsonParser = new NvrUserListParser();
				// 封装json参数
				JSONObject json = new JSONObject();
				try {
					json.put("method", 14015);
					// roomId must hold an integer. NumberFormatException is not caught, and it
					// escapes doInBackground.
					json.put("roomID", Integer.parseInt(roomId));
					json.put("uid", MeetingStatusManager.currentUserId);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				TreeMap<String, String> param = new TreeMap<String, String>();
				param.put("data", json.toString());

				request.requestDataMap = param;
				String baseurlHost = PrefsHelper.getString(PrefsHelper.getPreferences(ActiveMeeting7Activity.this),
						"imm_dbcall_host");
				for (int i = 0; i < dbCallServers.size(); i++) {
					request.mStrRequestUrl = (baseurlHost + dbCallServers.get(i).serverip + ":"
							+ dbCallServers.get(i).serverport + dbCallPath);
					// Each server's reply overwrites nvrUserList. The first non-empty reply is
					// returned. If every reply is empty or null, the last one stays, and a null
					// lets a later run fetch again.
					nvrUserList = (ArrayList<NVRDBCALLUserInfo>) HttpHelper.postToUrl(request, "utf-8");
					if (nvrUserList != null && nvrUserList.size() > 0) {
						return nvrUserList;
					}
				}
				return nvrUserList;
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<NVRDBCALLUserInfo> paramas) {
			super.onPostExecute(paramas);
		}
	}

	/**
	 * Queues the file for upload and signals UploadHandler with 9006. UploadHandler.instance must
	 * exist. The shared list is created on first use.
	 */
	public void uploadChatFile(File file, int m_itype) {
		// 封装上传文件实体
		IMChatUploadFileVo1 vo = new IMChatUploadFileVo1();
		vo.filepath = file.getAbsolutePath();
		vo.filetruename = file.getName();
		vo.FileSumSize = FileSizeUtil.getPathSize(vo.filepath);
		vo.m_CourseName = file.getName();
		vo.m_ConferenceName = file.getName();
		// New entries start with upload_status 2.
		vo.upload_status = 2;
		vo.m_imgtype = m_itype;
		if (UploadQueue.uploadList == null) {
			UploadQueue.uploadList = new ArrayList<IMChatUploadFileVo1>();
		}
		UploadQueue.uploadList.add(vo);
		Message m = Message.obtain();
		m.what = ACIMConstants.Handler_What_file_upload;
		UploadHandler.instance.sendMessage(m);
	}

	/******************** UploadListener ********************/
	@Override
	public void onStatusChanged(int status, IMChatUploadFileVo1 vo) {
	}

	@Override
	public void onFileAdded(IMChatUploadFileVo1 chatfile) {

	}

	public boolean isControlKey(int id) {
		// Only ids 110, 100 and 95 count as control keys.
		if (id == 110 || id == 100 || id == 95) {
			return true;
		} else {
			return false;
		}
	}

	public void onSessionReady() {
	}

	public void onSessionResume() {
	}

	public void onSessionPause() {
	}

	public void onStreamUpdate(int streamID, int width, int height) {
	}

	public void onLayoutChanged(int layoutID, int width, int height, int index) {
	}
	
	public ImageView mainImageView;
	public SZParamExJson szParamExJson = null;
	public boolean isReady = false;
	
	private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();
			if (isFullScreen) {
				// leave full screen: local user goes back to the layout, a remote stream is closed
				resetLayout();
				pendingFullScreenUserId = 0;
				if (fullScreenUserId == MeetingStatusManager.currentUserId) {
					updateLayout();
				} else {
					NativeFuncs.nativeOpenCloseVideo(fullScreenUserId, 0);
				}
			} else {
				if(this.view == surfaceList.get(0).container && activeStreamId == 0){
					resetLayout();
					pendingFullScreenUserId = MeetingStatusManager.currentUserId;
					updateLayout();
					return true;
				}
				if(userInfoMap != null){
					for (Map.Entry<Integer, ParticipantManager.Participant> entry : userInfoMap.entrySet()) {
						ParticipantManager.Participant streamInfo = entry.getValue();
						if(streamInfo == null)
							continue;
						if(x>(streamInfo.row*(viewRight - viewLeft)/lastVideoWidth)
								&& x<(streamInfo.width*(viewRight - viewLeft)/lastVideoWidth)
								&& y>(streamInfo.column*(viewBottom - viewTop)/lastVideoHeight)
								&& y<(streamInfo.height*(viewBottom - viewTop)/lastVideoHeight)){
							if(isScreenSharing){
								initToast(getResources().getString(R.string.imm_user_share_no_full_heping));
								return false;
							}else if(mVideoConfigs.get(StreamSetDialog.selectedStreamId).enabled){
								initToast(getResources().getString(R.string.imm_stream_set_no_full_heping));
								return false;
							}
							resetLayout();
							pendingFullScreenUserId = streamInfo.id;
							fullScreenUserName = streamInfo.name;
							NativeFuncs.nativeOpenCloseVideo(streamInfo.id, 0);
						}
					}
				}
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			autoHideControls(false);
			dismissPopup();
			resetTimeoutMessage();
			return true;
		}

		private void setView(View view) {
			this.view = view;
		}

		private View view;
	}
	
	private boolean isScreenSharing = false;
	private int fullScreenUserId = 0;
	private String fullScreenUserName = null;
	
	private int pendingFullScreenUserId = 0;
	boolean isLeaving;
	
	public class LeaveRoomTask extends AsyncTask<Void, Void, Integer> {
		
		@Override
		protected Integer doInBackground(Void... voids) {
			try {
				isLeaving = true;
				TreeMap<String, String> dataMap;
				Request request = new Request();
				request.context = instance;
				request.jsonParser = new ExitMeetingParser();
				
				String dbcallProtocol = PrefsHelper.getString(PrefsHelper.getPreferences(ActiveMeeting7Activity.this), "imm_dbcall_host");
				
				//遍历
				for(int i=0;i<dbCallServers.size();i++){
					request.mStrRequestUrl = dbcallProtocol+dbCallServers.get(i).serverip +":"+dbCallServers.get(i).serverport+dbCallPath;
					
					if(1 == callState || callState == 0){
						request.mStrRequestUrl = request.mStrRequestUrl + "?cmdid=901&classid=" + roomId;
						Log.e("LeaveExitAPP","LeaveExitAPP request.mStrRequestUrl=" + request.mStrRequestUrl);	
					} else {
						JSONObject jDataObject = new JSONObject();
						try {
							jDataObject.put("method", 91016);
							JSONObject bodyObject = new JSONObject();
							bodyObject.put("roomID", Integer.parseInt(roomId));
							bodyObject.put("AUTH_UID",Login1Activity.meetingInfo.username);
							String md5 = Md5Util.md5(Login1Activity.meetingInfo.userpass).toUpperCase();
							bodyObject.put("AUTH_PASS",md5);
							bodyObject.put("isClose", 1);
							jDataObject.put("body", bodyObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dataMap = new TreeMap<String, String>();
						dataMap.put("data", jDataObject.toString());
						request.requestDataMap = dataMap;
					}
					
					Integer integer =  (Integer) HttpHelper.postToUrl(request,"utf-8") ;
					if(integer>0){
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

	    @Override
	    protected void onPostExecute(Integer integer) {
	        super.onPostExecute(integer);
	        LoginCallback loginCallback = Login1Activity.callback;
	        if (loginCallback != null) {
	        	loginCallback.onMeetingExit();
	        }
	        // 在主线程更新UI
            restartActivity();
	    }
	}

	/**
	 * The screen's message dispatcher: the native callbacks, the status managers, the dialogs and
	 * the screen itself post their "what" codes here, and each runs on the UI thread.
	 */
	public class MainHandler extends ActivityHandler {

		public MainHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// once the meeting is released (releaseResources2 drops uiHandler), what is still
			// queued, such as the 1067 that leaving's own status change posts, is dropped too
			if (mActivity.get() == null || uiHandler != this) {
				return;
			}
			try {
				switch (msg.what) {
				case 1002:
					NativeFuncs.nativeOpenCloseVideo(msg.arg1, msg.arg2);
					break;
				case 1006:
					NativeFuncs.nativeEWBData((byte[]) msg.obj, msg.arg1);
					break;
				case 1080:
					NativeFuncs.nativeEWBDataToUser((byte[]) msg.obj, msg.arg1, msg.arg2, 0);
					break;
				case 1009:
					updateVideoBuffer(msg.arg1, msg.arg2);
					break;
				case 1010:
					NativeFuncs.nativeRequestKeyFrame(msg.arg1, msg.arg2);
					break;
				case 1011:
					Bundle video = msg.getData();
					updateUserState(video.getInt("nChannel"), video.getBoolean("bStart"), video.getInt("nSrcID"), video.getInt("nVidDecodeIndex"));
					break;
				case 1012:
					selectLargestStream();
					if (streamSelectDialog != null) {
						streamSelectDialog.refreshIfShowing();
					}
					break;
				case 1013:
					new DbCallPollTask().execute();
					new FetchDbCallUsersTask().execute();
					// 14110: the method number of the room-information query
					JSONObject roomJson = new JSONObject();
					try {
						roomJson.put("method", 14110);
						roomJson.put("roomID", Integer.parseInt(roomId));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					new CloseRoomTask().execute("data=" + Uri.encode(roomJson.toString()));
					break;
				case 1016:
					inMeeting = true;
					showMainView();
					updateUserCountText();
					break;
				case 1023:
					if (networkLostDialog != null && networkLostDialog.isShowing()) {
						networkLostDialog.refreshStats();
					}
					break;
				case 1019:
					// Login1Activity.sendHandupMessage: the room was not entered (refused, no room,
					// wrong password); the meeting screen hangs up
					restartActivity();
					break;
				case 1024:
					setHandsUpState(false);
					break;
				case 1004:
				case 1031:
				case 1032:
				case 1045:
				case 1046:
				case 2005:
				case 2025:
				case 2027:
				case 2034:
					updateLayout();
					break;
				case 1042:
					updateUserStatus();
					break;
				case 1043:
					if (cameraHelper != null && cameraHelper.previewProcessor != null) {
						cameraHelper.previewProcessor.startCompression();
					}
					break;
				case 1044:
					if (cameraHelper != null && cameraHelper.previewProcessor != null) {
						cameraHelper.previewProcessor.stopCompression();
					}
					break;
				case 1047:
					refreshVideoState(false);
					break;
				case 1051:
					if (Login1Activity.handler != null) {
						Login1Activity.handler.sendEmptyMessage(1069);
					}
					break;
				case 1057:
					userManager.applyOptions((ParticipantManager.VideoOptionSet) msg.obj);
					break;
				case 1060:
					userManager.updateParticipant((ParticipantManager.Participant) msg.obj);
					updateUserCountText();
					updateDialogThrottled();
					break;
				case 1061:
					userManager.removeParticipant(msg.obj instanceof Integer ? (Integer) msg.obj : msg.arg1);
					updateUserCountText();
					updateDialogThrottled();
					break;
				case 1056:
					// a participant's status (MeetingStatusManager.parseUserStatus): obj the user, arg1
					// the flag, arg2 its value; bits the manager has no rule for are set as they come
					if (!userManager.setParticipantFlag((Integer) msg.obj, msg.arg1, msg.arg2)
							&& userManager.getParticipant((Integer) msg.obj) != null) {
						ParticipantManager.Participant user = userManager.getParticipant((Integer) msg.obj);
						user.flags = msg.arg2 == 1 ? user.flags | msg.arg1 : user.flags & ~msg.arg1;
					}
					updateDialogThrottled();
					break;
				case 1059:
				case 2007:
					updateDialogThrottled();
					break;
				case 1022:
				case 1025:
					// the server let this user speak (1022) or silenced it (1025): the microphone
					// button follows, as if the user had pressed it
					if (isInitialized != (msg.what == 1022)) {
						toggleSpeak();
					}
					break;
				case 1017:
					// inside the meeting the server ended this session (removed from the room, or
					// the room closed): counts down, logs out and leaves
					showAlert(getString(R.string.imm_please_quit), getString(R.string.imm_please_quit1), 5);
					break;
				case 1062:
					showSendFileDialog();
					break;
				case 1067:
					openRemoteVideos();
					break;
				case 1073:
					openSharedImage((String) msg.obj);
					break;
				case 1074:
					ewbSurface.onRcvRawData((byte[]) msg.obj, msg.arg1);
					break;
				case 1076:
					controlBar.setVisibility(View.GONE);
					bottomBar2.setVisibility(View.GONE);
					break;
				case 1078:
					if (fullScreenDialog != null) {
						fullScreenDialog.refresh();
					}
					break;
				case 1079:
					// the upload's progress and end: the uploading document's row
					Bundle upload = msg.getData();
					updateDocumentStatus(upload.getInt("status"), upload.getInt("ncurpage"), upload.getInt("percentage"), uploadFilePath);
					break;
				case 2001:
					handleServerCommand((String) msg.obj, msg.arg1);
					break;
				case 2002:
					marqueeData = (PaomadengData) msg.obj;
					showMarquee();
					break;
				case 2003:
					marqueeTextView.stopScroll();
					marqueeTextView.setVisibility(View.GONE);
					break;
				case 2006:
					stopAll();
					break;
				case 2019:
					onEnterFloatWindowMode();
					break;
				case 2024:
					updateHandsFreeIcons();
					break;
				case 2030:
					bottomBar.setVisibility(View.GONE);
					break;
				case 2031:
					// the server's photo request (handleUploadRequest, type 1): arg2 seconds counted
					// down in its text, then the photo dialog
					if (msg.arg2 > 0) {
						countdownText.setText(getString(R.string.iactive_smart_time_attendance_tv) + msg.arg2 + ")");
						sendMessageDelayed(obtainMessage(2031, msg.arg1, msg.arg2 - 1), 1000);
					} else {
						countdownText.setVisibility(View.GONE);
						showUploadDialog();
					}
					break;
				case 2032:
					// the snapshot the server asked for (type 2) is saved: it is uploaded
					uploadChatFile(new File(cameraPhotoPath), 2);
					break;
				case 2035:
					requestOverlayIfNeeded();
					break;
				case 2037:
					showLayoutDialog(mouldList);
					break;
				case 2039:
					statusText2.setText("");
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
