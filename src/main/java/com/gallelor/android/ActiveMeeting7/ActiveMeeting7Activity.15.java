package com.gallelor.android.ActiveMeeting7;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import app.conference.ArrangementState;
import app.parser.CloseRoomParser;
import app.parser.FileApiResultParser;
import app.parser.NvrUserListParser;
import app.popup.CustomPopupWindow;
import app.upload.UploadHandler;
import app.upload.UploadListener;
import app.upload.UploadQueue;
import cn.com.lanrator.utils.FileSizeUtil;
import cn.com.lanrator.utils.HttpHelper;
import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.MessageUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.CallBackCloseRoom;
import cn.com.lanrator.vo.DBCallInfo;
import cn.com.lanrator.vo.NVRDBCALLUserInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.SZParamExJson;
import cn.com.lanrator.vo.UserStatusCls;
import cn.com.lanrator.vo.req.IMChatUploadFileVo1;
import com.belrelor.android.Natives.NativeFuncs;
import com.serenegiant.common.BaseActivity1;
import com.gallelor.android.dialog.LayoutArrangementDialog;
import com.gallelor.android.dialog.NvrDepartmentDialog;
import com.gallelor.android.dialog.NvrDeviceDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener,
		UploadListener, CustomPopupWindow.OnItemSelectedListener {

	public static boolean isRunning = false;

	public static ActivityHandler uiHandler = null;

	private boolean isInitialized2 = false;

	public static int bannerSize = 36;

	public static String roomId = "";

	protected static String defaultDevName = null;

	public SZParamExJson paramJson = null;

	public boolean isActive2 = false;

	public TextView statusText = null;

	public CameraStreamer contentManager = null;

	public MeetingStatusManager mediaController = null;

	public RosterParser dataManager = null;

	public int currentMode2 = 0;

	private int[] fpsValues;

	private String[] allowedSizes;

	public boolean fullScreen;

	public ArrangementState conferenceConfig;

	// 摄像头配置
	StreamConfig streamConfig;

	// 图像窗口数组
	public ArrayList<StreamInfo> mVideoConfigs;

	public UserStatusCls userStatus = null;

	public boolean isFullScreen = false;

	public boolean isDialogShown = false;

	public static ActiveMeeting7Activity instance;

	public int defaultBandwidth = 64;

	private int pendingCount = 0;

	public boolean isKickPending;

	public int layoutMode;

	// 会话地址
	public String baseUrl = "";

	// 调度接口地址
	public String dbCallPath = "/acenter/dbcall.action";

	// nvr调度服务器列表
	public ArrayList<DBCallInfo> dbCallServers = null;

	// NVR成员列表
	public ArrayList<NVRDBCALLUserInfo> nvrUserList;

	// 成员选择model
	public NvrDeviceDialog userListDialog;

	public NvrDepartmentDialog departmentDialog;

	public LayoutArrangementDialog layoutDialog;

	public CallBackCloseRoom closeRoomInfo;

	public Button assistCloseButton = null;

	public ImageView cameraIcon = null;

	public ImageView arrowIcon = null;

	public ImageView cameraIcon3 = null;

	public Button actionButton2 = null;

	public boolean isClosing2 = false;
	public ImageView orientationImage;
	public ImageView fullscreenIcon;
	public TextView roomNameText;

	public void onPrepare() {

	}

	// 提交数据
	public void sendLayoutConfig(int playuserid) {
		JSONObject jsonObj = new JSONObject();
		JSONObject body;
		try {
			prepareCommand();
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
			for (int i = 0; i < streamConfig.videoChannels.size(); i++) {
				JSONObject arr_array_objc1 = new JSONObject();
				arr_array_objc1.put("channel", streamConfig.videoChannels.get(i).channel);
				arr_array_objc1.put("name", streamConfig.videoChannels.get(i).name);
				arr_array_objc1.put("width", streamConfig.videoChannels.get(i).width);
				arr_array_objc1.put("height", streamConfig.videoChannels.get(i).height);
				arr_array_objc1.put("bandwidth", streamConfig.videoChannels.get(i).bandwidth);
				arr_array_objc1.put("fps", streamConfig.videoChannels.get(i).fps);
				{
					JSONArray arr_array_buffer1 = new JSONArray();
					for (int j = 0; j < streamConfig.videoChannels.get(i).sizes.size(); j++) {
						JSONObject arr_array_buffer_objc1 = new JSONObject();
						arr_array_buffer_objc1.put("width", streamConfig.videoChannels.get(i).sizes.get(j).width);
						arr_array_buffer_objc1.put("height", streamConfig.videoChannels.get(i).sizes.get(j).height);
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
	public void onLayoutEvent(RosterEvents.Participant participant) {
		if (participant.userId != MeetingStatusManager.currentUserId) {
			int type = participant.type;
			if (type != 1 && type != 3) {
				if (type == 2 && (participant.flags & MeetingStatusManager.FLAG_CAMERA) != 0) {
					this.isKickPending = true;
					this.layoutMode = participant.userId;
				}
			} else if ((participant.flags & MeetingStatusManager.FLAG_VIEW) == 0) {
				this.isKickPending = true;
				this.layoutMode = participant.userId;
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
			msg = MessageUtils.obtain(uiHandler, 1006, userId);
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
		m.what = 9006;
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
}
