/*
 * Shows a settings screen with three switches: location upload, auto-answer of calls, and
 * push-notification receipt. Each switch is loaded from shared preferences and written back the
 * moment it is toggled, not when the save button is pressed. Turning location upload on or off
 * also starts or stops uploading in MeetMngGkService, and may ask for location permissions; the
 * permission result applies the same start or stop again. Turning push on or off registers or
 * unregisters through TencentPushHelper, and the switch is flipped back if the callback reports
 * failure.
 */
package com.bravino.android.ActiveMeeting7;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.UserLoginTool;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.VersionType;
import cn.com.solvobex.tencent.TencentPushHelper;
import cn.com.solvobex.utils.MeetMngGkService;
import cn.com.solvobex.view.TitleBarView;

import com.tencent.android.tpush.XGIOperateCallback;
import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

/**
 * @ClassName:ImmCommSetActivity
 * @Description:个人中心的通用设置界面
 */
public class ImmCommSetActivity extends BaseActivity {
    /******    当前类的名称    ****/
    private static final String TAG = ImmCommSetActivity.class.getName();

    /****************   View变量   ***************/
    private Context context=null;
    private TitleBarView titleBar=null;             //标题栏
    private Switch uploadLocationSwitch=null;       //上传位置信息开关
    private Switch autoResCallSwitch=null;          //自动应答呼叫开关
    private Switch rcvTencentPushSwitch=null;       //接收腾讯推送开关
    private Button saveButton=null;                 //保存按钮

    /****************   模块变量   ***************/
    private String pageTitle = "";
    private SharedPreferences prefs;
    /**
     * Each of these three flags mirrors its switch. The listeners act only when the new checked
     * value differs from the flag, so a setChecked call that repeats the current value does
     * nothing.
     */
    private boolean uploadLocation = false;         //是否上传用户位置
    private boolean autoResCall = false;            //是否自动应答呼叫
    private boolean rcvTencentPush = false;         //是否接收腾讯推送
    /**
     * Counts push-enable attempts for this activity instance and is never reset. The first two
     * attempts go through; from the third on, the switch is forced back off.
     */
    private int pushOpenCount = 0;                  //推送开启次数

    /**
     * Requested with request code 1, which is the only code onRequestPermissionsResult handles.
     */
    private final static String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.imm_activity_comm_set);
        VersionType.isEnterprise();
        AppManager.getInstance().addActivity(this);
        context = this;
        // loadSwitchStates and every listener read and write through this object, so it must be
        // set before they run.
        prefs = PrefsHelper.getPreferences(this);
    }

    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        if (intent != null){
            // This can be null when the caller passes no title; setupTitleBar then uses the fixed
            // title resource.
            pageTitle = intent.getStringExtra("intent_string_extra_key");//这里获取上一页传递过来的标题
        }
        setupTitleBar();
        loadSwitchStates();
    }

    @Override
    protected void setListener() {
        //保存按钮
        saveButton.setOnClickListener(this);
        //位置信息开关
        uploadLocationSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stops the toast, the preference write and the service call from running again
                // when the switch is set by code to the value already held.
                if(uploadLocation != isChecked) {
                    uploadLocation = isChecked;
                    if(uploadLocation){
                        ToastUtils.showToast(context, R.string.imm_comm_set_upload_location_open, Toast.LENGTH_SHORT);
                        // The grant result arrives later in onRequestPermissionsResult under code
                        // 1, which starts or stops uploading again from the current flag.
                        checkAndRequestPermissions(locationPermissions, 1);
                    }else{
                        ToastUtils.showToast(context, R.string.imm_comm_set_upload_location_close, Toast.LENGTH_SHORT);
                    }
                    // This key must match the one read in loadSwitchStates.
                    PrefsHelper.putBoolean(prefs, "imm_enable_upload_loaction", uploadLocation);
                    // If the service has no instance, only the preference is changed.
                    if(MeetMngGkService.instance != null) {
                        if (uploadLocation) {
                            MeetMngGkService.instance.startUploading();
                        } else {
                            MeetMngGkService.instance.stopUploading();
                        }
                    }
                }
            }
        });
        //自动应答呼叫开关
        autoResCallSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(autoResCall != isChecked) {
                    autoResCall = isChecked;
                    if(autoResCall){
                        ToastUtils.showToast(context, R.string.imm_comm_set_auto_res_call_open, Toast.LENGTH_SHORT);
                    }else{
                        ToastUtils.showToast(context, R.string.imm_comm_set_auto_res_call_close, Toast.LENGTH_SHORT);
                    }
                    PrefsHelper.putBoolean(prefs, "imm_enable_auto_res_call", autoResCall);
                }
            }
        });
        //接收腾讯推送开关
        rcvTencentPushSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(rcvTencentPush != isChecked) {
                    rcvTencentPush = isChecked;
                    if(rcvTencentPush){
                        ToastUtils.showToast(context, R.string.imm_comm_set_rcv_tencent_push_open, Toast.LENGTH_SHORT);

                        // Worked case: the first enable sees 0 and leaves 1, and the second sees 1
                        // and leaves 2. A third enable sees 2 and is refused here.
                        if(pushOpenCount >= 2) {
                            ToastUtils.showToast(context, context.getString(R.string.imm_use_is_too_often_tip), Toast.LENGTH_SHORT);
                            rcvTencentPush = false;
                            // The flag is already false, so the listener entered again by
                            // setChecked does nothing. The return also skips the preference write,
                            // so the stored value is left as it was.
                            rcvTencentPushSwitch.setChecked(rcvTencentPush);
                            return;
                        }
                        // Registration reports back through the callback. On success the returned
                        // data is cast to String and kept as the client id.
                        TencentPushHelper.registerPush(false, context, new XGIOperateCallback() {
                            @Override
                            public void onSuccess(Object data, int flag) {
                                UserLoginTool.clientId = (String)data;
                            }

                            @Override
                            public void onFail(Object data, int errCode, String msg) {
                                ToastUtils.showToast(context, context.getString(R.string.imm_comm_set_rcv_push_open_failed), Toast.LENGTH_SHORT);
                                // The flag is reset before setChecked so the listener entered
                                // again sees no change and does nothing.
                                rcvTencentPush = false;
                                rcvTencentPushSwitch.setChecked(rcvTencentPush);
                            }
                        });
                        // Counted right after the registration call, whatever the callback later
                        // reports.
                        pushOpenCount++;
                    }else{
                        ToastUtils.showToast(context, R.string.imm_comm_set_rcv_tencent_push_close, Toast.LENGTH_SHORT);
                        TencentPushHelper.unregisterPush(context, new XGIOperateCallback() {
                            @Override
                            public void onSuccess(Object data, int flag) {
                                UserLoginTool.clientId = "";
                            }

                            @Override
                            public void onFail(Object data, int errCode, String msg) {
                                ToastUtils.showToast(context, context.getString(R.string.imm_comm_set_rcv_push_close_failed), Toast.LENGTH_SHORT);
                                // Same pattern as the enable failure path, but the switch goes
                                // back to on.
                                rcvTencentPush = true;
                                rcvTencentPushSwitch.setChecked(rcvTencentPush);
                            }
                        });
                    }
                    // Written straight after the register or unregister call, before either
                    // callback has reported.
                    PrefsHelper.putBoolean(prefs, "imm_enable_rcv_tencent_push", rcvTencentPush);
                }
            }
        });
    }

    @Override
    protected void findViewById() {
        //标题栏
        titleBar = findViewById(R.id.imm_title_bar);
        //控制区
        LinearLayout uploadLocationLLay = findViewById(R.id.imm_upload_loaction_llay);
        LinearLayout autoResCallLLay = findViewById(R.id.imm_auto_res_call_llay);
        LinearLayout rcvTencentPushLLay = findViewById(R.id.imm_rcv_tencent_push_llay);
        TextView uploadLocationTv = findViewById(R.id.imm_upload_location_tv);
        TextView autoResCallTv = findViewById(R.id.imm_auto_res_call_tv);
        uploadLocationSwitch = findViewById(R.id.imm_upload_location_sw);
        autoResCallSwitch = findViewById(R.id.imm_auto_res_call_sw);
        rcvTencentPushSwitch = findViewById(R.id.imm_rcv_tencent_push_sw);
        saveButton = findViewById(R.id.imm_edit_save_btn);
    }

    private void loadSwitchStates(){
        //获取上一次保存的值
        uploadLocation = PrefsHelper.getBoolean(prefs, "imm_enable_upload_loaction", false);
        // Small-screen or no-touch devices default auto-answer to on when nothing is stored yet;
        // other devices default to off.
        if(VersionType.isSmallScreen() || VersionType.isNoTouch()){
            autoResCall = PrefsHelper.getBoolean(prefs, "imm_enable_auto_res_call", true);
        }else{
            autoResCall = PrefsHelper.getBoolean(prefs, "imm_enable_auto_res_call", false);
        }
        // Push receipt defaults to on when no value is stored.
        rcvTencentPush = PrefsHelper.getBoolean(prefs, "imm_enable_rcv_tencent_push", true);
        // The flags are set before the switches, so a listener that is already attached sees
        // matching values and does nothing.
        uploadLocationSwitch.setChecked(uploadLocation);
        autoResCallSwitch.setChecked(autoResCall);
        rcvTencentPushSwitch.setChecked(rcvTencentPush);
    }

    private void setupTitleBar(){
        titleBar.setCommonTitle(0);
        // Falls back to the built-in title when no title came from the intent.
        if(ToastUtils.isEmpty(pageTitle)) {
            titleBar.setTitleText(R.string.imm_about_item_private_comm_set);
        }else{
            titleBar.setTitleText(pageTitle);
        }
        titleBar.setTitleComeBack(0);//显示返回图标按钮
        titleBar.setComeBackOnclickListener(new View.OnClickListener() {//这里设置返回按钮事件
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void saveSettings(){

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Only the save button is wired to this handler.
        if(vid == R.id.imm_edit_save_btn){
            saveSettings();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                for(int i = grantResults.length-1; i>=0; i--){
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            if(uploadLocation){
                                MeetMngGkService.instance.startUploading();
                            }else{
                                MeetMngGkService.instance.stopUploading();
                            }
                        }catch(Exception e){}
                    }
                }
                break;
        }
    }
}
