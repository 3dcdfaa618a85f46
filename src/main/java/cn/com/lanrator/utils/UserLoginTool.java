/*
 * Drives login and meeting entry by combining a native conferencing library with server HTTP
 * calls. The constructor loads the native library and registers one callback listener. The
 * listener decodes byte payloads from native status events, stores the results in
 * SharedPreferences, and turns them into Handler messages or meeting launches. The HTTP steps run
 * in AsyncTasks or a plain thread, and report their results back through NativeCallback's static
 * status methods, using the codes 5001 to 5004 that the listener handles. The static dbCallList
 * and the dbcall preference keys written by parseDbCallAddress must exist before
 * DispatchAddressTask or fetchLoginUserPassType read them, and setHandler must come before any
 * request whose outcome is posted.
 */
package cn.com.lanrator.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.meeting.core.MeetingSession;
import app.parser.LoginTypeParser;
import app.parser.LoginUserInfoParser;
import app.parser.MeetManagerParser;
import app.parser.RoomParser;

import cn.com.lanrator.vo.DBCallInfo;
import cn.com.lanrator.vo.IaMeetManagerVo;
import cn.com.lanrator.vo.ImmLoginUserPassTypeVo;
import cn.com.lanrator.vo.LoginUserInfo;
import cn.com.lanrator.vo.MasterInfo;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.RoomVo;

import com.belrelor.android.Natives.NativeCallback;
import com.belrelor.android.Natives.NativeFuncs;
import com.belrelor.android.Natives.UserLoginStatusCls;
import com.gallelor.android.ActiveMeeting7.ByteUtils;
import com.gallelor.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginTool {

	/**
	 * Native login-status object, registered globally in the constructor and later used by
	 * GuestMeetingTask to start a guest meeting.
	 */
	private UserLoginStatusCls loginStatus = null;
	private NativeCallback.OnNativeCallbackListener callbackListener = null;
	/**
	 * Static, so every new instance replaces it; static saveLiveUpdateUrl and the background tasks
	 * read preferences through it.
	 */
	public static Context appContext;
	private SharedPreferences prefs;
	/**
	 * Target of all status messages (what codes 5001 to 5006 and 6001 to 6004); the native status
	 * 1 and 31 branches skip posting while it is null.
	 */
	private Handler handler = null;
	/**
	 * When non-empty, loginUser adds device=1 and this clientId to the login parameters.
	 */
	public static String clientId = "";
	/**
	 * Rebuilt by each non-empty parseDbCallAddress call; the first entry forms the stored dbcall
	 * URL, and the dispatch and password-type queries try the entries in list order.
	 */
	public static ArrayList<DBCallInfo> dbCallList;
	/**
	 * 登录用户信息
	 */
	public LoginUserInfo loginUser = null;
	/***
	 * password是登录时的密码
	 */
	public String password = "";
	/**
	 * Copied by DispatchAddressTask when it is constructed and used as the login name for the
	 * follow-up login or meeting.
	 */
	public String username = "";
	/**
	 * Meeting server host and optional port, split from user input by setRoomInfo, requestRoomInfo
	 * and GuestMeetingTask; joinMeeting uses them and LoginTask saves them as mcu_ip.
	 */
	public String mcuIp = "";
	public String mcuPort = "";
	/**
	 * Target of loginUser, kept apart from mcuIp/mcuPort so that a login does not change the
	 * meeting server.
	 */
	public String loginMcuIp = "";
	public String loginMcuPort = "";
	public String roomPassword = "";
	public String nickname = "";
	public String meetingCid = "";
	/**
	 * Reset on each loginUser call; it is only filled for one hard-coded host and saved on a
	 * successful login.
	 */
	private String enterpriseName = "";

	/**
	 * Last room lookup result; the 5004 handler compares its roomPwd with roomPassword, and the
	 * 5003 handler reports its resCode.
	 */
	public RoomVo roomInfo = null;

	private boolean rememberPassword = false;
	private boolean rememberUser = false;
	// 是否自动加入会议
	private boolean autoJoin = true;

	/**
	 * NativeFuncs.init runs before the status object is built and the listener is registered, so
	 * native calls made during setup find the library loaded.
	 */
	public UserLoginTool(Context context) {
		appContext = context;
		prefs = PrefsHelper.getPreferences(context);
		prefs.getString("join_et_server1", "");

		// 初始化so文件
		NativeFuncs.init();
		// 设置用户登录状态
		loginStatus = new UserLoginStatusCls(appContext, null);
		UserLoginStatusCls.SetUserLoginStatusCls(loginStatus);

		// 设置c回调
		callbackListener = new NativeCallback.OnNativeCallbackListener() {
			@Override
			public void callbackStatus(byte[] data, int statusType, int status) {
				// Branches on status; each branch reads a fixed binary layout from data with
				// ByteUtils, and any exception in the outer try is swallowed.
				Logger.logInfo("UserLoginTool", "callbackStatus status="
						+ status);
				try {
					// The first 4 bytes hold an error code, which is posted as what=5006 with the
					// code in arg1.
					if (status == 1) {
						int errorCode = 0;
						byte[] bErrorCode = new byte[4];
						System.arraycopy(data, 0, bErrorCode, 0, 4);
						errorCode = ByteUtils.readInt(bErrorCode);
						if (handler != null) {
							Message msg = new Message();
							msg.arg1 = errorCode;
							msg.what = 5006;
							handler.sendMessage(msg);
						}
						Logger.logInfo("UserLoginTool", "callbackStatus errorcode="+errorCode);
					} else if (status == 50) {
						// 以下是获取备用服务器
						try {

							// Layout: bytes 0-3 hold the record size, bytes 4-7 the record count,
							// and the records start at offset 8. Each record has a 4-byte id, a
							// 32-byte name, a 32-byte IP, and two 2-byte ports, which is 72 bytes.
							// The parser then skips to the record size, so with a size of 80 it
							// skips 8 bytes and the second record starts at offset 88.
							int dwStructCount = 0;
							int nCount = 8;

							byte[] bdwStructCount = new byte[4];
							System.arraycopy(data, 0, bdwStructCount, 0, 4);
							dwStructCount = ByteUtils.readInt(bdwStructCount);
							int dwDataCount = 0;
							byte[] bdwDataCount = new byte[4];
							System.arraycopy(data, 4, bdwDataCount, 0, 4);
							dwDataCount = ByteUtils.readInt(bdwDataCount);
							ArrayList<MasterInfo> masterInfoList = new ArrayList<MasterInfo>();
							byte[] bDate = null;
							for (int i = 0; i < dwDataCount; i++) {
								MasterInfo masterInfo = new MasterInfo();
								bDate = new byte[4];
								System.arraycopy(data, nCount, bDate, 0, 4);
								nCount += 4;
								masterInfo.m_dwID = ByteUtils.readInt(bDate);

								byte[] bServerName = new byte[32];
								System.arraycopy(data, nCount, bServerName, 0,
										32);
								nCount += 32;
								// Takes the bytes up to the first zero byte, or all 32 when there
								// is none, and decodes them with the platform default charset.
								int stri = 0;
								for (stri = 0; stri < 32; stri++) {
									if (bServerName[stri] == 0) {
										break;
									}
								}
								String strServerName = new String(bServerName,
										0, stri);
								masterInfo.m_szServerName = strServerName;
								byte[] bServerIP = new byte[32];
								System.arraycopy(data, nCount, bServerIP, 0,
										32);
								nCount += 32;
								int strk = 0;
								for (strk = 0; strk < 32; strk++) {
									if (bServerIP[strk] == 0) {
										break;
									}
								}
								String strServerIp = new String(bServerIP, 0,
										strk);
								masterInfo.m_szServerIP = strServerIp;

								byte[] bLsnPort = new byte[2];
								System.arraycopy(data, nCount, bLsnPort, 0, 2);
								nCount += 2;
								masterInfo.m_dwLsnPort = ByteUtils
										.readShort(bLsnPort);

								byte[] bUDPport = new byte[2];
								System.arraycopy(data, nCount, bUDPport, 0, 2);
								nCount += 2;
								masterInfo.m_dwUDPPort = ByteUtils
										.readShort(bUDPport);
								// 跳过结构体中未解析的剩余字段
								nCount += dwStructCount
										- (4 + 32 + 32 + 2 + 2);
								masterInfoList.add(masterInfo);
							}
							// Each server becomes "ip||listenPort||udpPort;". For example, IP s1
							// with ports 100 and 200 gives "s1||100||200;". A count of zero stores
							// an empty MASTER_LIST and replaces the earlier value.
							String strMasterList = "";
							for (int i = 0; i < masterInfoList.size(); i++) {
								MasterInfo masterInfo = masterInfoList.get(i);
								strMasterList += masterInfo.m_szServerIP + "||"
										+ masterInfo.m_dwLsnPort + "||"
										+ masterInfo.m_dwUDPPort + ";";
							}
							PrefsHelper.putString(
									PrefsHelper.getPreferences(appContext),
									"MASTER_LIST", strMasterList);

						} catch (Exception ex) {
							// A payload shorter than the count implies makes arraycopy throw, so
							// nothing is saved for that event.
							ex.printStackTrace();
						}
					} else if (status == 12) {

					} else if (status == 31) {
						// Layout: a 4-byte length n, then n snapshot bytes, a 4-byte length m, m
						// bytes of dbcall text, and an optional 4-byte value. With n=10 and m=20,
						// the second length sits at offset 14, the text at 18 to 37, and the
						// optional value at 38.
						int nLen = 0;
						byte[] bnlen = new byte[4];
						System.arraycopy(data, 0, bnlen, 0, 4);
						nLen = ByteUtils.readInt(bnlen);
						// The snapshot and the stored mcu_ip (or the hard-coded default host) go
						// to the native call, which builds the update URL; failures here are
						// ignored so that the dbcall text below is still parsed.
						try {
							byte[] snapshot = new byte[nLen];
							System.arraycopy(data, 4, snapshot, 0, nLen);
							String iactiveNewUrl = "";
							iactiveNewUrl = prefs.getString("mcu_ip",
									"master.lanrator.com.cn");
							byte[] newUrl = NativeFuncs
									.nativeGetValidIactiveUrl(iactiveNewUrl,
											snapshot);
							saveLiveUpdateUrl(new String(newUrl));
						} catch (Exception e) {
						}
						int nDBCALL_Len = 4 + nLen;
						byte[] bDBCALLLen = new byte[4];
						System.arraycopy(data, nDBCALL_Len, bDBCALLLen, 0, 4);
						int nsrc_len = ByteUtils.readInt(bDBCALLLen);
						nDBCALL_Len += 4;
						byte[] bDBCALLdata = new byte[nsrc_len];
						System.arraycopy(data, nDBCALL_Len, bDBCALLdata, 0,
								nsrc_len);
						SharedPreferences sharedPrefs = PrefsHelper
								.getPreferences(appContext);
						String iactiveUrl = "";
						iactiveUrl = sharedPrefs.getString("mcu_ip",
								"master.lanrator.com.cn");
						// Fills dbCallList and the imm_dbcall_* preferences; queryDispatchAddress
						// below depends on both.
						parseDbCallAddress(new String(bDBCALLdata));
						// 识别gkinno
						int ngkinno = 0;
						nDBCALL_Len = nDBCALL_Len + nsrc_len;
						bDBCALLLen = new byte[4];
						// The trailing value is optional; when it is missing, arraycopy throws,
						// only a log line is written, and m_bGkInno keeps its earlier value.
						try {
							System.arraycopy(data, nDBCALL_Len, bDBCALLLen,
									0, 4);
							ngkinno = ByteUtils.readInt(bDBCALLLen);
							SharedPreferences.Editor editor = sharedPrefs.edit();
							editor.putInt("m_bGkInno", ngkinno);
							editor.apply();
							Logger.logInfo("gkinno", "gkinno=" + ngkinno);
						} catch (Exception e) {
							Logger.logInfo("gkinno", "gkinno= error");
						}
						// For the four listed product types the flow stops with a what=5005
						// message; every other product type goes on to the dispatch-address lookup
						// for the current mcuIp.
						String productName = PrefsHelper.getStringOrImmDefault(
								sharedPrefs, "iactive_phone_version_type");
						if (productName.equals("ent")
								|| productName.equals("cug")
								|| productName.equals("spt")
								|| productName.equals("imm_cegc")) {
							if (handler != null) {
								Message msg = new Message();
								msg.what = 5005;
								handler.sendMessage(msg);
							}
						} else {
							queryDispatchAddress(mcuIp);
						}

					}
				} catch (Exception ex) {

				}

			}

			@Override
			public void callbackiactiveStatusCallback(byte[] data, int nLen) {
				Logger.logInfo("UserLoginTool", "callbackiactiveStatusCallback nLen="+nLen);
			}

			@Override
			public void callbackiactiveStatusCallIPCallback(int nAckState) {
				Logger.logInfo("UserLoginTool", "callbackiactiveStatusCallIPCallback nAckState="+nAckState);
			}

			@Override
			public void callbackVocData(byte[] data, int nLen) {
				Logger.logInfo("UserLoginTool", "callbackVocData nLen="+nLen);
				NativeFuncs.nativeIAJniCacheBuffer_Release(nLen);
			}

			@Override
			public void callbackEWBData(byte[] data, int nlen, int flag) {

			}

			@Override
			public void callbackUserLoginStatus(int statusType) {
				// 5002 is forwarded as is. 5001 carries loginUser.requestCode, which LoginTask
				// sets before firing: the server's non-200 code, or 0 when there was no response.
				// Exceptions, such as those from an unset handler, are swallowed.
				try {
					if (statusType == 5002) {
						Message msg = new Message();
						msg.what = 5002;
						handler.sendMessage(msg);
					} else if (statusType == 5001) {
						Message msg = new Message();
						msg.what = 5001;
						msg.arg1 = loginUser.requestCode;
						handler.sendMessage(msg);
					}
				} catch (Exception ex) {
				}

			}

			@Override
			public void callbackMeetingInfoStatus(int statusType) {
				try {
					// A room exists, but a roomPwd that differs from the entered roomPassword is
					// reported as 5003 with arg1 10001. No room at all gives 5003 with arg1 10002.
					// On a match, roomInfo.cid is overwritten with the entered meetingCid. With
					// autoJoin, 5004 is posted without obj and joinMeeting starts at once.
					// Otherwise roomInfo travels in obj so the receiver can decide.
					if (statusType == 5004) {

						if (roomInfo != null) {
							if (roomInfo.roomPwd.equals(roomPassword)) {
								Message msg = new Message();
								msg.what = 5004;
								roomInfo.cid = meetingCid;
								if (getAutoJoin()) {
									handler.sendMessage(msg);
									joinMeeting(roomInfo);
								} else {
									msg.obj = roomInfo;
									handler.sendMessage(msg);
								}
							} else {
								Message msg = new Message();
								msg.what = 5003;
								msg.arg1 = 10001;
								handler.sendMessage(msg);
							}
						} else {
							Message msg = new Message();
							msg.what = 5003;
							msg.arg1 = 10002;
							handler.sendMessage(msg);
						}
					} else if (statusType == 5003) {
						Message msg = new Message();
						msg.what = 5003;
						msg.arg1 = roomInfo.resCode;
						handler.sendMessage(msg);

					}

				} catch (Exception ex) {

				}
			}

			@Override
			public void callbackScrData(int flag, int nLen) {

			}

			@Override
			public void callbackVideoData(int flag, int nWidth, int nHeight) {

			}

			@Override
			public void Callbackopengl(int width) {

			}

			@Override
			public void callbackgkOnJniStringStatusCallBack(int eType, String strdata) {
				// Forwards the string to the meeting session handler as what=4001 with eType in
				// arg1; the event is dropped when no such handler is set.
				if (MeetingSession.messageHandler != null) {
					Message message = Message.obtain();
					message.obj = strdata;
					message.arg1 = eType;
					message.what = 4001;
					MeetingSession.messageHandler.sendMessage(message);
				}
			}

			@Override
			public void callbackgkOnJniByteCallBack(int eType, byte[] bdata,
					int nLen) {

				// Same as the string case, but the bytes go in obj and the length in arg2, under
				// what=4002.
				if (MeetingSession.messageHandler != null) {
					Message message = Message.obtain();
					message.obj = bdata;
					message.arg1 = eType;
					message.arg2 = nLen;
					message.what = 4002;
					MeetingSession.messageHandler.sendMessage(message);
				}
			}
		};

		// Registered only after the listener object is complete, so native events reach the
		// handlers above.
		NativeCallback.setOnCallbackListener(callbackListener);
	}

	public static void saveLiveUpdateUrl(String strCNT_LiveUpdateUrl) {
		try {
			String szCNT_LiveUpdateUrl = strCNT_LiveUpdateUrl;
			String szOldSrv = "";
			String szNewSrv = "CONST_SERVER";
			if (szCNT_LiveUpdateUrl.contains("|")) {
				szOldSrv = szCNT_LiveUpdateUrl.substring(
						szCNT_LiveUpdateUrl.indexOf("|"),
						szCNT_LiveUpdateUrl.lastIndexOf("|") + 1);//带大竖线
				szCNT_LiveUpdateUrl = szCNT_LiveUpdateUrl.replace(szOldSrv,
						szNewSrv);

				// 去掉竖线
				szCNT_LiveUpdateUrl = szCNT_LiveUpdateUrl.replace("|", "");
				Logger.logInfo("", "strCNT_LiveUpdateUrl="+szCNT_LiveUpdateUrl);
			}

			SharedPreferences preferences = PrefsHelper
					.getPreferences(appContext);
			SharedPreferences.Editor editor = preferences.edit();
			String mcurl = preferences.getString("mcu_ip", "master.lanrator.com.cn");
			szCNT_LiveUpdateUrl = szCNT_LiveUpdateUrl.replace("CONST_SERVER",
					mcurl);
			String versionFlag = "oem=";

			// When "oem=" is present, everything after it is dropped and a product name is
			// appended. For example, "...?oem=xyz&v=1" becomes "...?oem=" plus the name chosen
			// below.
			int versionIdx = szCNT_LiveUpdateUrl.indexOf(versionFlag);
			if (versionIdx >= 0) {
				versionIdx += versionFlag.length();
				String szUrlVersion = szCNT_LiveUpdateUrl.substring(0,
						versionIdx);
				String productName = PrefsHelper.getStringOrImmDefault(
						preferences, "iactive_phone_version_type");
				if (productName.equals("cug")) {
					szUrlVersion += VersionType.toProductName("cug");
				} else if (productName.equals("ent")) {
					if (VersionType.versionTag.equals("ent_pure")) {
						szUrlVersion += VersionType.toProductName("ent_pure");
					} else {
						szUrlVersion += VersionType.toProductName("ent");
					}
				} else if (productName.equals("spt")) {
					szUrlVersion += VersionType.toProductName("spt");
				} else if (productName.equals("imm_cegc")) {
					szUrlVersion += VersionType.toProductName("imm_cegc");
				} else {
					szUrlVersion += "imm_sdk";
				}
				szCNT_LiveUpdateUrl = szUrlVersion;
			}

			editor.putString("CNT_LiveUpdateUrl", szCNT_LiveUpdateUrl);
			Logger.logVerbose("CNT_LiveUpdateUrl", "strCNT_LiveUpdateUrl1= "
					+ szCNT_LiveUpdateUrl);
			String logText = "strCNT_LiveUpdateUrl1= " + szCNT_LiveUpdateUrl;
			editor.apply();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 设置临时会议
	 * 
	 * @param user
	 * @param mcuip
	 * @param roomid
	 * @param roompwd
	 */
	public void setRoomInfo(String user, String mcuip, String roomid,
			String roompwd) {

		// Splits "host:port". A trailing colon gives only the host and an empty port. A leading
		// colon (index 0) or no colon keeps the whole string as the host. With more than one colon
		// the split has more than two parts, so mcuIp and mcuPort keep their earlier values.
		if (mcuip.indexOf(":") > 0) {
			if (mcuip.indexOf(":") == mcuip.length() - 1) {
				this.mcuIp = mcuip.substring(0, mcuip.length() - 1);
				this.mcuPort = "";
			} else {
				String[] mcuaddress = mcuip.split(":");
				if (mcuaddress != null && mcuaddress.length == 2) {
					this.mcuIp = mcuaddress[0];
					this.mcuPort = mcuaddress[1];
				}
			}
		} else {
			this.mcuIp = mcuip;
			this.mcuPort = "";
		}
		this.roomPassword = roompwd;
		this.nickname = user;
		this.meetingCid = roomid;
		this.roomInfo = new RoomVo();
		roomInfo.resCode = 200;
		roomInfo.cid = meetingCid;
		// A non-numeric roomid throws NumberFormatException here, before any status is fired.
		roomInfo.roomId = Integer.parseInt(roomInfo.cid);
		roomInfo.roomPwd = this.roomPassword;
		// The room is built locally with resCode 200 and roomPwd equal to roomPassword, so the
		// listener's password check passes and no server request is made.
		NativeCallback
				.callbackMeetingInfoStatus(5004);

	}

	/**
	 * 查询服务器地址
	 * 
	 * @param mcuAddress
	 */
	public void queryDispatchAddress(String mcuAddress) {
		// The task copies username, password and the dbcall preferences on construction, so it
		// uses the values current at this call.
		new DispatchAddressTask(mcuAddress).execute();
	}

	public void saveUsername(String username) {
		PrefsHelper.setCustomContactAtyName(prefs, username);
	}

	public void setRememberUser(boolean rememberUser) {
		this.rememberUser = rememberUser;
		PrefsHelper.setUserCenterSettingSupported(prefs, rememberUser);
	}

	/**
	 * 请求会议信息
	 */
	public void requestRoomInfo(String user, String mcuip, String roomid,
			String roompwd) {

		// Same address split as setRoomInfo.
		if (mcuip.indexOf(":") > 0) {
			if (mcuip.indexOf(":") == mcuip.length() - 1) {
				this.mcuIp = mcuip.substring(0, mcuip.length() - 1);
				this.mcuPort = "";
			} else {
				String[] mcuaddress = mcuip.split(":");
				if (mcuaddress != null && mcuaddress.length == 2) {
					this.mcuIp = mcuaddress[0];
					this.mcuPort = mcuaddress[1];
				}
			}
		} else {
			this.mcuIp = mcuip;
			this.mcuPort = "";
		}
		this.roomPassword = roompwd;
		this.nickname = user;
		this.meetingCid = roomid;

		Request request = new Request();
		request.context = appContext;
		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();

		// 获取api名称
		request.mMcuIpStr = this.mcuIp;
		// The port is only set when one was given, so the Request keeps its own default otherwise.
		if (!ToastUtils.isEmpty(this.mcuPort)) {
			request.mMcuPortStr = this.mcuPort;
		}
		request.jsonParser = new RoomParser();
		// requestUrl holds a resource id: the name of the string resource is itself read from
		// another string resource, then resolved in the app package.
		request.requestUrl = appContext.getResources().getIdentifier(
				appContext
						.getString(R.string.imm_sdk_api_method_room_info_third_party),
				"string", appContext.getPackageName());

		requestDataMap.put("cid", roomid);

		request.requestDataMap = requestDataMap;

		// The lookup result comes back through RoomInfoTask and the 5004/5003 meeting-info
		// statuses.
		new RoomInfoTask().execute(request);

	}

	/**
	 * 处理dbcall返回的数据
	 * 
	 * @param src_data
	 *            dbcall返回的数据
	 */
	public void parseDbCallAddress(String src_data) {

		String src_dataString = "ParseDBcallAddress start url="+ src_data;

		// Empty input returns early and leaves both the list and the preferences from the previous
		// call in place.
		if (TextUtils.isEmpty(src_data)) {
			return;
		}

		if (UserLoginTool.dbCallList == null) {
			UserLoginTool.dbCallList = new ArrayList<DBCallInfo>();
		} else {
			UserLoginTool.dbCallList.clear();
		}

		String protocol = "http://";
		String default_mcuIp = "";
		String default_mcuPort = "";

		SharedPreferences sharedPreferences = PrefsHelper
				.getPreferences(appContext);
		String mcuIpPort = sharedPreferences.getString("mcu_ip",
				"master.lanrator.com.cn");

		// Default host and port come from the stored mcu_ip: "h:81" gives h and 81, and a value
		// without a colon gets port 80. They fill the CONST_SERVER/CONST_PORT tokens, and are also
		// used when no host can be parsed.
		int index = mcuIpPort.indexOf(":");
		if (index > 0) {
			default_mcuIp = mcuIpPort.substring(0, index);
			default_mcuPort = mcuIpPort.substring(index + 1);
		} else {
			default_mcuIp = mcuIpPort;
			default_mcuPort = "80";
		}

		// 只取;之前的部分
		if (src_data.contains(";")) {
			src_data = src_data.substring(0, src_data.indexOf(";"));
		}

		String dbcallHost = "";
		String dbcallPath = "";
		try {
			// The protocol is everything up to and including "://".
			protocol = src_data.substring(0, src_data.indexOf("://") + 3);
			if (src_data.contains("|")) {
				int firstIndex = src_data.indexOf("|");
				String host = "";
				int lastIndex = src_data.lastIndexOf("|");
				if (firstIndex < lastIndex && firstIndex == protocol.length()) {
					host = src_data.substring(src_data.indexOf("|") + 1,
							src_data.lastIndexOf("|"));
					dbcallPath = src_data.substring(src_data.lastIndexOf("|")
							+ 1);
				} else {
					String src = src_data.substring(protocol.length());
					if (firstIndex == protocol.length()) {
						host = src.substring(1, src.indexOf("/"));
						dbcallPath = src.substring(src.indexOf("/"));
					} else if (firstIndex - protocol.length() + 1 == src
							.indexOf("/")) {
						host = src.substring(0, src.indexOf("|"));
						dbcallPath = src.substring(src.indexOf("|") + 1);
					} else {
						host = src.substring(0, src.indexOf("/"));
						dbcallPath = src.substring(src.indexOf("/"));
					}
				}
				dbcallHost = host;
			} else {
				// Without bars, the host runs up to the first '/' and the rest is the path; a
				// missing '/' throws and leaves dbcallHost empty.
				String src = src_data.substring(protocol.length());
				dbcallHost = src.substring(0, src.indexOf("/"));
				dbcallPath = src.substring(src.indexOf("/"));
			}
		} catch (Exception ex) {
			// On any parse error the host stays empty, so the default-server branch below is used.
			Log.e("UserLoginTool", "ParseDBcallAddress split url exception, msg: "+ToastUtils.stackTraceToString(ex));
		}

		if (!TextUtils.isEmpty(dbcallHost)) {
			if (dbcallHost.contains("CONST_SERVER")) {
				dbcallHost = dbcallHost.replaceAll("CONST_SERVER",
						default_mcuIp);
			}
			if (dbcallHost.contains("CONST_PORT")) {
				dbcallHost = dbcallHost.replaceAll("CONST_PORT",
						default_mcuPort);
			}
			String mcu_ip = PrefsHelper.getString(sharedPreferences, "mcu_ip");
			// Each "ip[:port]" item becomes an entry, with port 80 when none is given. mcu_port
			// takes the port of the first item whose IP equals the stored mcu_ip, and "80" when no
			// item matches.
			if (dbcallHost.contains("|")) {
				String[] src_item = dbcallHost.split("\\|");
				if (src_item != null) {
					boolean isCurrentServer = false;
					for (int i = 0; i < src_item.length; i++) {
						String add_str = src_item[i];
						DBCallInfo dBCallInfo = new DBCallInfo();
						if (add_str.contains(":")) {
							dBCallInfo.serverip = add_str.substring(0,
									add_str.indexOf(":"));
							dBCallInfo.serverport = add_str.substring(add_str
									.indexOf(":") + 1);
						} else {
							dBCallInfo.serverip = add_str;
							dBCallInfo.serverport = "80";
						}
						UserLoginTool.dbCallList.add(dBCallInfo);
						// 匹配是否与当前服务器相同
						if (!isCurrentServer && !TextUtils.isEmpty(mcu_ip)
								&& dBCallInfo.serverip.equals(mcu_ip)) {
							PrefsHelper.putString(sharedPreferences,
									"mcu_port", dBCallInfo.serverport);
							isCurrentServer = true;
						}
					}
					if (!isCurrentServer) {
						PrefsHelper
								.putString(sharedPreferences, "mcu_port", "80");
					}
				}
			} else {
				DBCallInfo dBCallInfo = new DBCallInfo();

				// Exactly two colon parts give an IP and a port; any other form keeps the whole
				// host with port 80.
				String[] serverInfo = dbcallHost.split(":");

				if (serverInfo != null && serverInfo.length == 2) {
					dBCallInfo.serverip = serverInfo[0];
					dBCallInfo.serverport = serverInfo[1];
				} else {
					dBCallInfo.serverip = dbcallHost;
					dBCallInfo.serverport = "80";
				}

				UserLoginTool.dbCallList.add(dBCallInfo);

				// 若服务器地址是当前服务器，则使用其端口
				if (!TextUtils.isEmpty(mcu_ip)
						&& dBCallInfo.serverip.equals(mcu_ip)) {
					PrefsHelper.putString(sharedPreferences, "mcu_port",
							dBCallInfo.serverport);
				} else {
					PrefsHelper
							.putString(sharedPreferences, "mcu_port", "80");
				}

			}

		} else {
			// With no host parsed, the single entry is the default server from mcu_ip.
			DBCallInfo dBCallInfo = new DBCallInfo();
			dBCallInfo.serverip = default_mcuIp;
			dBCallInfo.serverport = default_mcuPort;
			UserLoginTool.dbCallList.add(dBCallInfo);
			PrefsHelper.putString(sharedPreferences, "mcu_port",
					dBCallInfo.serverport);
		}

		if (TextUtils.isEmpty(protocol))
			protocol = "http://";
		if (TextUtils.isEmpty(dbcallPath))
			dbcallPath = "/acenter/dbcall.action";

		PrefsHelper.putString(sharedPreferences, "imm_dbcall_host", protocol);
		PrefsHelper.putString(sharedPreferences, "imm_dbcall_path", dbcallPath);

		String dbcallAddress = protocol + dbCallList.get(0).serverip + ":"
				+ dbCallList.get(0).serverport + dbcallPath;
		PrefsHelper.putString(sharedPreferences, "dbcall",
				dbcallAddress);
		String dbcallString = "ParseDBcallAddress dbcallUrl="+ dbcallAddress;

		// 保存dbcall到配置文件里
		PrefsHelper.putString(sharedPreferences,
				"strDBCALLAddress", src_data);

		String src_dataString2 = "ParseDBcallAddress dbcall src_data="+ src_data;
	}

	/**
	 * 登录服务器
	 */
	public void loginUser(String mcuIpPort, String username,
			String usernamePass, int isMd5) {
		// Same split as setRoomInfo, but into loginMcuIp and loginMcuPort.
		if (mcuIpPort.indexOf(":") > 0) {
			if (mcuIpPort.indexOf(":") == mcuIpPort.length() - 1) {
				loginMcuIp = mcuIpPort.substring(0, mcuIpPort.length() - 1);
				loginMcuPort = "";
			} else {
				String[] mcuaddress = mcuIpPort.split(":");
				if (mcuaddress != null && mcuaddress.length == 2) {
					loginMcuIp = mcuaddress[0];
					loginMcuPort = mcuaddress[1];
				}
			}
		} else {
			loginMcuIp = mcuIpPort;
			loginMcuPort = "";
		}
		// Kept so that LoginTask can save the plain password after a successful login.
		password = usernamePass;
		Request request = new Request();
		request.context = appContext;
		request.mMcuIpStr = loginMcuIp;
		if (!ToastUtils.isEmpty(loginMcuPort)) {
			request.mMcuPortStr = loginMcuPort;
		}
		request.requestUrl = appContext.getResources().getIdentifier(
				appContext
						.getString(R.string.imm_sdk_api_method_user_login_third_party),
				"string", appContext.getPackageName());

		request.jsonParser = new LoginUserInfoParser();
		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		String uniqueName = username;
		enterpriseName = "";
		// Checked against mcuIp, the meeting server, not loginMcuIp. For that one host, "corp@bob"
		// is sent as "corp|bob" with enterpriseName corp, and "corp|bob" is sent unchanged with
		// enterpriseName corp.
		int index = username.indexOf("@");
		int index1 = username.indexOf("|");
		if (this.mcuIp.equals("master.liveuc.net")) {
			if (index > 0) {
				enterpriseName = username.substring(0, index);
				String newUserName = username.substring(index + 1,
						username.length());
				uniqueName = enterpriseName + "|" + newUserName;
			} else if (index1 > 0) {
				enterpriseName = username.substring(0, index1);
			}

		}

		if (!ToastUtils.isEmpty(clientId)) {
			requestDataMap.put("device", "1");
			requestDataMap.put("clientId", clientId);
		}

		try {
			requestDataMap.put("username", uniqueName);
			requestDataMap.put("ismd5", isMd5 + "");
			request.is_Encode = "m_loginuser";
			// With isMd5 1 the password goes through ToastUtils.encryptPassword and is
			// upper-cased; any other value sends it as given.
			if (isMd5 == 1) {
				requestDataMap.put("password",
						ToastUtils.encryptPassword(usernamePass)
								.toUpperCase());
			} else {
				requestDataMap.put("password", usernamePass);
			}
			request.requestDataMap = requestDataMap;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The outcome comes back through LoginTask and the 5002/5001 login statuses.
		new LoginTask().execute(request);

	}

	public void startGuestMeeting(String mcuip) {
		new GuestMeetingTask().execute(mcuip);

	}

	public void setAutoJoin(boolean auto) {
		autoJoin = auto;
	}

	public boolean getAutoJoin() {
		return autoJoin;
	}

	/** Whether the server is a liveuc host, and the network is enabled for it (set by JoinRoomActivity). */
	public boolean liveuc, netWorkEnabled;

	public void setLiveuc(boolean liveuc) {
		this.liveuc = liveuc;
	}

	public void setNetWorkEnabled(boolean netWorkEnabled) {
		this.netWorkEnabled = netWorkEnabled;
	}

	/**
	 * Must be set before any request whose outcome is posted to the handler.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 请求会议信息
	 * 
	 */
	class RoomInfoTask extends AsyncTask<Request, Void, RoomVo> {
		@Override
		protected RoomVo doInBackground(Request... params) {
			RoomVo info = (RoomVo) HttpHelper.postSignedData(params[0],
					"utf-8");
			return info;
		}

		@Override
		protected void onPostExecute(RoomVo result) {
			super.onPostExecute(result);
			// A 200 reply becomes roomInfo and fires 5004. Any other code gives a fresh RoomVo
			// that holds only that code and fires 5003. No reply fires 5003 with resCode 0.
			if (result != null) {
				if (result.resCode == 200) {
					roomInfo = result;
					NativeCallback
							.callbackMeetingInfoStatus(5004);
				} else {
					roomInfo = new RoomVo();
					roomInfo.resCode = result.resCode;
					NativeCallback
							.callbackMeetingInfoStatus(5003);
				}
			} else {
				roomInfo = new RoomVo();
				roomInfo.resCode = 0;
				NativeCallback.callbackMeetingInfoStatus(5003);
			}
		}
	}

	/**
	 * 没有注册用户登陆会议
	 * 
	 */
	private class GuestMeetingTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {

			String mcuip = params[0];
			if (mcuip.indexOf(":") > 0) {
				if (mcuip.indexOf(":") == mcuip.length() - 1) {
					mcuIp = mcuip.substring(0, mcuip.length() - 1);
					mcuPort = "";
				} else {
					String[] mcuaddress = mcuip.split(":");
					if (mcuaddress != null && mcuaddress.length == 2) {
						mcuIp = mcuaddress[0];
						mcuPort = mcuaddress[1];
					}
				}
			} else {
				mcuIp = mcuip;
				mcuPort = "";
			}

			MeetingInfo meetingInfo = new MeetingInfo();
			// Only the one hard-coded host selects the alternate head value with serverUTF8 1.
			if (mcuIp.equals("master.liveuc.net")) {
				meetingInfo.head = "liveuc";
				meetingInfo.serverUTF8 = 1;
			} else {
				meetingInfo.head = "activemeeting";
				meetingInfo.serverUTF8 = 0;
			}
			meetingInfo.username = "guest";
			meetingInfo.userpass = "";
			meetingInfo.isAnonymous = 1;

			// The split above normally removes the port, so the usual path is the else branch,
			// which takes srvIP and an optional port from mcuIp and mcuPort.
			if (mcuIp.contains(":")) {
				String[] build = mcuIp.split(":");
				if (build != null && build.length == 2) {
					// 冒号在末尾表示无端口
					if (mcuIp.indexOf(":") == mcuIp.length() - 1) {
						meetingInfo.srvIP = mcuIp.substring(0,
								mcuIp.length() - 1);
					} else {
						String[] mcuaddress = mcuIp.split(":");
						if (mcuaddress != null && mcuaddress.length == 2) {
							meetingInfo.srvIP = build[0];
							meetingInfo.servertcpport = build[1];
						}
					}
				}
			} else {
				meetingInfo.srvIP = mcuIp;
				if (!ToastUtils.isEmpty(mcuPort)) {
					meetingInfo.servertcpport = mcuPort;
				}
			}

			// A guest starts with room 0, nickname guest and the anonymous flag; the start runs on
			// the background thread, and onPostExecute does nothing further.
			meetingInfo.roomId = 0;
			meetingInfo.nickname = "guest";
			loginStatus.StartMeetingStatus(meetingInfo);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * 进入会议
	 * 
	 */
	private void joinMeeting(RoomVo result) {
		MeetingLauncher launcher = new MeetingLauncher();

		MeetingInfo meetingInfo = new MeetingInfo();

		meetingInfo.srvIP = mcuIp;
		if (!ToastUtils.isEmpty(mcuPort)) {
			meetingInfo.servertcpport = mcuPort;
		}
		if (ToastUtils.isEmpty(meetingInfo.srvIP)) {
			ToastUtils.showToast(appContext, R.string.imm_join_room_mcuip_isnull, 0);
			return;
		}
		// The room number comes from the argument, while the serial and password come from the
		// roomInfo field, which is the same object when the listener calls this.
		meetingInfo.roomId = result.roomId;
		meetingInfo.meetingSerial = roomInfo.cid;
		meetingInfo.roompass = roomInfo.roomPwd;

		meetingInfo.isAnonymous = 1;
		meetingInfo.nickname = nickname;

		launcher.startMeeting(appContext, meetingInfo);
	}

	/**
	 * 该方法用来登录注册用户的信息
	 * 
	 * @param context
	 * @param srvip
	 * @param name
	 * @param password
	 */
	private void joinMeetingWithCredentials(Context context, String srvip,
			String name, String password) {
		SharedPreferences.Editor et = prefs.edit();
		et.putString("mcu_ip", srvip);
		et.putString("join_et_nickname", name);
		et.putString("join_et_roompass", password);
		et.apply();
		MeetingLauncher launcher = new MeetingLauncher();
		MeetingInfo mainMeetingInfo = new MeetingInfo();
		if (srvip.equals("master.liveuc.net")) {
			mainMeetingInfo.head = "liveuc";
			mainMeetingInfo.serverUTF8 = 1;
		} else {
			mainMeetingInfo.head = "activemeeting";
			mainMeetingInfo.serverUTF8 = 0;
		}

		mainMeetingInfo.username = name;
		mainMeetingInfo.userpass = password;
		mainMeetingInfo.nickname = name;
		mainMeetingInfo.isAnonymous = 0;
		mainMeetingInfo.srvIP = srvip;

		launcher.startMeeting(context, mainMeetingInfo);
	}

	class LoginTask extends AsyncTask<Request, Void, LoginUserInfo> {
		@Override
		protected LoginUserInfo doInBackground(Request... params) {
			LoginUserInfo info = (LoginUserInfo) HttpHelper.postSignedData(params[0],
					"utf-8");
			return info;
		}

		@Override
		protected void onPostExecute(LoginUserInfo result) {
			super.onPostExecute(result);
			// On code 200 the response becomes loginUser and the profile is saved. mcu_ip is built
			// from the meeting-server fields as "host" or "host:port", not from the login server.
			if (result != null) {
				if (result.requestCode == 200) {
					loginUser = result;
					SharedPreferences.Editor et = prefs.edit();
					et.putString("mcu_ip", ToastUtils.isEmpty(mcuPort) ? mcuIp : mcuIp + ":" + mcuPort);
					et.putInt("userId", loginUser.userId);
					et.putInt("deptId", loginUser.deptId);
					et.putString("loginname", loginUser.username);
					// password is the plain value kept by loginUser, while password_md5 is the
					// value the server returned.
					et.putString("password", password);
					et.putString("password_md5", loginUser.password);
					et.putString("nickname", loginUser.nickname);
					et.putString("username", loginUser.username);
					et.putString("orgnumber", loginUser.orgnumber);
					et.putString("usernumber", loginUser.usernumber);
					et.putString("email", loginUser.mailaddr);
					et.putString("mphone", loginUser.mphone);
					et.putInt("userType", 1);

					if (mcuIp.equals("master.liveuc.net")
							&& !ToastUtils.isEmpty(enterpriseName)) {
						et.putString("enterprisename", enterpriseName);
						et.putString("orgloginname", loginUser.username);
					}
					et.apply();

					NativeCallback
							.callbackUserLoginStatus(5002);

				} else {
					// A failed reply keeps only its code, and no reply records 0; both fire 5001,
					// which puts that code in arg1.
					loginUser = new LoginUserInfo();
					loginUser.requestCode = result.requestCode;
					NativeCallback
							.callbackUserLoginStatus(5001);
				}
			} else {
				loginUser = new LoginUserInfo();
				loginUser.requestCode = 0;
				NativeCallback.callbackUserLoginStatus(5001);
			}
		}
	}

	/**
	 * Finds the meeting-manager address by querying each dbcall server in turn. It then either
	 * posts 6001/6002 or continues to a login or a direct meeting launch, depending on the product
	 * type.
	 */
	class DispatchAddressTask extends AsyncTask<Void, Void, IaMeetManagerVo> {

		private String dbcallHost;
		private String dbcallPath;

		private String serverIp;
		private String username;
		private String password;

		/**
		 * Reads the credentials and dbcall protocol/path on the calling thread, so later changes
		 * to the fields do not affect this task.
		 */
		public DispatchAddressTask(String server) {
			this.serverIp = server;
			this.username = UserLoginTool.this.username;
			this.password = UserLoginTool.this.password;

			SharedPreferences preferences = PrefsHelper.getPreferences(appContext);
			String protocol = PrefsHelper.getString(preferences, "imm_dbcall_host");
			String dbcallpath = PrefsHelper.getString(preferences, "imm_dbcall_path");
			dbcallHost = protocol;
			dbcallPath = dbcallpath;
		}

		@Override
		protected IaMeetManagerVo doInBackground(Void... params) {

			Request request = new Request();
			request.context = appContext;

			request.jsonParser = new MeetManagerParser();

			JSONObject object = new JSONObject();
			try {
				// The request body is the JSON {"method":14116}, sent as the single "data"
				// parameter.
				object.put("method", 14116);

			} catch (JSONException ex) {
				ex.printStackTrace();
			}

			TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
			requestDataMap.put("data", object.toString());

			request.requestDataMap = requestDataMap;

			IaMeetManagerVo info = null;
			// 连接数据广播服务器获取真实URL
			for (int i = 0; dbCallList != null && i < dbCallList.size(); i++) {
				request.mStrRequestUrl = dbcallHost + dbCallList.get(i).serverip
						+ ":" + dbCallList.get(i).serverport + dbcallPath;
				String strTest = "doInBackgroundmStrRequestUrl: "
						+ request.mStrRequestUrl;


				info = (IaMeetManagerVo) HttpHelper.postToUrl(request,
						"utf-8");

				if (info != null && info.method == 14116
						&& !ToastUtils.isEmpty(info.address)) {
					break;
				}
			}

			return info;
		}

		@Override
		protected void onPostExecute(IaMeetManagerVo result) {
			super.onPostExecute(result);
			String tmpIP = "";
			String meetmngPort = "";
			if (result != null) {
				try {
					// Either address is enough to proceed; when exten_address is non-empty it is
					// preferred over address.
					if (result.method == 14116
							&& (!ToastUtils.isEmpty(result.address)
							|| !ToastUtils.isEmpty(result.exten_address))) {

						String szConstUrl = "";
						byte[] newUrl = null;
						String exten_address = "";
						if (!result.exten_address.equals("")) {
							exten_address = result.exten_address;
							exten_address = exten_address+ "/meetapi/dispatch";
							// The path "/meetapi/dispatch" is appended before the native call
							// resolves the URL against serverIp, and is removed from the result
							// afterward.
							newUrl = NativeFuncs.nativeGetValidIactiveUrl(
									serverIp, exten_address.getBytes());

						} else {
							String meetManagerAddress = result.address;
							meetManagerAddress = meetManagerAddress+ "/meetapi/dispatch";
							newUrl = NativeFuncs.nativeGetValidIactiveUrl(
									serverIp, meetManagerAddress.getBytes());
						}

						String strType = new String(newUrl);
						strType = strType.replace("/meetapi/dispatch", "");

						szConstUrl = strType;

						if (szConstUrl.indexOf("http://") >= 0) {

							SharedPreferences perferences = prefs;
							android.content.SharedPreferences.Editor editor = perferences
									.edit();
							editor.putString("acim_meetmng_protocol",
									"http://");
							editor.commit();

							int nStart = szConstUrl.lastIndexOf(":");
							int nIp = szConstUrl.indexOf("http://") + 7;
							int nLen = szConstUrl.length();
							if (nStart > 7 && nStart < nLen - 1) {
								tmpIP = szConstUrl.substring(nIp, nStart);
								meetmngPort = szConstUrl.substring(nStart + 1,
										nLen);
							} else {
								tmpIP = szConstUrl.substring(nIp, nLen);
								meetmngPort = "";
							}
						} else if (szConstUrl.indexOf("https://") >= 0) {
							SharedPreferences perferences = prefs;
							android.content.SharedPreferences.Editor editor = perferences
									.edit();
							editor.putString("acim_meetmng_protocol",
									"https://");
							editor.commit();

							// Same split as the http case, with the scheme length 8.
							int nStart = szConstUrl.lastIndexOf(":");
							int nIp = szConstUrl.indexOf("https://") + 8;
							int nLen = szConstUrl.length();
							if (nStart > 8 && nStart < nLen - 1) {
								tmpIP = szConstUrl.substring(nIp, nStart);
								meetmngPort = szConstUrl.substring(nStart + 1,
										nLen);
							} else {
								tmpIP = szConstUrl.substring(nIp, nLen);
								meetmngPort = "";
							}
						} else {
							// A value without a scheme is taken as "host:port" only when it has
							// exactly two parts; otherwise both stay empty.
							String[] mcuaddress = szConstUrl.split(":");
							if (mcuaddress != null && mcuaddress.length == 2) {
								tmpIP = mcuaddress[0];
								meetmngPort = mcuaddress[1];
							}
							SharedPreferences perferences = prefs;
							android.content.SharedPreferences.Editor editor = perferences
									.edit();
							editor.putString("acim_meetmng_protocol",
									"http");
							editor.commit();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// Written even when empty, so a failed lookup clears the earlier meeting-manager
			// server.
			SharedPreferences.Editor editor = prefs.edit();

			editor.putString("join_et_server1", tmpIP);
			editor.putString("join_et_server1_port", meetmngPort);
			editor.apply();

			String productName = PrefsHelper.getStringOrImmDefault(prefs,
					"iactive_phone_version_type");
			// The four listed product types only report the outcome: 6002 when no address was
			// found, 6001 otherwise. Other product types with no address launch a meeting on
			// serverIp with the copied credentials. With an address, they log in to tmpIP:port
			// with isMd5 1.
			if (productName.equals("ent") || productName.equals("cug")
					|| productName.equals("spt")
					|| productName.equals("imm_cegc")) {
				if (ToastUtils.isEmpty(tmpIP)) {

					Message msg = new Message();
					msg.what = 6002;
					handler.sendMessage(msg);

				} else {
					Message msg = new Message();
					msg.what = 6001;
					handler.sendMessage(msg);

				}

			} else {
				if (ToastUtils.isEmpty(tmpIP)) {
					joinMeetingWithCredentials(appContext, serverIp, this.username,this.password);
				} else {

					loginUser((tmpIP + ":" + meetmngPort), this.username,
							this.password, 1);
				}
			}

		}
	}

	/**
	 * 获取手机用户登录密码模式
	 */
	public void fetchLoginUserPassType() {
		SharedPreferences preferences = PrefsHelper
				.getPreferences(appContext);
		final String dbcallHost = PrefsHelper.getString(preferences,
				"imm_dbcall_host");

		final String dbcallPath = PrefsHelper.getString(preferences,
				"imm_dbcall_path");

		new Thread(new Runnable() {
			@Override
			public void run() {
				Request request = new Request();
				request.context = appContext;

				request.jsonParser = new LoginTypeParser();

				JSONObject object = new JSONObject();
				try {
					// The request body is the JSON {"method":14157}, sent as the single "data"
					// parameter.
					object.put("method", 14157);

				} catch (JSONException ex) {
					ex.printStackTrace();
				}

				TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
				requestDataMap.put("data", object.toString());

				request.requestDataMap = requestDataMap;

				ImmLoginUserPassTypeVo info = null;
				// 依次请求dbcall服务器，直到有返回
				for (int i = 0; dbCallList != null && i < dbCallList.size(); i++) {
					request.mStrRequestUrl = dbcallHost
							+ dbCallList.get(i).serverip + ":"
							+ dbCallList.get(i).serverport + dbcallPath;
					String strTest = "getLoginUserPassType Url:"
							+ request.mStrRequestUrl;


					info = (ImmLoginUserPassTypeVo) HttpHelper.postToUrl(
							request, "utf-8");
					if (info != null) {
						if (info.is_encry == 1) {
							Message msg = new Message();
							msg.what = 6003;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 6004;
							handler.sendMessage(msg);
						}
						break;
					}
				}
				// No reply from any server, or an empty list, falls back to 6004.
				if (info == null) {
					Message msg = new Message();
					msg.what = 6004;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * Stores the flag and persists it through PrefsHelper under its own setting.
	 */
	public void setRememberPassword(boolean password) {
		this.rememberPassword = password;
		PrefsHelper.setContactModuleSupported(prefs, password);
	}

}
