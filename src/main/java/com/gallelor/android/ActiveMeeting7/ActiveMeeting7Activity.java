package com.gallelor.android.ActiveMeeting7;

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
import cn.com.lanrator.utils.PhoneStateMonitor;
import cn.com.lanrator.view.AutoFitTextureView;
import cn.com.lanrator.view.FiveTextView;
import cn.com.lanrator.view.ProgressHud;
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
import core.app.lib.data.SessionData;
import app.popup.CustomPopupWindow;
import app.upload.HttpUploader;
import app.upload.UploadListener;
import layout.grid.arrange.model.ArrangementState;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener, UploadListener, CustomPopupWindow.OnItemSelectedListener {

	public class GroupInfo {
		int groupId;

		List<GroupMember> items;
	}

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
	public static MainHandler uiHandler;
	public static String roomParamJson = "";
	/**
	 * A static reference to the current activity, shared by static handlers. It keeps pointing to
	 * this activity until reassigned.
	 */
	public static ActiveMeeting7Activity instance;
	public static boolean inMeeting;
	public static MessageHandler msgHandler;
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
	public static String lastRoomId = "";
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

	public static int bannerSize = 36;
	public static int bandwidthCode = 35;
	public static int reportCode = 71;

	SessionData sessionData;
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
	public LoadingDialog loadingDialog;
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
	protected ProgressHud progressHud;
	private boolean isInitialized = false;
	public SZParamExJson paramJson = null;
	public boolean isInitialized2 = false;
	public int selectedIndex = 0;
	public boolean isActive2 = false;
	Timer refreshTimer = null;
	public LayoutInflater layoutInflater = null;
	FrameLayout mainLayout = null;
	FrameLayout videoContainer = null;
	FrameLayout previewContainer = null;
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
	CallManager callManager = null;
	TextView statusText = null;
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
	public boolean isCameraSwitched = false;
	public int selectedWindow = -1;
	public int maxWindows = 3;
	public boolean isHandingUp = false;
	private boolean isDialogShown = false;
	private int pendingRequestCode = 0;
	private String pendingUserId = null;
	private int pendingCount = 0;
	private boolean isDshareActive = false;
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
	public RecordManager recordManager = null;
	int previousState = 0;
	private int lastLayoutState = 0;
	private int retryCount = 0;
	private int activeSlot = 1;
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
	public ImageView arrowIcon = null;
	public ImageView eraserIcon = null;
	public ImageView colorIcon = null;
	public ImageView lineWidthIcon = null;
	public ImageView undoIcon = null;
	public ImageView clearIcon = null;
	public FrameLayout avatarLayout = null;
	public RoundImageView avatarImage = null;
	public ImageView speakerIcon = null;
	public ImageView micIcon = null;
	public ImageView cameraIcon = null;
	public ArrayList<IPCInfo> ipcList = null;
	public boolean isIpcLoaded = false;
	PhoneStateMonitor phoneStateListener = null;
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

	public NetworkLostDialog helpDialog = null;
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
	public ImageView lineIcon;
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
	public boolean isLocked;
	public boolean allowRotate;
	StopOtherContentDialog stopContentDialog;
	ExitMeetingDialog exitDialog;
	public int dragSourceIndex;
	public int dragTargetIndex;
	private long startTime;
	public StreamSetDialog streamSetDialog;
	public StreamSettingsDialog streamSettingsDialog;
	public LayoutArrangementDialog layoutDialog;
	public UserListDialog2 userListDialog;
	public VoteDialog voteDialog;
	public UserControlDialog userControlDialog;
	public PopupMenuDialog popupMenuDialog;
	private String pendingFilePath;
	public String shareFilePath;
	private int lastTouchX;
	private int lastTouchY;
	private int touchMode;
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
		// The shape factory singleton is initialised once per activity instance, before any board
		// drawing.
		ShapeFactory.getInstance().init();
		new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				InputMethodManager inputManager = (InputMethodManager) ActiveMeeting7Activity.this.getSystemService("input_method");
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
	private void updateUnreadBadge() {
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
	 * Keeps only one loading dialog: an earlier one is dismissed before a new one is built.
	 * Failures while showing are swallowed, so callers never see them.
	 */
	private void showLoadingDialog() {
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			loadingDialog = new LoadingDialog(this, R.style.imm_MyDialog);
			// A tap outside closes the dialog. Callers must not rely on it staying up until work
			// finishes.
			loadingDialog.setCanceledOnTouchOutside(true);
			loadingDialog.show();
		} catch (Exception e) {}
	}

	/**
	 * Does nothing without a live session, so no capture dialog can open outside a meeting.
	 */
	private void showUploadDialog() {
		if (mediaController.session != null) {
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
	private void reopenLoadingDialog() {
		showLoadingDialog();
	}
}
