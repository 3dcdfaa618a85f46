package com.gallelor.android.ActiveMeeting7;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.listener.ActivityListener;
import app.popup.CustomPopupWindow;
import app.upload.UploadListener;
import cn.com.lanrator.Base.BaseRecyclerAdapter;
import cn.com.lanrator.Base.SmartViewHolder;
import cn.com.lanrator.utils.BluetoothStateBroadcastReceiver;
import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.MessageUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.view.ColorView;
import cn.com.lanrator.view.RoundImageView;
import cn.com.lanrator.vo.IPCInfo;
import cn.com.lanrator.vo.SZParamExJson;
import cn.com.lanrator.vo.UserMessage;
import com.belrelor.android.Natives.NativeFuncs;
import com.serenegiant.common.BaseActivity1;
import com.gallelor.android.Huitu.Shape;
import com.gallelor.android.dialog.DocumentServerDialog;
import com.gallelor.android.dialog.LayoutArrangementDialog;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.StreamStat;
import com.gallelor.android.util.VideoLayout;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

/**
 * 主活动类 - 管理视频会议的主界面
 */
public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener, UploadListener, CustomPopupWindow.OnItemSelectedListener {

    public static MainHandler uiHandler;
    private static float screenScale;
    public static boolean isRunning;
    public static String roomId = "";
    public static int callState = -1;
    public static String downloadDir = Environment.getExternalStorageDirectory() + "/ActiveMeeting7/";

    // 画笔颜色
    public static final Integer[] colorPalette = {new Integer(-16777216), new Integer(-6975082), new Integer(-1892050),
            new Integer(-955105), new Integer(-805357), new Integer(-16728234), new Integer(-13508942),
            new Integer(-15959832), new Integer(-10209283)};
    // 画笔宽度图标
    public static final Integer[] lineWidthIcons = {R.drawable.doodle_ic_line_width1_1, R.drawable.doodle_ic_line_width2_1,
            R.drawable.doodle_ic_line_width3_1};
    public static int defaultSize = 36;

    // ==================== 布局相关 ====================
    public SharedPreferences prefs;
    public Bitmap snapshotBitmap;
    private String fileName;                        // 文件名
    private BluetoothStateBroadcastReceiver bluetoothReceiver;
    byte[] frameBuffer;
    ByteBuffer frameBuffer2;

    /**
     * 重新计算并应用所有视图的布局
     */
    public void refreshLayout(boolean hideOnly) {
        // 获取隐藏布局配置
        FrameLayout.LayoutParams hiddenParams = layoutHelper.getHiddenLayout();

        // 隐藏EWB容器
        applyLayoutParams(ewbContainer, hiddenParams);

        // 隐藏视频窗口
        for (int i = 0; i < layoutMode3+1; i++) {
            StreamStat stream = surfaceList.get(i);
            applyLayoutParams(stream.surfaceView, hiddenParams);
            applyLayoutParams(stream.wrapper, hiddenParams);
            stream.setParticipantId(-1);
            applyLayoutParams(surfaceList.get(i).containerLayout, layoutHelper.getHiddenLayout());
        }

        // 隐藏控制面板
        applyLayoutParams(leftPanel, layoutHelper.getHiddenLayout());
        applyLayoutParams(controlLayout, layoutHelper.getHiddenLayout());
        applyLayoutParams(bottomPanel, layoutHelper.getHiddenLayout());

        // 设置主容器布局
        FrameLayout.LayoutParams containerParams = layoutHelper.getFullGravityLayout();
        applyLayoutParams(overlayLayer, containerParams);
        FrameLayout.LayoutParams surfaceParams = layoutHelper.getFillLayout();
        applyLayoutParams(mainLayout, surfaceParams);
        applyLayoutParams(videoContainer, surfaceParams);
        // 设置控制栏
        applyLayoutParams(controlBar, layoutHelper.getTopWrapLayout());
        applyLayoutParams(bottomBar2, layoutHelper.getBottomBarLayout());
        if (VersionType.isNoTouch()) {
            applyLayoutParams(glassMenuLayout, layoutHelper.getTopBarLayout());
        }

        layoutHelper.refresh();

        if (hideOnly) {
            autoHideControls(true);
        }

    }

    /**
     * 设置活动监听器
     */
    ActivityListener listener;

    public void setListener(ActivityListener listener) {
        this.listener = listener;
    }

    /**
     * Delete a directory and all files in it.
     */
    public boolean deleteRecursive(File directory) {
        if (directory == null) {
            return false;
        }
        if (directory.isDirectory()) {
            for (File child : directory.listFiles()) {
                deleteRecursive(child);
            }
        }
        directory.delete();
        return true;
    }

    private boolean isInitialized2 = false;
    public SZParamExJson paramJson = null;
    public boolean isActive2 = false;
    public LayoutInflater layoutInflater = null;
    FrameLayout landscapeContainer = null;    // 用户名标签的父容器
    FrameLayout mainLayout = null;
    FrameLayout overlayLayer = null;
    public FrameLayout videoContainer = null;
    public VideoLayout layoutHelper = null;   // 布局助手
    public ArrayList<StreamStat> surfaceList;  // 视频窗口列表
    public SurfaceEwb ewbSurface = null;
    AudioHelper audioHelper = null;
    TextView statusText2 = null;

    public int currentMode = 0;
    public ParticipantManager userManager = null;       // 用户管理器
    public boolean isHandsFree = false;
    public boolean isUploading = false;       // 是否正在上传共享文件
    public int activeStreamId = -1;
    public int layoutMode3 = 3;
    public JSONObject configJson = null;       // 按会议室保存最后上传文件路径的JSON对象
    private String configKey = ""; // 使用的键名
    public ConcurrentHashMap<Integer, ParticipantManager.Participant> userInfoMap = null;   // 存储会议室用户信息的映射表
    public boolean isAutoPlay = true;

    public FrameLayout boardContainer = null;

    public LinearLayout bottomLayout = null;
    public Button assistCloseButton = null;
    public Button actionButton2 = null;
    public LinearLayout bottomBar3 = null;
    public ImageView cameraIcon = null;

    public RoundImageView avatarImage = null;        // 显示当前画笔颜色
    public ImageView lineIcon = null;
    public ImageView cameraIcon3 = null;
    public ImageView speakerIcon2 = null;

    public ArrayList<IPCInfo> ipcList = null;

    public boolean isActive = true;
    BaseRecyclerAdapter colorAdapter;    // 颜色适配器
    BaseRecyclerAdapter lineAdapter;     // 线条适配器
    ArrayList<ColorItem> colorItems;           // 颜色列表
    ArrayList<ColorItem> lineItems;            // 线条列表
    public int selectedColor;        // 当前选中的画笔颜色索引
    int selectedLineWidth;    // 画笔宽度，0为细，1为中，2为粗

    private LinearLayout ewbContainer;

    class ColorItem {
        int color;
        boolean selected = false;
    }

    // 工具函数
    public boolean isAscii(char c) { return c/128 == 0; }

    public byte[] bitmapToBytes(Bitmap bitmap, int width, int height) {
        byte[] buffer = new byte[width * height * 4];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);

        try {
            bitmap.copyPixelsToBuffer(byteBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] result = byteBuffer.array();

        return result;
    }

    public synchronized void applyLayoutParams(View view, FrameLayout.LayoutParams params) {
        if(view.getParent().getClass().getName().equals("android.widget.FrameLayout")) {
            ((FrameLayout)view.getParent()).updateViewLayout(view, params);
        }

        int nameAlign = params.rightMargin;
        int nameAlign2 = params.bottomMargin;
        int marginLeft = params.leftMargin;
        int marginTop = params.topMargin;
        int width = params.width;
        int height = params.height;
        int logoAlign = params.gravity;

        if (isAutoPlay && layoutMode2 == 1 && view == surfaceList.get(0).surfaceView) {
            if (activeStreamId == 0) {
                if (!isHandsFree) {
                    drawCaption(defaultDevName, marginLeft, marginTop, nameAlign2, width, height, true, 0, logoAlign);
                } else {
                    applyLayoutParams(surfaceList.get(0).fullLayout, layoutHelper.getHiddenLayout());
                }
            } else {
                applyLayoutParams(surfaceList.get(0).fullLayout, layoutHelper.getHiddenLayout());
            }
        }

        if (layoutMode2 == 1) {
            return;
        }

        try {
            if (view == surfaceList.get(0).surfaceView){
                if(!isCameraSwitched){
                    applyLayoutParams(surfaceList.get(0).containerLayout, layoutHelper.getOverlayLayout(marginLeft, marginTop, width, height));
                    surfaceList.get(0).nameText.setText(MeetingStatusManager.userStatus.name);
                    MeetingStatusManager.userStatus.containerView = surfaceList.get(0).containerLayout;
                    MeetingStatusManager.userStatus.iconView = surfaceList.get(0).iconView;
                    MeetingStatusManager.userStatus.statusIcon = surfaceList.get(0).statusIcon;
                    MeetingStatusManager.userStatus.iconDrawable = MeetingStatusManager.userStatus.iconView.getDrawable();
                    if (MeetingStatusManager.userStatus.type == 1) {
                        surfaceList.get(0).subtitleView.setVisibility(View.VISIBLE);
                    } else if (MeetingStatusManager.userStatus.type == 3) {
                        surfaceList.get(0).subtitleView.setText(R.string.imm_the_assistant_name);
                        surfaceList.get(0).subtitleView.setVisibility(View.VISIBLE);
                    } else {
                        if ((MeetingStatusManager.userStatus.flags & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {
                            surfaceList.get(0).subtitleView.setVisibility(View.VISIBLE);
                            surfaceList.get(0).subtitleView.setText(R.string.imm_speaker);
                        } else {
                            surfaceList.get(0).subtitleView.setVisibility(View.GONE);
                        }
                    }

                    if(callState == 1){
                        surfaceList.get(0).subtitleView.setVisibility(View.GONE);
                        surfaceList.get(0).nameText.setVisibility(View.GONE);
                    }

                }
            }

            for (int i = 1; i < surfaceList.size(); i++) {
                StreamStat stream = surfaceList.get(i);
                if (view != stream.surfaceView) {
                    continue;
                }

                if (stream.isOccupied() && stream.getStreamType() != 110) {
                    stream.getStreamType();
                    int participantId = stream.getParticipantId();
                    if(userManager.participants != null) {
                        ParticipantManager.Participant participant = userManager.participants.get(participantId);
                        if (participant != null && participant.id == participantId) {
                            String status = participant.name;
                            applyLayoutParams(stream.containerLayout, layoutHelper.getOverlayLayout(marginLeft, marginTop, width, height));
                            stream.nameText.setText(participant.name);
                            participant.containerView = stream.containerLayout;
                            participant.iconView = stream.iconView;
                            participant.statusIcon = stream.statusIcon;
                            participant.iconDrawable = stream.iconView.getDrawable();
                            stream.subtitleView.setVisibility(View.GONE);
                            if (participant.type == 1) {
                                stream.subtitleView.setVisibility(View.VISIBLE);
                            } else if (participant.type == 3) {
                                stream.subtitleView.setText(R.string.imm_the_assistant_name);
                                stream.subtitleView.setVisibility(View.VISIBLE);
                            } else {
                                if ((participant.flags & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {
                                    stream.subtitleView.setVisibility(View.VISIBLE);
                                    stream.subtitleView.setText(R.string.imm_speaker);
                                }
                            }
                            return;
                        }
                    }
                }
                return;
            }
        } catch (Exception e) {
        }
    }

    public static class LayoutConfig
    {
        public int left;
        public int index;
        public String title;
        public int mode;
        public int type;
        public int allowAnonymous;
        public ArrayList<ChatEntry> items;

        public LayoutConfig() {
            left = 0;
            index = 0;
            title = "";
            mode = 0;
            type = 0;
            allowAnonymous = 0;
            items = null;
        }
    }

    public class ChannelRange
    {
        int posX;
        int end;
    }

    /**
     * 用户列表就绪后刷新视频窗口，否则稍后重试
     */
    public void refreshVideoState(boolean flag) {
        HashMap<Integer, ParticipantManager.Participant> participants = userManager.participants;
        if (participants != null && participants.size() != 0) {
            uiHandler.removeMessages(1047);
            if (!MeetingStatusManager.isPaused) {
                resetVideoStreams();
            }
            if (layoutMode2 == 0) {
                // 关闭没有视频标志的用户视频
                for (int i = 0; i < surfaceList.size(); i++) {
                    StreamStat stream = surfaceList.get(i);
                    if (stream.isOccupied()) {
                        int participantId = stream.participantId;
                        if (participantId >= 0) {
                            ParticipantManager.Participant participant = userManager.participants.get(participantId);
                            if ((participant.flags & MeetingStatusManager.FLAG_VIDEO) == 0) {
                                NativeFuncs.nativeOpenCloseVideo(participant.id, 0);
                            }
                        }
                    }
                }
            }
            arrangeVideos();
            updateVideoUi();
            return;
        }
        Message message = MessageUtils.obtainMessage(uiHandler, 1047);
        uiHandler.sendMessageDelayed(message, 2000L);
    }

    // 颜色选择弹窗显示时，填充线宽和颜色列表
    @Override
    public void onItemSelected(View parent, int position, ArrayList<String> items) {
        if (position == R.layout.main_window_color_selector) {
            final RecyclerView recyclerView = (RecyclerView) parent.findViewById(R.id.recycler_view1);
            recyclerView.setLayoutManager(new GridLayoutManager(m_Activity, 3));

            lineItems = new ArrayList<>();
            for (int i = 0; i < lineWidthIcons.length; i++) {
                ColorItem color = new ColorItem();
                color.color = lineWidthIcons[i] ;
                color.selected = false;
                if (selectedLineWidth == i) {
                    color.selected = true;
                }
                lineItems.add(color);
            }

            lineAdapter = new BaseRecyclerAdapter<ColorItem>(lineItems, R.layout.main_holder_line_set, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedLineWidth = position;
                    int lineWidth = (selectedLineWidth+1)*5;
                    com.gallelor.android.Huitu.Shape.defaultWidth = lineWidth;
                    // 根据选中条目,设置状态
                    for (int i = 0; i < lineItems.size(); i++) {
                        if (i == position) {
                            lineItems.get(i).selected = true;
                        } else {
                            lineItems.get(i).selected = false;
                        }
                    }
                    lineAdapter.setData(lineItems);

                }
            }) {
                @Override
                protected void convert(final SmartViewHolder holder, ColorItem item,
                                       final int position) {
                    ImageView imageView = (ImageView) holder.findView(R.id.line_width_view);
                    imageView.setImageResource(item.color);
                    switch (selectedLineWidth) {
                        case 0:
                            if(position==selectedLineWidth)
                            imageView.setImageResource(R.drawable.doodle_ic_line_width1);
                            break;
                        case 1:
                            if(position==selectedLineWidth)
                            imageView.setImageResource(R.drawable.doodle_ic_line_width2);
                            break;
                        case 2:
                            if(position==selectedLineWidth)
                            imageView.setImageResource(R.drawable.doodle_ic_line_width3);
                            break;
                        default:
                            break;
                    }
                }
            };
            recyclerView.setAdapter(lineAdapter);
            final RecyclerView recyclerView2 = (RecyclerView) parent.findViewById(R.id.recycler_view);

            recyclerView2.setLayoutManager(new GridLayoutManager(m_Activity, 3));
            colorItems = new ArrayList<>();
            for (int i = 0; i < colorPalette.length; i++) {
                ColorItem color = new ColorItem();
                color.color = colorPalette[i];
                color.selected = false;
                if (selectedColor == i) {
                    color.selected = true;
                }
                colorItems.add(color);
            }
            colorAdapter =  new BaseRecyclerAdapter<ColorItem>(colorItems, R.layout.main_holder_color, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 根据选中条目,设置状态
                    avatarImage.setBackgroundColor(colorItems.get(position).color);
                    Shape.defaultColor = colorItems.get(position).color;
                    selectedColor = position;
                    for (int i = 0; i < colorItems.size(); i++) {
                        colorItems.get(i).selected = false;
                    }
                    colorItems.get(position).selected = true;
                    colorAdapter.setData(colorItems);
                }
            }) {
                @Override
                protected void convert(final SmartViewHolder holder, ColorItem item,
                                       final int position) {
                    final ColorView colorView = (ColorView) holder.findView(R.id.color_view);
                    if (item.selected) {
                        colorView.setColor(item.color, true);
                    } else {
                        colorView.setColor(item.color, false);
                    }
                }
            };
            recyclerView2.setAdapter(colorAdapter);
            colorAdapter.notifyDataSetChanged();
        }
    }

    private void bindChatMessage2(SmartViewHolder holder, UserMessage item) {
        holder.hide(R.id.chatting_left);
        holder.hide(R.id.chatting_right);
        holder.hide(R.id.chatting_tv_sendtime);
    }

    public boolean isBluetoothConnected() {
        if (bluetoothReceiver != null) {
            return bluetoothReceiver.isConnected;
        }
        return true;
    }

    private void setSelectedButton(Collection<Integer> buttonIds, int selectedId) {
        for (int buttonId : buttonIds) {
            if (buttonId == selectedId) {
                findViewById(buttonId).setSelected(true);
            } else {
                findViewById(buttonId).setSelected(false);
            }
        }
        bottomBar3.setVisibility(View.GONE);
    }

    public LinearLayout leftPanel;
    public LinearLayout controlLayout;
    public LinearLayout bottomPanel;
    public LinearLayout controlBar;
    public LinearLayout bottomBar2;        // 底部功能栏
    public LinearLayout glassMenuLayout;
    public ImageView fullscreenIcon;       // 全屏图标

    public TextView roomNameText;

    public LayoutArrangementDialog layoutDialog;
    String lastFolder;
    public void rememberFolder(String folderPath)
    {
        try {
            if(lastFolder.equals("")){
                lastFolder = folderPath.substring(0, folderPath.lastIndexOf("/"));
                if(!lastFolder.equals("")){
                    currentMode = 1;
                    updateLayout();
                }
            }else{
                if(!folderPath.contains(lastFolder)){
                    lastFolder = folderPath.substring(0, folderPath.lastIndexOf("/"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateVideoBuffer(int width, int height)
    {
        int sizeState = audioHelper.getSizeState(width, height);
        if (frameBuffer2 != null && frameBuffer.length == width * height * 2 && sizeState != 1) {
            // 更新位图
            try {
                synchronized (audioHelper.bitmap) {
                    frameBuffer2.position(0);
                    audioHelper.bitmap.copyPixelsFromBuffer(frameBuffer2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            frameBuffer = new byte[width * height * 2];
            frameBuffer2 = ByteBuffer.wrap(frameBuffer);
            NativeFuncs.nativeSetVideoBuffer(frameBuffer, width, height, 10);
        }
    }

    public int chatTextColor;
    // 带用户名标签的名称标签元素
    public void updateUserNameLabels(FrameLayout.LayoutParams params) {
        try {
            if (userInfoMap == null) return;
            for (ParticipantManager.Participant participant : userInfoMap.values()) {
                if (participant == null) return;
                int col = participant.row;
                int row = participant.column;
                int spanX = participant.width;
                int spanY = participant.height;

                if (participant.containerView == null) {
                    participant.containerView = (LinearLayout) layoutInflater.inflate(R.layout.imm_user_name_bottom, null);
                    participant.labelView = (TextView) participant.containerView.findViewById(R.id.imm_video_username_tv);
                    participant.subtitleView = (TextView) participant.containerView.findViewById(R.id.tv_username_admin_id);
                    participant.iconView = (ImageView) participant.containerView.findViewById(R.id.username_speak_img);
                    participant.statusIcon = (ImageView) participant.containerView.findViewById(R.id.username_speak_imgclose);

                }

                if (isAutoPlay && layoutMode2 == 1) {
                    participant.labelView.setVisibility(View.GONE);
                }

                if (participant.type == 1) {
                    participant.subtitleView.setVisibility(View.VISIBLE);
                    participant.subtitleView.setText(R.string.imm_the_teacher_name);
                } else if (participant.type == 3) {
                    participant.subtitleView.setVisibility(View.VISIBLE);
                    participant.subtitleView.setText(R.string.imm_the_assistant_name);
                } else {
                    if ((participant.flags & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {
                        participant.subtitleView.setVisibility(View.VISIBLE);
                        participant.subtitleView.setText(R.string.imm_speaker);
                        participant.subtitleView.setBackground(getResources().getDrawable(R.drawable.imm_video_username_speak_bg));
                    } else {
                        participant.subtitleView.setVisibility(View.GONE);
                    }
                }

                if ((participant.flags & MeetingStatusManager.FLAG_VOICE) != MeetingStatusManager.FLAG_VOICE) {
                    participant.iconView.setVisibility(View.GONE);
                    participant.statusIcon.setVisibility(View.VISIBLE);
                } else {
                    participant.iconView.setVisibility(View.VISIBLE);
                    participant.statusIcon.setVisibility(View.GONE);
                }

                if (participant.name.length() > 10) {
                    participant.labelView.setText(participant.name.substring(0, 10) + "...");
                } else {
                    participant.labelView.setText(participant.name);
                }
                if (participant.iconDrawable == null) {
                    participant.iconDrawable = participant.iconView.getDrawable();
                }

                FrameLayout.LayoutParams cellLayout = layoutHelper.getScaledOverlayLayout(col, row, spanX, spanY, params.width, params.height, params.leftMargin, params.topMargin);
                if (participant.containerView.getParent() == null) {
                    landscapeContainer.addView(participant.containerView, cellLayout);
                } else {
                    applyLayoutParams(participant.containerView, cellLayout);
                }

                landscapeContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    public static boolean isCameraSwitched = false;
    protected static String defaultDevName = null;

    public static int layoutMode2 = 0;

    // 解析白板回调数据，各字段以4字节长度开头
    public void onEwbData(byte[] data, int len, int eventType) {
        if(!isActive) return;
        if (!isRunning) return;
        if (eventType == 0x8) {
            Message message = MessageUtils.obtainMessage(uiHandler, 1074, len);
            message.obj = data;
            uiHandler.sendMessage(message);
        } else if (eventType == 0x9) {
            if (data == null || data.length < 5) return;
            byte[] lengthBytes2 =new byte[4];
            System.arraycopy(data, 0, lengthBytes2, 0, 4);
            int length = ByteUtils.readInt(lengthBytes2);
            if (length < 0 || length > data.length - 5) return;

            byte[] contentBytes = new byte[length];
            System.arraycopy(data, 4, contentBytes, 0, length);
            String content = new String(contentBytes);
            byte[] byte8 = new byte[1];
            System.arraycopy(data, 4+length, byte8, 0, 1);

            if (byte8[0] == 0) {
                fileName = content;
                Message message3 = MessageUtils.obtainMessage(uiHandler, 1063);
                uiHandler.sendMessage(message3);
            } else if (byte8[0] == 0x4)
            {
                Message message3 = MessageUtils.obtainMessage(uiHandler, 1073, content);
                uiHandler.sendMessage(message3);
            }
        } else if(eventType == 0xa0) {
            try {
                int offset = 0;
                byte[] lengthBytes = new byte[4];
                System.arraycopy(data, offset, lengthBytes, 0, 4);
                offset += 4;
                int length = ByteUtils.readInt(lengthBytes);
                checkFieldLength(data, offset, length);

                byte[] stringBytes = new byte[length];
                System.arraycopy(data, offset, stringBytes, 0, length);
                offset += length;
                String dir = new String(stringBytes);

                lengthBytes = new byte[4];
                System.arraycopy(data, offset, lengthBytes, 0, 4);
                offset += 4;
                length = ByteUtils.readInt(lengthBytes);
                checkFieldLength(data, offset, length);

                stringBytes = new byte[length];
                System.arraycopy(data, offset, stringBytes, 0, length);
                offset += length;
                String srcPath = new String(stringBytes);

                lengthBytes = new byte[4];
                System.arraycopy(data, offset, lengthBytes, 0, 4);
                offset += 4;
                ByteUtils.readInt(lengthBytes);

                lengthBytes = new byte[4];
                System.arraycopy(data, offset, lengthBytes, 0, 4);
                offset += 4;
                int code = ByteUtils.readInt(lengthBytes);

                lengthBytes = new byte[4];
                System.arraycopy(data, offset, lengthBytes, 0, 4);
                offset += 4;
                length = ByteUtils.readInt(lengthBytes);
                checkFieldLength(data, offset, length);

                stringBytes = new byte[length];
                System.arraycopy(data, offset, stringBytes, 0, length);
                String url = new String(stringBytes);

                srcPath = srcPath.replace("\\", "/");

                if (code == 0) {
                    if (!configJson.has(""+roomId)) {
                        configJson.put(""+roomId, new JSONObject());
                    }

                    JSONObject roomJson = configJson.getJSONObject(""+roomId);
                    roomJson.put(configKey, srcPath);
                    PrefsHelper.putString(prefs, DocumentServerDialog.DOC_RECORD_KEY, configJson.toString());

                    Message message3 = MessageUtils.obtainMessage(uiHandler, 1079);
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", 3);
                    bundle.putInt("percentage", 0);
                    message3.setData(bundle);
                    uiHandler.sendMessage(message3);
                } else {
                    Message message3 = MessageUtils.obtainMessage(uiHandler, 1079);
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", 4);
                    bundle.putInt("percentage", 0);
                    message3.setData(bundle);
                    uiHandler.sendMessage(message3);
                }
                isUploading = false;
            } catch (Exception e1) {
                Logger.logInfo("ActiveMeeting", "callbackEWBData 160 Exception");
            }
        }
    }

    private static void checkFieldLength(byte[] data, int offset, int length) {
        if (length < 0 || length > data.length - offset) {
            throw new IndexOutOfBoundsException("field length " + length + " at offset " + offset);
        }
    }

    // 在白板中显示图片，本地不存在时先下载
    public void openSharedImage(String imageName) {
        ewbSurface.closeWeb(false);
        ewbSurface.mShareEwbJpg = true;
        if (!MeetingStatusManager.isSpeaker && !userManager.hasSpeaker()) {
            NativeFuncs.nativeUserStatus(MeetingStatusManager.currentUserId, MeetingStatusManager.FLAG_CAMERA, true);
        }
        SurfaceEwb ewb = ewbSurface;
        ewb.m_movesuofang = false;
        if (ewb.fileIsExists(downloadDir + imageName)) {
            ewbSurface.ViewJpgFile(downloadDir + imageName, true);
        } else {
            NativeFuncs.nativeDownloadFile(imageName.getBytes(), 4);
        }
        ewbSurface.snapToDestination(0);
        currentMode = 1;
        updateLayout();
    }

}
