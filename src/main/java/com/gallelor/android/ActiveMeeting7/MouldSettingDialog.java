/*
 * Full-screen meeting settings panel that reads the activity's ArrangementState, lets the user
 * change video, audio, network and cascade options, and writes them back. The constructor sets the
 * layout, then bindViews finds the rows and switches and routes row clicks to onClick. Next,
 * initUi fills the option arrays from resources and camera capabilities, shows the current values
 * and only then attaches the switch listeners. Most row clicks and switch changes update config or
 * an index field and then call saveSettings, which copies the cascade and auto-split flags into
 * config and persists it through ConfigStore. List-valued options go to SettingListDialog together
 * with config and a type code, and dismiss stores the encoder choice and posts config to the
 * activity's UI handler.
 */
package com.gallelor.android.ActiveMeeting7;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.com.lanrator.utils.MessageUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.dialog.SettingListDialog;
import com.gallelor.android.dialog.StreamSetDialog;

import data.global.app.config.ArrangementState;
import data.global.app.config.ConfigStore;

import java.util.ArrayList;
import java.util.List;

public class MouldSettingDialog extends Dialog implements View.OnClickListener {
    /**
     * Static, so every instance shares one value; the constructor seeds it from the activity's
     * isH265Active, and dismiss rewrites it when it stores the encoder choice.
     */
    static public boolean h265Enabled;
    /**
     * At most one list dialog stays open, because showSelectDialog dismisses the previous one
     * before replacing it.
     */
    public SettingListDialog selectDialog;
    public SharedPreferences prefs;

    /**
     * These option arrays are filled in initUi and read by onClick; the constructor runs initUi
     * before any click can arrive.
     */
    private String[] protocolNames;
    private String[] cameraSizes;
    private String[] fpsOptions;
    private String[] aecOptions;
    private String[] flowOptions;
    private String[] hardwareOptions;
    private TextView sendContentText;
    private TextView fpsText;
    private TextView cameraSizeText;
    private TextView cameraFlowText;
    private TextView sendProtocolText;
    private TextView recvProtocolText;

    /**
     * Index into hardwareOptions; initUi overwrites it from config.hardSolution, so the starting 1
     * only matters before that.
     */
    private int hardSolutionIndex = 1;
    public int openGlIndex = 0;
    /**
     * -1 means the encode row was not shown, and dismiss treats that as no codec choice; initUi
     * sets it to 0 or 1 only when it makes the row visible.
     */
    public int encodeIndex = -1;
    public boolean autoSplit = false;
    /**
     * saveSettings turns 1 into true for config.cascadeUpload and any other value into false.
     */
    public int upStreamIndex = 1;//是否允许好级联数据上传
    public int downStreamIndex = 1;//是否好级联数据下载

    private Switch upStreamSwitch = null;
    private Switch downStreamSwitch = null;

    public LinearLayout flowLayout = null;
    public LinearLayout sizeLayout = null;

    public LinearLayout bitrateLayout = null;
    public LinearLayout aecLayout = null;
    public TextView aecText = null;

    public LinearLayout sendProtocolLayout = null;
    public LinearLayout recvProtocolLayout = null;

    public LinearLayout hardSolutionLayout = null;

    public TextView hardSolutionText = null;
    public TextView openGlText = null;

    LinearLayout downStreamLayout = null;
    LinearLayout upStreamLayout = null;
    LinearLayout openGlLayout = null;
    LinearLayout changeStreamLayout = null;
    LinearLayout sendContentLayout = null;
    LinearLayout encodeLayout = null;
    public TextView videoModelText = null;

    public LinearLayout autoSplitLayout = null;
    public LinearLayout showVideoLayout = null;
    public Switch encodeSwitch = null;
    public Switch autoSplitSwitch = null;
    public LinearLayout videoFullLayout = null;
    private Switch videoFullSwitch;
    private Switch showVideoSwitch;

    private ImageView backButton = null;
    Toolbar toolbar = null;
    /**
     * Same object as activity.conferenceConfig, so edits made here change the activity's state at
     * once, even before saveSettings persists them.
     */
    public ArrangementState config;
    ActiveMeeting7Activity activity;

    /**
     * The context must be an ActiveMeeting7Activity or the cast throws ClassCastException.
     * setContentView must come before bindViews, because findViewById finds nothing until the
     * layout is set. bindViews must come before initUi, which writes to the bound views.
     */
    public MouldSettingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        activity = (ActiveMeeting7Activity) context;
        h265Enabled = ActiveMeeting7Activity.isH265Active;
        setContentView(R.layout.imm_setting_dialog_main);
        config = activity.conferenceConfig;
        init();
        bindViews();
        initUi();
    }

    private void init() {
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        autoSplitSwitch = findViewById(R.id.switch_fenpinauto_id);
        autoSplitLayout = findViewById(R.id.imm_linearLayoutfenpinautolook);

        changeStreamLayout = findViewById(R.id.btn_imm_change_stream_id);
        upStreamLayout = findViewById(R.id.imm_linearLayoutsetupnet);
        backButton = findViewById(R.id.imm_setting_come_back);
        downStreamLayout = findViewById(R.id.imm_linearLayoutsetdownnet);
        LinearLayout contentLayout = findViewById(R.id.imm_setting_context_layout);
        openGlLayout = findViewById(R.id.imm_linearLayoutopengl);

        encodeLayout = findViewById(R.id.imm_linearLayoutencodeh265);

        sendContentLayout = findViewById(R.id.imm_send_content_power_lay);
        sendContentText = findViewById(R.id.imm_send_content_power_tv);


        fpsText = findViewById(R.id.imm_tv_camara_fps);
        cameraSizeText = findViewById(R.id.imm_setting_camara_size);
        cameraFlowText = findViewById(R.id.imm_setting_camara_flow);
        openGlText = findViewById(R.id.imm_tv_setting_opengl);
        encodeSwitch = (Switch) findViewById(R.id.sw_mute_membership);

        flowLayout = findViewById(R.id.imm_linearLayoutset2);
        sizeLayout = findViewById(R.id.imm_linearLayoutset3);
        bitrateLayout = findViewById(R.id.imm_linearLayoutset5);
        aecLayout = findViewById(R.id.imm_linearLayoutsetaudio_aec);
        aecText = findViewById(R.id.imm_tv_aec_cv);
        showVideoLayout = findViewById(R.id.imm_linearLayoutsetshowvideo);
        videoFullLayout = findViewById(R.id.imm_linearLayoutsetvideofull);
        videoFullSwitch = findViewById(R.id.imm_sw_videofull);
        videoModelText = findViewById(R.id.imm_mueu_video_model_change_id);

        sendProtocolText = findViewById(R.id.imm_tv_tcpudp);
        recvProtocolText = findViewById(R.id.imm_tv_tcpudprcv);
        hardSolutionText = findViewById(R.id.imm_tv_setting_hard_solution);

        showVideoSwitch = (Switch) findViewById(R.id.switch_show_id);
        upStreamSwitch = (Switch) findViewById(R.id.switch_shangxing_id);
        downStreamSwitch = (Switch) findViewById(R.id.switch_xiaxing_id);

        hardSolutionLayout = findViewById(R.id.imm_linearLayoutsethard_solution);
        sendProtocolLayout = findViewById(R.id.imm_linearLayoutsettcpudp);
        recvProtocolLayout = findViewById(R.id.imm_linearLayoutsettcpudprcv);

        changeStreamLayout.setOnClickListener(this);
        hardSolutionLayout.setOnClickListener(this);
        upStreamLayout.setOnClickListener(this);
        downStreamLayout.setOnClickListener(this);
        flowLayout.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        bitrateLayout.setOnClickListener(this);
        aecLayout.setOnClickListener(this);
        sendProtocolLayout.setOnClickListener(this);
        showVideoLayout.setOnClickListener(this);
        videoFullLayout.setOnClickListener(this);
        openGlLayout.setOnClickListener(this);
        recvProtocolLayout.setOnClickListener(this);
        encodeLayout.setOnClickListener(this);
        sendContentLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // In layout mode 0 the stream-change row is hidden and the auto-split row shown instead;
        // other modes keep the layout's default visibility.
        if (ActiveMeeting7Activity.instance.layoutMode2 == 0) {
            changeStreamLayout.setVisibility(View.GONE);
            autoSplitLayout.setVisibility(View.VISIBLE);
        }
        // The send-content permission row is revealed only while video is active.
        if (MeetingStatusManager.isVideoActive()) {
            sendContentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bottom sheet that asks who may share content. The window attributes are applied after show
     * and setContentView, so the full-width, bottom-anchored size replaces the defaults.
     */
    private void showSendContentDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this.activity, R.style.imm_FullHeightDialog1).create();
        dialog.show();
        View view = LayoutInflater.from(activity).inflate(R.layout.imm_setsendcontent, null);
        Button allUseBtn = (Button) view.findViewById(R.id.btn_imm_sendcontent_all_user);
        Button onlyAdminBtn = (Button) view.findViewById(R.id.btn_imm_sendcontent_only_admin);
        Button cancelBtn = (Button) view.findViewById(R.id.btn_sendcontent_cancel);
        allUseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Each button closes the sheet before the native call; all-users passes (0,
                // FLAG_SPEAKER) and admin-only passes the swapped pair.
                NativeFuncs.nativeSetClassStatus(0, MeetingStatusManager.FLAG_SPEAKER);

            }
        });
        onlyAdminBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                NativeFuncs.nativeSetClassStatus(MeetingStatusManager.FLAG_SPEAKER, 0);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        dialog.getWindow().setAttributes(lp);
        // An empty BitmapDrawable draws nothing, so the window has no default dialog background
        // around the inflated layout.
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        dialogWindow.setWindowAnimations(R.style.imm_meeting_AnimUp);
    }

    /**
     * Copies the two cascade indexes and autoSplit into config, then persists the whole config,
     * including fields that onClick edited directly, such as hardSolution and openGl.
     */
    private void saveSettings() {
        config.cascadeUpload = upStreamIndex == 1 ? true : false;
        config.cascadeDownload = downStreamIndex == 1 ? true : false;
        // Message 1067 is posted only when auto-split goes from false to true, not on every save;
        // this check must run before config.autoSplit is overwritten below.
        if (config.autoSplit == false && autoSplit == true) {
            Message uiActivityOpenVideoMessage = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1067);
            ActiveMeeting7Activity.uiHandler.sendMessage(uiActivityOpenVideoMessage);
        }
        config.autoSplit = autoSplit;
        ConfigStore.save(activity, config);
    }

    /**
     * The stored codec is written only when the activity allows H.265 and the encode row has set
     * encodeIndex. An encodeIndex of 1 stores type 10 and labels the first surface H.265; 0 stores
     * type 3 and labels it H.264. The initial -1 of a hidden row keeps both. Exceptions here, such
     * as an empty surfaceList, are swallowed, so message 1066 carrying the config is always posted.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        try {
            // This reads the activity's static h265Enabled, not this class's field of the same
            // name.
            if (ActiveMeeting7Activity.h265Enabled == true && encodeIndex != -1) {
                prefs = activity.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                if (encodeIndex == 1) {
                    activity.surfaceList.get(0).codecName = "H.265 ";
                    this.h265Enabled = true;
                    editor.putInt("encodeCodeType", 10);
                    editor.apply();
                } else {
                    activity.surfaceList.get(0).codecName = "H.264 ";
                    this.h265Enabled = false;
                    editor.putInt("encodeCodeType", 3);
                    editor.apply();
                }
            }
        } catch (Exception ex) {

        }
        Message callconfigMsg = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1066, config);
        ActiveMeeting7Activity.uiHandler.sendMessage(callconfigMsg);
    }


    /**
     * Dispatches by view id. result becomes true only in the OK branch, which has already saved,
     * and in the fps, size and bitrate branches when the current value is found. Every other path
     * ends in saveSettings, including hard-solution, send-content, and back and cancel after they
     * dismiss.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        boolean result = false;
        if (id == R.id.imm_linearLayoutsethard_solution) {
            // Cycles through hardwareOptions and writes the new index to config at once; with two
            // entries, index 1 wraps to 0.
            hardSolutionIndex = (++hardSolutionIndex) % hardwareOptions.length;
            hardSolutionText.setText("" + hardwareOptions[hardSolutionIndex]);
            config.hardSolution = hardSolutionIndex;
        } else if (id == R.id.imm_send_content_power_lay) {
            showSendContentDialog();
        } else if (id == R.id.imm_setting_come_back) {
            this.dismiss();
        } else {
            if (id == R.id.imm_linearLayoutsetupnet) {
                // The up and down rows step their index modulo hardwareOptions.length, and the
                // switch shows index 1 as checked. A setChecked call that changes the state also
                // fires the switch listener, which saves once more before the save at the end of
                // onClick.
                upStreamIndex = upStreamIndex + 1;
                upStreamIndex = upStreamIndex % hardwareOptions.length;
                upStreamSwitch.setChecked(upStreamIndex == 1 ? true : false);
            } else if (id == R.id.imm_linearLayoutsetdownnet) {
                downStreamIndex = downStreamIndex + 1;
                downStreamIndex = downStreamIndex % hardwareOptions.length;
                downStreamSwitch.setChecked(downStreamIndex == 1 ? true : false);
            } else if (id == R.id.imm_linearLayoutsetshowvideo) {
                if (config.showVideo == true) {
                    config.showVideo = false;
                } else {
                    config.showVideo = true;
                }
                showVideoSwitch.setChecked(config.showVideo);
            } else if (id == R.id.imm_linearLayoutsetvideofull) {
                // This branch only flips the switch; its listener toggles config.videoFull and
                // saves.
                videoFullSwitch.setChecked(!config.videoFull);
            } else if (id == R.id.imm_linearLayoutopengl) {
                openGlIndex = openGlIndex + 1;
                openGlIndex = openGlIndex % hardwareOptions.length;
                openGlText.setText("" + hardwareOptions[openGlIndex]);
                config.openGl = openGlIndex;
            } else if (id == R.id.imm_linearLayoutencodeh265) {
                encodeIndex = encodeIndex + 1;
                encodeIndex = encodeIndex % hardwareOptions.length;
                encodeSwitch.setChecked(encodeIndex == 1 ? true : false);
            } else if (id == R.id.imm_linearLayoutsettcpudp) {
                // Each list is passed with its current index and a type code: 4 here, 3 for
                // receive, 1 for fps, 0 for size, 5 for AEC and 2 for bitrate, all sent with
                // config to SettingListDialog.
                showSelectDialog(protocolNames, config.sendProtocol, 4);
            } else if (id == R.id.imm_linearLayoutsettcpudprcv) {
                showSelectDialog(protocolNames, config.recvProtocol, 3);
            } else if (id == R.id.imm_linearLayoutset2) {
                // The fps list opens only if the current fps matches an entry. For example, fps 15
                // opens at index 2, while fps 12 matches nothing and the click just saves.
                String flow = config.fps + "";
                for (int i = 0; i < fpsOptions.length; i++) {
                    if (flow.equals(fpsOptions[i])) {
                        showSelectDialog(fpsOptions, i, 1);
                        result = true;
                        break;
                    }
                }
            } else if (id == R.id.btn_imm_change_stream_id) {
                activity.showStreamSelectDialog();
            } else if (id == R.id.imm_linearLayoutset3) {
                for (int i = 0; i < cameraSizes.length; i++) {
                    if (config.cameraSize.equals(cameraSizes[i])) {
                        showSelectDialog(cameraSizes, i, 0);
                        result = true;
                        break;
                    }
                }
            } else if (id == R.id.imm_linearLayoutsetaudio_aec) {
                showSelectDialog(aecOptions, config.aec, 5);
            } else if (id == R.id.imm_linearLayoutset5) {
                // Each label's number is the text before its first space, so a label such as "512
                // kbps" parses to 512, and the list opens on the entry equal to config.bitrate. A
                // label with no space makes indexOf return -1, and substring then throws.
                for (int i = 0; i < flowOptions.length; i++) {
                    int index = flowOptions[i].indexOf(" ");
                    int flow = Integer.parseInt(flowOptions[i].substring(0, index));
                    if (flow == config.bitrate) {
                        showSelectDialog(flowOptions, i, 2);
                        result = true;
                        break;
                    }
                }
            } else if (id == R.id.imm_set_layout1_ok) {
                saveSettings();
                dismiss();
                result = true;
            } else if (id == R.id.imm_set_layout1_cancel) {

                dismiss();
            }

            if (result) {
                return;
            }
        }
        saveSettings();

    }

    /**
     * Stretches the dialog to fill the screen each time it starts, then applies ImmersionBar to
     * pad the toolbar for the status bar and use dark status-bar icons.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        dialogWindow.setWindowAnimations(R.style.imm_mSlide_meet_dlg);

        ImmersionBar immersion = ImmersionBar.with(activity, ActiveMeeting7Activity.instance.configHolder);
        immersion.titleBar(toolbar);
        immersion.statusBarDarkFont(true);
        immersion.init();
    }

    /**
     * Formats each size as width*height, for example 640*480, the same format filterSizes compares
     * against, as in "320*240".
     */
    private static List<String> toSizeStrings(List<Camera.Size> sizes) {
        ArrayList<String> list = new ArrayList<String>();
        for (Camera.Size size : sizes) {
            list.add(String.format("%d*%d", size.width, size.height));
        }
        return list;
    }

    /**
     * Keeps only the cameraSizes entries that the camera reports, in cameraSizes order; a null or
     * empty list leaves cameraSizes untouched.
     */
    public void filterSizes(List<String> elements) {
        if (elements != null && elements.size() > 0) {
            ArrayList<String> list = new ArrayList<String>();

            int index320 = -1;
            int index352 = -1;

            for (int i = 0, l = cameraSizes.length; i < l; i++) {
                //当手机支持的参数集合中包含此项，此项添加进数组队列
                if (elements.indexOf(cameraSizes[i]) >= 0) {
                    list.add(cameraSizes[i]);

                    if (list.get(list.size() - 1).equals("320*240")) {
                        index320 = list.size() - 1;
                    }

                    if (list.get(list.size() - 1).equals("352*288")) {
                        index352 = list.size() - 1;
                    }
                }
            }

            // When both 320*240 and 352*288 survive, 320*240 is dropped, so [320*240, 352*288,
            // 640*480] becomes [352*288, 640*480]. The index recorded in the loop stays valid
            // because only this one element is removed.
            if (index320 >= 0 && index352 >= 0) {
                list.remove(index320);
            }
            //把队列转换为数组
            cameraSizes = (String[]) list.toArray(new String[list.size()]);
        }
    }

    /**
     * Order matters: sizes are filtered and bitrates trimmed before the bitrate clamp and the
     * labels read them, and the switch listeners are attached last.
     */
    public void initUi() {

        updateSendContentText();
        protocolNames = new String[]{"TCP", "UDP"};
        cameraSizes = activity.getResources().getStringArray(R.array.imm_sdk_camara_setting_size_array);
        // When no camera parameters are available, the full size list from resources is offered
        // unfiltered.
        Camera.Parameters parameters = CameraEncodeWindow.cameraParameters;
        if (parameters != null) {
            List<Camera.Size> msizes = parameters.getSupportedPreviewSizes();
            filterSizes(toSizeStrings(msizes));
        }

        {
            flowOptions = activity.getResources().getStringArray(R.array.imm_sdk_camara_setting_flow_array);

            List<String> tmpKnetList = new ArrayList<String>();
            // Keeps bitrate options up to the activity's defaultBandwidth, where 0 means no limit.
            // The scan stops at the first larger value but keeps it if nothing smaller was kept,
            // so at least one option remains. For example, a limit of 600 over 256, 512 and 1024
            // keeps 256 and 512.
            for (int i = 0, length = flowOptions.length; i < flowOptions.length; i++) {
                int index = flowOptions[i].indexOf(" ");
                int kNet = Integer.parseInt(flowOptions[i].substring(0, index));
                if (kNet <= ActiveMeeting7Activity.instance.defaultBandwidth || ActiveMeeting7Activity.instance.defaultBandwidth == 0) {
                    tmpKnetList.add(flowOptions[i]);
                } else {
                    if (tmpKnetList.size() == 0) {
                        tmpKnetList.add(flowOptions[i]);
                    }
                    break;
                }
            }
            flowOptions = new String[tmpKnetList.size()];
            for (int i = 0; i < tmpKnetList.size(); i++) {
                flowOptions[i] = tmpKnetList.get(i).toString();
            }
        }
        aecOptions = activity.getResources().getStringArray(R.array.imm_setting_checkbox_AEC);
        // AEC values above 2 are reset to 0, which keeps the aecOptions lookup within the first
        // three entries.
        if (config.aec > 2) {
            config.aec = 0;
        }
        aecText.setText(aecOptions[config.aec]);
        // Clamps bitrate to the last remaining option; for example, 2048 with a 1024 maximum
        // becomes 1024. Smaller values are kept even if no option matches them.
        if (config.bitrate > Integer.parseInt(flowOptions[flowOptions.length - 1].substring(0, flowOptions[flowOptions.length - 1].indexOf(' ')))) {
            config.bitrate = Integer.parseInt(flowOptions[flowOptions.length - 1].substring(0, flowOptions[flowOptions.length - 1].indexOf(' ')));
        }
        fpsOptions = new String[]{"5", "10", "15", "20", "25", "30"};

        hardwareOptions = activity.getResources().getStringArray(R.array.imm_setting_video_hardware_expedite_array);
        fpsText.setText("" + config.fps);
        cameraSizeText.setText(config.cameraSize);
        cameraFlowText.setText(config.bitrate + " kbps");

        // Any receive protocol other than 0 is normalized to 1 and shown as UDP, while the send
        // protocol is only displayed and never rewritten.
        if (config.recvProtocol == 0) {
            recvProtocolText.setText("TCP");
        } else {
            config.recvProtocol = 1;//默认使用udp接收
            recvProtocolText.setText("UDP");
        }
        if (config.sendProtocol == 0)
        //tcp
        {
            sendProtocolText.setText("TCP");
        } else {
            sendProtocolText.setText("UDP");
        }
        String[] showModeStr = activity.getResources().getStringArray(R.array.imm_setting_show_video);
        // hardSolution and openGl from config index hardwareOptions directly, so stored values
        // must be below its length.
        hardSolutionIndex = config.hardSolution;
        hardSolutionText.setText(hardwareOptions[this.hardSolutionIndex]);
        showVideoSwitch.setChecked(config.showVideo);
        videoFullSwitch.setChecked(config.videoFull);
        openGlIndex = config.openGl;
        openGlText.setText("" + hardwareOptions[this.openGlIndex]);

        // The encode row appears only in layout mode 1, while isRunning is false and H.265 is
        // allowed. Otherwise encodeIndex stays -1, so dismiss leaves the stored codec alone.
        if (ActiveMeeting7Activity.instance.layoutMode2 == 1 && ActiveMeeting7Activity.isRunning == false && ActiveMeeting7Activity.h265Enabled == true) {
            encodeLayout.setVisibility(View.VISIBLE);
            encodeIndex = ActiveMeeting7Activity.isH265Active ? 1 : 0;
            encodeSwitch.setChecked(encodeIndex == 1 ? true : false);
        } else {
            encodeLayout.setVisibility(View.GONE);
        }
        autoSplit = config.autoSplit;
        autoSplitSwitch.setChecked(autoSplit);

        upStreamIndex = config.cascadeUpload ? 1 : 0;
        downStreamIndex = config.cascadeDownload ? 1 : 0;

        upStreamSwitch.setChecked(upStreamIndex != 0 ? true : false);
        downStreamSwitch.setChecked(config.cascadeDownload);

        // Listeners are attached after the initial setChecked calls, so setting the starting state
        // does not trigger saves. The up, down and encode listeners take their index from
        // isChecked. Re-setting the switch to its current state does not fire the listener again.
        upStreamSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                upStreamIndex = isChecked ? 1 : 0;
                upStreamIndex = upStreamIndex % hardwareOptions.length;
                upStreamSwitch.setChecked(upStreamIndex == 1 ? true : false);
                saveSettings();
            }
        });

        downStreamSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                downStreamIndex = isChecked ? 1 : 0;
                downStreamIndex = downStreamIndex % hardwareOptions.length;
                downStreamSwitch.setChecked(downStreamIndex == 1 ? true : false);
                saveSettings();
            }
        });
        encodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                encodeIndex = isChecked ? 1 : 0;
                encodeIndex = encodeIndex % hardwareOptions.length;
                encodeSwitch.setChecked(encodeIndex == 1 ? true : false);
                saveSettings();
            }
        });

        autoSplitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles the field instead of reading isChecked, then sets the switch to match.
                // While the two are in sync, that setChecked call repeats the current state and
                // fires nothing.
                if (autoSplit == true) {
                    autoSplit = false;
                } else autoSplit = true;
                autoSplitSwitch.setChecked(autoSplit);
                saveSettings();
            }
        });
        videoFullSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Also toggles instead of using isChecked; onClick's video-full branch relies on
                // this listener to change config.videoFull.
                if (config.videoFull == true) {
                    config.videoFull = false;
                } else {
                    config.videoFull = true;
                }
                saveSettings();
            }
        });
        updateVideoModelText();
    }

    /**
     * Finds the stream entry whose width field equals StreamSetDialog.selectedStreamId and shows
     * its height and bitrate fields as the label. A negative id, a missing activity or no match
     * leaves the text unchanged.
     */
    public void updateVideoModelText() {
        if (videoModelText != null && ActiveMeeting7Activity.instance != null && ActiveMeeting7Activity.instance.mVideoConfigs != null && StreamSetDialog.selectedStreamId >= 0) {
            for (int i = 0; i < ActiveMeeting7Activity.instance.mVideoConfigs.size(); i++) {
                ActiveMeeting7Activity.StreamInfo sti = ActiveMeeting7Activity.instance.mVideoConfigs.get(i);
                if (sti.width == StreamSetDialog.selectedStreamId) {
                    videoModelText.setText(sti.height + "*" + sti.bitrate);
                    break;
                }
            }
        }
    }

    /**
     * Shows the all-users text when hostOnlySharing is false and the admin-only text otherwise.
     */
    public void updateSendContentText() {
        if (MeetingStatusManager.hostOnlySharing == false) {
            sendContentText.setText(activity.getString(R.string.imm_meeting_all_user_setting));
        } else {
            sendContentText.setText(activity.getString(R.string.imm_meeting_only_admin_setting));
        }
    }

    /**
     * Any exception while creating or showing the list dialog is swallowed, so a failed open
     * simply shows nothing.
     */
    private void showSelectDialog(String[] items, int selectedIndex, int type) {
        try {
            if (selectDialog != null) {
                selectDialog.dismiss();
            }
            selectDialog = new SettingListDialog(this.activity, R.style.imm_MyDialog, items, selectedIndex, type, config);
            selectDialog.setCanceledOnTouchOutside(true);
            selectDialog.show();
        } catch (Exception ex) {

        }
    }

}
