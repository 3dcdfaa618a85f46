/*
 * Holds the meeting client's shared state as public static fields: login and room values, stream
 * and video flags, loss-rate readings, file paths and screen sizes. It also holds fixed integer
 * codes for requests, handler notices, server callbacks, JSON commands and layout states. Any code
 * can read or write the mutable fields, so a value set in one place is seen everywhere in the
 * process. Constructing a ConfigInfo only stores the given context in the static mContext and
 * calls init, which does nothing. The paths built from external storage are computed once, when
 * the class is first loaded.
 */
package com.belrelor.android.Natives;

import android.content.Context;
import android.os.Environment;

import com.yingke.mediacodec.recordermeeting.glsurface.MediaCodecRecordGlSurfaceView;

import java.nio.ByteBuffer;

public class ConfigInfo {
	/**
	 * Static, so each new ConfigInfo replaces the context seen by every reader; it stays null
	 * until the first construction.
	 */
	public static Context mContext;

	public ConfigInfo(Context context) {
		mContext = context;
		init();
	}

	/**
	 * Called by the constructor after mContext is set; the body is empty, so construction has no
	 * effect beyond storing the context.
	 */
	public void init() {

	}

	// 保存文件module
	public static int fileType = 0;
	/**
	 * These fields and m_sendFileName, m_sendFileSize, m_sendFileSrcID and m_fileType below are
	 * separate variables, so writing one set leaves the other unchanged.
	 */
	public static String sendFileName = null;
	public static int sendFileSize = 0;
	public static int sendFileSrcID = 0;
	public static int m_max_video_id = 0;

	/**
	 * Starts false, while m_isExit below starts true.
	 */
	public static boolean isReleased = false;
	// 常量module
	public static final int REQ_LOGIN = 10;
	public static final int REQ_SNAPSHOT = 11;
	public static final int REQ_SETTING = 12;
	public static final int REQ_INVITE = 13;
	public static final int REQ_CALLPHONE = 14;

	public static final int ALBUM_OK = 15;
	// 返回码
	public static final int RESULT_LoginSuccess = 21;
	// login module
	public static String mUserName = "";
	public static String mRoomName = "";
	public static String m_roomid = "";
	// handler通知
	public static final int NOTIFY_SHOWROOMLIST = 101;
	public static final int NOTIFY_LoginFailed = 102;
	public static final int NOTIFY_LoginSuccess = 103;
	public static final int NOTIFY_LoginOutClear = 110;
	/**
	 * Starts at 2, the value of MODE_MEETING; MODE_P2P is 1.
	 */
	public static int mode = 2;
	public final static int MODE_P2P = 1;
	public final static int MODE_MEETING = 2;
	/**
	 * Stays null until assigned, so readers must check for null before use; the same holds for
	 * m_bmpBufferScreen and m_MediaCodecRecordGlSurfaceView.
	 */
	public static byte[] mPixelScreen = null;

	public static boolean m_isonPauseLogin = false;
	public static boolean m_isExit = true;

	public static MediaCodecRecordGlSurfaceView m_MediaCodecRecordGlSurfaceView = null;
	public static ByteBuffer m_bmpBufferScreen = null;
	// mode
	public static int SCR_MODE_WEB = 0;
	public static int SCR_MODE_SCR = 1;
	public static int mCurScreenMode = SCR_MODE_WEB;

	public static boolean mbServerUtf8 = false;// false:gb2312 反之为utf8

	public static boolean m_ShowLay_EwbScr = true;
	// 显示My camera 关闭按钮
	public static boolean m_ShowMyVideoCloseBtn = true;
	public static boolean m_ShowVideoInfobool = false;
	public static int m_MaxRate = 64;
	public static int m_GetLOSTPACK = 0;
	public static int m_ShowIndex0 = 0;
	/**
	 * Starts at -1, as do m_nShowMyVideoImg, RectCount and m_nCurStreamID below, a value no valid
	 * index of 0 or more can take.
	 */
	public static int m_ShowVideoScreen = -1;

	public static boolean m_isStopVideoStream = false;
	public static boolean m_isStopVideoDoubleStream = false;
	public static int m_nShowMyVideoImg = -1;
	public static int m_nLocalContentState = 0;
	public static int mouldWidth = 0;
	public static int mouldHeight = 0;
	public static int RectCount = -1;
	public static String m_sendFileName = null;
	public static String m_StrRcvText = null;
	public static String mStrRcvText;
	public static String m_rcvText = null;
	/**
	 * Starts null, unlike mRoomName, which starts as an empty string, so readers of this field
	 * must handle null.
	 */
	public static String m_RoomName = null;
	public static int m_RcvVideoMaxCount = 3;
	/**
	 * A boxed Boolean, as are the two Gingerbread flags further down; if one is set to null,
	 * unboxing it in a condition throws NullPointerException.
	 */
	public static Boolean mFlagAboveGingerbread = false;
	/**
	 * The six rates start at -1, so a rate never written differs from a measured 0; the two sums
	 * below start at 0.
	 */
	public static int nUpLostRate = -1;// UpLostRateByEncode
	public static int nUpRealLostRate = -1;// UpRealLostRate
	public static int nUpRestoreLostRate = -1;// UpRestoreLostRate
	public static int nDownLostRate = -1;// DownLostRate
	public static int nDownRealLostRate = -1;// DownRealLostRate
	public static int nDownRestoreLostRate = -1;// DownRestoreLostRate

	// 丢包率sum
	public static int nUpLostRateSum = 0;
	public static int nDownLostRateSum = 0;
	public static int m_sendFileSrcID = 0;
	public static int m_sendFileSize = 0;
	public static int m_fileType = 0;
	public static int m_ConfigversionCode = 0;

	/** 登陆过程 标看 serverip */
	public static boolean m_ConfigisGetIpOK = false;
	/** 登陆过程 标看 是否LiveUC */
	public static boolean m_ConfigisLiveUC = true;
	/** 登陆过程 标看 本地显示视频 */
	public static boolean m_ConfigShowMyVideoOpen = true;
	/** 登陆过程 标看 是否有人举手 */
	public static boolean m_ConfigisHaveHandup = false;

	public static String m_ConfigStrIP = "";
	/**
	 * Both stay 0 until assigned.
	 */
	public static int m_ConfigdisplayWidth;
	public static int m_ConfigdisplayHeight;

	// 存放文件路径
	public static String m_ConfigNotefilePath = "/mnt/sdcard/note.txt";

	/** 存放文件路径 */
	public static String m_ConfigLocalFilePath = Environment
			.getExternalStorageDirectory() + "/ActiveMeeting7/";

	/** 版本固定内容 */
	public static String m_ConfigenterpriseName = "demo";
	public static String m_Configlogin_serverip_default = "www.meetingserver.example";
	public static String m_ConfigversionName = "";

	/** 判断user权限 */
	public static boolean m_firstIsAdmin = false;

	/** first login room */
	public static boolean m_firstSpeakOpen = true;

	public static boolean m_sticCanSpeak = true;
	public static boolean all_menu_voicetospeak = true;
	public static boolean is_speak_open = false;
	public static boolean all_menu_electronic_hands = true;

	public static String mNotefilePath = "/mnt/sdcard/note.txt";
	// 根据设备判断是否支持硬件编解码
	public static boolean isCanAvcEncoder = false;
	public static boolean m_isCanAvcEncoder = true;
	public static boolean m_isDecoder = true;

	/**
	 * Built once at class load by joining the external storage directory with a folder name that
	 * ends in a slash, so a file name can be appended directly.
	 */
	public static String mLocalFilePath = Environment
			.getExternalStorageDirectory() + "/ActiveMeeting7/";

	public static int nMouldWidth = 0;
	public static int nMouldHeight = 0;
	public static int m_cx = 0;
	public static int m_cy = 0;
	public static int m_cw = 0;
	public static int m_ch = 0;
	public static int m_sticImageBorder = 0;
	public static boolean isAnonymous = false;
	public static String m_StrIP = "";
	public static Boolean mFlagAboveGingerbread2 = false;
	public static Boolean mFlagAboveGingerbread3 = false;
	public static String strVersion = "";
	// 判断是否登陆上示意图
	public static boolean isLogined = false;
	public static String rcvText = null;
	public static boolean m_ShowVideoInfo = false;
	public static int m_curStreamIDIndex = 0;
	public static int m_nCurStreamID = -1;

	/**
	 * Starts at 0, the value of LS_NORMAL.
	 */
	public static int mLayoutState = 0;

	/**
	 * Has an empty body, so calling it changes no field.
	 */
	public static void SetInitData() {
	}

	public static final int CNTS_LoginFailed = 1;
	public static final int CNTS_LoginInit = 2;
	public static final int CNTS_UserLogin = 3;
	public static final int CNTS_UserLogout = 4;
	public static final int CNTS_UserStatus = 5;
	public static final int CNTS_StartVoice = 6;
	public static final int CNTS_StopVoice = 7;
	public static final int CNTS_EWBPage = 8;
	public static final int CNTS_EWBFileDown = 9;
	public static final int CNTS_ClassStatus = 10;
	public static final int CNTS_HtmlText = 11;
	public static final int CNTS_RoomList = 12;
	public static final int CNTS_VideoCast = 13;
	public static final int CNTS_USERLIST = 14;
	public static final int CNTS_USER_OTHER_STATUS = 15;
	// 会议室名称
	public static final int CNTS_RoomName = 16;
	// 屏幕分享
	public static final int CNTS_ScreenCast = 17;
	public static final int CNTS_KICKOUT = 18;// 被动退出
	public static final int CNTS_CALLPHONE = 19;
	public static final int CNTS_CALLPHONETIMEOUT = 20;
	public static final int CNTS_CALLPHONEDOWNGKFAILURE = 21;
	public static final int CNTS_CALLPHONEGETGKFAILURE = 23;
	public static final int IACTIVESIPPHONE = 23;
	public static final int CNT_SEND_FILE = 22;
	public static final int CNTS_CALLLOSTPACK = 24;
	public static final int CNTS_CALLLOSTPACK_INDEX = 25;
	public static final int CNTS_CALLMYVIDEOLENGTH = 26;
	public static final int CNTS_CALLCALCVOLUME = 27;
	public static final int CNTS_CNT_PopWinShow = 28;
	public static final int CNTS_UsbPlayChange = 29;
	public static final int CNTS_UsbCapChange = 30;
	public static final int CNT_LiveUpdateUrl = 31;
	public static final int CNT_nAuthority = 32;
	public static final int CNT_CNTS_Title = 33;
	public static final int CNTS_BandwidthChanged = 35;
	public static final int CNTS_CombineStreamInfo = 36;
	public static final int CNTS_CameraDisplayPosChange = 37;
	public static final int CNTS_CameraOpenStatusChange = 38;
	public static final int CNT_nLocalContentState = 39;
	public static final int CNTS_JsonCmd = 40;
	public static final int CNRS_PRO_ST_P2P_CALL_STATUS = 41;
	public static final int CNRS_PRO_ST_P2P_HANGUP = 42;
	public static final int CNRS_PRO_ST_P2P_ESTABLISHED = 43;
	public static final int CNTS_PRO_ST_P2P_CREATE_DECODER = 44;
	public static final int PRO_ST_MAINVIDEO_LAYOUT_INFO = 45;
	public static final int CNTS_PRO_MASTER_LIST = 50; // 切换主服务器ip 或 端口
	public static final int CNTS_PRO_ST_ONLY_AUDIO_CONF = 51;
	public static final int CNTS_PRO_ST_REGIEST_GK_RES = 52;

	// cnrs 推送客户端json 命令
	public static final int JSON_Request_Coordinate = 300;
	public static final int JSON_Coordinate_Ack = 301;
	public static final int JSON_RemoteControlerEvent = 302;
	public static final int JSON_CloseCoordinate = 303;
	public static final int JSON_xiezhu_ask = 304; // 协助
	public static final int JSON_xiezhu_ack = 305; // 协助

	public static final int CNTS_RPO_AVCDECODER = 149;

	public static final int CNT_P2PCHAT = 48;
	public static final String PREF = "ACTIVEMEETING_PREF";
	public static final String PREF_NOTEPATH = "NotePath";

	public static boolean m_isAnonymous = false;

	public static final int ID_EWB = 1002;
	public static final int ID_ENCODE = 1003;
	
	public final static int LS_NORMAL = 0;
	public final static int LS_TWOSCREENS = 1;
	public final static int LS_EWBFULL = 2;	
}
