package com.gallelor.android.ActiveMeeting7;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.MessageUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.DBCallInfo;
import cn.com.lanrator.vo.MasterInfo;
import cn.com.lanrator.vo.MeetingLostInfo;
import cn.com.lanrator.vo.MouldInfo;
import cn.com.lanrator.vo.PaomadengData;
import cn.com.lanrator.vo.SZParamExJson;
import cn.com.lanrator.vo.UserStatusCls;

import com.belrelor.android.Natives.ConfigInfo;
import com.belrelor.android.Natives.NativeFuncs;
import com.serenegiant.common.BaseActivity1;
import com.gallelor.android.FloatWindowDemo.ActiveFloatingWindowService;
import com.gallelor.android.dialog.LayoutArrangementDialog;
import com.gallelor.android.dialog.StopOtherContentDialog;
import com.gallelor.android.dialog.StreamSetDialog;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.StreamStat;
import com.gallelor.android.util.VideoLayout;
import app.popup.CustomPopupWindow;
import app.upload.UploadListener;
import lib.buffer.cache.pool.VideoBufferPool;
import lib.json.core.JsonParser;
import video.decoder.VideoDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener,
        UploadListener, CustomPopupWindow.OnItemSelectedListener {
    /**
     * Most branches post here without a null check, so it must be set before native packets
     * arrive.
     */
    public static ActivityHandler uiHandler;
    public static ActiveMeeting7Activity instance;
    public static boolean inMeeting;
    public static TextDecoder callManager;
    public static int callbackStatusCount;
    private static float viewRight;
    private static float viewTop;
    public static boolean isRunning;
    public static int layoutMode2 = 0;
    /**
     * These three are compared against the packet type in handleNativeMessage.
     */
    public static int bannerSize = 36;
    public static int bandwidthCode = 35;
    public static int recordCode = 71;

    private int channelNo;
    private String fileName;
    public SharedPreferences prefs;
    private int fileSize;
    private int fileId;
    public ArrayList<StreamInfo> mVideoConfigs;
    public ArrayList<StreamStat> surfaceList;

    private boolean isInitialized2 = false;
    public SZParamExJson paramJson = null;
    public boolean isActive2 = false;
    public FrameLayout videoContainer = null;
    public FrameLayout previewContainer = null;
    private int serverPort = 8001;
    public VideoLayout layoutHelper = null;
    public Boolean isMuted = false;
    public CameraEncodeWindow cameraHelper = null;
    public CameraStreamer contentManager = null;
    public SurfaceEwb ewbSurface = null;
    public MeetingStatusManager mediaController = null;
    public RosterParser dataManager = null;
    public ParticipantManager userManager = null;
    public int currentMode2 = 0;
    public UserStatusCls userStatus = null;
    public int defaultBandwidth = 64;
    public boolean isLocalOpen = false;
    /**
     * Starts at -1, so the first layout packet with any other mouldIndex posts 2025.
     */
    public int activeStreamId = -1;
    public int lastVideoWidth = 0;
    public int lastVideoHeight = 0;
    public int lastLeft = 0;
    public int lastTop = 0;
    public int lastRight = 0;
    public int audioIndex = 0;

    public String audioOutLabel = "";
    public String audioInLabel = "";
    public ConcurrentHashMap<Integer, ParticipantManager.Participant> userInfoMap = null;
    public ArrayList<DBCallInfo> dbCallServers = null;
    public ArrayList<MouldInfo> mouldList = null;
    MouldInfo currentMould = null;

    public FrameLayout boardContainer = null;
    public LinearLayout bottomLayout = null;
    public Button assistCloseButton = null;
    public Button actionButton2 = null;
    public ImageView cameraIcon = null;
    public ImageView recordIcon = null;
    public ImageView cameraIcon3 = null;
    Login1Activity loginActivity = null;

    public boolean isActive = true;
    public LinearLayout bottomPanel;
    public LinearLayout controlLayout;
    public ImageView handsUpIcon;
    public ImageView orientationImage;
    public ImageView bottomDshareImage;

    public boolean isPhoneCall;

    StopOtherContentDialog loadingDialog;

    public int currentDisplayMode;
    public LayoutArrangementDialog layoutDialog;

    private String announcement;
    public String pendingUrl;
    public boolean videoRenderPaused;
    public MeetingLostInfo lostInfo;
    public int m_Audio_yanshi;
    public int chatTextColor;
    public int chatTextSize;
    public int captionPosition;
    public int osdLeft;
    public int osdTop;
    public HashMap<Integer, ParticipantManager.Participant> updatedUserMap;

    public class ValuePair {
        int first;
        int second;
    }

    /**
     * One entry per stream record of packet bannerSize. codecName keeps a trailing space, and
     * enabled is true only for H.265.
     */
    public class StreamInfo {
        public int width = 0;
        public int height = 0;
        public int bitrate = 0;
        public int frameRate = 0;
        public String codecName = "H.264 ";
        public boolean enabled = false;
    }

    /**
     * Validates a variable-length field before it is allocated and copied. The check is written as
     * length > data.length - offset so it cannot overflow int: once offset <= data.length, the
     * right side is never negative. For example, with data.length 10 and offset 4, a length of 6
     * passes and a length of 7 throws. A negative length is rejected here rather than failing
     * later in new byte[]. The length is returned so the call can size the array inline.
     */
    private static int checkLength(byte[] data, int offset, int length) {
        if (length < 0 || offset < 0 || offset > data.length || length > data.length - offset) {
            throw new IndexOutOfBoundsException("length " + length + " at " + offset);
        }
        return length;
    }

    /**
     * Dispatches a raw packet from the native layer by its type: decodes its fields and
     * updates the participants and streams or posts a message to the UI handler.
     */
    public void handleNativeMessage(byte[] data, int length, int type) {
        // The outer catch swallows every exception, so a short or malformed packet is dropped
        // without reaching the native caller. Any messages already posted by that branch stay
        // posted.
        try {
            if (!isActive) {
                return;
            }
            // Layout: current user id at 0, layoutMode2 at 4 and defaultBandwidth at 8, each a
            // 4-byte int. Participants are cleared before 1016 is posted, and the login handler is
            // then told with 1070.
            if (type == 2) {
                if (userManager != null && userManager.participants != null) {
                    userManager.participants.clear();
                }
                Message message = MessageUtils.obtainMessage(uiHandler, 1016);
                uiHandler.sendMessage(message);
                // One 4-byte scratch array is reused for each fixed int field.
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                MeetingStatusManager.currentUserId = ByteUtils.readInt(src);

                System.arraycopy(data, 4, src, 0, 4);
                ActiveMeeting7Activity.layoutMode2 = ByteUtils.readInt(src);
                System.arraycopy(data, 8, src, 0, 4);
                defaultBandwidth = ByteUtils.readInt(src);

                Message message1 = MessageUtils.obtainMessage(Login1Activity.handler, 1070);
                Login1Activity.handler.sendMessage(message1);
                return;
            }
            // Layout: int L, then L bytes of text, then six ints at 4+L through 24+L. Only
            // ncurpage (8+L), percentage (12+L) and status (24+L) are kept. With L = 10, status
            // occupies bytes 34..37. Only status 2 or 5 reaches the UI.
            if (type == 161) {
                if (!ActiveMeeting7Activity.isRunning) {
                    return;
                }
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                int informationBufferLength = ByteUtils.readInt(src);
                // Only the variable block is checked. A packet too short for the ints after it
                // fails in arraycopy and is dropped by the outer catch.
                byte[] bmpData = new byte[checkLength(data, 4, informationBufferLength)];
                System.arraycopy(data, 4, bmpData, 0, informationBufferLength);
                new String(bmpData);

                byte[] temp = new byte[4];
                System.arraycopy(data, 4 + informationBufferLength, temp, 0, 4);
                ByteUtils.readInt(temp);

                byte[] temp2 = new byte[4];
                System.arraycopy(data, 8 + informationBufferLength, temp2, 0, 4);
                int ncurpage = ByteUtils.readInt(temp2);

                byte[] temp3 = new byte[4];
                System.arraycopy(data, 12 + informationBufferLength, temp3, 0, 4);
                int percentage = ByteUtils.readInt(temp3);

                byte[] temp4 = new byte[4];
                System.arraycopy(data, 16 + informationBufferLength, temp4, 0, 4);
                ByteUtils.readInt(temp4);

                byte[] temp5 = new byte[4];
                System.arraycopy(data, 20 + informationBufferLength, temp5, 0, 4);
                ByteUtils.readInt(temp5);

                byte[] temp6 = new byte[4];
                System.arraycopy(data, 24 + informationBufferLength, temp6, 0, 4);
                int status = ByteUtils.readInt(temp6);

                if (status != 2 && status != 5) {
                    return;
                }
                Message dowmessage = MessageUtils.obtainMessage(uiHandler, 1079);
                Bundle bundle = new Bundle();
                bundle.putInt("status", status);
                bundle.putInt("percentage", percentage);
                bundle.putInt("ncurpage", ncurpage);
                dowmessage.setData(bundle);
                uiHandler.sendMessage(dowmessage);
                return;
            }
            // Layout: int urlLength, url bytes, int addressLength, address bytes, then int gkInno.
            // With urlLength 20, addressLength sits at 24..27 and the address starts at 28.
            if (type == 31) {
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                int urlLength = ByteUtils.readInt(src);
                byte[] urlData = new byte[checkLength(data, 4, urlLength)];
                System.arraycopy(data, 4, urlData, 0, urlLength);
                // Requires prefs to be set. The native call combines the stored mcu_ip, or the
                // default when none is stored, with the raw url bytes.
                byte[] validUrl = NativeFuncs.nativeGetValidIactiveUrl(prefs.getString("mcu_ip", "master.meeting.example"), urlData);
                audioOutLabel = new String(validUrl);
                int offset = urlLength + 4;
                // The address and gkInno part is optional. dbCallServers is emptied or created
                // before any read, so a packet without it leaves the list empty. refreshRoomInfo
                // and 1013 still run either way.
                try {
                    if (dbCallServers != null) {
                        dbCallServers.clear();
                    } else {
                        dbCallServers = new ArrayList<>();
                    }
                    System.arraycopy(data, offset, src, 0, 4);
                    int addressLength = ByteUtils.readInt(src);
                    offset += 4;
                    byte[] addressData = new byte[checkLength(data, offset, addressLength)];
                    System.arraycopy(data, offset, addressData, 0, addressLength);
                    // audioInLabel receives the address text, and that same string is parsed.
                    parseDbcallAddress(audioInLabel = new String(addressData));
                    System.arraycopy(data, offset + addressLength, src, 0, 4);
                    int gkInno = ByteUtils.readInt(src);
                    SharedPreferences.Editor editor = PrefsHelper.getPreferences(instance).edit();
                    editor.putInt("m_bGkInno", gkInno);
                    // apply() writes the preference asynchronously.
                    editor.apply();
                } catch (Exception e) {
                }
                refreshRoomInfo();
                Message message = MessageUtils.obtainMessage(uiHandler, 1013);
                uiHandler.sendMessage(message);
                return;
            }
            if (type == 1490) {
                // The whole array is JSON in the platform default charset. An entry with the same
                // mouldid is replaced in place; otherwise the entry is appended. Only the append
                // path reaches the second log. mouldList must already exist.
                String json = new String(data);
                Log.e("ActiveMeeting", "arrayMouldInfo: " + json);
                currentMould = new JsonParser().fromJson(json, MouldInfo.class);
                for (int i = 0; i < mouldList.size(); i++) {
                    if (mouldList.get(i).mouldid == currentMould.mouldid) {
                        mouldList.set(i, currentMould);
                        return;
                    }
                }
                mouldList.add(currentMould);
                Log.e("ActiveMeeting", "strjson01: " + json);
                return;
            }
            if (type == 149) {
                // Declared outside the try so the release after the catch can see the index. Every
                // frame that passes the index check frees its pooled buffer through
                // nativeIAJniCacheVideoBuffer_Release, either on an early return or after the
                // catch.
                int bufferIndex = 0;
                try {
                    int streamIndex = ByteUtils.readIntAt(data, 4);
                    int frameType = ByteUtils.readIntAt(data, 8);
                    // Header layout: streamIndex at 4, frameType at 8, clientId at 12, deviceId at
                    // 16, dataLength at 20 and bufferIndex at 24 are ints. codecType at 28 is a
                    // byte, width and height at 29 and 31 are shorts, and flags at 33 is a byte.
                    // clientId is widened to long so it compares directly with the floating
                    // window's clientId.
                    long clientId = ByteUtils.readIntAt(data, 12);
                    int deviceId = ByteUtils.readIntAt(data, 16);
                    int dataLength = ByteUtils.readIntAt(data, 20);
                    bufferIndex = ByteUtils.readIntAt(data, 24);
                    // An index outside the pool has no buffer to release, so the method returns
                    // without calling the release.
                    if (bufferIndex < 0 || bufferIndex >= VideoBufferPool.buffers.length) {
                        return;
                    }
                    byte codecType = data[28];
                    short width = ByteUtils.readShortAt(data, 29);
                    short height = ByteUtils.readShortAt(data, 31);
                    int frameFlags = data[33] & 0xff;
                    // The payload is dataLength - 6 bytes taken from the pooled buffer, not from
                    // data. A length under 6, or one larger than the backing array after
                    // arrayOffset, is thrown into the catch below, and the buffer is still
                    // released there.
                    if (dataLength < 6 || dataLength > VideoBufferPool.buffers[bufferIndex].array().length
                            - VideoBufferPool.buffers[bufferIndex].arrayOffset()) {
                        throw new IndexOutOfBoundsException("frame length " + dataLength);
                    }
                    // the frame data starts 6 bytes into the cached buffer
                    if (clientId == 0L) {
                        // clientId 0 is routed only to the record decoder. The decoder's codec
                        // type is changed only when it differs from the static current type.
                        if (ConfigInfo.m_MediaCodecRecordGlSurfaceView != null
                                && ConfigInfo.m_MediaCodecRecordGlSurfaceView.recordDecoder != null) {
                            VideoDecoder decoder = ConfigInfo.m_MediaCodecRecordGlSurfaceView.recordDecoder;
                            if (VideoDecoder.currentCodecType != codecType) {
                                ConfigInfo.m_MediaCodecRecordGlSurfaceView.recordDecoder.setCodecType(codecType);
                            }
                            ConfigInfo.m_MediaCodecRecordGlSurfaceView.recordDecoder.decodeFrame(VideoBufferPool.buffers[bufferIndex].array(),
                                    VideoBufferPool.buffers[bufferIndex].arrayOffset() + 6, dataLength - 6);
                        }
                        NativeFuncs.nativeIAJniCacheVideoBuffer_Release(bufferIndex);
                        return;
                    }
                    // Paused frames are dropped, but their pooled buffer is still released.
                    if (videoRenderPaused) {
                        NativeFuncs.nativeIAJniCacheVideoBuffer_Release(bufferIndex);
                        return;
                    }
                    // While a floating window exists, frames never reach the main renderers.
                    // Device ids 95, 100 and 110, and currentMode2 0, are skipped. The first
                    // eligible stream latches onto an empty window (clientId 0), and a key frame
                    // is requested once per latch through isLocalOpen.
                    if (ActiveFloatingWindowService.floatingWindow != null) {
                        if (currentMode2 != 0 && deviceId != 95 && deviceId != 100 && deviceId != 110) {
                            if (ActiveFloatingWindowService.floatingWindow.clientId == 0L) {
                                isLocalOpen = false;
                                ActiveFloatingWindowService.floatingWindow.clientId = clientId;
                                ActiveFloatingWindowService.floatingWindow.deviceId = deviceId;
                            }
                            if (ActiveFloatingWindowService.floatingWindow.clientId == clientId
                                    && ActiveFloatingWindowService.floatingWindow.deviceId == deviceId) {
                                ActiveFloatingWindowService.floatingWindow.drawFrame(clientId, deviceId, frameFlags, frameType, width, height,
                                        VideoBufferPool.buffers[bufferIndex].array(),
                                        VideoBufferPool.buffers[bufferIndex].arrayOffset() + 6, dataLength - 6);
                            }
                            if (!isLocalOpen) {
                                isLocalOpen = true;
                                NativeFuncs.nativeRequestKeyFrame(clientId, deviceId);
                            }
                        }
                        // Network stream n lives in surfaceList slot n + 1. Clearing
                        // keyFrameRequested here makes the main path request a new key frame when
                        // rendering returns to it.
                        StreamStat streamStat = surfaceList.get(streamIndex + 1);
                        if (streamStat.renderer != null) {
                            streamStat.renderer.keyFrameRequested = false;
                        }
                        NativeFuncs.nativeIAJniCacheVideoBuffer_Release(bufferIndex);
                        return;
                    }
                    // Reset on every main-path frame, so reopening a floating window triggers a
                    // fresh key-frame request.
                    isLocalOpen = false;
                    // For device ids 95, 100 and 110, a size change is recorded and 1031 is
                    // debounced. Pending copies are removed first, so a burst of changes posts one
                    // message 1000 ms after the last.
                    if ((deviceId == 95 || deviceId == 100 || deviceId == 110) && userStatus != null
                            && (width != userStatus.width || height != userStatus.height)) {
                        userStatus.width = width;
                        userStatus.height = height;
                        uiHandler.removeMessages(1031);
                        uiHandler.sendEmptyMessageDelayed(1031, 1000L);
                    }
                    if (surfaceList != null) {
                        StreamStat streamStat = surfaceList.get(streamIndex + 1);
                        // A key frame is requested only once per renderer until the
                        // floating-window path clears the flag.
                        if (!streamStat.renderer.keyFrameRequested) {
                            streamStat.renderer.keyFrameRequested = true;
                            NativeFuncs.nativeRequestKeyFrame(clientId, deviceId);
                        }
                        if (streamStat.renderer != null) {
                            streamStat.renderer.drawFrame(clientId, deviceId, frameFlags, frameType, width, height,
                                    VideoBufferPool.buffers[bufferIndex].array(),
                                    VideoBufferPool.buffers[bufferIndex].arrayOffset() + 6, dataLength - 6);
                        }
                    }
                } catch (Exception e) {
                }
                NativeFuncs.nativeIAJniCacheVideoBuffer_Release(bufferIndex);
                return;
            }
            if (type == 1) {
                // Before the meeting is joined, the server id goes to the login screen as 1071;
                // inside a meeting, only 1017 is posted.
                if (!ActiveMeeting7Activity.inMeeting) {
                    byte[] data1 = new byte[4];
                    System.arraycopy(data, 0, data1, 0, 4);
                    int m_dwServerID = ByteUtils.readInt(data1);
                    Message messageLogin = MessageUtils.obtainMessage(Login1Activity.handler, 1071, m_dwServerID);
                    Login1Activity.handler.sendMessage(messageLogin);
                    return;
                }
                Message message = MessageUtils.obtainMessage(uiHandler, 1017);
                uiHandler.sendMessage(message);
            } else if (type == 18) {
                Message message = MessageUtils.obtainMessage(uiHandler, 1018);
                uiHandler.sendMessage(message);
            } else if (type == 24) {
                // 设备实时丢包率
                try {
                    // Nine 4-byte ints from offset 0 to 32. If parsing stops partway, lostInfo
                    // keeps a mix of new and earlier values, and 1023 is posted regardless.
                    if (lostInfo == null) {
                        lostInfo = new MeetingLostInfo();
                    }
                    byte[] src = new byte[4];
                    System.arraycopy(data, 0, src, 0, 4);
                    lostInfo.m_nUpLostRate = ByteUtils.readInt(src);

                    System.arraycopy(data, 4, src, 0, 4);
                    lostInfo.nUpRealLostRate = ByteUtils.readInt(src);

                    System.arraycopy(data, 8, src, 0, 4);
                    lostInfo.nUpRestoreLostRate = ByteUtils.readInt(src);

                    System.arraycopy(data, 12, src, 0, 4);
                    lostInfo.nDownLostRate = ByteUtils.readInt(src);

                    System.arraycopy(data, 16, src, 0, 4);
                    lostInfo.nDownRealLostRate = ByteUtils.readInt(src);

                    System.arraycopy(data, 20, src, 0, 4);
                    lostInfo.nDownRestoreLostRate = ByteUtils.readInt(src);

                    System.arraycopy(data, 24, src, 0, 4);
                    lostInfo.nAudioUpBW = ByteUtils.readInt(src);

                    System.arraycopy(data, 28, src, 0, 4);
                    lostInfo.nAudioDownBW = ByteUtils.readInt(src);

                    System.arraycopy(data, 32, src, 0, 4);
                    lostInfo.nAudiodownlost = ByteUtils.readInt(src);
                    // A negative audio downlink loss is clamped to 0.
                    if (lostInfo.nAudiodownlost < 0) {
                        lostInfo.nAudiodownlost = 0;
                    }
                    Logger.logDebug("ActiveMeeting", "meetingLostInfo.nAudioUpBW =" + lostInfo.nAudioUpBW + " meetingLostInfo.nAudioDownBW=" + lostInfo.nAudioDownBW + " meetingLostInfo.nAudiodownlost=" + lostInfo.nAudiodownlost);
                } catch (Exception e) {
                    Logger.logError("ActiveMeeting", "catch Exception");
                }
                Message message = MessageUtils.obtainMessage(uiHandler, 1023);
                uiHandler.sendMessage(message);
            } else if (type == 68) {
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                m_Audio_yanshi = ByteUtils.readInt(src);
                // A negative delay is clamped to 0. No UI message follows.
                if (m_Audio_yanshi < 0) {
                    m_Audio_yanshi = 0;
                }
                Logger.logDebug("ActiveMeeting", "CNTS_NetDelay m_Audio_yanshi=" + m_Audio_yanshi);
            } else if (type == 26) {

            } else if (type == ActiveMeeting7Activity.bannerSize) {
                try {
                    // Layout: selectedStreamId, count, then count records of five ints (20 bytes
                    // each). Two records take 8 + 40 = 48 bytes. Because the list is cleared
                    // first, a truncated packet leaves only the records parsed before the failure,
                    // and 1012 is not posted.
                    mVideoConfigs.clear();
                    byte[] src = new byte[4];
                    System.arraycopy(data, 0, src, 0, 4);
                    StreamSetDialog.selectedStreamId = ByteUtils.readInt(src);
                    System.arraycopy(data, 4, src, 0, 4);
                    int count = ByteUtils.readInt(src);
                    int start = 8;
                    for (int n = 0; n < count; n++) {
                        StreamInfo info = new StreamInfo();
                        System.arraycopy(data, start, src, 0, 4);
                        start += 4;
                        info.width = ByteUtils.readInt(src);
                        System.arraycopy(data, start, src, 0, 4);
                        start += 4;
                        info.height = ByteUtils.readInt(src);
                        System.arraycopy(data, start, src, 0, 4);
                        start += 4;
                        info.bitrate = ByteUtils.readInt(src);
                        System.arraycopy(data, start, src, 0, 4);
                        start += 4;
                        info.frameRate = ByteUtils.readInt(src);
                        System.arraycopy(data, start, src, 0, 4);
                        int out = ByteUtils.readInt(src);
                        // Codec value 10 marks the entry as H.265 and enabled. Any other value
                        // keeps the H.264 default with enabled false.
                        if (out == 10) {
                            info.codecName = "H.265 ";
                            info.enabled = true;
                        }
                        start += 4;
                        mVideoConfigs.add(info);
                    }
                    Message message = MessageUtils.obtainMessage(uiHandler, 1012);
                    uiHandler.sendMessage(message);
                } catch (Exception e) {
                    Logger.logDebug("ActiveMeeting", "CNTS_CombineStreamInfo error");
                }
            } else if (type == recordCode) {
                if (cameraHelper != null && cameraHelper.encoder != null) {
                    cameraHelper.encoder.onRemoteRequest();
                }
            } else if (type == bandwidthCode) {
                // A first byte of 1 ends handling silently after the second byte. Otherwise the
                // bandwidth int at bytes 1..4 is posted as 1015.
                try {
                    byte[] src = new byte[1];
                    System.arraycopy(data, 0, src, 0, 1);
                    if (ByteUtils.readByte(src) == 1) {
                        System.arraycopy(data, 1, src, 0, 1);
                        ByteUtils.readByte(src);
                        return;
                    }
                    byte[] src2 = new byte[4];
                    System.arraycopy(data, 1, src2, 0, 4);
                    int bandwidth = ByteUtils.readInt(src2);

                    // 针对用户的带宽变更通知
                    Message msg2 = MessageUtils.obtainMessage(uiHandler, 1015, bandwidth);
                    msg2.arg1 = bandwidth;
                    uiHandler.sendMessage(msg2);
                } catch (Exception e) {
                    Logger.logDebug("ActiveMeeting", "CNTS_BandwidthChanged error");
                }
            } else if (type == 39) {
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                ByteUtils.readInt(src);
            } else if (type == 28) {
                // Layout: mouldIndex int at 0, count byte at 4, video width and height shorts at 5
                // and 7. Then come count 17-byte entries from offset 9: a skipped int, userId int,
                // streamFlag byte, and left, top, right and bottom shorts. Three entries end at 9
                // + 51 = 60.
                if (userInfoMap == null) {
                    userInfoMap = new ConcurrentHashMap<>();
                }
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                int mouldIndex = ByteUtils.readInt(src);
                byte[] countData = new byte[1];
                System.arraycopy(data, 4, countData, 0, 1);
                int count = ByteUtils.readByte(countData);
                short videoWidth = ByteUtils.readShortAt(data, 5);
                short videoHeight = ByteUtils.readShortAt(data, 7);
                int changed;
                if (videoWidth == lastVideoWidth && videoHeight == lastVideoHeight) {
                    changed = 0;
                } else {
                    lastVideoWidth = videoWidth;
                    lastVideoHeight = videoHeight;
                    changed = 1;
                }
                // A layout that drops from some users to none counts as a change even if the size
                // is the same.
                if (userInfoMap.size() > 0 && count == 0) {
                    changed = 1;
                }
                // The map is rebuilt on every packet. Only the own entry with streamFlag 0 and
                // user ids already in participants are kept; unknown ids are dropped.
                userInfoMap.clear();
                int offset = 9;
                for (int n = 0; n < count; n++) {
                    System.arraycopy(data, offset, src, 0, 4);
                    offset += 4;
                    ByteUtils.readInt(src);
                    src = new byte[4];
                    System.arraycopy(data, offset, src, 0, 4);
                    int userId = ByteUtils.readInt(src);
                    offset += 4;
                    byte[] flagData = new byte[1];
                    System.arraycopy(data, offset, flagData, 0, 1);
                    int streamFlag = ByteUtils.readByte(flagData);
                    offset += 1;
                    short left = ByteUtils.readShortAt(data, offset);
                    offset += 2;
                    short top = ByteUtils.readShortAt(data, offset);
                    offset += 2;
                    short right = ByteUtils.readShortAt(data, offset);
                    offset += 2;
                    short bottom = ByteUtils.readShortAt(data, offset);
                    offset += 2;
                    if (userId == MeetingStatusManager.currentUserId && streamFlag == 0) {
                        if (mouldIndex == 0) {
                            // audioIndex holds the last own bottom edge, alongside lastLeft,
                            // lastTop and lastRight. applyVideoState runs only when this rectangle
                            // changes under mouldIndex 0.
                            if (lastLeft != left || lastTop != top || right != lastRight || bottom != audioIndex) {
                                lastLeft = left;
                                lastTop = top;
                                lastRight = right;
                                audioIndex = bottom;
                                MeetingStatusManager.selfInfo.left = left;
                                MeetingStatusManager.selfInfo.top = top;
                                MeetingStatusManager.selfInfo.right = right;
                                MeetingStatusManager.selfInfo.bottom = bottom;
                                applyVideoState();
                                changed = 1;
                            }
                        } else {
                            MeetingStatusManager.selfInfo.left = 0;
                            MeetingStatusManager.selfInfo.top = 0;
                            MeetingStatusManager.selfInfo.right = 0;
                            MeetingStatusManager.selfInfo.bottom = 0;
                            lastRight = 0;
                            audioIndex = 0;
                            changed = 1;
                        }
                        userInfoMap.put(MeetingStatusManager.selfInfo.userId, MeetingStatusManager.selfInfo);
                    } else {
                        ParticipantManager.Participant participant = userManager.participants.get(userId);
                        if (participant != null) {
                            if (participant.left != left || participant.top != top || participant.right != right || participant.bottom != bottom) {
                                participant.left = left;
                                participant.top = top;
                                participant.right = right;
                                participant.bottom = bottom;
                                userManager.participants.put(participant.userId, participant);
                                changed = 1;
                            }
                            userInfoMap.put(participant.userId, participant);
                        }
                    }
                }
                // 2025 is posted only for a new mouldIndex or a detected change. Unlike 1031,
                // pending 2025 messages are not removed, so each qualifying packet posts its own
                // message 100 ms later.
                if (mouldIndex == activeStreamId && changed == 0) {
                    return;
                }
                activeStreamId = mouldIndex;
                uiHandler.sendEmptyMessageDelayed(2025, 100L);
            } else if (type == 27) {
                // Layout: own level at 0, an int at 4 that is not kept, count at 8, then (userId,
                // level) pairs of 8 bytes from 12. Unknown ids are skipped. updatedUserMap must
                // already exist and is not cleared here.
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                MeetingStatusManager.selfInfo.level = ByteUtils.readInt(src);
                System.arraycopy(data, 4, src, 0, 4);
                ByteUtils.readInt(src);
                try {
                    System.arraycopy(data, 8, src, 0, 4);
                    int count = ByteUtils.readInt(src);
                    int offset = 12;
                    for (int n = 0; n < count; n++) {
                        System.arraycopy(data, offset, src, 0, 4);
                        offset += 4;
                        int userId = ByteUtils.readInt(src);
                        System.arraycopy(data, offset, src, 0, 4);
                        offset += 4;
                        int level = ByteUtils.readInt(src);
                        ParticipantManager.Participant participant = userManager.participants.get(userId);
                        if (participant != null) {
                            participant.level = level;
                            updatedUserMap.put(participant.userId, participant);
                        }
                    }
                } catch (Exception e) {
                }
                // The own entry is added even when the list parse fails.
                updatedUserMap.put(MeetingStatusManager.currentUserId, MeetingStatusManager.selfInfo);
                Message message = MessageUtils.obtainMessage(uiHandler, 1003);
                uiHandler.sendMessage(message);
            } else if (type == 25) {
                // Layout: eight ints — streamIndex, width, height, dataLength, codecType,
                // deviceId, clientId, frameRate. Device 110 skips the codec switch but still
                // updates videoInfo.
                try {
                    byte[] src = new byte[4];
                    System.arraycopy(data, 0, src, 0, 4);
                    int streamIndex = ByteUtils.readInt(src);
                    System.arraycopy(data, 4, src, 0, 4);
                    int videoWidth = ByteUtils.readInt(src);
                    System.arraycopy(data, 8, src, 0, 4);
                    int videoHeight = ByteUtils.readInt(src);
                    System.arraycopy(data, 12, src, 0, 4);
                    int dataLength = ByteUtils.readInt(src);
                    System.arraycopy(data, 16, src, 0, 4);
                    int codecType = ByteUtils.readInt(src);
                    System.arraycopy(data, 20, src, 0, 4);
                    int deviceId = ByteUtils.readInt(src);
                    System.arraycopy(data, 24, src, 0, 4);
                    int clientId = ByteUtils.readInt(src);
                    System.arraycopy(data, 28, src, 0, 4);
                    int frameRate = ByteUtils.readInt(src);
                    if (deviceId != 110) {
                        for (int n = 0; n < surfaceList.size(); n++) {
                            StreamStat streamStat = surfaceList.get(n);
                            if (streamStat.getClientId() == clientId && streamStat.getDeviceId() == deviceId && streamStat.renderer != null) {
                                // Codec 10 sets codecMode 1 and any other value sets 0. apply()
                                // runs only on an actual change, and the floating window is
                                // mirrored when it shows the same client and device.
                                if (codecType == 10) {
                                    streamStat.codecName = "H.265 ";
                                    if (streamStat.renderer.codecState.codecMode == 0) {
                                        streamStat.renderer.codecState.codecMode = 1;
                                        streamStat.renderer.codecState.apply();
                                    }
                                    if (ActiveFloatingWindowService.floatingWindow != null
                                            && (ActiveFloatingWindowService.floatingWindow.clientId == clientId
                                            && ActiveFloatingWindowService.floatingWindow.deviceId == deviceId
                                            && ActiveFloatingWindowService.floatingWindow.codecState.codecMode == 0)) {
                                        ActiveFloatingWindowService.floatingWindow.codecState.codecMode = 1;
                                        ActiveFloatingWindowService.floatingWindow.codecState.apply();
                                    }
                                } else {
                                    if (streamStat.renderer.codecState.codecMode == 1) {
                                        streamStat.renderer.codecState.codecMode = 0;
                                        streamStat.renderer.codecState.apply();
                                    }
                                    if (ActiveFloatingWindowService.floatingWindow != null
                                            && ActiveFloatingWindowService.floatingWindow.clientId == clientId
                                            && ActiveFloatingWindowService.floatingWindow.deviceId == deviceId
                                            && ActiveFloatingWindowService.floatingWindow.codecState.codecMode == 1) {
                                        ActiveFloatingWindowService.floatingWindow.codecState.codecMode = 0;
                                        ActiveFloatingWindowService.floatingWindow.codecState.apply();
                                    }
                                    streamStat.codecName = "H.264 ";
                                }
                            }
                        }
                    }
                    // Same n + 1 slot mapping as for frames.
                    int index = streamIndex + 1;
                    surfaceList.get(index).videoInfo.nWidth = videoWidth;
                    surfaceList.get(index).videoInfo.nGetDataLength = dataLength;
                    surfaceList.get(index).videoInfo.nHeight = videoHeight;
                    surfaceList.get(index).videoInfo.m_frame_rate = frameRate;
                } catch (Exception e) {
                    Logger.logError("ActiveMeeting", "catch Exception");
                }
            } else if (type == 19) {
                LoadingDialog.dismissProgress();
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                int errcode = ByteUtils.readInt(src);
                // Error code 0 posts 1021; any other value posts 1020, the same message sent by
                // types 21, 23 and 20.
                if (errcode == 0) {
                    Message message = MessageUtils.obtainMessage(uiHandler, 1021);
                    uiHandler.sendMessage(message);
                } else {
                    Message message = MessageUtils.obtainMessage(uiHandler, 1020);
                    uiHandler.sendMessage(message);
                }
            } else if (type == 21) {
                LoadingDialog.dismissProgress();
                Message message = MessageUtils.obtainMessage(uiHandler, 1020);
                uiHandler.sendMessage(message);
            } else if (type == 23) {
                LoadingDialog.dismissProgress();
                Message message = MessageUtils.obtainMessage(uiHandler, 1020);
                uiHandler.sendMessage(message);
            } else if (type == 20) {
                LoadingDialog.dismissProgress();
                Message message = MessageUtils.obtainMessage(uiHandler, 1020);
                uiHandler.sendMessage(message);
            } else if (type == 6) {
                Message message = MessageUtils.obtainMessage(uiHandler, 1022);
                uiHandler.sendMessage(message);
            } else if (type == 7) {
                Message message = MessageUtils.obtainMessage(uiHandler, 1025);
                uiHandler.sendMessage(message);
            } else if (type == 8) {
                // 下载文件
                if (!ActiveMeeting7Activity.isRunning) {
                    return;
                }
                // The array itself is posted, not a copy, so the UI thread reads it later.
                Message message = MessageUtils.obtainMessage(uiHandler, 1074, length);
                message.obj = data;
                uiHandler.sendMessage(message);
            } else if (type == 17) {
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                int targetunid = ByteUtils.readInt(src);
                Message message = MessageUtils.obtainMessage(uiHandler, 1028, targetunid);
                uiHandler.sendMessage(message);
            } else if (type == 9) {
                if (!ActiveMeeting7Activity.isRunning) {
                    return;
                }
                // Layout: int length, name bytes, then a code byte. Code 0 stores the name and
                // posts 1063, code 4 posts 1073 with the name, and other codes are ignored.
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                int filenamelength = ByteUtils.readInt(src);

                byte[] dowfilename = new byte[checkLength(data, 4, filenamelength)];
                System.arraycopy(data, 4, dowfilename, 0, filenamelength);
                String filename = new String(dowfilename);
                byte code = data[4 + filenamelength];
                if (code == 0) {
                    fileName = filename;
                    Message down = MessageUtils.obtainMessage(uiHandler, 1063);
                    uiHandler.sendMessage(down);
                } else if (code == 4) {
                    Message message = MessageUtils.obtainMessage(uiHandler, 1073, filename);
                    uiHandler.sendMessage(message);
                }
            } else if (type == 5) {
                if (mediaController != null) {
                    mediaController.parseFloorData(data, length);
                }
            } else if (type == 10) {
                if (mediaController != null) {
                    mediaController.parseSessionData(data, length);
                }
            } else if (type == 11) {
                announcement = new String(data);

                Message message = MessageUtils.obtainMessage(uiHandler, 1029);
                uiHandler.sendMessage(message);
            } else if (type == 12) {
                dataManager.parse(data, length);
                Message message = MessageUtils.obtainMessage(uiHandler, 1051);
                uiHandler.sendMessage(message);
            } else if (type == 16) {
                // src is sized to the packet so it can hold the string. When strlength <= 0,
                // pendingUrl keeps its previous value. A decode failure is printed and does not
                // stop the status read at 4 + strlength.
                byte[] src = new byte[length];
                System.arraycopy(data, 0, src, 0, 4);
                int strlength = ByteUtils.readInt(src);
                if (strlength > 0) {
                    System.arraycopy(data, 4, src, 0, strlength);
                    try {
                        pendingUrl = callManager.decode(src, 0, strlength);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                System.arraycopy(data, 4 + strlength, src, 0, 2);
                // The status is an unsigned short, so it is in the range 0..65535.
                int status = ByteUtils.readUnsignedShort(src);
                Log.e("ActiveMeeting", "callbackStatusCountNeed: " + status);
                callbackStatusCount = status;
                Message message = MessageUtils.obtainMessage(uiHandler, 1052);
                uiHandler.sendMessage(message);
            } else if (type == 13) {
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                // 网络解码编号
                int nVidDecodeIndex = ByteUtils.readInt(src);
                System.arraycopy(data, 4, src, 0, 4);
                // 1表示开始解码 0表示停止解码
                boolean bStart;
                if (ByteUtils.readInt(src) == 1) {
                    bStart = true;
                } else {
                    bStart = false;
                }
                System.arraycopy(data, 8, src, 0, 4);
                int nSrcID = ByteUtils.readInt(src);
                System.arraycopy(data, 12, src, 0, 4);
                int nChannel = ByteUtils.readInt(src);

                // With layoutMode2 1, an extra int at 16 is read but not kept, and its absence
                // does not stop the message.
                Message message = MessageUtils.obtainMessage(uiHandler, 1011);

                try {
                    if (layoutMode2 == 1) {
                        System.arraycopy(data, 16, src, 0, 4);
                        ByteUtils.readInt(src);
                    }
                } catch (Exception e) {
                }

                Bundle bundle = new Bundle();
                bundle.putInt("nChannel", nChannel);
                bundle.putBoolean("bStart", bStart);
                bundle.putInt("nSrcID", nSrcID);
                bundle.putInt("nVidDecodeIndex", nVidDecodeIndex);
                message.setData(bundle);
                uiHandler.sendMessage(message);
                // Source id -16 posts 1054 on start or 1055 on stop. Every other source posts 1053
                // whether starting or stopping.
                if (nSrcID == -16) {
                    if (bStart) {
                        Message XHCMessage = MessageUtils.obtainMessage(uiHandler, 1054, nVidDecodeIndex);
                        uiHandler.sendMessage(XHCMessage);
                    } else {
                        Message XHCMessage = MessageUtils.obtainMessage(uiHandler, 1055, nVidDecodeIndex);
                        uiHandler.sendMessage(XHCMessage);
                    }
                } else {
                    Message XHCMessage = MessageUtils.obtainMessage(uiHandler, 1053, nVidDecodeIndex);
                    uiHandler.sendMessage(XHCMessage);
                }
            } else if (type == 15) {
                ParticipantManager.UserEvent event = userManager.parseUserEvent(data, length);
                // A null event, or a null participant or id -1 below, means there is nothing to
                // post.
                if (event != null) {
                    Message message = MessageUtils.obtainMessage(uiHandler, 1057, event);
                    uiHandler.sendMessage(message);
                }
            } else if (type == 14) {
                Message message = MessageUtils.obtainMessage(uiHandler, 1058);
                uiHandler.sendMessage(message);
            } else if (type == 3) {
                ParticipantManager.Participant participant = userManager.parseUserInfo(data, length);
                if (participant != null) {
                    Message message = MessageUtils.obtainMessage(uiHandler, 1060, participant);
                    uiHandler.sendMessage(message);
                }
            } else if (type == 4) {
                int userId = userManager.parseUserLeave(data, length);
                if (userId != -1) {
                    Message message = MessageUtils.obtainMessage(uiHandler, 1061, userId);
                    uiHandler.sendMessage(message);
                }
            } else if (type == 22) {
                // Layout: channelNo at 0, an unkept int at 4, nameLength at 8, the name from 12,
                // fileSize at 12+len, and a flag byte at 16+len. With len 8, fileSize is at 20..23
                // and the flag at 24. The byte is sign-extended into fileId, and only 0 posts
                // 1062.
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                channelNo = ByteUtils.readInt(src);
                System.arraycopy(data, 4, src, 0, 4);
                ByteUtils.readInt(src);
                System.arraycopy(data, 8, src, 0, 4);
                int nameLength = ByteUtils.readInt(src);
                byte[] nameData = new byte[checkLength(data, 12, nameLength)];
                System.arraycopy(data, 12, nameData, 0, nameLength);
                int offset = 12 + nameLength;
                fileName = new String(nameData);
                System.arraycopy(data, offset, src, 0, 4);
                fileSize = ByteUtils.readInt(src);
                if ((fileId = data[offset + 4]) == 0) {
                    Message message = MessageUtils.obtainMessage(uiHandler, 1062);
                    uiHandler.sendMessage(message);
                }
            } else if (type == 60) {
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                int page = ByteUtils.readInt(src);
                byte[] flagData = new byte[1];
                System.arraycopy(data, 4, flagData, 0, 1);
                // Only flag 3 moves the whiteboard to the page and resends it. ewbSurface must be
                // set.
                if (ByteUtils.readByte(flagData) == 3) {
                    ewbSurface.snapToDestination(page);
                    ewbSurface.sentAllDataEwb(page);
                }
            } else if (type == 40) {
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                int value = ByteUtils.readInt(src);
                // Everything after the int is text. A length under 4 makes textLength negative,
                // and checkLength rejects it.
                int textLength = length - 4;
                byte[] textData = new byte[checkLength(data, 4, textLength)];
                System.arraycopy(data, 4, textData, 0, textLength);
                String text = new String(textData);
                Message message = MessageUtils.obtainMessage(uiHandler, 2001, text, value);
                uiHandler.sendMessage(message);
            } else if (type == 64) {
                byte[] src = new byte[4];
                System.arraycopy(data, 0, src, 0, 4);
                this.chatTextColor = ByteUtils.readInt(src);

                byte[] sizeInfo = new byte[2];
                System.arraycopy(data, 4, sizeInfo, 0, 2);
                this.chatTextSize = ByteUtils.readUnsignedShort(sizeInfo);

                // 显示位置
                byte[] posInfo = new byte[1];
                System.arraycopy(data, 6, posInfo, 0, 1);
                captionPosition = ByteUtils.readByte(posInfo);
                Message message = Message.obtain();
                message.what = 2009;
                Bundle bundle = new Bundle();
                // Coordinates follow only for position 0. Otherwise osdLeft and osdTop keep their
                // old values and the bundle omits them.
                if (captionPosition == 0) {
                    // 坐标
                    byte[] leftInfo = new byte[2];
                    System.arraycopy(data, 7, leftInfo, 0, 2);
                    osdLeft = ByteUtils.readUnsignedShort(leftInfo);

                    byte[] topInfo = new byte[2];
                    System.arraycopy(data, 9, topInfo, 0, 2);
                    osdTop = ByteUtils.readUnsignedShort(topInfo);

                    bundle.putInt("m_osd_left", osdLeft);
                    bundle.putInt("m_osd_top", osdTop);
                }
                bundle.putInt("m_osd_color", this.chatTextColor);
                bundle.putInt("m_osd_size", this.chatTextSize);
                bundle.putInt("m_osd_pos", captionPosition);
                message.setData(bundle);

                // sendMessage sets the handler as target for the plainly obtained Message.
                uiHandler.sendMessage(message);
            } else if (type == 50) {
                try {
                    byte[] src = new byte[4];
                    System.arraycopy(data, 0, src, 0, 4);
                    int entrySize = ByteUtils.readInt(src);
                    // Each entry is at least 72 known bytes: id 4, name 32, IP 32, and two 2-byte
                    // ports. Extra bytes per entry are skipped, so with entrySize 80 the entries
                    // start at 8, 88 and 168.
                    if (entrySize < 72) {
                        throw new IllegalArgumentException("entry size " + entrySize);
                    }
                    System.arraycopy(data, 4, src, 0, 4);
                    int count = ByteUtils.readInt(src);
                    ArrayList<MasterInfo> list = new ArrayList<>();
                    int offset = 8;
                    for (int n = 0; n < count; n++) {
                        MasterInfo info = new MasterInfo();
                        byte[] idData = new byte[4];
                        System.arraycopy(data, offset, idData, 0, 4);
                        offset += 4;
                        info.m_dwID = ByteUtils.readInt(idData);
                        byte[] nameData = new byte[32];
                        System.arraycopy(data, offset, nameData, 0, 32);
                        offset += 32;
                        int nameLength;
                        // Name and IP are NUL-terminated within 32 bytes; without a NUL, all 32
                        // bytes are used.
                        for (nameLength = 0; nameLength < 32 && nameData[nameLength] != 0; nameLength++) {}
                        info.m_szServerName = new String(nameData, 0, nameLength);
                        byte[] ipData = new byte[32];
                        System.arraycopy(data, offset, ipData, 0, 32);
                        int ipLength;
                        for (ipLength = 0; ipLength < 32 && ipData[ipLength] != 0; ipLength++) {}
                        offset += 32;
                        info.m_szServerIP = new String(ipData, 0, ipLength);
                        byte[] portData = new byte[2];
                        System.arraycopy(data, offset, portData, 0, 2);
                        offset += 2;
                        info.m_dwLsnPort = ByteUtils.readPort(portData);
                        byte[] udpPortData = new byte[2];
                        System.arraycopy(data, offset, udpPortData, 0, 2);
                        info.m_dwUDPPort = ByteUtils.readPort(udpPortData);
                        // skip the rest of the entry beyond its 72 known bytes
                        offset = offset + 2 + (entrySize - 72);
                        list.add(info);
                    }
                    // Stored as ip||port||udpPort; per server. Any parse failure throws before the
                    // store, so the previous list stays.
                    String masterList = "";
                    for (int n = 0; n < list.size(); n++) {
                        MasterInfo info = list.get(n);
                        masterList = masterList + info.m_szServerIP + "||" + info.m_dwLsnPort + "||" + info.m_dwUDPPort
                                + ";";
                    }
                    PrefsHelper.putString(PrefsHelper.getPreferences(instance), "MASTER_LIST", masterList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == 69) {
                byte[] src = new byte[1];
                System.arraycopy(data, 0, src, 0, 1);
                int bstart = ByteUtils.readByte(src);
                Log.e("ParserChannelSendAuto", "ParserChannelSendAuto cmd= bstart1=" + bstart);
                Message message = MessageUtils.obtainMessage(uiHandler, 2038, bstart);
                uiHandler.sendMessage(message);
            } else if (type == 33) {
                // Layout: Show byte at 0, FontColor at 1, FontSize at 5, AutoClose byte at 9,
                // ShowTime at 10, Roll byte at 14, RollRate at 15, text size at 19, GBK text from
                // 23. Show 0 posts the defaults immediately.
                PaomadengData data1 = new PaomadengData();
                Message message = MessageUtils.obtainMessage(uiHandler, 2002);
                byte[] src = new byte[1];
                System.arraycopy(data, 0, src, 0, 1);
                if ((data1.Show = ByteUtils.readByte(src)) == 0) {
                    message.obj = data1;
                    uiHandler.sendMessage(message);
                    return;
                }

                src = new byte[4];
                System.arraycopy(data, 1, src, 0, 4);
                data1.FontColor = ByteUtils.readInt(src);

                src = new byte[4];
                System.arraycopy(data, 5, src, 0, 4);
                data1.FontSize = ByteUtils.readInt(src);

                src = new byte[1];
                System.arraycopy(data, 9, src, 0, 1);
                data1.AutoClose = ByteUtils.readByte(src);

                src = new byte[4];
                System.arraycopy(data, 10, src, 0, 4);
                data1.ShowTime = ByteUtils.readInt(src);

                src = new byte[1];
                System.arraycopy(data, 14, src, 0, 1);
                data1.Roll = ByteUtils.readByte(src);

                src = new byte[4];
                System.arraycopy(data, 15, src, 0, 4);
                data1.RollRate = ByteUtils.readInt(src);

                src = new byte[4];
                System.arraycopy(data, 19, src, 0, 4);
                int size = ByteUtils.readInt(src);

                src = new byte[checkLength(data, 23, size)];
                System.arraycopy(data, 23, src, 0, size);
                int addOffset = 23 + size;
                data1.strText = new String(src, 0, size, "GBK");
                // nPos and backcolor after the text are optional; with size 10 they sit at 33 and
                // 37. If they are missing, the defaults remain and the message is still posted.
                try {
                    byte[] posData = new byte[4];
                    System.arraycopy(data, addOffset, posData, 0, 4);
                    data1.nPos = ByteUtils.readInt(posData);
                    byte[] colorData = new byte[4];
                    System.arraycopy(data, addOffset + 4, colorData, 0, 4);
                    data1.backcolor = ByteUtils.readInt(colorData);
                } catch (Exception e) {
                }

                message.obj = data1;
                uiHandler.sendMessage(message);
            }
        } catch (Exception e1) {
        }
    }
}
