package com.gallelor.android.ActiveMeeting7;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.com.lanrator.utils.MessageUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.view.CustomDialog;
import cn.com.lanrator.vo.CallBackYuanChenData;
import cn.com.lanrator.vo.DBCallInfo;
import cn.com.lanrator.vo.SZParamExJson;
import cn.com.lanrator.vo.UserStatusCls;
import cn.com.lanrator.vo.req.HuiKong_uploadImg;

import com.belrelor.android.Natives.ConfigInfo;
import com.belrelor.android.Natives.NativeFuncs;
import com.serenegiant.common.BaseActivity1;
import com.gallelor.android.FloatWindowDemo.ActiveFloatingWindowService;
import com.gallelor.android.dialog.LayoutArrangementDialog;
import com.gallelor.android.dialog.PhotoCaptureDialog;
import com.gallelor.android.dialog.StreamSetDialog;
import com.gallelor.android.util.StreamStat;
import data.meeting.app.config.ArrangementState;
import data.meeting.app.config.ConfigStore;
import app.popup.CustomPopupWindow;
import app.upload.UploadListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener, UploadListener, CustomPopupWindow.OnItemSelectedListener {

	public static UiHandler uiHandler;
	public static boolean isRunning;
	public static boolean audioOnly;
	public static int callState = -1;
	public static boolean autoConnect = true;
	public static String appStoragePath = Environment.getExternalStorageDirectory() + "/ActiveMeeting7/";
	public static int layoutMode2 = 0;
	public static HuiKong_uploadImg huiKongUploadImg = null;
	public static CallBackYuanChenData callBackData = null;
	public static int presetValue = 36;

	public ConfigDialog configHolder;
	public ArrayList<StreamStat> surfaceList;// 用于存放surface的view
	public ArrangementState conferenceConfig;//会议配置参数
	String chatText;

	private boolean isInitialized2 = false;
	public SZParamExJson paramJson = null;
	public int hasPreview = 0;
    public boolean isActive2 = false;
	public ImageView micIcon2 = null;
	public Boolean isMuted = false;
	public CameraEncodeWindow cameraHelper = null;

	public CameraStreamer contentManager = null;
	TextView statusText2 = null;
	public int currentMode = 0;
	public ParticipantManager userManager = null;

	public UserStatusCls userStatus = null;

	public boolean isHandsFree = false;
    public boolean isDshareActive = false;
    public boolean isContentSharing = false;

    public ArrayList<DBCallInfo> dbCallServers = null;

    public RelativeLayout assistLayout = null;
    public LinearLayout bottomLayout = null;
    public Button actionButton = null;
    public Button cancelButton = null;
    public LinearLayout toolbarLayout = null;
    public ImageView topIcon = null;
    public ImageView leftIcon = null;
    public ImageView rightIcon = null;
    public ImageView centerIcon = null;
    public ImageView bottomIcon = null;
    TextView countdownText = null;
    public LinearLayout dshareLayout;
    public ImageView menuImage;
    public ImageView recordImage;
    public ImageView bottomDshareImage;
    public TextView dshareText;
    public TextView menuText;
    public int currentSrcId;
    public int currentDisplayMode;
    public LayoutArrangementDialog layoutDialog;
    public StreamSetDialog inviteDialog;
    public String cameraPhotoPath;
    private long lastUploadTime;
    private long lastHuiKongTime;
    PhotoCaptureDialog uploadDialog;

    public static class ChatEntry {
        public String address;
        public boolean selected = false;
    }

    public void  showChatMessage(final JSONObject json, int nsrsid){
        chatText = "";
        try {
            JSONObject body = json.getJSONObject("body");
            if(body.has("user_text")){
                chatText = body.getString("user_text");
            }
            if(body.has("user_name")) {
                String contactName = body.getString("user_name");
                if(contactName != null && !contactName.equals("")) {
                    chatText = contactName + ":" + chatText;
                }
            }
        }
        catch(Exception e) {
        }
        statusText2.setText(this.chatText);
        uiHandler.removeMessages(2039);
        uiHandler.sendEmptyMessageDelayed(2039,30000);
    }

    public void  handleServerCommand(String data, int srcId){
        try{
            JSONObject json = new JSONObject(data);
            String cmd = json.getString("cmd");
            if(cmd.equals("106")){
                applyMediaConfig(json,cmd);
            }
            else if(cmd.equals("104")){
                sendLayoutConfig(srcId);
            }
            else if(cmd.equals("107")){
            }
            else if(cmd.equals("110")){ // 本机设置签到生效需要用户重新确认
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.imm_prompt));
                builder.setMessage(getString(R.string.imm_meeting_sign_ack));
                builder.setPositiveButton(getString(R.string.imm_tv_ok), new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendSignAck(srcId);
                        dialog.dismiss();
                    }
                });
                final CustomDialog dialog = builder.create();
                dialog.show();
            }
            else if(cmd.equals("114")){
                parseVoteJson(json,srcId);
            }
            else if(cmd.equals("122")){
                if(cameraHelper.camera != null && !cameraHelper.externalStream)
                    handleUploadRequest(json);
            }
            else if(cmd.equals("304")){// 远程协助请求ACK
                handleAssistCallback(json, cmd);
            }
            else if(cmd.equals("301")){// 远程协助请求
                if(!ConfigInfo.m_isStopVideoStream)
                    handleAssistCallback(json, cmd);
            }
            else if(cmd.equals("303")){// 结束远程协助ACK
                resetRemoteAssist();
            }
            else if(cmd.equals("300")){
                if(!ConfigInfo.m_isStopVideoStream)
                    handleAssistRequest(2);
                else {
                    JSONObject body = json.getJSONObject("body");
                    int mode = body.getInt("req_mode");
                    sendModeCommand(mode, srcId);
                }
            }
            else if(cmd.equals("125")){
                showChatMessage(json,srcId);
            }
        }
        catch(Exception e){

        }
    }

    public void  parseDbcallAddress(String dbcallUrl){
        final String srcData = dbcallUrl;
        String host = "";
        String addr = "";
        String dwsn = "";
        String url = "ParseDBcallAddress start url=" + dbcallUrl;
        if (TextUtils.isEmpty(dbcallUrl))
            return;

        if (this.dbCallServers != null)
            this.dbCallServers.clear();
        else
            dbCallServers = new ArrayList<DBCallInfo>();

        SharedPreferences pref = PrefsHelper.getPreferences(this);
        String mcuConfig = pref.getString("mcu_ip", "master.meeting.example");
        int pos = mcuConfig.indexOf(":"); // 判断IP地址是否有端口
        String mcuIP;
        String mcuPort = "80";
        if (pos > 0) {
            mcuIP = mcuConfig.substring(0, pos);
            mcuPort = mcuConfig.substring(pos + 1);
        }
        else {
            mcuIP = mcuConfig;
        }

        if (dbcallUrl.contains(";")){
            int pos2 = dbcallUrl.indexOf(";");
            dbcallUrl = dbcallUrl.substring(0, pos2);
        }

        try {
            int firstPos = dbcallUrl.indexOf("://") + 3;
            host = dbcallUrl.substring(0, firstPos);
            if(!dbcallUrl.contains("|"))
            {
                String tmp = dbcallUrl.substring(host.length());
                dwsn = tmp.substring(0, tmp.indexOf("/"));
                addr = tmp.substring(tmp.indexOf("/"));
            }
            else
            {
                int firstPos2 = dbcallUrl.indexOf("|");
                if (firstPos2 < dbcallUrl.lastIndexOf("|") && firstPos2 == host.length())
                {
                    dwsn = dbcallUrl.substring(dbcallUrl.indexOf("|") + 1, dbcallUrl.lastIndexOf("|"));
                    addr = dbcallUrl.substring(dbcallUrl.lastIndexOf("|") + 1);
                }
                else
                {
                    String tmp = dbcallUrl.substring(host.length());
                    if (firstPos2 == host.length())
                    {
                        dwsn = tmp.substring(1, tmp.indexOf("/"));
                        addr = tmp.substring(tmp.indexOf("/"));
                    }
                    else if (firstPos2 - host.length() + 1 == tmp.indexOf("/"))
                    {
                        dwsn = tmp.substring(0, tmp.indexOf("|"));
                        addr = tmp.substring(tmp.indexOf("|") + 1);
                    }
                    else
                    {
                        dwsn = tmp.substring(0, tmp.indexOf("/"));
                        addr = tmp.substring(tmp.indexOf("/"));
                    }
                }
            }
        }catch (Exception e){
            Log.e("ActiveMeeting", "ParseDBcallAddress split url exception, msg: " + ToastUtils.getExceptionMessage(e));
        }

        if (TextUtils.isEmpty(dwsn)){
            DBCallInfo cls = new DBCallInfo();
            cls.serverip = mcuIP;
            cls.serverport = mcuPort;
            this.dbCallServers.add(cls);
            PrefsHelper.putString(pref, "mcu_port", cls.serverport);
        }
        else {
            if (dwsn.contains("CONST_SERVER")){
                dwsn = dwsn.replaceAll("CONST_SERVER", mcuIP);
            }
            if(dwsn.contains("CONST_PORT")){
                dwsn = dwsn.replaceAll("CONST_PORT", mcuPort);
            }

            String mcuIp = PrefsHelper.getString(pref, "mcu_ip");
            if (dwsn.contains("|")) {
                String arr[] = dwsn.split("\\|");
                if (arr != null) {
                    boolean isMCUFound = false;
                    for (int acx = 0; acx < arr.length; acx++) {
                        String dbcall = arr[acx];
                        DBCallInfo cls2 = new DBCallInfo();
                        if (dbcall.contains(":")) {
                            cls2.serverip = dbcall.substring(0, dbcall.indexOf(":"));
                            cls2.serverport = dbcall.substring(dbcall.indexOf(":") + 1);
                        }
                        else {
                            cls2.serverip = dbcall;
                            cls2.serverport = "80";
                        }
                        this.dbCallServers.add(cls2);
                        if (!isMCUFound && !TextUtils.isEmpty(mcuIp) && cls2.serverip.equals(mcuIp)) {
                            isMCUFound = true;
                            PrefsHelper.putString(pref, "mcu_port", cls2.serverport);
                        }
                    }
                    if (!isMCUFound){
                        PrefsHelper.putString(pref, "mcu_port", "80");
                    }
                }
            }
            else
            {
                DBCallInfo cls = new DBCallInfo();
                String[] serverInfo = dwsn.split(":");
                if (serverInfo != null && serverInfo.length == 2) {
                    cls.serverip = serverInfo[0];
                    cls.serverport = serverInfo[1];
                } else {
                    cls.serverip = dwsn;
                    cls.serverport = "80";
                }
                this.dbCallServers.add(cls);

                if (!TextUtils.isEmpty(mcuIp) && cls.serverip.equals(mcuIp))
                    PrefsHelper.putString(pref, "mcu_port", cls.serverport);
                else
                    PrefsHelper.putString(pref, "mcu_port", "80");
            }
        }

        if (TextUtils.isEmpty(host))
            host = "http://";
        if (TextUtils.isEmpty(addr))
            addr = "/acenter/dbcall.action";

        PrefsHelper.putString(pref, "imm_dbcall_host", host);
        PrefsHelper.putString(pref, "imm_dbcall_path", addr);

        String dal = host + dbCallServers.get(0).serverip + ":" + dbCallServers.get(0).serverport + addr;//默认取第一个dbcall地址
        PrefsHelper.putString(pref, "dbcall", dal);
        url = "ParseDBcallAddress dbcallUrl=" + dal;

        PrefsHelper.putString(pref, "strDBCALLAddress", dbcallUrl);
        url = "ParseDBcallAddress dbcall src_data=" + srcData;
    }

	/**
	 * 更新用户视频通道状态
	 * @param type 通道
	 * @param bset 是否打开
	 * @param userID 用户ID
	 * @param surId surface序号
	 */
    public void  updateUserState(int type, boolean bset, int userID, int surId) {
        if (!bset && this.isControlKey(type)) {
            this.currentMode = 0;
            if (this.userStatus != null && this.userStatus.bset && this.isHandsFree) {
                this.isHandsFree = false;
            }
            callBackData = null;

            this.assistLayout.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
        }
        if (!bset) {
            FloatingVideoItem localCls = ActiveFloatingWindowService.currentVideo;
            if (localCls != null && localCls.userId == userID && localCls.channel == type) {
                localCls.userId = 0;
                localCls.channel = 0;
            }

            NativeFuncs.nativeClearVideoItem(surId);
        }

        if (surId >= 0 && surId < 3) {
            surfaceList.get(surId + 1).setIndex(surId);
            surfaceList.get(surId + 1).setVideoOn(bset);
            surfaceList.get(surId + 1).setUserId(userID);
            surfaceList.get(surId + 1).setChannel(type);
            if(surfaceList.get(1).videoView != null)
                surfaceList.get(surId + 1).getActiveState().update(bset);
        }

        if (4 == callState || callState == 0) {
            //当有视频退出时，界面单个Surfaceview全屏时退屏到有视频的Surfaceview上
            for (int i = 1; i < surfaceList.size(); i++) {
                StreamStat stream = surfaceList.get(i);
                if (stream.isFullScreen() && stream.userId < -1
                        && stream.channel != 100 && stream.channel != 110 && stream.channel != 95) {
                    stream.setVideoOn(false);
                    currentSrcId = stream.userId;
                    currentDisplayMode = stream.channel;
                    NativeFuncs.nativeOpenCloseVideo(currentSrcId, currentDisplayMode);
                    break;
                }
            }
        }

        if (this.userManager.participants != null) {
            ParticipantManager.Participant user = this.userManager.participants.get(userID);
            if (user != null) {
                ParticipantManager.VideoOption option = user.getOption(type);
                if (type != 110) {
                    if (option != null) {
                        option.setChecked(bset);
                        user.videoOpen = bset;
                    } else
                        user.videoOpen = bset;
                }
                if (bset)
                    user.locked = bset;
            }
            if (this.userManager != null)
                this.userManager.refreshWindows(user);
        }

        if (this.isControlKey(type)) {
            if (this.userStatus == null)
                userStatus = new UserStatusCls();
            this.userStatus.bset = bset;
            this.userStatus.nchannel = type;
            this.userStatus.userID = userID;
            this.userStatus.index = surId;
            if (!autoConnect) {
                return;
            }
            if (audioOnly && bset) {
                Message localMessage = new Message();
                localMessage.what = 2015;
                localMessage.obj = this.userStatus;
                localMessage.arg1 = 0;
                uiHandler.sendMessage(localMessage);
                return;
            }
            if (userID != MeetingStatusManager.currentUserId || !bset) {
                isContentSharing = false;
                dshareText.setText(R.string.imm_mueu_dshare_text);
                bottomDshareImage.setImageResource(R.drawable.imm_menu_bottom_dshare);
            } else {
                isContentSharing = true;
                dshareText.setText(R.string.imm_mueu_dshare_text_stop);
                bottomDshareImage.setImageResource(R.drawable.imm_menu_bottom_dshareing);
            }

            ParticipantManager.Participant localUserCls2 = this.userManager.participants.get(userID);
            if (localUserCls2 != null) {
                localUserCls2.pinned = bset;
                this.userManager.updateParticipant(localUserCls2);
                updateDialogThrottled();
            }
            this.isDshareActive = bset;
            if (bset) {
                this.surfaceList.get(surId + 1).videoView.setHighlighted(true);
                this.currentMode = 1;
                int iMode = layoutMode2;
                NativeFuncs.nativeRequestKeyFrame(userID, type);
            } else if (!bset)
                this.surfaceList.get(surId + 1).videoView.setHighlighted(false);
        } else {
            this.surfaceList.get(surId + 1).videoView.setHighlighted(false);
        }

        if (!autoConnect) {
            return;
        }

        if (layoutMode2 == 0 && bset) {
            if (this.userManager.participants != null
                    && this.userManager.participants.get(userID) != null) {
                ParticipantManager.Participant participant = this.userManager.participants.get(userID);
                if (participant != null && participant.sequence == 0)
                    NativeFuncs.nativeAskUserDetails(participant.id);
            }
        }
        this.refreshLayout();
        uiHandler.sendEmptyMessageDelayed(1031, 1500);
    }

    public void  handleUploadRequest(final JSONObject json){
        File f = new File(appStoragePath + "iactiveupload");
        if (!f.exists())
            f.mkdirs();

        int type = -1;
        int countDownTime = -1;
        try {
            type = json.getInt("type");
            countDownTime = json.getInt("count_down_time");
            countDownTime = countDownTime / 1000;
        } catch (Exception e) {
        }
        if (type == 2) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - this.lastUploadTime < 10000) {
                return;
            }
            this.lastUploadTime = currentTime;

                try {
                    String currentTimeStr = ToastUtils.getCurrentTimeString();
                    long lo1 = ToastUtils.parseTime(currentTimeStr);
                    String timeString = ToastUtils.formatTime(lo1, "yyyyMMddHHmmss");
                    String filename = appStoragePath + "iactiveupload/" + MeetingStatusManager.currentUserId + "_android_" + timeString + ".jpg";
                    cameraPhotoPath = filename;
                    cameraHelper.saveFrame(null,cameraPhotoPath);
                    uiHandler.sendEmptyMessageDelayed(2032, 500);
                } catch (Exception localException) {
                }
        } else if (type == 1) {
            boolean bDialogShow2 = false;
            if (uploadDialog != null && uploadDialog.isShowing()) {
                bDialogShow2 = true;
            }
            if (bDialogShow2)
                return;
            final HuiKong_uploadImg param = new HuiKong_uploadImg();
            huiKongUploadImg = param;
            param.type = type;
            param.count_down_time = countDownTime;
            long currentTime = System.currentTimeMillis();
            if (currentTime - this.lastHuiKongTime < param.count_down_time + 3) {
                return;
            }
            Log.e("parserHuikong_upload", "parserHuikong_upload count_down_time=" + countDownTime);
            this.lastHuiKongTime = currentTime;
            if (param.type == 1) {
                countdownText.setVisibility(View.VISIBLE);
                countdownText.setText(getString(R.string.iactive_smart_time_attendance_tv) + param.count_down_time + ")");
                Message msg = Message.obtain(uiHandler, 2031, param.type, param.count_down_time);
                uiHandler.sendMessage(msg);
            }
        }
    }

    public void  applyMediaConfig(final JSONObject json, String cmd){
        try {
            JSONObject body = json.getJSONObject("body");
            String devname;
            try {
                devname = body.getString("devname");
                conferenceConfig.deviceName = devname;
                ConfigStore.save(this, conferenceConfig);
                drawNickName();
            } catch (Exception e1) {
            }
            try {
                StreamSetDialog.currentStreamId = body.getInt("streamid");
                uiHandler.sendEmptyMessage(2010);

                if (this.inviteDialog != null && this.inviteDialog.isShowing()){
                    this.inviteDialog.selectStream(StreamSetDialog.currentStreamId);
                }

            }
            catch (Exception e){
            }

            boolean bUpdateProtocol = false;
            int m_nDRProtocol = conferenceConfig.recvProtocol;
            try {
                m_nDRProtocol = body.getInt("rcv_trans_protocol");
                bUpdateProtocol = true;
                conferenceConfig.recvProtocol = m_nDRProtocol;
            } catch (Exception e1) {
            }
            int m_nDSProtocol = conferenceConfig.sendProtocol;
            try {
                m_nDSProtocol = body.getInt("send_trans_protocol");
                bUpdateProtocol = true;
                conferenceConfig.sendProtocol = m_nDSProtocol;
            } catch (Exception e1) {
            }
            if (bUpdateProtocol)
                NativeFuncs.nativeChangeProtocol(m_nDRProtocol, m_nDSProtocol);

            boolean bUpdateSmartNetBW = false;

            int bSmartUL = 0;
            boolean m_bSmartUpLoad = conferenceConfig.smartUpload;
            try {
                bSmartUL = body.getInt("up_smart_bandwidth");
                m_bSmartUpLoad = bSmartUL != 0;
                conferenceConfig.smartUpload = m_bSmartUpLoad;
                bUpdateSmartNetBW = true;
            } catch (Exception e1) {
            }
            int bSmartDL = 0;
            boolean m_bSmartDownLoad = conferenceConfig.smartDownload;
            try {
                bSmartDL = body.getInt("down_smart_bandwidth");
                m_bSmartDownLoad = bSmartDL != 0;
                conferenceConfig.smartDownload = m_bSmartDownLoad;
                bUpdateSmartNetBW = true;
            } catch (Exception e1) {
            }
            if (bUpdateSmartNetBW){
                NativeFuncs.nativeSetSmartNetBWCtrl(conferenceConfig.smartUpload, conferenceConfig.smartDownload);
            }

            JSONObject media = body.getJSONObject("media");
            // 回音消除
            int echo = 0;
            try {
                echo = media.getInt("echo_suppression");
                conferenceConfig.echoMode = echo != 0 ? 0 : 1;
            } catch (Exception ex) {
            }
            try {
                int playVolume = media.getInt("showlayout");
            } catch (Exception e) {
            }
            // 设置系统音量
            try {
                int playVolume = media.getInt("play_audio_volume");
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int muxS = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int curS = muxS * playVolume / 100;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curS, 0);
            } catch (Exception ex) {
            }
            // 麦克风音量（仅读取）
            try {
                int recVolume = media.getInt("record_audio_volume");
            } catch (Exception ex) {
            }

            String recAudioGuid = "";
            try {
                recAudioGuid = media.getString("recordaudio_guid");
            } catch (Exception e) {
            }

            String playAudioGuid = "";
            try {
                playAudioGuid = media.getString("playaudio_guid");
            } catch (Exception e) {
            }

            try {
                JSONArray arr = body.getJSONArray("arr_video");
                for (int acx = 0; acx < arr.length(); acx++) {
                    JSONObject obj = arr.getJSONObject(acx);
                    int channel = obj.getInt("channel");
                    try {
                        int fps = obj.getInt("fps");
                        conferenceConfig.frameRate = fps;
                    } catch (Exception ex) {
                    }
                    try {
                        int width = obj.getInt("width");
                        int height = obj.getInt("height");
                        String vmode = "" + width + "*" + height;
                        if (channel == 0)
                            conferenceConfig.videoSize = vmode;
                    } catch (Exception ex) {
                    }
                    try {
                        int bandwidth = obj.getInt("bandwidth");
                        if (channel == 0)
                            conferenceConfig.bandwidth = bandwidth;
                    } catch (Exception ex) {
                    }
                }
            }catch (Exception ex) {
            }
            ConfigStore.save(this, conferenceConfig);

            Message msg = MessageUtils.obtain(uiHandler, 1066, conferenceConfig);
            uiHandler.sendMessage(msg);

            // 会议设置窗口正显示，需要同步刷新值
            if (this.configHolder != null && this.configHolder.isShowing()) {
                this.configHolder.initUi();
            }
        }
        catch(Exception e){
        }
    }
}
