/*
 * Declares the Java side of a JNI bridge: a long set of native entry points for login, rooms,
 * calls, video, audio, recording and device control, and plain static Java methods named as
 * callbacks. Each of those callback methods forwards its arguments either to
 * ActiveMeeting7Activity.instance or to NativeCallback. The native library must be loaded through
 * init() before any native method is called, and initActivity must supply a Context before
 * getVersionName or getVersionInfo can report a version. The int constants at the end are error,
 * command and callback codes used alongside these calls.
 */
package com.belrelor.android.Natives;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Surface;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;

/**
 * Every member except nativeSetDisplayPos is static, so the class is used without instances; that
 * one native method needs a NativeFuncs object to be called.
 */
public class NativeFuncs {

	/**
	 * Guards init() so System.loadLibrary runs at most once; it is set to true before the load
	 * call, so a load that throws still leaves it true and later init() calls do nothing.
	 */
	private static boolean m_initloadSo = false;

	public static native void nativeInit(int nSDKInt);

	public static native void nativeAndroidSDKINT(boolean isOverGBSDK);

	public static native void nativeCreate(String temePath);

	public static native void nativeDestroy();

	/**
	 * Account and password go in as byte arrays rather than Strings, so the caller chooses their
	 * encoding before the call.
	 */
	public static native void nativeLogin(byte[] acc, byte[] pwd, int rid);

	public static native void nativeLoginOut();

	public static native void nativeUpdateMyStatus(int cmd, boolean status,
			int value);

	public static native void nativeKickOutUser(String account);

	public static native void nativeAskUserDetails(int uid);

	public static native void nativeAskUserDetailsArray(
			String acc);

	public static native void nativeAskUserInfo(String acc);

	public static native void nativeAskUserOnlineStatus(String acc);

	public static native void nativeChangeClassStatus(int oldcid, boolean status);

	public static native int nativeLoginRoom(int rid, byte[] pwd, int isVideo);

	public static native void nativeAskOfflineMsg(int uid);

	public static native void nativeCastUserVideo(int index, int uid,
			boolean status);

	public static native void nativeCastUserVoice(int cid, boolean status);

	public static native void nativeMaxVideo(int uid);

	public static native int nativeOpenCloseVideo(int uid, int flag);

	public static native void nativeUserStatus(int cmd, int uid,
			boolean nOnline);

	public static native void nativeChange(int uid, int mic, int speak);

	public static native void nativeFrame(int uid);

	public static native void nativeChangeProtocol(int uid, int protocol);

	public static native void nativeIsSendVoice(boolean sendVoice);

	public static native void nativeSelectCombineStream(int stream);

	public static native void nativeSetChangeorientation(boolean changeor);

	public static native void nativeSetChangeSurfaceIndex(int iW, int iH);

	public static native int nativereg_read();

	public static native void nativereg_write(int id, int value);

	public static native void nativeSetSipParameter(String sipName, int value);

	public static native int nativeStartH323();

	public static native void nativeStopH323();

	public static native void nativeH323RemoveGatekeeper();

	public static native int nativeH323StartGatekeeper(byte[] gkip,
			byte[] gkport, byte[] gkuser, byte[] gkpwd, int loginType);

	public static native int nativeCallH323(byte[] callid);

	public static native int nativeCallSip(byte[] callid);

	public static native void nativeDisconnectServer();

	public static native int nativeIsOnline();

	public static native void nativeRawVoiceCaptured(byte[] data,
			int size);

	/**
	 * Being an instance method, its native side receives the NativeFuncs object as its second
	 * argument instead of the class, unlike every other native method here.
	 */
	public native void nativeSetDisplayPos(int x, int y, int w, int h,
			int color);

	/**
	 * Takes the nickname image as raw bytes with its width and height given separately, not as a
	 * Bitmap object.
	 */
	public static native void nativeSetNickNameBitmap(byte[] bitmap,
			int w, int h);

	public static native int nativeGetParserSerial(String rawstr,
			byte[] serialLabel);

	public static native void nativeAddUserSubscribe(
			String userID_Array);

	public static native void nativeRemoveUserSubscribe(
			String userID_Array);

	public static native int nativeAcceptCall(int loginType,
			boolean disableSelfCam);

	public static native void nativeConnectServer(byte[] ip, int port,
			int loginType);

	/**
	 * Passes an android.graphics.Bitmap object directly; the isMax int is the only argument
	 * nativeDestroyVidBitmap takes, so create and destroy calls are matched by that value.
	 */
	public static native void nativeCreateVidBitmap(Bitmap bmp, int isMax);

	public static native void nativeDestroyVidBitmap(int isMax);

	public static native void nativeSendMsg(String msg);

	public static native void nativeChatText(byte[] text, int color,
			int senderID, boolean nick);

	/**
	 * Returns a long whose type matches the handle parameter of nativeResampleAudio and
	 * nativeDeInitAudioResample, giving an init, use and de-init sequence by signature.
	 */
	public static native long nativeInitAudioResample(int sampleRateIn,
			int sampleRateOut);

	public static native void nativeDeInitAudioResample(long handle);

	/**
	 * Input and output byte counts are passed beside the arrays rather than taken from the arrays'
	 * lengths.
	 */
	public static native int nativeResampleAudio(long handle, byte[] pcmU8In,
			int pcmU8InSize, int pcmU8OutSize, byte[] pcmU8Out);

	public static native void nativeCameraPanControl(int panIndex);

	public static native void nativeCameraPanPreset(int i, int iAction);

	public static native void nativeUpdateMyStatusEx(int cmd, boolean status,
			int value, byte[] data);

	public static native void nativeSetVideoBuffer(byte[] buf, int width,
			int height, int pixeFormat);

	public static native void nativeStartRecord(byte[] dirpath,
			byte[] filename, byte[] suffix);

	public static native void nativeStopRecord();

	public static native void nativeClearVideoItem(int uid);

	public static native void nativeSetRecordMode(int mode);

	public static native void nativeLogoutServer();

	public static native void nativeHangupCall(int itmeIndex);

	public static native void nativeEnableAEC(int enable, int AECchangeFlag,
			int delay_ms);

	public static native void nativeCloseCamera(int acceptOrNot);

	public static native void nativeOpenCamera(int src, int cameraFlag,
			String texturid, int format, int width, int height, int fps);

	/**
	 * Returns a long that nativeCompressBuffer and nativeCompressEnd take as their first argument,
	 * so a begin call comes before buffer and end calls on that value.
	 */
	public static native long nativeCompressBegin(int format, int quality,
			int width, int height, int bitrate, int fps, byte[] photoName,
			boolean isGBSDK);

	public static native int nativeCompressBuffer(long video, int data, int data_lenth,
			int keyframe, boolean gbsdk);

	public static native int nativeCompressEnd(long video);

	public static native void nativeInitSetNetLed(int connectNumber,
			boolean notConnectNick);

	public static native void nativeInitGlobal(int app_br_mode_from_online);

	public static native void nativeSetConfigRemoteAppInfo(
			String infomationXml, int width);

	public static native void nativeSetVideoSurface(Surface surface,
			boolean mFixedSizeForHWEncode, int pmainCameraId);

	public static native void nativeSetVoiceAgcRatio(float agcVolume);

	public static native void nativeSetAudioAlgorithm(int alg);

	public static native void nativeSetDrawMode(int drawMode);

	public static native void nativeNv21ToYv12(byte[] img_data, int width,
			int heght);

	public static native void nativeNv21ToNv12(byte[] img_data, int width,
			int heght);

	public static native void nativeSendByteAck(int type, byte[] data);

	public static native void nativeSetIPVersion(byte[] o, byte[] oV);

	public static native void nativeHaveMCU(boolean isOpenMcu);

	public static native void nativeSetEpName(String platFormName);

	public static native void nativeSendMtctrlJsonAck(String json, int lenth);

	public static native int nativeGetMeetingType();

	public static native void nativeSetOsdText(String osdText);

	public static native void nativeSetClassStatus(int iId, int nStatus);

	public static native void nativeRequestKeyFrame(long handle,
			int isSmallVideo);

	public static native void nativeChangeStatus(int iId, int index);

	public static native int nativeGetContentAuthority();

	public static native int nativeOpenContentStream();

	public static native void nativeStopContentStream();

	public static native void nativeSetAutoKickOutOld(int iIsAutoKickOut);

	public static native void nativeH323SipSendKeyinput(byte[] key);

	public static native int nativeHaveRecordAuthority();

	public static native int nativeSendCmpVideo(int cid, int uid, byte[] data,
			int iLen, int flag_package, int video_key_flag);

	public static native int nativeStartSip(int sipType);

	public static native void nativeStopSip();

	public static native void nativeSipRemoveGatekeeper();

	public static native int nativeSipStartGatekeeper(byte[] gkip,
			byte[] gkport, byte[] gkuser, byte[] gkpwd, int loginType);

	public static native byte[] nativeGetMacToSerial(String sn);

	public static native int nativeSimpleMC_AskMouldInfo();

	public static native int nativeActivateDevice(String activationCodeStr);

	public static native boolean nativeSimpleMC_PostMouldInfo(
			String terminalMouldJson);

	public static native void nativeSimpleMC_SetMouldInfo(int controlFps_rect,
			int sourceType_captrue, int captureModeAndIsShare999, int adjustVideoSize);

	public static native boolean nativeSimpleMC_UpdateMould();

	public static native void nativeSimpleMC_SetVideoRectCount(int videoRectCount,
			boolean islocalSdk_setJsonname, int sdk_setJsonname_number);

	public static native void nativeSimpleMC_SetMouldReceiveUID(int sequence_dem,
			String uid_gid_str_from_seating_plan);

	public static native void nativeSimpleMC_SetVideoRectUID(int nVideoRibbonRectID,
			int myUID_to_RectID, int rectIDOSDTypeOrChange, int rectComposLayoutFlag);

	public static native void nativeSetSmartNetBWCtrl(boolean isSmartNetBWCtrl,
			boolean isH265Hard);

	public static native void nativeSetSystemReboot();

	public static native void nativeSetH323MainVideoFromat(int outDataFormat,
			int width, int height);

	public static native void nativeSetH323H239VideoFromat(int outDataFormat,
			int width, int height);

	public static native void nativeSetH323MaxRcvBandwidth(int maxRcvBandwidthKbps);

	/**
	 * The three whiteboard data calls take a caller buffer with an explicit length; the restore
	 * variant also takes a start position inside that buffer.
	 */
	public static native int  nativeEWBData(byte[] capData, int capDataLen);
	public static native int  nativeEWBDataToUser(byte[] capData, int capDataLen, int uid, int broadcast0);
	public static native int  nativeEWBRestoreLastData(byte[] capData, int capDataLen, int startPos);

	public static native void nativeShowBitmap(byte[] capData, int dataLen, int screenId);


	public static native int nativeCallUserPhone(byte[] _userPhoneNumber, byte[] optionalMsg);

	/**
	 * When the activity instance exists, type and rotation go to its sendResizeMessage; otherwise
	 * NativeCallback gets them. The static field is read once into a local so the null check and
	 * the call use the same object even if the field changes between them.
	 */
	public static void callbackScrData(int type,int rotation){
		ActiveMeeting7Activity activity = ActiveMeeting7Activity.instance;
		if(activity != null){
			activity.sendResizeMessage(type, rotation);
		}else {
			NativeCallback.callbackScrData(type, rotation);
		}
	}

	/**
	 * Status bytes reach the activity only when it exists and its isDialogDismissed flag is false.
	 * Example: instance set but isDialogDismissed true, so NativeCallback.callbackStatus receives
	 * statusInfo, cmdId and cmdSubId instead.
	 */
	public static void callbackStatus(byte[] statusInfo,int cmdId,int cmdSubId){
		ActiveMeeting7Activity activity = ActiveMeeting7Activity.instance;
		if(activity != null && activity.isDialogDismissed == false){
			activity.handleNativeMessage(statusInfo,cmdId,cmdSubId);
		}else{
			NativeCallback.callbackStatus(statusInfo, cmdId, cmdSubId);
		}

	}

	/**
	 * This and the next three methods, as well as OnJniStringCallBack and OnJniByteCallBack, skip
	 * the activity check and forward straight to NativeCallback.
	 */
	public static void callbackUserLoginStatus(int type) {
		NativeCallback.callbackUserLoginStatus(type);
	}

	public static void callbackiactiveStatusIPCallback(){
		NativeCallback.callbackiactiveStatusIPCallback();
	}

	public static void callbackiactiveStatusCallback(byte[] data, int size){
		NativeCallback.callbackiactiveStatusCallback(data,size);
	}

	public static void callbackiactiveStatusCallIPCallback(int dwAccepted, int session){
		NativeCallback.callbackiactiveStatusCallIPCallback(dwAccepted);
	}

	/**
	 * Audio frames go to the activity's onAudioFrame when an instance exists; otherwise
	 * NativeCallback takes the frame and a cache release follows.
	 */
	public static void callbackVocData(byte[] data, int size){
		ActiveMeeting7Activity activity = ActiveMeeting7Activity.instance;
		if(activity != null){
			activity.onAudioFrame(data,size);
		}else{
			NativeCallback.callbackVocData(data, size);
			// Runs only in the fallback branch, after NativeCallback has handled the frame, and
			// passes size as the release index; the activity branch makes no release call in this
			// method.
			nativeIAJniCacheBuffer_Release(size);
		}
	}

	public static void OnJniStringCallBack(int cmd, String info){
		NativeCallback.OnJniStringStatusCallBack(cmd,info);
	}

	public static void OnJniByteCallBack(int cmd, byte[] info,int size){
		NativeCallback.OnJniByteCallBack(cmd,info,size);
	}

	/**
	 * Passes the number to the activity's onSpeakerChanged when an instance exists, else to
	 * NativeCallback.Callbackopengl.
	 */
	public static void Callbackopengl(int num) {
		ActiveMeeting7Activity activity = ActiveMeeting7Activity.instance;
		if (activity != null){
			activity.onSpeakerChanged(num);
		}else {
			NativeCallback.Callbackopengl(num);
		}
	}

	/**
	 * Whiteboard data with its size and flag goes to the activity's onEwbData, or to
	 * NativeCallback when there is no instance.
	 */
	public static void callbackEWBData(byte[] data,int size,int flag){
		ActiveMeeting7Activity activity = ActiveMeeting7Activity.instance;
		if (activity != null){
			activity.onEwbData(data, size, flag);
		}else {
			NativeCallback.callbackEWBData(data, size, flag);
		}
	}

	/**
	 * The three ints go to the activity's sendTimedMessage in the same order, or to
	 * NativeCallback.callbackVideoData without an instance.
	 */
	public static void callbackVideoData(int vc_type,int Index,int id){
		ActiveMeeting7Activity activity = ActiveMeeting7Activity.instance;
		if(activity != null){
			activity.sendTimedMessage(vc_type, Index, id);
		}else{
			NativeCallback.callbackVideoData(vc_type, Index, id);
		}
	}

	public static native void nativeSetMasterInfo(String text);

	public static native void nativeCastVoice(int vc_isOpen,int vc_self_cam);

	/**
	 * Must run before any native method here is first called, since Java throws
	 * UnsatisfiedLinkError for a native method whose library has not been loaded. Repeat calls
	 * after the first are no-ops because of m_initloadSo.
	 */
	public static void init() {
		if (m_initloadSo == false) {
			m_initloadSo = true;
			System.loadLibrary("amProtocolJni_2.2");
		}
	}

	/**
	 * Stays null until initActivity runs; getVersionName reads it and returns null while it is
	 * unset.
	 */
	private static Context m_context;

	public static void initActivity(Context context) {
		m_context = context;
	}

	/**
	 * Joins the device model and the app version name with a space. With no context set,
	 * getVersionName returns null and string concatenation turns it into the text null, so a model
	 * X gives "X null".
	 */
	public static String getVersionInfo() {
		return Build.MODEL + " " + getVersionName();
	}

	/**
	 * The result is null in two cases: no context yet, or getPackageInfo throwing, for example
	 * PackageManager.NameNotFoundException. In both the exception is printed and version keeps its
	 * null starting value. Flag 0 asks for package info with no optional fields.
	 */
	public static String getVersionName() {
		if (m_context == null)
			return null;
		String version = null;
		PackageManager manager = m_context.getPackageManager();
		try {
			version = manager.getPackageInfo(m_context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * The codes fall into three bands: 0 to 51 plus 255, then 1000 to 1106. Callers compare
	 * results against these values directly.
	 */
	public final static int ERR_SUCCESS = 0;
	public final static int ERR_PARAM = 1001;// 参数有错
	public final static int ERR_MEETING_IN = 1002;
	public final static int ERR_INIT_IN = 1003;
	public final static int ERR_INVALIDUSER = 1;
	public final static int ERR_V_ERROR = 3;
	public final static int ERR_USR_NOT_EXIST = 4;
	public final static int ERR_HID_ERROR = 5;
	public final static int ERR_USERLOGINED = 2;
	public final static int ERR_CONFLICT = 25;
	public final static int ERR_TIME_IVALID = 7;
	public final static int ERR_USR_MAXED = 6;
	public final static int ERR_NO_SLAVER = 8;
	public final static int ERR_PASS_ERROR = 9;
	public final static int ERR_BEEN_KICKOUT = 10;
	public final static int ERR_INVALID_CLASS = 11;
	public final static int ERR_NEED_UPGRADE = 12;
	public final static int ERR_READ_DB_ERROR = 13;
	public final static int ERR_CLASS_EXIST = 14;
	public final static int ERR_LOGINSRV_ANONYMOUS_EXIST = 14;
	public final static int ERR_WRITE_DB_ERROR = 15;
	public final static int ERR_APP_ERROR = 16;
	public final static int ERR_NO_MONEY = 17;
	public final static int ERR_INVALID_CMD = 18;
	public final static int ERR_CAST_USER_MAX = 19;
	public final static int ERR_ROOM_MAX = 20;
	public final static int ERR_Connect_Failed = 21;
	public final static int ERR_BUSY = 22;
	public final static int ERR_RING = 23;
	public final static int ERR_REJECT = 24;
	public final static int ERR_PASS_ERROR_MAX = 50;
	public final static int ERR_ROOM_LOCKED = 41;
	public final static int ERR_USER_LOCKED_BY_PASS_ERROR = 51;
	public final static int ERR_UTF_CODE_ERROR = 40;
	public final static int ERR_INVITING = 1101;
	public final static int ERR_NOHARDWARE = 1102;
	public final static int ERR_HANGUP = 1103;
	public final static int ERR_HANGWAITING = 1104;
	public final static int ERR_HANGNOJOIN = 1105;
	public final static int ERR_LOGINROOMFAILED = 1106;
	public final static int ERR_TimeOut = 255;
	public final static int ERR_NO_RESPONSE = 1100;
	public final static int ERR_UPDATA = 1001;
	public final static int ERR_FAIL_CONNECT = 1000;

	public final static int handler_value1 = 1;
	public final static int handler_value2 = 2;
	public final static int handler_value3 = 3;
	public final static int handler_value4 = 4;
	public final static int handler_value5 = 5;
	public final static int handler_value6 = 6;
	public final static int handler_value7 = 7;
	public final static int handler_value8 = 8;

	public static final int CONTENTPROTOCOL_DSHARE = 1;
	public static final int CONTENTPROTOCOL_LOCALCAPTURE = 2;

	/** || IA系统命令 */
	private final static int Cmd_StartExe = 0x3;
	/**
	 * The response codes lie strictly between Cmd_Res_Start and Cmd_Res_End, from 1001 to 1013; of
	 * these only Cmd_StartExe_Res and Cmd_GetInfo_Res are public.
	 */
	private final static int Cmd_Res_Start = 1000;
	private final static int Cmd_IAShell_Res = 1001;
	private final static int Cmd_DowndloadFile_Res = 1002;
	private final static int Cmd_UnZipFile_Res = 1003;
	public final static int Cmd_StartExe_Res = 1004;
	private final static int Cmd_GetFileVer_Res = 1005;
	private final static int Cmd_GetFile_Res = 1006;
	private final static int Cmd_DeleteFile_Res = 1007;
	private final static int Cmd_FindWndSendData_Res = 1008;
	private final static int Cmd_UploadFile_Res = 1009;
	private final static int Cmd_GetSnapshot_Res = 1010;
	private final static int Cmd_ScreenShare_Res = 1011;
	private final static int Cmd_KillExe_Res = 1012;
	public final static int Cmd_GetInfo_Res = 1013;
	private final static int Cmd_Res_End = 2000;

	/** callback */
	public final static int CNTS_UsbPlayChange = 29;//播放PPT改变
	public final static int CNTS_UsbCapChange = 30;//共享桌面改变
	public final static int CNT_LiveUpdateUrl = 31;//更新直播地址
	public final static int CNTS_CameraOpenStatusChange = 38;//打开摄像头状态改变

	/**
	 * The online-status codes use their own 5001 to 5003 band, apart from the small callback codes
	 * above and the error codes.
	 */
	public final static int UserOnlineStatuserror = 5001;
	public final static int UserOnlineStatusok = 5002;
	public final static int UserOnlineCancelCall = 5003;




	/**
	 * The P2P codes share the same small numeric space as the CNTS codes, using 41 to 44 and 62 to
	 * 63.
	 */
	public final static int CNRS_PRO_ST_P2P_CALL_STATUS = 41;//打开P2P情况


	public final static int CNRS_PRO_ST_P2P_HANGUP = 42;//挂断P2P
	public final static int CNRS_PRO_ST_P2P_ESTABLISHED = 43;//p2p情况

	public final static int CNTS_PRO_ST_P2P_CREATE_DECODER = 44;//创建p2p解码器

	public final static int CNTS_PRO_ST_ONLY_AUDIO_CONF = 51;//只有麦克风会议
	public final static int CNTS_PRO_ST_REGIEST_GK_RES = 52;//h323gk注册返回



	public final static int CNTS_PRO_MASTER_LIST = 50;//APP上传后台master配置信息

	public final static int CNT_USER_DEVICE_CTRL_CMD = 54;//控制命令返回$

	public final static int CNT_ONVIF_STATUS = 55;


	public final static int CNTS_PRO_ST_P2P_INFO = 63;

	public final static int CNTS_PRO_ST_P2P_MESSAGE = 62;




	/**
	 * Both token calls work on caller-allocated byte arrays whose lengths are passed as separate
	 * ints, and each returns an int.
	 */
	public static native int IAToken_Decode(byte[] pcJsonString, int iOutMaxLen, byte[] pcTokenResult ,int iTokenLen);

	public static native int IAToken_GetLoginJson(byte[] pcToken,
												  byte[] pcLoginChars, int iOutloginCharsMaxLen);

	public static native void   nativeControlRcvVideoStream(int id, int flag, int memberWorkFlag);

	public static native void  nativeSetSipParameterSRTP(String jsonChars);

	public static native void nativeSetSurpportMediaCodecDecoder(int issurpport, int deviceApiLevel,int cpucoreNum);

	public static native int nativeSetFileDir(byte[] root_path1,byte[] root_path2);

	public static native void nativeSendMtctrlJsonAckEx(byte[] jsonChars,int cbLen);

	public static native void nativeAddNvrProxyUser(int channelSize, int uid);

	public static native void nativeSetNvrChannelConfig(int index, String jsonChars);

	/**
	 * Returns its data as a byte array instead of filling a caller-supplied one.
	 */
	public static native byte[] nativeGetNvrChannelConfig(int flag);

	public static native byte[] nativeGetValidIactiveUrl(String checkJoinTokenInSubjectStr, byte[] checkJoinTokenOut);


	public static native int    nativeViewNvrChannel(int hNvr, int port, String account,int flag,  String url);

	public static native int    nativeStopViewNvrChannel(int hNvr, int port, String account);

	public static native void   nativeCGlobal_UploadFile_GetStatus(int transID);
	public static native void   nativeCGlobal_UploadFile_UploadOneFile(byte[] filePath, int itype, byte[] addiInfo);
	public static native void   nativeCGlobal_SendScreenEwbData(int screenId, byte[] capData, int capDataLen);
	public static native void   nativeCGlobal_SendExpandJsonData(byte[] jsonChars, int cbLen, boolean broadcast2All);

	public static native byte[] nativeGetUsbVideoMapInfo();

	public static native boolean        nativeSetCGlobal_IsAssHavePower(int uid, int type);


	public static native void   nativeSetCGlobal_RecallAllPower();


	public static native void   nativeSetCGlobal_RecallSpeaker(int spearKerId);


	public static native void   nativeSetCGlobal_RecallPower(int disUserId);


	public static native void   nativeSetCGlobal_SetAssPower(int uid, int iOperatType, boolean iPowerON);


	public static native void   nativeSetCGlobal_InitAssPower();

	public static native void nativeSetCGlobal_SetCanH265(boolean isCanH265);

	public static native void nativeCGlobal_SetNetSpeed(String netSpeedIndex);

	public static native void nativeSetCGlobal_SetP2PNickName(byte[] nickerStr, int isSim);

	public static native void     nativeSetStopVideoCast(int index, int uid);


	public static native void     nativeCGlobal_SimpleMtctrlStart();


	public static native void     nativeCGlobal_SimpleMtctrlStop();

	public static native void    nativeSetDeviceType(int type);

	public static native int nativeGetMsgId();

	public static native void nativeDownloadFile(byte[] url, int type);

	/**
	 * The attach and release pairs for audio and video caches are keyed by an int index;
	 * callbackVocData uses the audio release.
	 */
	public static native void nativeIAJniCacheBuffer_Attach(Object buffer, int index);

	public static native void nativeIAJniCacheBuffer_Release(int index);

	public static native void nativeIAJniCacheVideoBuffer_Attach(Object buffer, int index);

	public static native void nativeIAJniCacheVideoBuffer_Release(int index);

	/**
	 * Unlike nativeNv21ToNv12, which takes a single array, this takes separate source and
	 * destination arrays plus stride, slice height and rotation.
	 */
	public static native void nativeNv21ToNv12NG(byte[] src, byte[] dst, int width,
			int height, int stride, int sliceHeight, int rotation);

	public static native void nativeRegisterSipOnline(String account);

	public static native void nativeUnRegisterSipOnline(String account);

	public static native void nativeSetAudioMark(int type, int value);

	public static native void nativeSetChannelOpenState(int channel, boolean open);

	public static native void nativeSetContentAttribute(int protocol, int width,
			int height, int fps);

	/**
	 * These three conversions write into a caller-supplied destination array and return nothing.
	 */
	public static native void nativeYUV420To270(byte[] src, byte[] dst, int width, int height);

	public static native void nativeYUV420To90(byte[] src, byte[] dst, int width, int height);

	public static native void nativeYYYYuvuvNV12(byte[] src, byte[] dst, int width, int height);

	/**
	 * These camera conversions return the result as a byte array instead of taking a destination
	 * array.
	 */
	public static native byte[] nativecameraYUV420To180(byte[] data, int width, int height);

	public static native byte[] nativecameraYUV420To90(byte[] data, int width, int height);

	public static native byte[] nativecameraYUV420To90Scale169(byte[] data, int width,
			int height, int outWidth, int outHeight);

	/**
	 * Takes the source length and a destination offset, so a copy can land at a given position
	 * inside dst.
	 */
	public static native void nativeencodedatacopy(byte[] src, int srcLen, byte[] dst,
			int dstOffset, int flag);

}
