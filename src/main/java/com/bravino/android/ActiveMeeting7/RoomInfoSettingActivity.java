/*
 * Lets the user view and change the name and password of their default meeting room. processLogic
 * reads the saved userId, asks the server for the user's settings and fills the id, name and
 * password fields from the room entry whose isCourseRoom is 0. Pressing the edit button checks the
 * trimmed inputs, does nothing when they equal the last loaded or saved values, and otherwise
 * posts them through saveRoomInfo. On a 200 result the values go into shared preferences and
 * become the new baseline. roomName and roomPass hold that baseline and are shared by the load
 * callback, the save callback and isSameAsSaved.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.parser.IntResultParser;
import app.parser2.UserSetDataParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.UserSetData;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.TreeMap;

/**
 * 会议室信息设置界面
 */
public class RoomInfoSettingActivity extends BaseActivity {

    private TitleBarView titleBar;
    private EditText roomNameEdit, roomPassEdit, roomIdEdit;
    private Context context;
    private SharedPreferences prefs;
    private Button editButton;

    /**
     * Read from preferences in processLogic and sent again by saveRoomInfo; it is 0 when the
     * preferences have no userId entry.
     */
    private int userId;
    /**
     * The last room name and password loaded from or saved to the server. They start empty and are
     * only the comparison baseline for isSameAsSaved, not the field contents.
     */
    private String roomName = "", roomPass = "";

    private void initTitleBar() {
        titleBar.setCommonTitle(View.VISIBLE);
        titleBar.setTitleText(R.string.imm_setting_roominfo_title);
        titleBar.setTitleComeBack(View.VISIBLE);
        titleBar.setComeBackOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                // The back control only closes this screen; unsaved edits in the fields are
                // dropped.
                finish();
            }
        });
    }

    @Override
    protected void setListener() {
        // The activity itself is the listener, so clicks arrive in onClick and are dispatched by
        // view id.
        editButton.setOnClickListener(this);
    }

    /**
     * 查询会议室信息
     */
    @Override
    protected void processLogic() {
        prefs = PrefsHelper.getPreferences(context);
        userId = prefs.getInt("userId", 0);
        Request request = new Request();
        request.jsonParser = new UserSetDataParser();
        request.requestDataMap = new TreeMap<String, String>();
        request.context = context;
        request.requestDataMap.put("userId", userId + "");
        request.requestUrl = R.string.imm_api_method_user_get;
        // 请求数据
        showProgressDialog();
        getDataFromServer(request, new DataCallback<UserSetData>() {

            @Override
            public void processData(UserSetData object, boolean paramBoolean) {
                // On a null parse result or any code other than 200 the fields stay empty and the
                // baseline stays empty, with no message to the user.
                if (object == null || object.code != 200) {
                    return;
                }
                // Every entry with isCourseRoom 0 overwrites the fields and baseline, so if there
                // are several, the last one in the list wins; if there are none, nothing is
                // filled.
                for (int i = 0; i < object.roomInfo.size(); i++) {
                    if (object.roomInfo.get(i).isCourseRoom == 0) {
                        roomName = object.roomInfo.get(i).roomName;
                        roomPass = object.roomInfo.get(i).roomPass;
                        roomIdEdit.setText(object.roomInfo.get(i).roomId + "");
                        roomPassEdit.setText(roomPass);
                        roomNameEdit.setText(roomName);
                    }
                }
            }
        });

    }

    /**
     * 初始化控件
     */
    @Override
    protected void findViewById() {

        titleBar = (TitleBarView) findViewById(R.id.imm_title_bar);
        roomNameEdit = (EditText) findViewById(R.id.imm_room_info_name);
        roomPassEdit = (EditText) findViewById(R.id.imm_room_info_pass);
        roomIdEdit = (EditText) findViewById(R.id.imm_room_info_id);
        editButton = (Button) findViewById(R.id.imm_edit_roominfo_btn);
        initTitleBar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imm_edit_roominfo_btn: {
            // Both values are trimmed, so input made only of spaces counts as empty and is
            // rejected by the checks below.
            final String pass = roomPassEdit.getText().toString().trim();
            final String name = roomNameEdit.getText().toString().trim();
            if (pass == null || "".equals(pass)) {
                ToastUtils.showToast(context, R.string.imm_setting_roominfo_pass_isnull, 1);
                return;
            }
            if (name == null || "".equals(name)) {
                ToastUtils.showToast(context, R.string.imm_setting_roominfo_name_isnull, 1);
                return;
            }
            // Example: the server returned "Room A" and "1234", and the user retypes "Room A "
            // with the same password; after trimming the pair matches the baseline, so no request
            // is sent and no message is shown.
            if (isSameAsSaved(name, pass)) {
                return;
            }
            saveRoomInfo(pass, name);
            break;
        }

        default:
            break;
        }
    }

    /**
     * 保存会议室信息
     * @param pass
     * @param name
     */
    private void saveRoomInfo(final String pass, final String name) {
        Request request = new Request();
        request.jsonParser = new IntResultParser();
        request.requestDataMap = new TreeMap<String, String>();
        request.context = context;
        request.requestUrl = R.string.imm_api_method_room_edit_info;
        request.requestDataMap.put("userId", userId + "");
        // The request keys roompass and defRoomName are reused as the preference keys when the
        // save succeeds.
        request.requestDataMap.put("roompass", pass);
        request.requestDataMap.put("defRoomName", name);
        // 请求数据
        getDataFromServer(request, new DataCallback<Integer>() {

            @Override
            public void processData(Integer object, boolean paramBoolean) {
                // Any result other than 200, including a null parse result, leaves the
                // preferences, the baseline and the fields untouched and shows nothing.
                if (object != null && 200 == object) {
                    if (object == 200) {
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("roompass", pass);
                        edit.putString("defRoomName", name);
                        // commit writes the preferences synchronously on the calling thread before
                        // the success message is shown.
                        edit.commit();
                    }
                    // Moving the baseline to the saved values makes a second press with the same
                    // input a no-op.
                    roomName = name;
                    roomPass = pass;
                    ToastUtils.showToast(context, R.string.imm_setting_ok, 1);
                }
            }
        });
    }

    private boolean isSameAsSaved(String name, String pwd) {
        return name.equals(roomName) && pwd.equals(roomPass);

    }

    /**
     * 设置界面内容
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.imm_activity_edit_room_info);
        // context is assigned here and read by processLogic and by the toasts, so it must be set
        // before either of them runs.
        context = this;
        AppManager.getInstance().addActivity(this);
    }
}
