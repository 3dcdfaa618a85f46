package com.gallelor.android.ActiveMeeting7;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import app.popup.CustomPopupWindow;
import app.upload.UploadListener;
import cn.com.lanrator.utils.MessageUtils;
import cn.com.lanrator.view.RoundImageView;
import cn.com.lanrator.vo.DBCallInfo;
import cn.com.lanrator.vo.MeetingLostInfo;
import cn.com.lanrator.vo.SZParamExJson;
import cn.com.lanrator.vo.UserStatusCls;

import com.belrelor.android.Natives.ConfigInfo;
import com.belrelor.android.Natives.NativeFuncs;
import com.serenegiant.common.BaseActivity1;
import com.gallelor.android.FloatWindowDemo.FloatWindowHelper;
import com.gallelor.android.FloatWindowDemo.FloatWindowService;
import com.gallelor.android.dialog.LayoutArrangementDialog;
import com.gallelor.android.dialog.PhotoCaptureDialog2;
import com.gallelor.android.dialog.StreamSetDialog;
import com.gallelor.android.dialog.UserListDialog2;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.StreamStat;
import com.gallelor.android.util.VideoLayout;
import data.meeting.app.config.ArrangementState;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

// Shared meeting state of ActiveMeeting7Activity, and the routines that stop camera, audio and
// floating-window work and arrange the video views.
public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener,
		View.OnClickListener, UploadListener, CustomPopupWindow.OnItemSelectedListener {

    public static int activeSlot = 1;
	public static ActivityHandler uiHandler;
	public static ActiveMeeting7Activity instance;

	static public boolean inMeeting = false;

	public static TextDecoder callManager = null;
    
    public static AudioEngine audioReceiver = null;

	public static boolean sessionActive = false;

	public static boolean isRunning = false;

	public static String roomId = "";

	public static String lastRoomId = "";

	public static String lastMeetingId = "";
	private String announcement;
	public static String lastPassword = "";

	public static boolean audioMuted = false;

	public static String pendingPassword = "";

	public static String pendingAccount = "";
	public static boolean audioOnly = false;

    public static int callState = -1;
	public static boolean autoLayout = true;
    public static boolean contentStreaming = false;

	public static boolean autoLogin = true;

    public static boolean firstSession = true;

	protected static String defaultDevName = null;
	public static int layoutMode2 = 0;

	public static boolean isCameraSwitched = false;
	public static boolean isRemoteMode = false;

	private LinearLayout ewbContainer;
	
	public SettingsDialog configHolder;
	public Bitmap snapshotBitmap;

	public ArrayList<StreamStat> surfaceList;

	public ArrayList<StreamInfo> mVideoConfigs;

	public SharedPreferences prefs;
	public SharedPreferences loginPrefs;

    public ImageView logoView;
    byte [] frameBuffer;
    public ArrangementState conferenceConfig;
    public SurfaceEwb ewbSurface;

    AudioHelper audioHelper = null;
    ByteBuffer frameBuffer2;

    private boolean isInitialized2 = false;

    private Button actionButton;
	private AudioManager audioManager;

    private HeadsetPlugReceiver headsetReceiver;
	public SZParamExJson paramJson = null;

	public boolean isActive2 = false;

	Timer autoCloseTimer = null;

	public LayoutInflater layoutInflater = null;

	FrameLayout portraitContainer = null;

	FrameLayout landscapeContainer = null;
	
	FrameLayout mainLayout = null;
	
	FrameLayout overlayLayer = null;
	
	LinearLayout cameraControlLayout = null;

	public FrameLayout videoContainer = null;

	public FrameLayout previewContainer = null;

	private int serverPort = 8001;
	
	public ImageView micIcon2 = null;

	public ImageView cameraIcon4 = null;

	public ImageView maxVideoView = null;

    public ImageView chatIcon = null; 

    public LinearLayout bottomBar = null;

	public VideoLayout layoutHelper = null;

	public int currentMode = 0;

    public Boolean isMuted = false;

	public CameraEncodeWindow cameraHelper = null;
	
	public CameraStreamer contentManager = null;
    
	public MeetingStatusManager mediaController = null;
    
    public RosterParser dataManager = null;

    public ParticipantManager userManager = null;

    public UserStatusCls userStatus = null;

	public boolean isUploading = false;

    public boolean isCameraOn = false; 

    public boolean isFullScreen = false;

	public boolean isDialogShown = false;

	public boolean canRestore = true;

	public boolean isFirstLoad = false;
	
	public int defaultBandwidth = 64;

	public boolean isLocalOpen = false;

	public int activeStreamId = -1;

	public int layoutMode3 = 3;

    private int pendingRequestCode = 0;

    private int pendingCount = 0;

	private boolean isAudioMuted = false;

	/**is screen sharing.**/
	public boolean isContentSharing = false;

	public JSONObject configJson = null;
	private String configKey = "";
	
	public ConcurrentHashMap<Integer, ParticipantManager.Participant> userInfoMap = null;
	public ArrayList<DBCallInfo> dbCallServers = null;

	public CameraCapture audioRecorderRef = null;


	int sdkCallCount = 0;

	public boolean isAutoPlay = true;

	public FrameLayout boardContainer = null;

	public LinearLayout bottomLayout = null;

	public Button remoteAssistButton = null;

    public Button actionButton2 = null;

	public ImageView micIcon = null;

	public ImageView cameraIcon = null;

    public ImageView recordIcon = null;

    public RoundImageView avatarImage = null;

	private SurfaceView localSurfaceView;

	public ImageView statusIcon;

	/**Source id of the video last reopened.**/
	public int currentSrcId;

	public int currentDisplayMode;

	public class ChannelRange
	{
		int posX;
		int end;
	}

	Thread worker = null;

	public boolean isActive = true;
	public void loadData(){
	        new LeaveRoomTask().execute();
	}

	public class GroupInfo {
	    int groupId;
	    List<GroupInfo2> items;
	}

	public static class LayoutConfig {
	    public int left=0;
	    public int index=0;
	    public String title="";
	    public int mode=0;
	    public int type = 0;
	    public int allowAnonymous = 0 ;
	    public ArrayList<ChatEntry> items=null;
	}

	class ColorItem {
		int     color;
		boolean selected = false;
	}

	public interface IntValueListener {
		void onValue(int value);
	}
		
	/**
	 * Per-stream video settings. A new entry is disabled and has zero size, bitrate and frame
	 * rate.
	 */
	public class StreamInfo {
		public int     width = 0;
		public int     height = 0;
		public int     bitrate = 0;
		public int     frameRate = 0;
		public String  codecName = "H.264 ";
		public boolean enabled = false;
	}
	
	/**
	 * Flips audioOnly and brings the local camera and remote videos into line with it. Turning
	 * audioOnly off reopens the camera and re-requests remote video; turning it on pauses capture
	 * and closes the camera. It always ends with refreshLayout(), and pendingCount restarts at
	 * zero on every toggle.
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
				    if (nMySurfaceCLS.streamType == 100 || nMySurfaceCLS.streamType == 110)
					    continue;
				    if ( nMySurfaceCLS.videoOpened == false )
					    continue;
				    sendStatusMessage(nMySurfaceCLS.srcId, nMySurfaceCLS.streamType);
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
				    if (nMySurfaceCLS.isInUse() || nMySurfaceCLS.getSrcId() == -1 || nMySurfaceCLS.getStreamType() == -1 )
					    continue;
				    ParticipantManager.Participant uicls = userManager.participants.get(nMySurfaceCLS.getSrcId());
				    if ( uicls != null && ( MeetingStatusManager.speakerRequested == true && (uicls.flags & MeetingStatusManager.FLAG_VIDEO) != 0 ||
								MeetingStatusManager.speakerRequested == false && (uicls.flags & MeetingStatusManager.FLAG_CAST) != 0 )
						    && nMySurfaceCLS.videoOpened == true )
				    {
					    // videoOpened is cleared before the status message, so a surface is
					    // re-requested at most once until it is marked open again.
					    nMySurfaceCLS.videoOpened = false;
					    sendStatusMessage(nMySurfaceCLS.getSrcId(), nMySurfaceCLS.getStreamType());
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
	    refreshLayout();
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
		    if ( nMySurfaceCLS.srcId < -1 && nMySurfaceCLS.streamType != 100 && nMySurfaceCLS.streamType != 110 && nMySurfaceCLS.streamType != 95 )
		    {
			    nMySurfaceCLS.setInUse(false);
			    currentSrcId = nMySurfaceCLS.srcId;
			    currentDisplayMode = nMySurfaceCLS.streamType;
			    NativeFuncs.nativeOpenCloseVideo(currentSrcId, currentDisplayMode);
			    nMySurfaceCLS.videoOpened = true;

			    android.util.Log.e("StopDshare", "StopDshare 11 nMySurfaceCLS.m_nSrcID=" + nMySurfaceCLS.srcId + "");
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
		// layoutMode3, so surfaceList must hold at least layoutMode3 + 1 entries.
		isFirstLoad = conferenceConfig.showSurfaceInfo;
		if ( isFirstLoad )
		{
			for ( int i = 0; i < layoutMode3 + 1; ++i )
				surfaceList.get(i).infoView.setVisibility(View.VISIBLE);
		}
		else
		{
			for ( int i = 0; i < layoutMode3 + 1; ++i )
				surfaceList.get(i).infoView.setVisibility(View.GONE);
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
			chatIcon.setBackgroundResource(R.drawable.imm_dshare_full_shu);
			FrameLayout.LayoutParams layoutParams = this.layoutHelper.iconParams(true);
			applyLayoutParams(this.chatIcon, layoutParams);
			layoutParams = this.layoutHelper.fullScreenParams();
			applyLayoutParams(this.surfaceList.get(userStatus.index + 1).container, layoutParams);
			if (contentStreaming)
			{
				layoutParams = this.layoutHelper.fullScreenParams();
				applyLayoutParams(this.surfaceList.get(0).container, layoutParams);
			}
    	}
    	else 
    	{
    		chatIcon.setBackgroundResource(R.drawable.imm_dshare_nofull_shu);
			FrameLayout.LayoutParams layoutParams = this.layoutHelper.fullScreenParams();
			applyLayoutParams(this.surfaceList.get(userStatus.index + 1).container, layoutParams);
    		// When canRestore is set, slot 0 takes the main position, or full screen while
    		// contentStreaming is set, and remote surfaces go to the side slots. Otherwise the
    		// first remote surface takes the main position.
    		if ( canRestore )
    		{
				layoutParams = this.layoutHelper.iconParams(true);
				applyLayoutParams(this.chatIcon, layoutParams);
				if (layout == 1) 
				{
	    			if (contentStreaming) 
	    			{
    					layoutParams = this.layoutHelper.fullScreenParams();
    					applyLayoutParams(this.surfaceList.get(0).container, layoutParams);
	    			}
					else
					{
						layoutParams = this.layoutHelper.mainParams();
						applyLayoutParams(this.surfaceList.get(0).container, layoutParams);
						this.cameraHelper.setPreviewWidth(layoutParams.width);
					}
					for (int index = 1; index < layoutMode3 + 1; ++index) 
	    			{
	    				StreamStat surface = this.surfaceList.get(index);
	    			    if (surface.isInUse() && !isControlKey(surface.getStreamType()))
	    			    {
							layoutParams = this.layoutHelper.firstSideParams();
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
    					layoutParams = this.layoutHelper.fullScreenParams();
    					applyLayoutParams(this.surfaceList.get(0).container, layoutParams);
	    			}
					else
					{
						layoutParams = this.layoutHelper.mainParams();
						applyLayoutParams(this.surfaceList.get(0).container, layoutParams);
						this.cameraHelper.setPreviewWidth(layoutParams.width);
					}
					for (int index = 1; index < this.layoutMode3 + 1; ++index) 
	    			{
	    				StreamStat surface = this.surfaceList.get(index);
	    			    if (surface.isInUse() && !isControlKey(surface.getStreamType())) 
	    			    {
	    			    	// v1 marks that the first side slot is already taken. The second
	    			    	// matching surface therefore goes to the second side slot and ends the
	    			    	// method.
	    			    	if (v1 != 0) 
	    			    	{
	    			    		layoutParams = this.layoutHelper.secondSideParams();
	    			    		applyLayoutParams(surface.container, layoutParams);
	    			    		return;
	    			    	}
	    			    	layoutParams = this.layoutHelper.firstSideParams();
	    			    	applyLayoutParams(surface.container, layoutParams);
	    			    	v1 = 1;
	    			    }
	    			}
				} 
				else
				{
					if (contentStreaming)
					{
						layoutParams = this.layoutHelper.fullScreenParams();
						applyLayoutParams(this.surfaceList.get(0).container, layoutParams);
					} 
					else 
					{
						layoutParams = this.layoutHelper.mainParams();
						applyLayoutParams(this.surfaceList.get(0).container, layoutParams);
						this.cameraHelper.setPreviewWidth(this.layoutHelper.previewParams().width);
					}
				}
    		}
    		else
    		{
    			layoutParams = this.layoutHelper.iconParams(true);
				applyLayoutParams(this.chatIcon, layoutParams);
	    		if ( layout == 1 )
				{
					for (int idx = 1; idx < layoutMode3 + 1; ++idx) 
					{
		    			StreamStat surfaceItem = this.surfaceList.get(idx);
		    			if (surfaceItem.isInUse() && !isControlKey(surfaceItem.getStreamType())) 
		    			{
							layoutParams = this.layoutHelper.mainParams();
							applyLayoutParams(surfaceItem.container, layoutParams);
							return;
		    			}
					}
					return;
				}
				if ( layout == 2 )
				{
	    			for (int idx = 1; idx < layoutMode3 + 1; ++idx) 
					{
		    			StreamStat surfaceItem = this.surfaceList.get(idx);
		    			if (surfaceItem.isInUse() && !isControlKey(surfaceItem.getStreamType())) 
		    			{
		    				if ( v1 != 0 )
		    				{
		    					layoutParams = this.layoutHelper.firstSideParams();
		    					applyLayoutParams(surfaceItem.container, layoutParams);
		    					return;
		    				}
							layoutParams = this.layoutHelper.mainParams();
							applyLayoutParams(surfaceItem.container, layoutParams);
			    			v1 = 1;
		    			}
					}
				}
				else
				{
					// With neither layout 1 nor 2 and restore off, only the local surface is shown
					// at single size, and the chat icon is hidden.
					this.chatIcon.setVisibility(View.GONE);
					layoutParams = this.layoutHelper.singleParams();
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
		configKey = null;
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
					this.surfaceList.get(i).renderer.release();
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
		this.lastRoomId = "";
		this.sessionActive = false;
		this.frameBuffer = null;
		this.uiHandler = null;
		this.frameBuffer2 = null;
		this.inMeeting = false;
		this.conferenceConfig = null;
		this.layoutHelper = null;
		this.callManager = null;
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
		// layoutMode3 is reset to 9 here, while its field initializer is 3.
		layoutMode3 = 9;
		lastMeetingId = "";
		lastPassword = "";
		configHolder = null;
		localSurfaceView = null;
		ewbContainer = null;
		lostSampleCount = 0;
		isAllHandsUp = true;
		cameraSelectDialog = null;
		announcement = null;
		pendingUrl = null;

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
			FloatWindowHelper.removeFloatWindow(this.getApplicationContext());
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
	public boolean isAllHandsUp;

	public int chatTextColor;
	
	public int chatTextSize;

	public int captionPosition;

	public LayoutArrangementDialog layoutDialog;

	public UserListDialog2 cameraSelectDialog;

	public String pendingUrl;

	public boolean isKickPending;

	public MeetingLostInfo lostInfo;

	public int osdLeft;

	public int osdTop;
}
