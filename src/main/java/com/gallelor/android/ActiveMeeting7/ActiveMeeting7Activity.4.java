package com.gallelor.android.ActiveMeeting7;
import android.media.AudioManager;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.popup.CustomPopupWindow;
import app.upload.UploadListener;
import cn.com.lanrator.view.AutoFitTextureView;
import cn.com.lanrator.view.FiveTextView;
import cn.com.lanrator.vo.CallBackYuanChenData;
import cn.com.lanrator.vo.PaomadengData;
import cn.com.lanrator.vo.SZParamExJson;
import cn.com.lanrator.vo.UserMessage;

import com.belrelor.android.Natives.ConfigInfo;
import com.belrelor.android.Natives.NativeFuncs;
import com.serenegiant.common.BaseActivity1;
import com.gallelor.android.Huitu.BoardView;
import com.gallelor.android.dialog.LayoutArrangementDialog;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.StreamStat;
import com.gallelor.android.util.VideoLayout;
import media.codec.record.config.ArrangementState;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 会议主界面Activity
 * 负责：会议显示、控制、组件管理
 */
public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener, UploadListener, CustomPopupWindow.OnItemSelectedListener {

    /**
     * These static fields are shared by every instance and outlive any single activity.
     * updateLayout reads them as the current call state.
     */
    public static ActiveMeeting7Activity     instance = null;
    public static boolean                    isRunning   = false;
    public static int                        currentRoomId = -1;
    public static boolean                    audioOnly             = false;
    public static int                        callState                 = -1;
    public static boolean                    isP2PSession = false;
    public static boolean                    contentStreaming = false;
    public static boolean                    isMainView = true;

    public static int                        layoutMode2         = 0;
    public static boolean                    useFullLayout = false;
    public static boolean                    isLandscape = false;
    public static CallBackYuanChenData       callBackData = null;
    public static int                        bannerSize = 36;
    public RelativeLayout                    rootLayout;

    public ImageView                         logoView;
	private Button                     actionButton;
	private AudioManager      audioManager;
	public ArrayList<StreamStat> surfaceList;
	public ArrangementState conferenceConfig;
	private GestureDetector    gestureDetector;
	private boolean            isInitialized2 = false;

    public SZParamExJson paramJson = null;
    public boolean                           isActive2 = false;

    FrameLayout portraitContainer = null;
    FrameLayout landscapeContainer = null;
    public FrameLayout previewContainer = null;

	private int            serverPort = 8001;

	public ImageView cameraIcon2 = null;
	public ImageView micIcon2 = null;
	public ImageView cameraIcon4 = null;
    public ImageView maxVideoView = null;
    public ImageView chatIcon = null;

    public LinearLayout handupTipLayout = null;

    public LinearLayout bottomBar = null;
    public TextView statusText = null;

    public VideoLayout layoutHelper = null;
    public CameraHelper cameraHelper = null;
    public ContentManager contentManager = null;
    public SurfaceEwb                        ewbSurface = null;
	AudioHelper                         audioHelper     = null;
    TextView statusText2 = null;

    public int                               currentMode     = 0;

    public MeetingStatusManager              mediaController = null;
    public DataManager                       dataManager = null;
    public ParticipantManager                userManager = null;

    public int                               currentMode2      = 0;
    public boolean                           isHandsFree = false;
    public ArrayList<UserMessage> chatMessages = null;

    public boolean                           useAltLayout = true;
    public boolean                           canRestore = true;
    public boolean                           isFirstLoad = false;
    public int                               activeStreamId = -1;
    public int                               layoutMode3 = 3;
    public boolean                           isDshareActive = false;
    private boolean                           hasActiveParticipant = false;
    private int                               pendingRequestCode = 0;
    private String                               pendingUserId = null;
    private int                               pendingCount = 0;
    private boolean                           isAudioMuted = false;
    private boolean isTouchGestureEnabled = false;
    public boolean isContentSharing = false;
    public ConcurrentHashMap<Integer, ParticipantManager.Participant> userInfoMap = null;
    public AutoFitTextureView cameraPreview = null;
    public RelativeLayout assistLayout = null;
    private BoardView boardView = null;
    public FrameLayout boardContainer = null;
    public LinearLayout bottomLayout = null;
    public Button assistCloseButton = null;
    public Button actionButton2 = null;
    public ImageView                         cameraIcon = null;
    public boolean                           isActive = true;
    public boolean                           isVideoMaximized = false;
    private LinearLayout                        ewbContainer;
    private LinearLayout                        singleViewLayout;
    private Button changeSpeakButton;
    public LinearLayout controlBar;
    public LinearLayout leftPanel;
    public LinearLayout bottomPanel;
    public LinearLayout controlLayout;
    public LinearLayout bottomBar2;
    public ImageView handsUpIcon;
    public ImageView fullscreenIcon;
    RelativeLayout                      exitLayout;
    TextView callStatusText;
    LinearLayout headerBar;
    LinearLayout footerBar;
    LinearLayout sideBar;
    LinearLayout lowerBar;
    public boolean handsUpHidden;
    public LayoutArrangementDialog layoutArrangementDialog;
    private FiveTextView marqueeTextView;
    public PaomadengData marqueeData;

    public class ChannelRange {
        int posX;
        int end;
    }

    public class GroupInfo {
        int groupId;
        List<GroupMember> items;
    }

    public static class ChatEntry {
        public String address;
        public boolean selected = false;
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

    public interface IntCallback {
        void onResult(int result);
    }

    /**
     * This rebuilds the whole meeting layout from the static call state. If isMainView is false,
     * the compact call screen is shown. If callState is anything other than 0 or 4, the meeting
     * layout is shown, with callState 1 handled separately. If callState is 0 or 4, the incoming
     * or outgoing call screen is shown. Index 0 of surfaceList holds the current user's own
     * stream, and remote streams start at 1.
     */
    public synchronized void updateLayout() {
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
            applyLayoutParams(surfaceList.get(0).view, layoutHelper.getFullBoundsLayout());
            FrameLayout pv = portraitContainer;
            pv.setBackgroundResource(R.drawable.imm_chat_call_bg);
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
                        if (stream.isActive() && !isControlKey(stream.getType())) {
                            prms = layoutHelper.getSecondaryLayout();
                            applyLayoutParams(stream.view, prms);
                            if (canRestore && layoutMode2 == 1 && activeStreamId == 0) {
                                layoutVideo(prms.width, prms.height, prms.leftMargin, prms.topMargin);
                            }
                            storeViewBounds(stream.view);
                            if (activeStreamId == 0) {
                                surfaceList.get(0).view.bringToFront();
                            }
                            break;
                        }
                    }
                } else {
                    FrameLayout.LayoutParams params = null;
                    FrameLayout.LayoutParams prm1 = null;
                    if (useAltLayout) {
                        prm1 = layoutHelper.getRightLayout();
                        applyLayoutParams(surfaceList.get(0).view, prm1);
                        // This assumes surfaceList holds at least layoutMode3 + 1 entries. With
                        // the default of 3, indexes 1 to 3 are read.
                        for (i = 1; i < layoutMode3 + 1; i++) {
                            if (surfaceList.get(i).isActive()) {
                                applyLayoutParams(surfaceList.get(i).view, layoutHelper.getAspectLayout(surfaceList.get(i).config.nWidth, surfaceList.get(i).config.nHeight));
                                surfaceList.get(i).view.bringToFront();
                                break;
                            }
                        }
                        surfaceList.get(0).view.bringToFront();
                        applyLayoutParams(previewContainer, prm1);
                    } else {
                        prm1 = layoutHelper.getRightLayout();
                        // A fixed 1280x720 size is passed, so the local view gets a 16:9 aspect
                        // layout regardless of the real stream size.
                        params = layoutHelper.getAspectLayout(1280, 720);
                        for (i = 1; i < layoutMode3 + 1; i++) {
                            if (surfaceList.get(i).isActive()) {
                                break;
                            }
                        }
                        applyLayoutParams(surfaceList.get(0).view, params);
                        surfaceList.get(0).view.bringToFront();
                        // If the loop above found no active stream, i ends at layoutMode3 + 1, and
                        // this check skips placing a remote view.
                        if (i < layoutMode3 + 1) {
                            applyLayoutParams(surfaceList.get(i).view, prm1);
                            surfaceList.get(i).view.bringToFront();
                        }
                        applyLayoutParams(previewContainer, prm1);
                    }
                    previewContainer.bringToFront();
                    exitLayout.bringToFront();
                }
                FrameLayout pv = portraitContainer;
                pv.setBackgroundResource(R.drawable.imm_chat_call_bg);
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
            chatIcon.setVisibility(View.GONE);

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
                showAudioLayout();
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
                applyLayoutParams(stream.view, layoutHelper.getHiddenLayout());
                applyLayoutParams(stream.getContainerView(), layoutHelper.getHiddenLayout());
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
                        if (surfaceList.get(i).getType() == 110 && surfaceList.get(i).isActive()) {
                            surfaceList.get(i).session.channel.release();
                            applyLayoutParams(surfaceList.get(i).view, layoutHelper.getFitRemoteLayout());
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
                if (stream.isActive() && isControlKey(stream.getType())) {
                    hasActiveParticipant = true;
                    break;
                }
            }

            if (!hasActiveParticipant) {
                // The pending user is the current user, so the local stream at index 0 takes the
                // primary slot in portrait or the secondary slot in landscape.
                if (pendingCount == MeetingStatusManager.currentUserId) {
                    if (!isLandscape) {
                        applyLayoutParams(surfaceList.get(0).view, layoutHelper.getPrimaryVideoLayout());
                        showUserName(layoutHelper.getPrimaryVideoLayout());
                    } else {
                        applyLayoutParams(surfaceList.get(0).view, layoutHelper.getSecondaryLayout());
                        showUserName(layoutHelper.getSecondaryLayout());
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
                            applyLayoutParams(stream.view, layoutHelper.getPrimaryVideoLayout());
                            showUserName(layoutHelper.getPrimaryVideoLayout());
                            drawCaption(pendingUserId, layoutHelper.getPrimaryVideoLayout().leftMargin,layoutHelper.getPrimaryVideoLayout().topMargin,layoutHelper.getPrimaryVideoLayout().bottomMargin,layoutHelper.getPrimaryVideoLayout().width,layoutHelper.getPrimaryVideoLayout().height,true,0,layoutHelper.getPrimaryVideoLayout().gravity);

                        } else {
                            applyLayoutParams(stream.view, layoutHelper.getSecondaryLayout());
                            showUserName(layoutHelper.getSecondaryLayout());
                            drawCaption(pendingUserId, layoutHelper.getSecondaryLayout().leftMargin,layoutHelper.getSecondaryLayout().topMargin,layoutHelper.getSecondaryLayout().bottomMargin,layoutHelper.getSecondaryLayout().width,layoutHelper.getSecondaryLayout().height,true,0,layoutHelper.getSecondaryLayout().gravity);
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
                showLocalVideo();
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
                    if (streamStat.isActive() && isControlKey(streamStat.getType())) {
                        position = i;
                        flag = true;
                        break;
                    }
                }

                if (!isLandscape) {
                    if (!flag) {
                        for (i = 1; i < surfaceList.size(); i++) {
                            streamStat = surfaceList.get(i);
                            if (streamStat.isActive() && !isControlKey(streamStat.getType())) {
                                FrameLayout.LayoutParams prm1 = layoutHelper.getPrimaryVideoLayout();
                                final StreamStat finalStreamStat = streamStat;
                                applyLayoutParams(streamStat.view, prm1);
                                onLayoutChanged(prm1.width, prm1.height, prm1.leftMargin, prm1.topMargin);
                                updateUserNameLabels(prm1);
                                // new Handler() binds to the calling thread's Looper, so this path
                                // must run on a thread that has one, in practice the UI thread.
                                // The 200 ms delay lets the layout params just applied take effect
                                // before storeViewBounds reads the view's bounds.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        storeViewBounds(finalStreamStat.view);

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
                                applyLayoutParams(surfaceList.get(0).view, prm);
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
                            layoutVideo(layoutHelper.getPrimaryVideoLayout().width, layoutHelper.getPrimaryVideoLayout().height, left, top);
                            surfaceList.get(0).view.bringToFront();
                        }
                        return;
                    }
                    if (isHandsFree) {
                        // This loop has no break, so every active non-control stream gets the same
                        // aspect-fit bounds. The last one it handles sets the final
                        // onLayoutChanged values.
                        for (i = 1; i < surfaceList.size(); i++) {
                            streamStat = surfaceList.get(i);
                            if (streamStat.isActive() && !isControlKey(streamStat.getType())) {
                                final StreamStat finalStreamStat1 = streamStat;
                                applyLayoutParams(streamStat.view, layoutHelper.getAspectFitLayout());
                                onLayoutChanged(layoutHelper.getAspectFitLayout().width, layoutHelper.getAspectFitLayout().height, layoutHelper.getAspectFitLayout().leftMargin, layoutHelper.getAspectFitLayout().topMargin);
                                updateUserNameLabels(layoutHelper.getAspectFitLayout());
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        storeViewBounds(finalStreamStat1.view);

                                    }
                                }, 200);
                            }
                        }

                        if (!isVideoMaximized) {
                            for (i = 1; i < surfaceList.size(); i++) {
                                streamStat = surfaceList.get(i);
                                if (streamStat.isActive() && isControlKey(streamStat.getType())) {
                                    FrameLayout.LayoutParams praa = layoutHelper.getTopWideLayoutPlaceholder();
                                    applyLayoutParams(streamStat.view, praa);
                                    this.previewContainer.setVisibility(View.VISIBLE);
                                    applyLayoutParams(previewContainer, layoutHelper.getTopWideLayoutPlaceholder());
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
                        applyLayoutParams(surfaceList.get(position).view, prms1);
                        if (!isVideoMaximized) {
                            for (i = 1; i < surfaceList.size(); i++) {
                                streamStat = surfaceList.get(i);
                                if (streamStat.isActive() && !isControlKey(streamStat.getType())) {
                                    FrameLayout.LayoutParams prm3 = layoutHelper.getTopWideLayoutPlaceholder();
                                    applyLayoutParams(streamStat.view, prm3);
                                    this.previewContainer.setVisibility(View.VISIBLE);
                                    applyLayoutParams(previewContainer, layoutHelper.getTopWideLayoutPlaceholder());
                                    FrameLayout.LayoutParams prm5 = layoutHelper.getSquareIconLayout();
                                    previewContainer.addView(cameraIcon4, prm5);
                                    int padding = prm5.width / 6;
                                    cameraIcon4.setPadding(padding, padding, padding, padding);
                                    previewContainer.setOnClickListener(this);
                                    if (contentStreaming) {
                                        streamStat.view.bringToFront();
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
                        applyLayoutParams(surfaceList.get(0).view, prms);
                    }
                    return;
                }
                if (flag) {
                    // In landscape with a control stream, streamed content takes the centred wide
                    // layout.
                    if (contentStreaming) {
                        FrameLayout.LayoutParams prms4 = layoutHelper.getCenteredWideLayout();
                        applyLayoutParams(surfaceList.get(0).view, prms4);
                    }

                    if (isHandsFree) {
                        for (i = 1; i < surfaceList.size(); i++) {
                            streamStat = surfaceList.get(i);
                            if (streamStat.isActive() && !isControlKey(streamStat.getType())) {
                                final StreamStat finalStreamStat2 = streamStat;
                                applyLayoutParams(streamStat.view, layoutHelper.getCenteredWideLayout());
                                updateUserNameLabels(layoutHelper.getCenteredWideLayout());
                                onLayoutChanged(layoutHelper.getCenteredWideLayout().width, layoutHelper.getCenteredWideLayout().height, layoutHelper.getCenteredWideLayout().leftMargin, layoutHelper.getCenteredWideLayout().topMargin);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        storeViewBounds(finalStreamStat2.view);

                                    }
                                }, 200);
                                break;
                            }
                        }

                        if (!isVideoMaximized) {
                            for (i = 1; i < surfaceList.size(); i++) {
                                streamStat = surfaceList.get(i);
                                if (streamStat.isActive() && isControlKey(streamStat.getType())) {
                                    this.previewContainer.setVisibility(View.VISIBLE);
                                    applyLayoutParams(previewContainer, layoutHelper.getFirstThumbLayout());
                                    applyLayoutParams(streamStat.view, layoutHelper.getFirstThumbLayout());
                                    FrameLayout.LayoutParams prm5 = layoutHelper.getSquareIconLayout();
                                    previewContainer.addView(cameraIcon4, prm5);
                                    int padding = prm5.width / 6;
                                    cameraIcon4.setPadding(padding, padding, padding, padding);
                                    previewContainer.setOnClickListener(this);
                                    streamStat.view.bringToFront();
                                    break;
                                }
                            }
                        } else {
                            maxVideoView.setVisibility(View.VISIBLE);
                            applyLayoutParams(maxVideoView, layoutHelper.getCenterIconLayout());
                        }
                    } else {
                        FrameLayout.LayoutParams prms2 = layoutHelper.getFitLayout();
                        applyLayoutParams(surfaceList.get(position).view, prms2);
                        if (!isVideoMaximized) {
                            for (i = 1; i < surfaceList.size(); i++) {
                                streamStat = surfaceList.get(i);
                                if (streamStat.isActive() && !isControlKey(streamStat.getType())) {
                                    this.previewContainer.setVisibility(View.VISIBLE);
                                    applyLayoutParams(previewContainer, layoutHelper.getFirstThumbLayout());
                                    applyLayoutParams(streamStat.view, layoutHelper.getFirstThumbLayout());
                                    FrameLayout.LayoutParams prm5 = layoutHelper.getSquareIconLayout();
                                    previewContainer.addView(cameraIcon4, prm5);
                                    int padding = prm5.width / 6;
                                    cameraIcon4.setPadding(padding, padding, padding, padding);
                                    previewContainer.setOnClickListener(this);
                                    streamStat.view.bringToFront();
                                    break;
                                }
                            }
                        } else {
                            maxVideoView.setVisibility(View.VISIBLE);
                            applyLayoutParams(maxVideoView, layoutHelper.getCenterIconLayout());
                        }
                    }
                } else {
                    // In landscape without a control stream, the first active non-control stream
                    // takes the secondary layout.
                    for (i = 1; i < surfaceList.size(); i++) {
                        streamStat = surfaceList.get(i);
                        if (streamStat.isActive() && !isControlKey(streamStat.getType())) {
                            final StreamStat finalStreamStat3 = streamStat;
                            FrameLayout.LayoutParams params = layoutHelper.getSecondaryLayout();
                            applyLayoutParams(streamStat.view, params);
                            if (canRestore && layoutMode2 == 1 && activeStreamId == 0) {
                                layoutVideo(params.width, params.height, params.leftMargin, params.topMargin);
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    storeViewBounds(finalStreamStat3.view);

                                }
                            }, 200);
                            onLayoutChanged(params.width, params.height, params.leftMargin, params.topMargin);
                            updateUserNameLabels(params);
                            if (activeStreamId == 0) {
                                surfaceList.get(0).view.bringToFront();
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
                                applyLayoutParams(previewContainer, layoutHelper.getBottomLeftThumbLayout());
                                applyLayoutParams(surfaceList.get(0).view, layoutHelper.getBottomLeftThumbLayout());
                                FrameLayout.LayoutParams prm5 = layoutHelper.getSquareIconLayout();
                                previewContainer.addView(cameraIcon4, prm5);
                                int padding = prm5.width / 6;
                                cameraIcon4.setPadding(padding, padding, padding, padding);
                                this.onSessionResume();
                                surfaceList.get(0).view.bringToFront();
                            }
                        } else {
                            maxVideoView.setVisibility(View.VISIBLE);
                            applyLayoutParams(maxVideoView, layoutHelper.getBottomRightThumbIconLayout());
                        }
                    }
                }
            } else if (canRestore) {
                // Both branches apply the same full-screen layout. Only the second one also
                // updates the camera preview width.
                if (useFullLayout) {
                    applyLayoutParams(surfaceList.get(0).view, layoutHelper.getFullScreenLayout());
                } else {
                    applyLayoutParams(surfaceList.get(0).view, layoutHelper.getFullScreenLayout());
                    cameraHelper.setPreviewWidth(layoutHelper.getFullScreenLayout().width);
                }
                applyLayoutParams(ewbContainer, prms6[4]);
                applyLayoutParams(surfaceList.get(0).nameLabel, layoutHelper.getNameLabelLayout());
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
            FrameLayout pv = portraitContainer;
            pv.setBackgroundResource(R.drawable.imm_chat_call_bg);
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
                if (participant != null && participant.getChannels() != null && participant.getChannels().size() > 1) {
                    for (int j = 1; j < participant.getChannels().size(); j++) {
                        if (((ParticipantManager.Channel) participant.getChannels().get(j)).getType() == stream.getType()) {
                            ((ParticipantManager.Channel) participant.getChannels().get(j)).setActive(stream.isActive());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
