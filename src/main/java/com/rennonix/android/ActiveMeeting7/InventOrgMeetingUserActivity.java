/*
 * Right-side panel that lists the contacts chosen for a meeting invitation and sends the
 * invitation. The selection arrives as a map from Integer keys to OrgContact in the
 * "imm.goto.create.org.room" extra. When that map is empty, the panel opens OrgContactActivity for
 * result with request code 4 so contacts can be picked. "Invite more" passes the current map to
 * OrgContactMeetingActivity and closes. "Send" runs InviteTask, which posts the user id, the room
 * id held by ActiveMeeting7Activity and the joined contact list, shows the outcome and closes.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.meeting.adapter.SelectedContactAdapter;
import app.parser.IntResultParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.weldetix.fragment.LoadingAsyncTask;
import cn.com.weldetix.utils.RequestSender;
import cn.com.weldetix.view.LoadingView;
import cn.com.weldetix.vo.OrgContact;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 邀请参会者
 *
 */
public class InventOrgMeetingUserActivity extends BaseActivity {
    ListView contactList;
    SelectedContactAdapter adapter;
    private Button inviteMoreButton, inviteSentButton;

    private SharedPreferences preferences;
    private LoadingView loadingView;

    private int requestCode = 4;
    /**
     * Replaced by loadSelectedContacts in processLogic, so the initial map is discarded once
     * processLogic runs; after that the field is never null.
     */
    public Map<Integer, OrgContact> selectedContacts = new HashMap<>();

    private int userId = 0;
    LinearLayout emptyLayout = null;

    /**
     * Joins each contact's contact value with commas in HashMap iteration order, which follows no
     * fixed order, then drops the trailing comma. Example: entries "a" and "b" give "a,b," and
     * then "a,b"; an empty map gives "".
     */
    private String buildContactString() {
        StringBuilder userContactBuilder = new StringBuilder();
        Set<Map.Entry<Integer, OrgContact>> entrySet = selectedContacts.entrySet();

        OrgContact contact = null;
        for (Map.Entry<Integer, OrgContact> entry : entrySet) {
            contact = entry.getValue();
            userContactBuilder.append(contact.contact).append(",");
        }
        if (userContactBuilder.toString().endsWith(",")) {
            userContactBuilder.delete(userContactBuilder.length() - 1, userContactBuilder.length());
        }

        return userContactBuilder.toString();
    }

    @Override
    protected void initViews() {
        contactList = (ListView) findViewById(R.id.constact_list);
        inviteMoreButton = (Button) findViewById(R.id.org_invite_more);
        inviteSentButton = (Button) findViewById(R.id.org_invite_sent);

        loadingView = (LoadingView) findViewById(R.id.loading);
        emptyLayout = (LinearLayout) findViewById(R.id.org_constact_user_null);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_org_invent_room_user);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 透明度(0.0-1.0)
        lp.alpha = 1.0f;
        // 显示在右边
        lp.gravity = Gravity.RIGHT;
        // 设置宽、高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Example: a screen 1080 pixels wide gives a window 486 pixels wide at full height,
        // anchored to the right edge by the gravity above.
        lp.width = (int)(width * 0.45);
        lp.height = height;
        getWindow().setAttributes(lp);

        // 显示进入和退出的动画
        getWindow().setWindowAnimations(R.style.imm_mSlide_meet_dlg);

        // Touching outside the narrowed window finishes the activity, as does a completed invite.
        this.setFinishOnTouchOutside(true);
    }

    @Override
    protected void processLogic() {
        preferences = PrefsHelper.getPreferences(InventOrgMeetingUserActivity.this);
        userId = preferences.getInt("userId", 0);
        // Must run before the adapter is built, because it swaps in a new map and the adapter
        // keeps the map it receives.
        loadSelectedContacts();
        adapter = new SelectedContactAdapter(this, selectedContacts, emptyLayout);
        contactList.setAdapter(adapter);

        // selectedContacts cannot be null here after loadSelectedContacts; the size check decides
        // whether to jump straight to the contact picker.
        if (selectedContacts == null || selectedContacts.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            Intent intent = new Intent(InventOrgMeetingUserActivity.this, OrgContactActivity.class);
            intent.putExtra("imm.create.org_room.info", (Serializable) selectedContacts);
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void bindListeners() {
        inviteMoreButton.setOnClickListener(this);
        inviteSentButton.setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    public void loadSelectedContacts() {
        selectedContacts = (Map<Integer, OrgContact>)getIntent().getSerializableExtra("imm.goto.create.org.room");
        if (selectedContacts == null) {
            selectedContacts = new HashMap<>();
        }
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        if (vId == R.id.org_invite_more) {
            Intent intent = new Intent(InventOrgMeetingUserActivity.this, OrgContactMeetingActivity.class);
            intent.putExtra("imm.create.org_room.info", (Serializable) selectedContacts);
            startActivity(intent);
            finish();
        } else if (vId == R.id.org_invite_sent) {
            // Sending with nothing selected is refused with a toast, before the button is
            // disabled.
            if (selectedContacts.size() == 0) {
                ToastUtils.showToast(ActiveMeeting7Activity.instance, getString(R.string.org_contact_user_list_null));
                return;
            }
            // Disabled before the task starts so repeated taps cannot send the invitation twice;
            // the task then finishes the activity, so the button is never re-enabled.
            inviteSentButton.setClickable(false);
            new InviteTask(loadingView).execute(0);
        }
    }



    private void sendInvite(final Response response) {
        Request request = new Request();
        request.context = InventOrgMeetingUserActivity.this;
        request.requestUrl = R.string.api_method_invite;
        request.jsonParser = new IntResultParser();
        TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
        request.requestDataMap = requestDataMap;
        requestDataMap.put("userId",userId + "");
        requestDataMap.put("roomId", ActiveMeeting7Activity.roomId);
        requestDataMap.put("attendees", buildContactString());
        request.requestDataMap = requestDataMap;

        new RequestSender().send(request, new RequestSender.ResultCallback<Integer>() {
            @Override
            public synchronized void onResult(Integer t, int status, String info) {
                response.info = info;
                response.status = status;
                if (t != null) {
                    response.status = t;
                }
            }
        });
    }

    class InviteTask extends LoadingAsyncTask {
        public InviteTask(LoadingView loadingView) {
            super(loadingView);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Response response = new Response();
            sendInvite(response);
            // The status is read right after sendInvite, so it holds the server's result only when
            // RequestSender.send runs the callback before returning.
            return response.status;
        }
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 200) {
                ToastUtils.showToast(ActiveMeeting7Activity.instance, getString(R.string.opt_ok1));
            } else {
                ToastUtils.showToast(ActiveMeeting7Activity.instance, getString(R.string.get_data_from_fail));
            }
            // Finishes on success and failure alike, so a failed invite cannot be retried from
            // this screen.
            finish();
        }
    }
}
