/*
 * Turns a MeetingInfo into a login parameter string and hands it to native code to connect to a
 * meeting server. StartMeetingStatus builds a "head:key=value&..." string with getURL.
 * getParameterByIntent parses that string back into the instance fields and into static flags on
 * ActiveMeeting7Activity. loginMeeting then assembles a second "&key=value" string from those
 * fields, stores it in m_params and calls SetCOnnectServer. The m_isLiveUC and
 * ActiveMeeting7Activity.isRunning flags set along the way decide which branch builds the string
 * and how it is encoded for the native call.
 */
package com.belrelor.android.Natives;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.MasterInfo;
import cn.com.lanrator.vo.MeetingInfo;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;
import com.gallelor.android.ActiveMeeting7.ByteUtils;

import data.global.app.config.ArrangementState;
import data.global.app.config.ConfigStore;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

public class UserLoginStatusCls {

	private Context m_context = null;
	/**
	 * Sent as &hid=. It is recomputed from the local MAC address at the start of every
	 * getParameterByIntent call, even when the input is null.
	 */
	private int mHID = 0;
	private String TAG = "UserLoginStatusCls";
	/**
	 * Selects the LiveUC branch of loginMeeting. The string's head sets it first, and a later
	 * ServerUTF8 value can override it.
	 */
	private boolean m_isLiveUC = false;
	/**
	 * Sent as srvip in the LiveUC branch. It is replaced by the parsed srvip when ServerUTF8 is
	 * nonzero.
	 */
	public String LIVEUC_SERVER = "main.meetinghub.example";
	private String txtRoomID = "";
	private String txtServerIP = "";
	private String txtEnterpriseName = "";
	/**
	 * Kept as the port when the parsed string has no srvtcpport value.
	 */
	private String txtServerPort = "11010";
	private String txtUserName = "";
	private String txtPasswordUser = "";
	private String txtPasswordMeeting = "";
	private String m_classpwd = "";
	private String loginGUID = "";
	private String loginAreaID = "";
	private String mRoomName = "";
	/**
	 * Static, so every instance shares it. A non-numeric speakopen value leaves the previous
	 * number in place.
	 */
	public static int m_speakopen = 0;
	MeetingInfo m_info;
	
	/**
	 * Set from AppVer. 0 sends appver=2 and 1 sends appver=1; any other value sends no appver in
	 * the LiveUC branch and appver=2 in the other branch.
	 */
	public int applyType = 0;
	/**
	 * Download directory under external storage. loginMeeting passes it to native code before
	 * connecting.
	 */
	public static String mLocalFilePath = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "ActiveMeeting7" + "/doc_download/";

	/**
	 * The handler argument is not stored.
	 */
	public UserLoginStatusCls(Context context, Handler mmHandler) {
		this.m_context = context;

	}

	/**
	 * Writes each byte as two lowercase hex digits separated by colons, so {0x0A, 0xFF} gives
	 * "0a:ff". An empty array gives "".
	 */
	public static String byte2hex(byte[] b) {

		StringBuffer sb = new StringBuffer(b.length);
		String tmp = "";
		for (int i = 0, length = b.length; i < length; i++) {
			// Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
			// "ffffffff".
			tmp = Integer.toHexString(b[i] & 0XFF);
			if (tmp.length() == 1) {
				sb.append("0");
				sb.append(tmp);
			} else {
				sb.append(tmp);
			}
			if (i < length - 1) {
				sb.append(":");
			}
		}

		return sb.toString();
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order. It returns null
	 * when no such address exists or the interfaces cannot be listed.
	 */
	public static String getLocalIpAddress() {
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (int i = 0; i < interfaces.size(); i++) {
				List<InetAddress> addrs = Collections.list(interfaces.get(i)
						.getInetAddresses());
				for (int ii = 0; ii < addrs.size(); ii++) {
					InetAddress inetAddress = addrs.get(ii);
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address)
							return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}

	/**
	 * Builds the string that getParameterByIntent parses. The "nickname" key carries
	 * MeetingInfo.nickname, and "UserName" carries MeetingInfo.username, or the nickname again
	 * when username is empty.
	 */
	private String getURL() {
		String head = m_info.head;
		String SrvIP = m_info.srvIP;
		String enterprisename = m_info.enterprisename;
		String username = m_info.nickname;
		String nickname = m_info.username;
		String invitCode = "2";
		
		try {
			// If encoding throws, the names keep whatever values they held when the exception
			// occurred.
			username = URLEncoder.encode(username, "utf-8");
			if (!"".equals(nickname)) {
				nickname = URLEncoder.encode(m_info.username, "utf-8");
			}else{
				nickname = username;
			}
		} catch (Exception e) {
		}
		StringBuilder sBuilder = new StringBuilder(head + ":");
		sBuilder.append("SrvIP=" + SrvIP + "&SrvUDPPort=" + "8000" + "&SrvTCPPort="
				+ m_info.servertcpport);
		
		sBuilder.append("&Password=" + m_info.userpass + "&RoomID=" + m_info.roomId + "&UserType="
				+ m_info.userType);
		
		sBuilder.append("&AnonymousUser=" + m_info.isAnonymous);
		sBuilder.append("&ClassPwd=" + m_info.roompass + "&ServerUTF8=" + m_info.serverUTF8 + "&NameUTF8=" + invitCode);
		
		// Key order matters to the parser: AnonymousUser precedes nickname and UserName, and SrvIP
		// precedes ServerUTF8.
		sBuilder.append("&nickname=" + username);
		sBuilder.append("&EnterpriseName=" + enterprisename);
		sBuilder.append("&LiveUCSrvIP=" + SrvIP);
		sBuilder.append("&AppVer=2");
		sBuilder.append("&UserName=" + nickname);
		sBuilder.append("&sdk_mode=" + m_info.sdk_mode);
		sBuilder.append("&speakopen="+ m_info.m_speakopen);
		// Only the "liveuc" head adds the three master_ip keys; for example
		// "activemeeting:SrvIP=..." gets none.
		if (head.equals("liveuc")) {
			sBuilder.append("&master_ip0=" + m_info.master_ip0);
			sBuilder.append("&master_ip1=" + m_info.master_ip1);
			sBuilder.append("&master_ip2=" + m_info.master_ip2);
		}

		return sBuilder.toString();
	}
	
	/**
	 * 设置主服务器
	 * 
	 */
	public void SetCOnnectServer() {

		// isRunning is set by loginMeeting just before this call. When it is false the string goes
		// out as GBK bytes; otherwise it goes out in the platform default charset.
		if (!ActiveMeeting7Activity.isRunning) {
			try {
				NativeFuncs.nativeConnectServer(m_params.getBytes("GBK"), 3,
						ByteUtils.port);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			NativeFuncs.nativeConnectServer(m_params.getBytes(), 3,
					ByteUtils.port);
		}
		// Runs after the connect call, whichever encoding branch was taken.
		NativeFuncs.nativeSetIPVersion(ActiveMeeting7Activity.lastMeetingId.getBytes(), ActiveMeeting7Activity.lastPassword.getBytes());
	}
	
	/**
	 * Stores info first, because getURL reads every value from m_info.
	 */
	public void StartMeetingStatus(MeetingInfo info) {
		m_info = info;
		String inter = getURL();
		getParameterByIntent(inter);
	}

	public void getParameterByIntent(String str)
	{
		try {
			mHID = ConfigMethod.LocalMacAddressToInt(m_context,
					ConfigMethod.getLocalMacAddressFromIp(m_context));

			if (str == null)
			{
				return;
			}
			
			Logger.logVerbose(TAG, str);
	
	        // The test looks at the whole string, not just the head. A string containing neither
	        // word returns without logging in.
	        if (str.contains("activemeeting")) {
	            m_isLiveUC = false;
	        } else {
	            if (str.contains("liveuc")) {
	            	m_isLiveUC = true;
	            } else {
	                return;
	            }
	        }
			// Everything after the first ':' is the query. For "liveuc:SrvIP=h&RoomID=5" this
			// gives "SrvIP=h&RoomID=5".
			String paramsText = (String) str.subSequence(str.indexOf(':') + 1, str.length());
	
			// Reset so that a string without roomid logs in as room "0", which in the non-LiveUC
			// branch lets roomname be sent.
			txtRoomID = "0";
			Logger.logVerbose(TAG, paramsText);
			String[] strArrays = paramsText.split("&");
			for (String s : strArrays) {
				// Pairs without a value, such as "roomid=", are skipped. A value containing '='
				// keeps only the text before its first '='. Keys match case-insensitively.
				String[] oneParam = s.split("=");
				if (oneParam.length > 1) {
					if (oneParam[0].compareToIgnoreCase("srvip") == 0)
					{
						txtServerIP = oneParam[1];
					} else if (oneParam[0].compareToIgnoreCase("sdk_mode") == 0) {
						try {
							int i = Integer.valueOf(oneParam[1]);
							ActiveMeeting7Activity.currentRoomId = i;
						} catch (Exception e) {
							ActiveMeeting7Activity.currentRoomId = 0;
						}
					} else if (oneParam[0].compareToIgnoreCase("enterprisename") == 0) {
						txtEnterpriseName = oneParam[1];
					} else if (oneParam[0].compareToIgnoreCase("srvtcpport") == 0) {
						txtServerPort = oneParam[1];
					} else if (oneParam[0].compareToIgnoreCase("username") == 0) {
						// Depends on anonymoususer having been parsed earlier in the same string.
						// An anonymous login keeps the nickname as the user name.
						if (!ActiveMeeting7Activity.sessionActive)
							txtUserName = URLDecoder.decode(oneParam[1], "UTF-8");
					} else if (oneParam[0].compareToIgnoreCase("nickname") == 0) {
						// nickname fills the user name only while it is still empty. A later
						// non-anonymous username key then replaces it.
						if(txtUserName == null || txtUserName.equals(""))
							txtUserName = URLDecoder.decode(oneParam[1], "UTF-8");
					} else if (oneParam[0].compareToIgnoreCase("password") == 0) {
						txtPasswordUser = oneParam[1];
						ArrangementState.userPassword = oneParam[1];
					} else if (oneParam[0].compareToIgnoreCase("roomid") == 0)
					{
						txtRoomID = oneParam[1];
					} else if (oneParam[0].compareToIgnoreCase("classpwd") == 0)// 房间密码
					{
						txtPasswordMeeting = oneParam[1];
						m_classpwd = oneParam[1];
					} else if (oneParam[0].compareToIgnoreCase("speakopen") == 0) {
						try {
							m_speakopen = Integer.parseInt(oneParam[1]);
						} catch (Exception e) {
							// invalid value is ignored
						}
					} else if (oneParam[0].compareToIgnoreCase("anonymoususer") == 0)
					{
						// A non-numeric value here, or in AppVer, mode or ServerUTF8, throws. The
						// outer catch reports it, and loginMeeting is not reached.
						ActiveMeeting7Activity.sessionActive = (Integer.parseInt(oneParam[1]) == 1) ? true
								: false;
					} else if (oneParam[0].compareToIgnoreCase("guid") == 0) {
						loginGUID = oneParam[1];
					} else if (oneParam[0].compareToIgnoreCase("areaid") == 0) {
						loginAreaID = oneParam[1];
					} else if (oneParam[0].compareToIgnoreCase("AppVer") == 0) {
						applyType = Integer.parseInt(oneParam[1]);
					} else if (oneParam[0].compareToIgnoreCase("roomname") == 0) {
						mRoomName = oneParam[1];
					} else if (oneParam[0].compareToIgnoreCase("mode") == 0) {
						ActiveMeeting7Activity.screenMode = Integer.parseInt(oneParam[1]);
					} else if (oneParam[0].compareToIgnoreCase("userid") == 0) {
						// userid is ignored
					} else if (oneParam[0].compareToIgnoreCase("ServerUTF8") == 0) {
						// Overrides the head-based choice. A nonzero value also points
						// LIVEUC_SERVER at the srvip parsed earlier in the string.
						if (Integer.parseInt(oneParam[1]) == 0) {
							m_isLiveUC = false;
						} else {
							m_isLiveUC = true;
							LIVEUC_SERVER = txtServerIP;
						}
					}
				}
			}

			// Runs only after every pair has been applied, so the last occurrence of a repeated
			// key wins.
			loginMeeting();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	public String m_params = "";

	/**
	 * Builds m_params from the parsed fields and connects. Anonymous logins send classpwd,
	 * usertype=0 and anonymoususer=1; named logins send password.
	 */
	void loginMeeting()
	{
		String params = "";
		if (m_isLiveUC)
		{
			if (ActiveMeeting7Activity.sessionActive)
			{
				// An anonymous LiveUC login without a room id shows a toast and stops before
				// anything is sent.
				if (txtRoomID == null || "".equals(txtRoomID))
				{
					// 请输入房间号！
					Toast.makeText(m_context, m_context.getString(R.string.imm_tip_inputRoomID), Toast.LENGTH_SHORT).show();
					return;
				}
				// 匿名参数
				params = "&srvip=" + LIVEUC_SERVER;
				params += "&username=";
				params += txtUserName;
				params += "&classpwd=";
				params += txtPasswordMeeting;
				params += "&usertype=0";
				params += "&anonymoususer=1";
				params += "&roomid=";
				params += txtRoomID;
			}
			else
			{
				params = "&srvip=" + LIVEUC_SERVER;
				params += "&username=";
				// Adds the enterprise prefix unless the name already has one, so enterprise "corp"
				// and user "bob" give "corp|bob".
				if (txtUserName.indexOf("|") >= 0) {
					params += txtUserName;
				} else {
					params += (txtEnterpriseName + "|" + txtUserName);
				}
				params += "&roomid=";
				params += txtRoomID;
				params += "&password=";
				params += txtPasswordUser;
			}

			if (applyType == 0)
			{
				params += "&appver=2";
			}
			else if (applyType == 1)
			{
				params += "&appver=1";
			}
			// Marks the connection as UTF-8, so SetCOnnectServer sends the default-charset bytes
			// instead of GBK.
			ActiveMeeting7Activity.isRunning = true;
			params += "&serverutf8=1";
		}
		else
		{
			if (ActiveMeeting7Activity.sessionActive)
			{
				params = "&srvip=" + txtServerIP;
				params += "&username=";
				params += txtUserName;
				params += "&classpwd=";
				params += txtPasswordMeeting;
				params += "&usertype=0";
				params += "&anonymoususer=1";
				params += "&roomid=";
				params += txtRoomID;
			}
			else
			{
				params = "&srvip=" + txtServerIP;
				params += "&username=";
				params += txtUserName;
				params += "&roomid=";
				params += txtRoomID;
				params += "&password=";
				params += txtPasswordUser;
				params += "&classpwd=";
				params += txtPasswordMeeting;
			}
			if (applyType == 0)
			{
				params += "&appver=2";
			}
			else if (applyType == 1)
			{
				params += "&appver=1";
			}
			else
				params += "&appver=2";
			// 服务器utf8编码
			if (txtServerIP.equals("main.meetinghub.example"))
			{
				// Only this one host gets serverutf8=1 and UTF-8 sending. Every other host is sent
				// GBK bytes.
				ActiveMeeting7Activity.isRunning = true;
				params += "&serverutf8=1";
			}
			else
				ActiveMeeting7Activity.isRunning = false;

			// A room name is sent only when no roomid was given or the room id is "0".
			if ("0".equals(txtRoomID) && mRoomName != null)
			{
				params += "&roomname=" + mRoomName;
			}
			
		}
		// LiveUC uses three fixed master hosts on port 11010. Other logins read the saved
		// MASTER_LIST preference.
		if (m_isLiveUC){
			params += "&master_ip0=node1.relayhub.example&master_port0=11010&master_ip1=node2.relayhub.example&master_port1=11010&master_ip2=node3.relayhub.example&master_port2=11010";
		}else{
			String str = PrefsHelper.getString(PrefsHelper.getPreferences(m_context), "MASTER_LIST");
			if (str != null && !str.equals("")) {
				String[] strings = ActiveMeeting7Activity.splitString(str, ";");
				if (strings != null && strings.length > 0) {
					for (int ii = 0; ii < strings.length; ii++) {
						MasterInfo masterInfo = new MasterInfo();
						// Each entry is read as ip||port, numbered from 0. For example,
						// "hostA||11010;hostB||12000" adds
						// master_ip0=hostA&master_port0=11010&master_ip1=hostB&master_port1=12000.
						// A non-numeric port throws.
						String[] values = ActiveMeeting7Activity.splitString(strings[ii], "||");
						
						masterInfo.m_szServerIP = values[0];
						masterInfo.m_dwLsnPort = Integer.parseInt(values[1]);
						params += "&master_ip" + ii + "=" + masterInfo.m_szServerIP;
						params += "&master_port" + ii + "=" + masterInfo.m_dwLsnPort;
					}
				}
			}
		}
		
		
		params += "&srvtcpport=";
		params += txtServerPort;
        params += "&rcvprotocol=";
        // Receive and send protocols come from the stored configuration on every login.
        ArrangementState arrangementState = ConfigStore.load(m_context);
        params += arrangementState.rcvProtocol;
        params += "&sendprotocol=";
        params += arrangementState.sendProtocol;

		// Both fields start as "" and are assigned only split values, so guid and areaid are
		// appended even when empty.
		if (loginGUID != null)
		{
			params += "&guid=" + loginGUID;
		}
		params += "&hid=" + mHID;
		if (loginAreaID != null)
		{
			params += "&areaid=" + loginAreaID;
		}
		Logger.logVerbose(TAG, params);
		// Publishes the room id, then stores the string that SetCOnnectServer reads. It must be
		// assigned before the connect call.
		ActiveMeeting7Activity.roomId = txtRoomID;
		m_params = params;

		// Tells native code where to put downloads and private files before the connection is
		// opened.
		NativeFuncs.nativeSetFileDir(mLocalFilePath.getBytes(), m_context.getApplicationContext().getFilesDir().getAbsolutePath().getBytes());

		// 连接服务器
		SetCOnnectServer();
		
	}

	public static void SetUserLoginStatusCls(UserLoginStatusCls cls) {
	}

}
