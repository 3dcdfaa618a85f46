/*
 * Shows a side panel for inviting people to the current room. It loads the current user's contact
 * groups from the server into an expandable list, where tapping a contact ticks or unticks it.
 * Numbers typed in the box are added to a separate list after a length and duplicate check. The
 * join button merges both sets, sends them as one comma-separated attendee string with the room id
 * and user id, reports the result on the meeting activity and closes the panel.
 */
package com.gallelor.android.ActiveMeeting7;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import cn.com.lanrator.adapter.PhoneListAdapter;
import cn.com.lanrator.adapter.TelPhoneExpandableAdapter;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.TelPhoneGroup;
import cn.com.lanrator.vo.TelPhoneInfo;

import app.parser.ContactsParser;
import app.parser.IntResultParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class InviteActivityInput extends BaseActivity implements OnClickListener {

    public Context context;

    public List<TelPhoneGroup> groups;
    public PhoneListAdapter phoneAdapter;
    public ExpandableListView groupListView;

    public Button joinButton;
    public Button cancelButton;
    public EditText phoneInput;
    public Button addPhoneButton;

    private SharedPreferences mPreferences;

    /**
     * mSelectPhones holds typed numbers shown through phoneAdapter. selectedAttendees holds
     * numbers ticked in the contact tree, keyed by number so each one appears once. The join
     * button adds the typed numbers to selectedAttendees and sends it.
     */
    ArrayList<String> mSelectPhones = new ArrayList<>();
    HashMap<String, String> selectedAttendees = new HashMap<>();

    @Override
    protected void findViewById() {
        context = this;
        // Starts empty and is replaced by the server result, which child clicks then index into.
        groups = new ArrayList<>();

        joinButton = (Button) findViewById(R.id.imm_but_join_join_input);
        cancelButton = (Button) findViewById(R.id.imm_but_join_cancel_input);

        phoneInput = (EditText) findViewById(R.id.imm_login_et_username_input);
        addPhoneButton = (Button) findViewById(R.id.imm_add_phone_id);

        groupListView = (ExpandableListView) findViewById(R.id.imm_lv_myroom_myroom);

        // The adapter is built on mSelectPhones itself, so typed numbers appear in it once added.
        phoneAdapter = new PhoneListAdapter(this, mSelectPhones);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Both findViewById and loadViewLayout set the window size, and the later call wins. On a
        // 1080-pixel-wide display, this gives 540 pixels here and 360 in loadViewLayout.
        LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        params.width = getWindowManager().getDefaultDisplay().getWidth()/2;
        params.height = getWindowManager().getDefaultDisplay().getHeight();
        params.gravity = Gravity.RIGHT;
        getWindow().setAttributes(params);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.imm_activity_phone_list);

        LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        params.width = getWindowManager().getDefaultDisplay().getWidth()/3;
        params.height = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.RIGHT;
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.imm_mSlide_meet_dlg);

        // A tap outside the panel closes it without sending anything.
        setFinishOnTouchOutside(true);
    }

    @Override
    protected void processLogic() {

        final Request request = new Request();
        request.context = context;
        request.requestUrl = R.string.imm_api_method_contacts_get;

        mPreferences = PrefsHelper.getPreferences(context);

        mPreferences.getInt("userId", 0);

        TreeMap<String, String> parameterMap = new TreeMap<String, String>();
        parameterMap.put("userId", "" + MeetingStatusManager.currentUserId);

        request.requestDataMap = parameterMap;
        request.jsonParser = new ContactsParser();
        // A null result hides the contact list; typed numbers can still be invited.
        getDataFromServer(request, new DataCallback<List<TelPhoneGroup>>() {
            @Override
            public void processData(List<TelPhoneGroup> paramObject, boolean paramBoolean) {
                if (paramObject!=null) {

                    groups = paramObject;
                    final TelPhoneExpandableAdapter adapter = new TelPhoneExpandableAdapter(context);
                    adapter.addGroups(paramObject);

                    groupListView.setAdapter(adapter);
                    groupListView.setCacheColorHint(0);
                    groupListView.setGroupIndicator(null);
                    groupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            TelPhoneInfo info = null;
                            String phone = "";
                            try {
                                // If the lookup fails, phone stays empty.
                                info = groups.get(groupPosition).m_ArrayTelPhone.get(childPosition);
                                if (null != info) {
                                    phone = info.cls_phone;
                                }
                            }catch (Exception e){}

                            // The selected state flips each tap: a ticked contact is removed by
                            // number and an unticked one is added. Two contacts with the same
                            // number therefore share one entry.
                            if (info.isSelect) {
                                if (selectedAttendees.containsKey(phone)) {
                                    selectedAttendees.remove(phone);
                                }
                            } else {
                                selectedAttendees.put(phone, phone);
                            }
                            info.isSelect = !info.isSelect;
                            adapter.notifyDataSetChanged();
                            return true;
                        }
                    });

                    // Every group is expanded so all contacts are visible at once.
                    int count = groups.size();
                    for (int i = 0; i < count; i++) {
                        groupListView.expandGroup(i);
                    }
                } else {
                    groupListView.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    protected void setListener() {
        joinButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addPhoneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        int id = arg0.getId();
        if(id == R.id.imm_but_join_join_input) {
            // Typed numbers go with the ticked contacts, and at least one number is needed before
            // an invite is sent.
            for (String typed : mSelectPhones) {
                selectedAttendees.put(typed, typed);
            }
            if (selectedAttendees.size() == 0) {
                ToastUtils.showMessageDialog(this, getString(R.string.imm_opt_no2), R.string.imm_comm_dialog_title, R.string.imm_comm_dialog_positive, null, false);
                return;
            }

            // Disabled so repeated taps cannot send the invite twice; the panel closes when the
            // reply arrives.
            joinButton.setClickable(false);

            String attendees = "";
            Set<String> keySet = selectedAttendees.keySet();
            // Each number gets a trailing comma, so numbers A and B give "A,B,"; their order
            // follows the HashMap and is not fixed.
            for (String key : keySet) {
                String phone = selectedAttendees.get(key);
                phone += ",";
                attendees += phone;
            }

            final Request request = new Request();
            request.jsonParser = new IntResultParser();
            request.context = this;
            request.requestUrl = R.string.imm_api_method_invite;

            TreeMap<String, String> parameterMap = new TreeMap<String, String>();
            parameterMap.put("attendees", attendees);
            parameterMap.put("roomId", ActiveMeeting7Activity.roomId);
            parameterMap.put("userId", "" + MeetingStatusManager.currentUserId);

            request.requestDataMap = parameterMap;
            getDataFromServer(request, new DataCallback<Integer>() {
                @Override
                public void processData(Integer paramObject, boolean paramBoolean) {
                    // Code 200 shows a success toast and 400 shows a room-missing toast; any other
                    // code only closes the panel. Toasts go to the meeting activity because this
                    // one finishes right after.
                    if (paramObject == 200) {
                        ToastUtils.showMessage(ActiveMeeting7Activity.instance, getString(R.string.imm_opt_ok1));
                    }

                    if (paramObject == 400) {
                        ToastUtils.showMessage(ActiveMeeting7Activity.instance, getString(R.string.imm_room_notexist));
                    }
                    finish();
                }
            });

        }else if(id == R.id.imm_but_join_cancel_input) {
            finish();
        }else if(id == R.id.imm_add_phone_id) {
            final String userNumber = phoneInput.getText().toString();
            // Entries under 11 characters are refused with a dialog.
            if (userNumber.length() < 11) {
                ToastUtils.showMessageDialog(this, getResources().getString(R.string.imm_comm_input_phonenum),R.string.imm_comm_dialog_title, R.string.imm_comm_dialog_positive, null, false);
                return;
            }
            // A number already in the list is refused with a dialog, so each typed number appears
            // once.
            for (int i=0; i < mSelectPhones.size(); i++) {
                if (userNumber.equals(mSelectPhones.get(i))) {
                    ToastUtils.showMessageDialog(this, getResources().getString(R.string.imm_comm_input_phoneagain),R.string.imm_comm_dialog_title, R.string.imm_comm_dialog_positive, null, false);
                    return;
                }
            }
            mSelectPhones.add(userNumber);
            // Passes the same list back and notifies the adapter so the new number is redrawn.
            phoneAdapter.setItems(mSelectPhones);
            phoneAdapter.notifyDataSetInvalidated();
            phoneAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch on the panel hides the soft keyboard before normal handling.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);

        return super.onTouchEvent(event);
    }
}
