package com.gallelor.android.ActiveMeeting7;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import client.app.meeting.adapter.ItemAdapter;
import app.upload.UploadListener;
import app.parser.ExitMeetingParser;
import cn.com.lanrator.utils.HttpHelper;
import cn.com.lanrator.utils.LoginCallback;
import cn.com.lanrator.utils.Md5Util;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.DBCallInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.SZParamExJson;
import com.belrelor.android.Natives.NativeFuncs;
import com.serenegiant.common.BaseActivity1;
import com.gallelor.android.dialog.StreamSetDialog;
import com.gallelor.android.util.SurfaceItem;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONException;
import org.json.JSONObject;

// Shared state fields of the meeting activity, the gesture handling for video taps,
// the background task that leaves the room, and the small nested data holders.
public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener,
UploadListener, ItemAdapter.OnItemSelectedListener{
	public static ActiveMeeting7Activity instance;
	public static String roomId = "";
	
	private Button actionButton;
	
	public static int callState = -1;
	
	public ImageView mainImageView;
	public Bitmap snapshotBitmap;
	public ArrayList<SurfaceItem> surfaceList;
	
	public ArrayList<StreamInfo> mVideoConfigs;
	public int selectedIndex;
	
	public class StreamInfo{
		public int width = 0;
		public int height = 0;
		public int bitrate = 0;
		public int frameRate = 0;
		public String codecName = "H.264 ";
		public boolean enabled = false;
	}
	
	private boolean isInitialized = false;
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
				resetFullScreen();
				pendingFullScreenUserId = 0;
				if (fullScreenUserId == MeetingConfig.localUserId) {
					updateLayout();
				} else {
					NativeFuncs.nativeOpenCloseVideo(fullScreenUserId, 0);
				}
			} else {
				if(this.view == surfaceList.get(0).view && activeStreamId == 0){
					resetFullScreen();
					pendingFullScreenUserId = MeetingConfig.localUserId;
					updateLayout();
					return true;
				}
				if(userInfoMap != null){
					for (Map.Entry<Integer, VideoLayoutManager.Participant> entry : userInfoMap.entrySet()) {
						VideoLayoutManager.Participant streamInfo = entry.getValue();
						if(streamInfo == null)
							continue;
						if(x>(streamInfo.left*(viewRight - viewLeft)/lastVideoWidth)
								&& x<(streamInfo.right*(viewRight - viewLeft)/lastVideoWidth)
								&& y>(streamInfo.top*(viewBottom - viewTop)/lastVideoHeight)
								&& y<(streamInfo.bottom*(viewBottom - viewTop)/lastVideoHeight)){
							if(isScreenSharing){
								initToast(getResources().getString(R.string.imm_user_share_no_full_heping));
								return false;
							}else if(mVideoConfigs.get(StreamSetDialog.selectedStreamId).enabled){
								initToast(getResources().getString(R.string.imm_stream_set_no_full_heping));
								return false;
							}
							resetFullScreen();
							pendingFullScreenUserId = streamInfo.userId;
							fullScreenUserName = streamInfo.userName;
							NativeFuncs.nativeOpenCloseVideo(streamInfo.userId, 0);
						}
					}
				}
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			updateControlBars(false);
			toggleControls();
			resetTimeoutMessage();
			return true;
		}

		private void setView(View view) {
			this.view = view;
		}

		private View view;
	}

	public FrameLayout videoContainer = null;
	public FrameLayout previewContainer = null;

	private int serverPort = 0x1f41;

	public Boolean isMuted = false;

    public ContentManager contentManager = null;
    TextView statusText = null;
    
    public boolean canRestore = true;
    public boolean isFirstLoad = false;
    public int defaultBandwidth = 64;
    public boolean isLocalOpen = false;
    public int activeStreamId = -1;
    public int layoutMode = 3;
    public boolean isDshareActive = false;

	private static float viewLeft;
	private static float viewRight;
	private static float viewTop;
	private static float viewBottom;
	
	private boolean isScreenSharing = false;
	private int fullScreenUserId = 0;
	private String fullScreenUserName = null;
	
	private int pendingFullScreenUserId = 0;
	private boolean isFullScreen = false;
	public int lastVideoWidth = 0;
	public int lastVideoHeight = 0;

	public int lastLeft = 0;
	public String dbCallPath = "/acenter/dbcall.action";
	public ConcurrentHashMap<Integer, VideoLayoutManager.Participant> userInfoMap = null;
	public ArrayList<DBCallInfo> dbCallServers = null;
	
	public class ChannelRange{
		int posX;
		int end;
	}
	
	public class GroupInfo2{
		int userId;
		String userName;
		int streamType;
		int priority;  
		int width;
		List<ChannelRange> regions;
		public int height;
	}
	
	public class GroupInfo{
		int groupId;
		List<GroupInfo2> items;
	}

	public FrameLayout boardContainer = null;
	public Button actionButton2 = null;
	public LinearLayout bottomBar = null;
	public ImageView cameraIcon = null;
	public ImageView cameraIcon2 = null;
	public ImageView cameraIcon3 = null;
	Thread worker = null;
	TextView countdownText = null;
	boolean isLeaving;
	
	class ColorItem {
		int color;
		boolean selected = false;
	}
	
	public static class LayoutConfig {
		public int left = 0;
		public int index = 0;
		public String title = "";
		public int mode = 0;
		public int type = 0;
		public int allowAnonymous = 0;
		public ArrayList<ChatEntry> items = null;
	}
	
	public static class ChatEntry {
		public String address;
		public boolean selected = false;
	}
	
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
	
	public static interface IntCallback {
		public void onResult(int value);
	}
}
