/*
 * Lets the user enter and save the server address stored as "mcu_ip", with a drop-down of past
 * addresses kept as a JSON array under "mcu_list". onCreate binds the views, then loadServerList
 * fills the field and the list from preferences, adding default entries for some version types,
 * then initHandler registers SaveHandler with the shared network helper. onSaveConfig checks the
 * input, writes the address, logs out natively if the address changed, shows a progress dialog and
 * starts a guest connection. SaveHandler takes the outcome: on success it stores the address in a
 * list of at most five and finishes with a result, and on failure it marks saveFailed so the next
 * attempt keeps the original previous address. The CustomAdapt methods pick scaling rules by
 * version type.
 */
package com.jaldevel.android.ActiveMeeting7;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.view.SpinnerEditText;
import cn.com.lanrator.vo.MasterInfo;
import cn.com.solvobex.utils.KeyboardUtils;
import cn.com.solvobex.view.TitleBarView;

import com.belrelor.android.Natives.ConfigMethod;
import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;

import app.meeting.core.MeetingMessageHandler;
import app.meeting.core.MeetingSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetServerActivity extends Activity implements CustomAdapt {
    private Context context;
    /**
     * Static, so the clearing done in loadServerList for the "ent_pure" tag lasts for later
     * instances in the same process.
     */
    public static String defaultServer = "master.meeting.example";
    private String currentIp = "";
    private TitleBarView titleBar;
    private SharedPreferences prefs;
    private SharedPreferences loginPrefs;
    private SpinnerEditText serverEdit;
    private ImageView logoView;
    private String versionType = "";
    private LinearLayout extraLayout = null;
    private ProgressDialog progressDialog = null;
    /**
     * In-memory copy of the "mcu_list" JSON. Each element is written back as an object with
     * mcu_list_ip_id and mcu_list_ip_address.
     */
    private List<ServerEntry> serverList = new ArrayList<>();
    private String mcuListJson = "";
    /**
     * Address saved before the current series of save attempts. SaveHandler resets userId when the
     * new address differs from it.
     */
    private String previousIp = "";
    /**
     * Set by SaveHandler on a failed connection. It makes onSaveConfig keep previousIp instead of
     * reading the already overwritten mcu_ip.
     */
    private boolean saveFailed = false;
    private boolean ipConfigAgreed = false;

    /**
     * toString returns the address alone, and SaveHandler compares addresses through it.
     */
    public static class ServerEntry {
        public int id;
        public String address;

        @Override
        public String toString() {
            return address;
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public float getSizeInDp() {
        // 当前是否为非触摸屏版本， 设计图高度为替换为420dp
        if (VersionType.isNoTouch()) {
            return 420;
            // 当前是否为小屏版本， 设计图高度为替换为320dp
        } else if (VersionType.isSmallScreen()) {
            return 320;
        }
        return 0;
    }

    @Override
    public boolean isBaseOnWidth() {
        // 当前是否为专版，则需要以设计图的宽度为准
        if (VersionType.isEnterprise()) {
            return true;
        }

        // 当前是否为非触摸屏版本
        else if (VersionType.isNoTouch()) {
            return false;
            // 当前是否为机构版
        } else if (VersionType.isOrgBuild()) {
            return true;
            // 当前是否为小屏版本
        } else if (VersionType.isSmallScreen()) {
            return true;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setserver_layout);
        VersionType.isEnterprise();
        MeetingApplication.getInstance().addActivity(this);
        context = this;
        prefs = PrefsHelper.getPreferences(this);
        loginPrefs = this.getSharedPreferences("loginInfo", 0);

        // initViews has to run first, because loadServerList uses serverEdit and logoView.
        initViews();
        loadServerList();
        initHandler();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. With invalid input and no known address, every activity
        // is finished. With valid input, only this screen closes. With invalid input but a known
        // address, nothing closes. checkServerInput shows its toast each time it fails.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!checkServerInput() && ToastUtils.isEmpty(currentIp)) {
                MeetingApplication.getInstance().finishAllActivities();
            } else if (checkServerInput()) {
                try {
                    // When no address has ever been saved, the login screen is closed too. If
                    // activeInstance is null, the resulting exception is swallowed.
                    if (prefs.getString("mcu_ip", "").equals("")) {
                        UserLoginActivity.activeInstance.finish();
                    }
                } catch (Exception e) {
                }
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 12345 are handled, and only the first permission's grant
        // sets the agreement flag.
        if (requestCode == 12345) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setIpConfigAgreed();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onSaveConfig(View v) {
        KeyboardUtils.setSoftInputVisible(context, serverEdit, false);
        // The server cannot be changed while a meeting screen exists.
        if (ActiveMeeting7Activity.instance != null) {
            ToastUtils.showToast(context, context.getString(R.string.main_alert_alreadyinmeeting) + ActiveMeeting7Activity.roomId + "\n" + context.getString(R.string.main_alert_alreadyinmeeting2), Toast.LENGTH_LONG);
            return;
        }
        if (checkServerInput()) {
            // Captured before the first attempt overwrites mcu_ip. SaveHandler compares against it
            // to decide whether to reset userId.
            previousIp = saveFailed ? previousIp : prefs.getString("mcu_ip", "");
            String newIp = serverEdit.getText().toString();
            // Removes MASTER_LIST unless one of its nodes has the new address.
            checkMasterList(newIp);

            Editor editor = prefs.edit();
            editor.putString("mcu_ip", newIp);


            // When the address changes while logged in, the login flags are cleared and a native
            // logout runs before the new connection starts.
            if (!newIp.equals(previousIp) && MeetingMessageHandler.loggedIn) {
                MeetingMessageHandler.paused = false;
                MeetingMessageHandler.loggedIn = false;
                NativeFuncs.nativeLoginOut();
            }

            // mcu_ip is committed before the connection result is known. SaveHandler writes it
            // again on success.
            editor.commit();
            showProgressDialog(this);
            MeetingSession.networkUtils.startGuestMeeting(newIp);
        }
    }

    /*
     * 检查输入的服务器IP地址
     */
    private boolean checkServerInput() {
        // Only empty text and text starting with '-' are rejected. Any other text passes.
        String ip = serverEdit.getText().toString();
        if (ToastUtils.isEmpty(ip)) {
            ToastUtils.showToast(context, R.string.serverinfo_hint, Toast.LENGTH_SHORT);
            return false;
        }

        if (ip.indexOf("-") == 0) {
            ToastUtils.showToast(context, R.string.ipv4_edittext_hint, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    private void loadServerList() {
        if (VersionType.versionTag.equals("ent_pure")) {
            defaultServer = "";
        }

        currentIp = prefs.getString("mcu_ip", "");
        versionType = PrefsHelper.getStringOrImmDefault(prefs, "iactive_phone_version_type");

        // The address comes from the first non-empty source: mcu_ip, then "join_et_server1" in the
        // loginInfo preferences. After that, version type "ent" uses defaultServer and "imm_cegc"
        // uses a fixed address. Other types leave it empty.
        if (ToastUtils.isEmpty(currentIp)) {
            currentIp = loginPrefs.getString("join_et_server1", "");
        }

        if (ToastUtils.isEmpty(currentIp)) {
            if (versionType.equals("ent")) {
                currentIp = defaultServer;
            } else if (versionType.equals("imm_cegc")) {
                currentIp = "203.0.113.31";
            }

            // Focus goes to the field only when no address was found. Otherwise it goes to the
            // logo.
            serverEdit.setFocusable(true);
            serverEdit.setFocusableInTouchMode(true);
            serverEdit.requestFocus();

        } else {
            logoView.setFocusable(true);
            logoView.setFocusableInTouchMode(true);
            logoView.requestFocus();
        }

        serverEdit.setText(currentIp);
        serverList.clear();
        mcuListJson = prefs.getString("mcu_list", "");
        // For the "ent_pure" tag, the spinner is shown only when a stored list exists.
        if (VersionType.versionTag.equals("ent_pure")) {
            if (mcuListJson.equals("")) {
                serverEdit.hideDropDown();
                serverEdit.setNeedShowSpinner(false);
            } else {
                serverEdit.setNeedShowSpinner(true);
            }
        }

        try {
            ServerEntry server = null;

            // A JSONException here goes to the outer catch, which hides the spinner. Entries
            // parsed before the error stay in serverList, but setList is not called.
            if (!ToastUtils.isEmpty(mcuListJson)) {
                JSONArray mcuList = new JSONArray(mcuListJson);
                JSONObject mcuEntry = null;
                for (int i = 0; i < mcuList.length(); i++) {
                    mcuEntry = mcuList.getJSONObject(i);
                    server = new ServerEntry();
                    server.id = mcuEntry.getInt("mcu_list_ip_id");
                    server.address = mcuEntry.getString("mcu_list_ip_address");
                    serverList.add(server);
                }

            } else {
                // When nothing is stored, defaults are written to preferences and to serverList.
                // Version type "ent" with an empty tag gets two entries with ids 0 and 1, and
                // "imm_cegc" gets one. Using the id as the insert index works because serverList
                // was cleared above.
                if (versionType.equals("ent")) {
                    if (VersionType.versionTag.equals("")) {
                        Editor e = prefs.edit();
                        JSONArray array = new JSONArray();

                        ServerEntry entry = new ServerEntry();
                        entry.id = 0;
                        entry.address = defaultServer;
                        JSONObject entryJson = new JSONObject();

                        entryJson.put("mcu_list_ip_id", entry.id);
                        entryJson.put("mcu_list_ip_address", entry.address);

                        ServerEntry entry2 = new ServerEntry();
                        entry2.id = 1;
                        entry2.address = "mcu.meeting.example";
                        JSONObject entryJson2 = new JSONObject();

                        entryJson2.put("mcu_list_ip_id", entry2.id);
                        entryJson2.put("mcu_list_ip_address", entry2.address);

                        array.put(entryJson);
                        array.put(entryJson2);

                        e.putString("mcu_list", array.toString());
                        e.commit();

                        serverList.add(entry.id, entry);
                        serverList.add(entry2.id, entry2);
                    }
                } else if (versionType.equals("imm_cegc")) {
                    Editor e = prefs.edit();
                    JSONArray array = new JSONArray();

                    ServerEntry entry = new ServerEntry();
                    entry.id = 0;
                    entry.address = "203.0.113.31";
                    serverList.add(0, entry);

                    JSONObject entryJson = new JSONObject();
                    entryJson.put("mcu_list_ip_id", entry.id);
                    entryJson.put("mcu_list_ip_address", entry.address);
                    array.put(entryJson);

                    e.putString("mcu_list", array.toString());
                    e.commit();
                }
            }

            // The drop-down is enabled whenever at least one entry was loaded or added as a
            // default.
            if (serverList != null && serverList.size() > 0) {
                serverEdit.setNeedShowSpinner(true);
                serverEdit.setList(serverList);

            }

            serverEdit.setOnItemClickListener(new SpinnerEditText.OnItemClickListener<ServerEntry>() {
                @Override
                public void onItemRemoveClick(ServerEntry clickItem, int viewId) {


                    Editor e = PrefsHelper.getPreferences(SetServerActivity.this.context).edit();
                    int listIndex = 0;
                    // Looks for an entry whose id and address both match the removed item. The
                    // last match wins.
                    for (int i = 0; i < serverList.size(); i++) {
                        if (serverList.get(i).id == clickItem.id) {
                            if (serverList.get(i).address.equals(clickItem.address)) {
                                listIndex = i;
                            }
                        }
                    }

                    serverList.remove(listIndex);
                    serverEdit.setList(serverList);
                    serverEdit.refreshFilter("");

                    try {
                        JSONArray array = new JSONArray();
                        // An emptied list is stored as "". The next loadServerList therefore
                        // treats it as no list and writes the defaults again for "ent" or
                        // "imm_cegc".
                        if (serverList.size() == 0) {
                            serverEdit.hideDropDown();
                            serverEdit.setNeedShowSpinner(false);
                            e.putString("mcu_list", "");
                        } else {
                            ServerEntry item;
                            for (int i = 0; i < serverList.size(); i++) {
                                item = serverList.get(i);
                                JSONObject object = new JSONObject();
                                object.put("mcu_list_ip_id", item.id);
                                object.put("mcu_list_ip_address", item.address);
                                array.put(object);
                                // Written on every pass, so the last write holds the full array.
                                e.putString("mcu_list", array.toString());
                            }
                        }

                        e.commit();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        serverEdit.setNeedShowSpinner(false);
                        serverEdit.hideDropDown();
                    }
                }

                @Override
                public void onItemClick(ServerEntry editItem, SpinnerEditText<ServerEntry> airConEditText, View containerView, int position, long id, String oldText) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();

            serverEdit.setNeedShowSpinner(false);
            serverEdit.hideDropDown();
        }
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar_view);
        serverEdit = (SpinnerEditText) findViewById(R.id.server_editText);
        serverEdit.setRightCompoundDrawable(R.drawable.drop_down);
        Button saveBtn = (Button) findViewById(R.id.save_btn);
        logoView = (ImageView) findViewById(R.id.serverLogo);

        extraLayout = (LinearLayout) findViewById(R.id.extract_message_layout);
        if (!VersionType.isEnterprise() && !VersionType.isSpt()) {
            extraLayout.setVisibility(View.GONE);
        }

        titleBar.setTitleText(R.string.setserver);
        titleBar.setTitleComeBack(0);

        titleBar.setComeBackOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back key, the title-bar back button never finishes all activities. It
                // does nothing when the input is invalid.
                if (checkServerInput()) {
                    try {
                        if (prefs.getString("mcu_ip", "").equals("")) {
                            UserLoginActivity.activeInstance.finish();
                        }
                    } catch (Exception e) {
                    }
                    finish();
                }
            }
        });
        if (PrefsHelper.getStringOrImmDefault(prefs, "iactive_phone_version_type").equals("cug")) {
            logoView.setBackgroundResource(R.mipmap.imm_logo);
        }
    }

    /**
     * Keeps the flag in preferences under "imm_isAgreeGetIpConfig" so it lasts beyond this
     * activity.
     */
    private void setIpConfigAgreed() {
        ipConfigAgreed = true;
        Editor editor = prefs.edit();
        editor.putBoolean("imm_isAgreeGetIpConfig", ipConfigAgreed);
        editor.commit();
    }

    SaveHandler handler = null;

    /**
     * An inner class, so it reads serverList, previousIp, serverEdit and progressDialog of this
     * activity directly. The weak reference only guards the activity used for preferences and
     * toasts.
     */
    public class SaveHandler extends Handler {
        WeakReference<Activity> activityRef = null;

        public SaveHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }

                super.handleMessage(msg);
                try {
                    // The dialog is dismissed for every message, whatever its code, and nulled so
                    // showProgressDialog builds a new one.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception e) {

                }

                // Runs for every message before the code is checked, on success and on failure
                // alike.
                NativeFuncs.nativeDisconnectServer();

                switch (msg.what) {
                    case 5005:
                        SharedPreferences prefs = PrefsHelper.getPreferences(activity);
                        Editor editor = prefs.edit();
                        String newIp = serverEdit.getText().toString();
                        editor.putString("mcu_ip", newIp);
                        // A changed address drops the stored userId to 0.
                        if (!previousIp.equals(newIp)) {
                            editor.putInt("userId", 0);
                        }

                        ServerEntry server = new ServerEntry();
                        server.id = serverList.size();
                        server.address = newIp;
                        int ipEntryIndex = -1;
                        // Exact string match, so an address already in the list is not added
                        // twice.
                        for (int i = 0; i < serverList.size(); i++) {
                            if (server.address.equals(serverList.get(i).toString())) {
                                ipEntryIndex = i;
                            }
                        }

                        // 在IP列表中新增一个IP Entry，并最多只保存5个地址
                        if (ipEntryIndex == -1) {
                            serverList.add(server);
                        }

                        // At most one entry is added per save, so removing one keeps the list at
                        // five. For example, with six entries the one at index 2 goes, so the
                        // first two and the newest stay.
                        if (serverList.size() > 5) {
                            serverList.remove(2);
                        }

                        JSONArray mcuListJsons = new JSONArray();
                        for (int i = 0; i < serverList.size(); i++) {
                            ServerEntry entry = serverList.get(i);
                            JSONObject object = new JSONObject();
                            object.put("mcu_list_ip_id", entry.id);
                            object.put("mcu_list_ip_address", entry.address);
                            mcuListJsons.put(object);
                            editor.putString("mcu_list", mcuListJsons.toString());
                        }

                        editor.commit();
                        // Detached before finishing, so later network replies are no longer
                        // delivered to this closing screen.
                        MeetingSession.networkUtils.setHandler((Handler) null);
                        Intent intent = new Intent();
                        // Tells the calling activity that the screen closed through a successful
                        // save.
                        intent.putExtra("Intent_ForResult_Extra_Key", "From_SetServerActivity_Save");
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case 5006:
                        // mcu_ip still holds the failed address. The flag keeps onSaveConfig
                        // comparing against the address from before the attempts.
                        saveFailed = true;
                        Toast.makeText(activity, R.string.connect_server_fail, Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Called from onCreate once the views exist, so replies from startGuestMeeting reach
     * SaveHandler.
     */
    public void initHandler() {
        handler = new SaveHandler(SetServerActivity.this);
        MeetingSession.networkUtils.setHandler(handler);
    }

    public void checkMasterList(String ip) {
        try {
            // MASTER_LIST is split into nodes on ";" and each node on "||" into an IP and a port.
            // The port is parsed before the IP is compared. Any exception, such as a node without
            // a port, is swallowed before the removal, so the list is kept.
            String masterList = PrefsHelper.getString(PrefsHelper.getPreferences(this), "MASTER_LIST");
            boolean clear = true;
            if (masterList != null && !masterList.equals("")) {
                String[] masterNodes = ConfigMethod.getNode(masterList, ";");
                if (masterNodes != null && masterNodes.length > 0) {
                    for (int i = 0; i < masterNodes.length; i++) {
                        String[] serverNodes = ConfigMethod.getNode(masterNodes[i], "||");
                        MasterInfo m_c_masterInfo = new MasterInfo();
                        m_c_masterInfo.m_szServerIP = serverNodes[0];
                        m_c_masterInfo.m_dwLsnPort = Integer.parseInt(serverNodes[1]);
                        if (m_c_masterInfo.m_szServerIP.equals(ip)) {
                            // MasterLIst中存在此IP
                            clear = false;
                            break;
                        }
                    }
                }
            }

            // Removed when no node's IP equals the address, and also when MASTER_LIST is empty or
            // missing.
            if (clear) {
                PrefsHelper.removeKey(prefs, "MASTER_LIST");
            }

        } catch (Exception e) {

        }
    }

    protected void showProgressDialog(Context context) {
        // An existing dialog is reused. SaveHandler sets it to null after dismissing it, so each
        // save normally gets a fresh dialog with a window alpha of 0.6.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(context.getString(R.string.mainactivity_opening_meeting));
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.alpha = 0.6f;
        window.setAttributes(p);
        progressDialog.show();
    }
}
