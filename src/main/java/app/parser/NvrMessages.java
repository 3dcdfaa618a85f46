/*
 * Static helpers for NVR proxy users in a meeting. The ask and send methods build JSON requests
 * and pass them to NativeFuncs, while the reply handlers find the matching NVRDBCALLUserInfo in
 * ActiveMeeting7Activity.instance.nvrUserList by nvr_uid, update it and refresh that activity's
 * views. Most requests share one envelope: msgId from nativeGetMsgId, a msgcallback holding
 * msgType, msg and msgApp 1, autoSave 1, and a one-element arrUserId naming the target.
 * onUserStatusReply calls askChannelConfig when the user reports being in a room. Errors in the
 * JSON handling are caught silently, so a malformed message stops at the failing step and keeps
 * the earlier updates.
 */
package app.parser;

import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.vo.NVRDBCALLUserInfo;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NvrMessages {

	

	/**
	 * Unlike the other requests, this one uses reqNo and has no msgcallback. The same text goes to
	 * both the online-status query and the subscription call, so one message id covers both.
	 */
	public static void askOnlineStatus(int nvr_uid){
		try {
			JSONObject request = new JSONObject();
			request.put("reqNo", NativeFuncs.nativeGetMsgId());

			JSONArray arr = new JSONArray();
			arr.put(nvr_uid);
			request.put("arrUserId", arr);

			String arg = request.toString();
			NativeFuncs.nativeAskUserOnlineStatus(arg);
			NativeFuncs.nativeAddUserSubscribe(arg);//添加通知
		}
		catch (Exception ex) {}

	}

	/**
	 * A uid that is not in nvrUserList is ignored. The msg field is read as text and parsed again
	 * as JSON.
	 */
	public static void onUserStatusReply(JSONObject jobj,int uid,String ipport)
	{
		//记录NVR用户是否在会议室内
		if (ActiveMeeting7Activity.instance.nvrUserList == null) return;
		// This is a linear search by nvr_uid and the first match wins, so a later entry with a
		// duplicate uid is never updated. Every handler below uses the same lookup.
		NVRDBCALLUserInfo u = null;
		for (int i = 0; i < ActiveMeeting7Activity.instance.nvrUserList.size(); i++) 
		{
			NVRDBCALLUserInfo user = ActiveMeeting7Activity.instance.nvrUserList.get(i);
			if(user.nvr_uid == uid) {
				u = user;
				break;
			}
		}
		if(u == null) return;
		
		//获取NVR 在线状态成功
		u.isSendOnlineStatus = true;
		
		try {
	
			if(jobj.has("msg")) {
				String msgJSONStr = jobj.getString("msg");
				JSONObject paramcontent = new JSONObject(msgJSONStr);
				
				//获取roomid
				if(paramcontent.has("roomID")) u.roomid = paramcontent.getInt("roomID");
				
				//是否进入房间
				if(paramcontent.has("res")) {
					u.inroom = paramcontent.getInt("res");
					//请求通道配置
					if(1 == u.inroom) askChannelConfig(u.roomid,uid);
				}
				
				//是否需要用户密码
				if(paramcontent.has("needUserPass")) {
					// The monitor list is replaced only when needUserPass is 1 and monitor_list is
					// present; otherwise the earlier list stays. A failing entry leaves the new
					// list filled only up to that entry.
					u.needUserPass = paramcontent.getInt("needUserPass");
					
					if(1 == u.needUserPass) {
						
						if(paramcontent.has("monitor_list")) {
							u.arr_monitorlist = new ArrayList<NVRDBCALLUserInfo.monitor>();
							JSONArray arr = paramcontent.getJSONArray("monitor_list");
							for(int i = 0 ; i < arr.length() ;i++) {
								NVRDBCALLUserInfo.monitor mtor = new NVRDBCALLUserInfo.monitor();
								JSONObject itemJson = arr.getJSONObject(i);
								mtor.name = itemJson.getString("name");
								mtor.id = itemJson.getInt("id");
								u.arr_monitorlist.add(mtor);
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
		}		
	}
	//读取组织结构并显示对话框
	public static void onDepartmentListReply(JSONObject jobj,int uid,String ipport)
	{	
		// Here msg is read as a JSON array. Each element becomes a department-type node through
		// addDepartment, and the dialog is shown only after every element is added. A failing
		// element therefore skips the dialog, but the nodes added before it are kept.
		try {
			if(ActiveMeeting7Activity.instance.nvrUserList == null) return;
			NVRDBCALLUserInfo u = null;
			for (int i = 0; i < ActiveMeeting7Activity.instance.nvrUserList.size(); i++) 
			{
				NVRDBCALLUserInfo user = ActiveMeeting7Activity.instance.nvrUserList.get(i);
				if(user.nvr_uid == uid)
				{
					u = user;
					break;
				}				
			}
			if(u == null) return;
			
			if(u != null) {
				if(jobj.has("msg")) {
					JSONArray msg = jobj.getJSONArray("msg");
					for(int i = 0 ; i < msg.length() ;i++) {
						JSONObject itemJson = msg.getJSONObject(i);
						int monitor_sdk_id = itemJson.getInt("monitor_sdk_id");
						String id = itemJson.getString("id");
						String monitorsdk_name = itemJson.getString("monitor_sdk_name");
						int dep_c = itemJson.getInt("dep_c");
						int device_c = itemJson.getInt("device_c");
						int channel_c = itemJson.getInt("channel_c");
						u.addDepartment(uid,monitor_sdk_id, monitorsdk_name, NVRDBCALLUserInfo.department_node_type_dep, id, dep_c, device_c, channel_c);
					}
					
					if(ActiveMeeting7Activity.instance != null) {
						ActiveMeeting7Activity.instance.showDepartmentDialog(u);
					}
				}
			}
		}
		catch (Exception e) {
		}		
	}
	//NVR代理会议室信息
	public static void onNvrProxyReply(JSONObject jobj,int uid,String ipport)
	{		
		// roomID and channel-size come from msg, which is parsed from text. inroom is set to 1
		// whether or not msg exists, and then the native layer registers the proxy user with
		// nchannelsize.
		try {
			if(ActiveMeeting7Activity.instance.nvrUserList == null) return;
			NVRDBCALLUserInfo u = null;
			for (int i = 0; i < ActiveMeeting7Activity.instance.nvrUserList.size(); i++) 
			{
				NVRDBCALLUserInfo user = ActiveMeeting7Activity.instance.nvrUserList.get(i);
				if(user.nvr_uid == uid)
				{
					u = user;
					break;
				}				
			}
			if(u == null) return;
			if(jobj.has("msg")) {
				String msgJSONStr = jobj.getString("msg");
				JSONObject paramcontent = new JSONObject(msgJSONStr);
				
				//获取roomid
				if(paramcontent.has("roomID")) {
					u.roomid = paramcontent.getInt("roomID");
				}
				
				// When channel-size is absent, nchannelsize keeps its earlier value, and that
				// value is passed to nativeAddNvrProxyUser below.
				if(paramcontent.has("channel-size")) {
					u.nchannelsize = paramcontent.getInt("channel-size");
					u.InitViewNode(u.nchannelsize);
				}
			}
			u.inroom = 1;
			
			if(ActiveMeeting7Activity.instance != null && ActiveMeeting7Activity.instance.userListDialog != null) ActiveMeeting7Activity.instance.refreshUserListDialog();
			
			//添加NVR用户
			NativeFuncs.nativeAddNvrProxyUser(u.nchannelsize, uid);
			
		}
		catch (Exception e) {
		}
	}
	//显示组织节点下的视图通道和组织节点
	public static void onDepartmentNodesReply(JSONObject jobj,int uid,String ipport)
	{	
		// Adds the entries of child_list under one department node. monitor_sdk_id and parent_id
		// keep the defaults below when they are absent from msg.
		try {
			if(ActiveMeeting7Activity.instance.nvrUserList == null) return;
			NVRDBCALLUserInfo u = null;
			for (int i = 0; i < ActiveMeeting7Activity.instance.nvrUserList.size(); i++) 
			{
				NVRDBCALLUserInfo user = ActiveMeeting7Activity.instance.nvrUserList.get(i);
				if(user.nvr_uid == uid)
				{
					u = user;
					break;
				}				
			}
			if(u == null) return;
			
			if(jobj.has("msg")) {
				
				Logger.logError("departmentack", "组织结构：" + jobj.toString());
				
				String msgJSONStr = jobj.getString("msg");
				JSONObject paramcontent = new JSONObject(msgJSONStr);
				
				int monitor_sdk_id = -1;
				String parent_id = "";
				if(paramcontent.has("monitor_sdk_id")) monitor_sdk_id = paramcontent.getInt("monitor_sdk_id");
				if(paramcontent.has("parent_id")) parent_id = paramcontent.getString("parent_id");
				
				// node ends up as the node that addNode returned for the last child, and
				// updateDepartmentNode receives that node together with its child field.
				NVRDBCALLUserInfo.Department_node node = null;
				if(paramcontent.has("child_list")) {
					JSONArray msg = paramcontent.getJSONArray("child_list");
					for(int i = 0 ; i < msg.length() ;i++) {
						JSONObject itemJson = msg.getJSONObject(i);
						String name = itemJson.getString("name");
						String id = itemJson.getString("id");
						int type = itemJson.getInt("type");
						int dep_c,device_c,channel_c;
						dep_c = device_c = channel_c = 0;
						// The counts are optional for each child; a missing count stays 0.
						if(itemJson.has("dep_c")) dep_c = itemJson.getInt("dep_c");
						if(itemJson.has("device_c")) device_c = itemJson.getInt("device_c");
						if(itemJson.has("channel_c")) channel_c = itemJson.getInt("channel_c");
						node = u.addNode(uid, monitor_sdk_id, parent_id, id, name, type, dep_c, device_c, channel_c);
					}
					
					if(ActiveMeeting7Activity.instance != null) {
						ActiveMeeting7Activity.instance.updateDepartmentNode(node,node.child);
					}
				}
			}
		}
		catch (Exception e) {
		}
		
	}
	//获取NVR通道配置
	public static void onChannelConfigReply(JSONObject jobj,int uid,String ipport)
	{		
		try {
			if(ActiveMeeting7Activity.instance.nvrUserList == null) return;
			NVRDBCALLUserInfo u = null;
			for (int i = 0; i < ActiveMeeting7Activity.instance.nvrUserList.size(); i++) 
			{
				NVRDBCALLUserInfo user = ActiveMeeting7Activity.instance.nvrUserList.get(i);
				if(user.nvr_uid == uid)
				{
					u = user;
					break;
				}				
			}
			if(u == null) return;
			String msgJson = jobj.toString();
			
			Logger.logInfo("NVR_nvrproxyParser", "NVR_nvrproxyParser Setnvr_channel_configData" + msgJson);

			if(jobj.has("msg")) {
				// Here msg is read directly as a JSON object. roomID is required: getInt throws
				// when it is absent, and the catch drops the reply before anything is stored.
				JSONObject paramcontent = jobj.getJSONObject("msg");
				//获取roomid
				int roomid = paramcontent.getInt("roomID");
				// The raw nvr_channel_config array is passed to the native layer first, and only
				// then does each entry become a view node on the user.
				JSONArray arr = paramcontent.getJSONArray("nvr_channel_config");
				
				//保存C++层
				NativeFuncs.nativeSetNvrChannelConfig(uid, arr.toString());
				
				for(int i = 0 ; i < arr.length() ;i++) {
					JSONObject itemJson = arr.getJSONObject(i);
					int monitor_sdk_id = itemJson.getInt("monitor_sdk_id");
					String vnode_id = itemJson.getString("id");
					int channel = itemJson.getInt("channel");
					String name = itemJson.getString("name");
					// u.nvr_uid equals uid here because of the lookup above.
					u.AddViewNode(monitor_sdk_id, vnode_id, name,u.nvr_uid);
				}
				
				// updateUserInfo runs only after all entries are added. A failing entry skips it,
				// while the view nodes added before that entry stay.
				if(ActiveMeeting7Activity.instance != null) ActiveMeeting7Activity.instance.updateUserInfo(u);
			}
		}
		catch (Exception e) {
		}		
	}
	/**
	 * Asks the NVR user u whether it is in room roomid, using the common envelope with msgType
	 * nvrproxy-queryinroom-ask.
	 */
	public static void askInRoomStatus(int roomid,NVRDBCALLUserInfo u){
		try {
			JSONObject request = new JSONObject();
			request.put("msgId", NativeFuncs.nativeGetMsgId());

			JSONObject msgCallback = new JSONObject();
			msgCallback.put("msgType", "nvrproxy-queryinroom-ask");
			JSONObject msg = new JSONObject();
			msg.put("roomID", roomid);
			msgCallback.put("msg", msg);
			msgCallback.put("msgApp", 1);
			request.put("msgcallback", msgCallback);
			request.put("autoSave", 1);

			JSONArray arr = new JSONArray();
			arr.put(u.nvr_uid);
			request.put("arrUserId", arr);

			NativeFuncs.nativeSendMsg(request.toString());
		}
		catch (Exception e) 
		{
			
		}
	}
	/**
	 * Returns null when the list is missing or uid is unknown. Otherwise it returns the matched
	 * user even when msg is absent or malformed, with whichever of roomID, res and errorcode were
	 * read before a failure. res is stored as a string here, unlike the integer res in
	 * onUserStatusReply.
	 */
	public static NVRDBCALLUserInfo parseUserQueryResult(JSONObject jobj,int uid,String ipport)
	{
		if(ActiveMeeting7Activity.instance.nvrUserList == null) return null;
		NVRDBCALLUserInfo ui = null;
		for (int i = 0; i < ActiveMeeting7Activity.instance.nvrUserList.size(); i++) 
		{
			NVRDBCALLUserInfo u = ActiveMeeting7Activity.instance.nvrUserList.get(i);
			if(u.nvr_uid == uid) {
				ui = u;
				break;
			}
		}
		if(ui == null) return null;
		
		try {
	
			if(jobj.has("msg")) {
				String msgJSONStr = jobj.getString("msg");
				JSONObject paramcontent = new JSONObject(msgJSONStr);
				if(paramcontent.has("roomID"))
				{
					ui.roomid = paramcontent.getInt("roomID");
				}
				if(paramcontent.has("res"))
				{
					ui.res = paramcontent.getString("res");
				}
				if(paramcontent.has("errorcode"))
				{
					ui.errorcode = paramcontent.getInt("errorcode");
				}
			}
		}
		catch (Exception ex) 
		{
			
		}
		
		return ui;		
	}
	//查询当前会议室的监控信息
	public static void askMonitorInfo(int userid)
	{
		// The room comes from ActiveMeeting7Activity.roomId; for example, "1024" becomes roomId
		// 1024. A non-numeric value throws NumberFormatException, and nothing is sent. The key is
		// roomId, not roomID as in most other requests.
		try
		{
			JSONObject request = new JSONObject();
			request.put("msgId", NativeFuncs.nativeGetMsgId());

			JSONObject msgCallback = new JSONObject();
			msgCallback.put("msgType", "nvrproxy-monitorinfo-ask");
			
			int roomid = Integer.parseInt(ActiveMeeting7Activity.roomId);
			JSONObject msg = new JSONObject();
			msg.put("roomId", roomid);
			msgCallback.put("msg", msg);
			msgCallback.put("msgApp", 1);
			request.put("msgcallback", msgCallback);
			request.put("autoSave", 1);

			JSONArray arr = new JSONArray();
			arr.put(userid);
			request.put("arrUserId", arr);

			NativeFuncs.nativeSendMsg(request.toString());
		}
		catch (Exception e) {}
	}

	/**
	 * Invites uid to roomid with msgType inviteMT. roomInfo, startTime and endTime are sent empty,
	 * and the nvrproxy object with the NVR user, pass and id is added only when hasnvrproxy is
	 * true.
	 */
	public static void sendInvite(int roomid,String roomname,int uid,boolean hasnvrproxy,String namenvr,String passnvr,int idnvr){
		try {
			JSONObject request = new JSONObject();
			request.put("msgId", NativeFuncs.nativeGetMsgId());

			JSONObject msgCallback = new JSONObject();
			msgCallback.put("msgType", "inviteMT");
			
			JSONObject msg = new JSONObject();
			msg.put("roomID", roomid);
			msg.put("roomName", roomname);
			msg.put("roomInfo", "");
			msg.put("startTime", "");
			msg.put("endTime", "");
			
			if(hasnvrproxy) {
				JSONObject nvrproxy = new JSONObject();
				nvrproxy.put("user",namenvr);
				nvrproxy.put("pass",passnvr);
				nvrproxy.put("id",idnvr);
				msg.put("nvrproxy", nvrproxy);
			}
			
			msgCallback.put("msg", msg);
			msgCallback.put("msgApp", 1);
			request.put("msgcallback", msgCallback);
			request.put("autoSave", 1);

			JSONArray arr = new JSONArray();
			arr.put(uid);
			request.put("arrUserId", arr);

			NativeFuncs.nativeSendMsg(request.toString());
		}
		catch (Exception ex) {}
	}

	/**
	 * Requests the NVR user's channel configuration for roomid. onUserStatusReply calls this once
	 * the user reports being in a room.
	 */
	public static void askChannelConfig(int roomid,int nvr_uid){
		try {
			JSONObject request = new JSONObject();
			request.put("msgId", NativeFuncs.nativeGetMsgId());

			JSONObject msgCallback = new JSONObject();
			msgCallback.put("msgType", "nvrproxy-nvrchannel-config-ask");
			JSONObject msg = new JSONObject();
			msg.put("roomID", roomid);
			msgCallback.put("msg", msg);
			msgCallback.put("msgApp", 1);
			request.put("msgcallback", msgCallback);
			request.put("autoSave", 1);

			JSONArray arr = new JSONArray();
			arr.put(nvr_uid);
			request.put("arrUserId", arr);

			NativeFuncs.nativeSendMsg(request.toString());
		}
		catch (Exception ex) {}
	}

	/**
	 * Requests one page of dep's children from the NVR that owns it, dep.nvr_uid. For example,
	 * index 40 with pagesize 20 asks for a page of 20 starting at offset 40. This request carries
	 * no autoSave key.
	 */
	public static void askMonitorDepartment(NVRDBCALLUserInfo.Department_node dep, int childtype, int index, int pagesize) 
	{
		if(null == dep) return;//非法
		
		try {
			JSONObject request = new JSONObject();
			request.put("msgId", NativeFuncs.nativeGetMsgId());

			JSONObject msgCallback = new JSONObject();
			msgCallback.put("msgType", "nvrproxy-monitordepartment-ask");
			JSONObject msg = new JSONObject();
			// roomId is parsed the same way as in askMonitorInfo, so a non-numeric value ends in
			// the catch and nothing is sent.
			int roomid = Integer.parseInt(ActiveMeeting7Activity.roomId);
			
			msg.put("roomId", roomid);
			msg.put("monitor_sdk_id", dep.monitor_sdk_id);
			msg.put("id", dep.id);
			msg.put("type", dep.type);//设备类型
			msg.put("child_type", childtype);//孩子类型：1、组织2、通道
			msg.put("index", index);//offset
			msg.put("size", pagesize);//页面大小 
			msgCallback.put("msg", msg);
			msgCallback.put("msgApp", 1);
			request.put("msgcallback", msgCallback);

			JSONArray arr = new JSONArray();
			arr.put(dep.nvr_uid);
			request.put("arrUserId", arr);

			NativeFuncs.nativeSendMsg(request.toString());
		}
		catch (Exception ex) {}
	}
	
	/**
	 * Sends nvrproxy-hangup for roomid to userid in the common envelope.
	 */
	public static void sendHangup(int userid,int roomid){
		try {
			JSONObject request = new JSONObject();
			request.put("msgId", NativeFuncs.nativeGetMsgId());

			JSONObject msgCallback = new JSONObject();
			msgCallback.put("msgType", "nvrproxy-hangup");
			JSONObject msg = new JSONObject();
			msg.put("roomID", roomid);
			msgCallback.put("msg", msg);
			msgCallback.put("msgApp", 1);
			request.put("msgcallback", msgCallback);
			request.put("autoSave", 1);

			JSONArray arr = new JSONArray();
			arr.put(userid);
			request.put("arrUserId", arr);

			NativeFuncs.nativeSendMsg(request.toString());
		}
		catch (Exception ex) {}
	}
	
	/**
	 * SetNvrChannelConfigStr must be JSON array text; anything else makes new JSONArray throw, and
	 * nothing is sent.
	 */
	public static void sendChannelConfig(int roomid,int useridnvr,String SetNvrChannelConfigStr){
		try {
			JSONObject request = new JSONObject();
			request.put("msgId", NativeFuncs.nativeGetMsgId());

			JSONObject msgCallback = new JSONObject();
			msgCallback.put("msgType", "nvrproxy-nvrchannel-config");
			JSONObject msg = new JSONObject();
			msg.put("roomID", roomid);
			msg.put("nvr_channel_config", new JSONArray(SetNvrChannelConfigStr));
			msgCallback.put("msg", msg);
			msgCallback.put("msgApp", 1);
			request.put("msgcallback", msgCallback);
			request.put("autoSave", 1);

			JSONArray arr = new JSONArray();
			arr.put(useridnvr);
			request.put("arrUserId", arr);

			NativeFuncs.nativeSendMsg(request.toString());
		}
		catch (Exception ex) {}
	}
}
