/*
 * Shows a full-screen list of the meeting's participants, either all users or only those with
 * raised hands, with a text search and admin buttons for muting everyone, unmuting everyone and
 * lowering all hands. refreshList rebuilds both lists from the shared
 * ActiveMeeting7Activity.instance.userManager (its participants map and spotlightList). It filters
 * them by searchKeyword, sorts the full list, copies the list for the current listMode into
 * displayedList, which the adapter renders, and then updates the counts and button colours. Search
 * edits and touches reach the list through UiHandler messages, and row and button taps call back
 * into the owning activity or into NativeFuncs. The constructor must run bindViews, then
 * setupList, then refreshList, because displayedList is only created in setupList.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.lanrator.Base.BaseRecyclerAdapter;
import cn.com.lanrator.Base.SmartViewHolder;
import cn.com.lanrator.vo.UserStatusCls;

import com.gyf.immersionbar.ImmersionBar;
import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.MeetingStatusManager;
import com.gallelor.android.ActiveMeeting7.ParticipantManager;
import com.gallelor.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Row clicks are handled by per-view listeners set in onBindViewHolder; the onItemClick method
 * required by AdapterView.OnItemClickListener does nothing.
 */
public class UserListDialog2 extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText searchEdit;
    private TextView searchHintView;
    private RecyclerView userRecyclerView;
    /**
     * Rebuilt on each refreshList from spotlightList, filtered by the search text but never
     * sorted, so it keeps spotlightList's order; the list is reused and cleared rather than
     * replaced.
     */
    List<ParticipantManager.Participant> handUpList = null;
    List<ParticipantManager.Participant> allUserList = null;
    /**
     * The same list object is handed to the adapter in setupList, so it must be filled before
     * adapter.refresh is called and must not be reassigned.
     */
    List<ParticipantManager.Participant> displayedList = null;
    /**
     * An empty keyword means no filtering; any other value must appear as a substring of a
     * participant's name or pinyin for that participant to be kept.
     */
    private String searchKeyword = "";
    private TextView emptyView = null;
    /**
     * Acts as a focus sink: giving it focus takes focus off searchEdit so the soft keyboard can be
     * hidden or re-requested.
     */
    private Button focusButton = null;

    private LinearLayout adminLayout;
    private RelativeLayout adminUserLayout = null;//全体用户按钮
    private TextView userCountView = null;//全体用户数量
    private ImageView adminSelectIcon = null;//全体用户选中图标
    private RelativeLayout handUpUserLayout = null;//举手用户按钮
    private TextView handUpCountView = null;//举手用户数量
    private ImageView handUpSelectIcon = null;//举手用户选中图标
    /**
     * Every search refresh and every keyboard show is posted through this handler (message 1 and
     * message 2), so it must exist before setupList registers the text and touch listeners.
     */
    private UiHandler uiHandler = null;
    private int listMode = 0;//0:全体用户，1:举手用户
    /**
     * Set by casting the constructor's Context, so the dialog can only be built with an
     * ActiveMeeting7Activity; any other context throws ClassCastException.
     */
    ActiveMeeting7Activity activity = null;
    BaseRecyclerAdapter adapter = null;

    Toolbar toolbar = null;
    TextView lineView = null;

    private ImageView closeButton;
    private ImageView inviteButton;

    private Button allMuteButton;     //全体静音按钮
    private Button allUnmuteButton;   //全体解除静音
    private Button handDownButton;    //全体清手

    /**
     * The call order matters: bindViews fills the view fields, setupList uses them and creates
     * displayedList and the adapter, and refreshList clears displayedList, which would throw a
     * NullPointerException if it were called earlier. setupList already refreshes once through
     * refreshModeViews, so the list is built twice during construction.
     */
    public UserListDialog2(@NonNull Context context, int themeResId, int mode) {
        super(context, themeResId);
        activity = (ActiveMeeting7Activity) context;
        this.listMode = mode;
        setContentView(R.layout.imm_user_list_dialog);
        bindViews();
        setupList();
        refreshList();
    }

    /**
     * 这里可进行绑定
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        lineView = (TextView) findViewById(R.id.line_tv);

        LinearLayout isAdminLayout = (LinearLayout) findViewById(R.id.lay_is_admin);
        adminUserLayout = (RelativeLayout) findViewById(R.id.admin_user_list_id);
        userCountView = (TextView) findViewById(R.id.user_num_tv);
        adminSelectIcon = (ImageView) findViewById(R.id.select_cur_img);

        handUpUserLayout = (RelativeLayout) findViewById(R.id.admin_handup_user_list_id);
        handUpCountView = (TextView) findViewById(R.id.handup_num_tv);
        handUpSelectIcon = (ImageView) findViewById(R.id.handup_select_cur_img);

        adminUserLayout.setOnClickListener(this);
        handUpUserLayout.setOnClickListener(this);

        closeButton = (ImageView) findViewById(R.id.userlist_close);
        focusButton = (Button) findViewById(R.id.focus_edit_tv);
        emptyView = (TextView) findViewById(R.id.tv_nofind_user);
        inviteButton = (ImageView) findViewById(R.id.img_invate_user);
        searchEdit = (EditText) findViewById(R.id.et_search_userid);
        searchHintView = (TextView) findViewById(R.id.search_hint_tv);
        userRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adminLayout = (LinearLayout) findViewById(R.id.lay_admin_id);

        allMuteButton = (Button) findViewById(R.id.btn_imm_all_no_speak_text);    //全体静音按钮
        allUnmuteButton = (Button) findViewById(R.id.btn_imm_all_open_no_speak_text);   //全体解除静音 按钮
        handDownButton = (Button) findViewById(R.id.btn_imm_all_user_handdown);    //全体清手

        // When roomType is 0, the two bulk buttons are relabelled with the room-mode strings in
        // place of their layout text, while their click handling stays the same.
        if (ActiveMeeting7Activity.roomType == 0) {
            allMuteButton.setText(activity.getString(R.string.imm_room_mode_master));
            allUnmuteButton.setText(activity.getString(R.string.imm_room_mode_free));
        }

        // Created here, before setupList, because the listeners registered there post messages to
        // it.
        uiHandler = new UiHandler();
        updateAdminLayout();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss() because hiding it needs searchEdit's
        // window token.
        hideKeyboard();
        super.dismiss();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.userlist_close) { //关闭此dialog
            dismiss();
        } else if (v.getId() == R.id.admin_user_list_id) { //所有用户
            listMode = 0;
            refreshModeViews();
        } else if (v.getId() == R.id.admin_handup_user_list_id) { //举手用户
            listMode = 1;
            refreshModeViews();
        } else if (v.getId() == R.id.img_invate_user) { //呼叫上麦用户
            activity.launchCallUpper();
        } else if (v.getId() == R.id.btn_imm_all_no_speak_text) { //全体静音
            // Any mute dialog that is still showing is closed first, so repeated taps leave only
            // one AllCloseSpeakDialog on screen; muteDialog always refers to the newest one.
            if (muteDialog != null && muteDialog.isShowing()) {
                muteDialog.dismiss();
            }
            muteDialog = new AllCloseSpeakDialog(activity, R.style.imm_FullHeightDialog1);
            muteDialog.setCanceledOnTouchOutside(true);
            muteDialog.show();
        } else if (v.getId() == R.id.btn_imm_all_open_no_speak_text) {//全体解除静音
            // Outside class mode this button does nothing; in class mode it sends a room event of
            // false and a host event of true, then asks the activity to redraw.
            if (MeetingStatusManager.isClassMode) {
                NativeFuncs.nativeChangeClassStatus(MeetingStatusManager.ROOM_EVENT, false);
                NativeFuncs.nativeChangeClassStatus(MeetingStatusManager.HOST_EVENT, true);
                activity.refreshScreen();
            }
        } else if (v.getId() == R.id.btn_imm_all_user_handdown) {//全体清手
            ParticipantManager.Participant tempParticipant;
            // Clears every raised hand: for each spotlight entry that is non-null and has
            // FLAG_HAND set, a native request sets that flag to false. Entries without the flag
            // get no request.
            for (Iterator<ParticipantManager.Participant> itr = ActiveMeeting7Activity.instance.userManager.spotlightList.iterator(); itr.hasNext(); ) {
                tempParticipant = itr.next();
                if (tempParticipant != null && (tempParticipant.flags & MeetingStatusManager.FLAG_HAND) != 0) {
                    NativeFuncs.nativeUserStatus(tempParticipant.id, MeetingStatusManager.FLAG_HAND, false);
                }
            }
            // The confirmation toast appears even when no participant had a raised hand.
            activity.initToast(activity.getString(R.string.imm_control_cancel_alluser_handup_status));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getWindow();
        // The dialog window is stretched to MATCH_PARENT in both directions and centred, so it
        // covers the whole screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;  //高度
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // An empty BitmapDrawable replaces the theme's window background, so only the layout's own
        // background shows.
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        dialogWindow.setWindowAnimations(R.style.imm_meeting_AnimUp);

        // ImmersionBar is bound to both the activity and this dialog; titleBar(toolbar) pads the
        // toolbar below the status bar, and dark font keeps the status icons readable on a light
        // background.
        ImmersionBar immersionBar = ImmersionBar.with(activity, this);
        immersionBar.titleBar(toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    private void setupList() {
        closeButton.setOnClickListener(this);

        // The invite button is hidden only when both canInvite and canCallUp are false; it stays
        // INVISIBLE, so it still takes up its space in the layout.
        if (!MeetingStatusManager.canInvite && !MeetingStatusManager.canCallUp) {
            inviteButton.setVisibility(View.INVISIBLE);
        }
        inviteButton.setOnClickListener(this);

        allMuteButton.setOnClickListener(this);
        allUnmuteButton.setOnClickListener(this);
        handDownButton.setOnClickListener(this);

        // This list becomes the adapter's data source, and refreshList refills it in place on
        // every refresh.
        displayedList = new ArrayList<ParticipantManager.Participant>();
        adapter = new BaseRecyclerAdapter<ParticipantManager.Participant>(displayedList, R.layout.imm_user_list_item, this) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, ParticipantManager.Participant model, int position) {
                String xhead = "";
                if (model.name.length() >= 2) {
                    xhead = model.name.substring(model.name.length() - 2, model.name.length());
                } else {
                    xhead = model.name;
                }
                LinearLayout xiala = (LinearLayout) holder.findView(R.id.lay_xiala_id);
                LinearLayout contentLay = (LinearLayout) holder.findView(R.id.userlist_content);
                TextView head = (TextView) holder.findView(R.id.tv_item_title_id);
                TextView cur = (TextView) holder.findView(R.id.tv_biaozhu_id);
                TextView mulline = (TextView) holder.findView(R.id.tv_xietong_id);
                ImageView usertype = (ImageView) holder.findView(R.id.tv_usernamebg_id);
                TextView username = (TextView) holder.findView(R.id.tv_username_id);

                ImageView handup = (ImageView) holder.findView(R.id.img_user_handup);
                ImageView audio = (ImageView) holder.findView(R.id.img_user_speak);
                ImageView video = (ImageView) holder.findView(R.id.img_user_camera);
                ImageView more = (ImageView) holder.findView(R.id.img_user_more);
                ImageView lineImg1 = (ImageView) holder.findView(R.id.img_user_line_id1);
                ImageView lineImg2 = (ImageView) holder.findView(R.id.img_user_line_id2);

                // Teachers (type 1) and assistants (type 3) get a role icon. Every other type
                // falls through to the channel-based icon below, so every row sets an icon and a
                // recycled view never keeps a previous row's image.
                switch (model.type) {
                    case 1://教师
                        usertype.setImageResource(R.drawable.imm_user_type_teacher);
                        break;
                    case 3://助教
                        usertype.setImageResource(R.drawable.imm_user_type_assistant);
                        break;
                    default:
                        break;
                }
                // Channel picks the device icon; channel 0 and 54 share the same icon, and any
                // channel not listed shows the student icon. For example, channel 58 shows the Mac
                // icon and channel 60 the student icon.
                if (model.type != 1 && model.type != 3) {
                    switch (model.channel) {
                        case 0:
                            usertype.setImageResource(R.drawable.imm_user_type_wphone);
                            break;
                        case 51://Iphone
                            usertype.setImageResource(R.drawable.imm_user_type_iphone);
                            break;
                        case 52://Ipad
                            usertype.setImageResource(R.drawable.imm_user_type_ipad);
                            break;
                        case 53://Apad
                            usertype.setImageResource(R.drawable.imm_user_type_apad);
                            break;
                        case 54://WPhone
                            usertype.setImageResource(R.drawable.imm_user_type_wphone);
                            break;
                        case 55://ZhongDuan
                            usertype.setImageResource(R.drawable.imm_user_type_zhongduan);
                            break;
                        case 58://Mac
                            usertype.setImageResource(R.drawable.imm_user_type_mac);
                            break;
                        case 59://TV
                            usertype.setImageResource(R.drawable.imm_user_type_tv);
                            break;
                        default:
                            usertype.setImageResource(R.drawable.imm_user_type_student);
                            break;
                    }
                    // A non-teacher, non-assistant participant with FLAG_SPEAKER set has its
                    // device icon replaced by the assistant icon.
                    if ((model.flags & MeetingStatusManager.FLAG_SPEAKER) == MeetingStatusManager.FLAG_SPEAKER) {// 助教ID
                        usertype.setImageResource(R.drawable.imm_user_type_assistant);
                    }
                }
                UserStatusCls status = activity.userStatus;
                // The cur marker shows only when activity.userStatus is set, its userID matches
                // this row and the row's channel is 0 or 67. In every branch mulline ends up GONE.
                if (status != null && status.bset) {
                    if (status.userID == model.id) {
                        if (model.channel == 0 || model.channel == 67) {
                            cur.setVisibility(View.VISIBLE);
                            mulline.setVisibility(View.GONE);
                        } else {
                            cur.setVisibility(View.GONE);
                            mulline.setVisibility(View.GONE);
                        }
                    } else {
                        cur.setVisibility(View.GONE);
                        mulline.setVisibility(View.GONE);
                    }
                } else {
                    cur.setVisibility(View.GONE);
                    mulline.setVisibility(View.GONE);
                }
                // Builds the display name: the current user gets the "my" suffix, or a combined
                // teacher-and-self suffix when they are a teacher. Other participants get a
                // teacher, assistant or speaker label, or no label at all. For example, another
                // user of type 3 is shown as name(assistant string).
                if (model.id == MeetingStatusManager.currentUserId) {
                    username.setText(model.name + activity.getString(R.string.imm_my));
                    if (model.type == 1) {
                        username.setText(model.name + "(" + activity.getString(R.string.imm_the_teacher_name) + "," + activity.getString(R.string.imm_user_my) + ")");
                    }
                } else {
                    switch (model.type) {
                        case 1:
                            username.setText(model.name + "(" + activity.getString(R.string.imm_the_teacher_name) + ")");
                            break;
                        case 3:
                            username.setText(model.name + "(" + activity.getString(R.string.imm_the_assistant_name) + ")");
                            break;
                        default:
                            if ((model.flags & MeetingStatusManager.FLAG_SPEAKER) == MeetingStatusManager.FLAG_SPEAKER) {// 助教ID
                                username.setText(model.name + "(" + activity.getString(R.string.imm_speaker) + ")");
                            } else {
                                username.setText(model.name);
                            }
                            break;
                    }
                }
                // These views are reset on every bind so a recycled row never shows state left
                // over from an earlier row.
                xiala.setVisibility(View.GONE);
                lineImg1.setVisibility(View.GONE);
                lineImg2.setVisibility(View.GONE);
                // The hand icon is visible only when FLAG_HAND is set and FLAG_MIC is not; a
                // participant with a raised hand whose mic is already open shows no hand.
                if ((model.flags & MeetingStatusManager.FLAG_HAND) == MeetingStatusManager.FLAG_HAND) {// 用户举手
                    if ((model.flags & MeetingStatusManager.FLAG_MIC) == MeetingStatusManager.FLAG_MIC) {
                        handup.setVisibility(View.INVISIBLE);
                    } else {
                        handup.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    handup.setVisibility(View.INVISIBLE);
                }

                // When the mic is on, the row's mic drawable is also stored on the participant's
                // background field.
                if ((model.flags & MeetingStatusManager.FLAG_MIC) == MeetingStatusManager.FLAG_MIC) {// 用户麦克风打开
                    audio.setImageResource(R.drawable.imm_btn_click_menu9);
                    model.background = audio.getDrawable();
                }
                else {
                    audio.setImageResource(R.drawable.imm_userlist_mirophone_off);
                }

                // The video column appears only when roomType is 0; otherwise it is removed from
                // the layout.
                if (ActiveMeeting7Activity.roomType == 0) {
                    setVideoIcon(video, model);
                    video.setVisibility(View.VISIBLE);
                } else {
                    video.setVisibility(View.GONE);
                }

                // The status and position tags are how moreClickListener later finds this row's
                // participant. The position is stored as a string and parsed back there.
                more.setTag(R.string.imm_TAG_Status, "TAG_usermore");
                more.setTag(R.string.imm_TAG_Position, "" + position);
                more.setOnClickListener(moreClickListener);

                // Tapping the marker either sends request mode 1 (when no callBackData exists) or
                // cancels remote assistance, and closes the dialog in both cases.
                cur.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ActiveMeeting7Activity.callBackData == null) {
                            activity.sendRequestMode(1);
                            dismiss();
                        } else {
                            activity.cancelRemoteAssistance();
                            dismiss();
                        }
                    }
                });
                // This does the same as the cur handler but sends request mode 2.
                mulline.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ActiveMeeting7Activity.callBackData == null) {
                            activity.sendRequestMode(2);
                            dismiss();
                        } else {
                            activity.cancelRemoteAssistance();
                            dismiss();
                        }
                    }
                });
            }
        };

        userRecyclerView.setAdapter(adapter);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Each edit copies the current text into searchKeyword and posts message 1, so the filter
        // is re-applied on the handler's next pass rather than inside the watcher callback.
        searchEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Appending "" turns the live CharSequence into a String snapshot, so later edits
                // do not change the stored keyword.
                searchKeyword = lastText + "";
                uiHandler.sendEmptyMessage(1);
            }
        });
        // Each touch first moves focus to focusButton, then message 2 moves it back to searchEdit
        // and forces the keyboard open once the message is handled.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusButton.setFocusable(true);
                focusButton.setFocusableInTouchMode(true);
                focusButton.requestFocus();
                uiHandler.sendEmptyMessage(2);
                // Returning false lets the EditText still receive the touch itself.
                return false;
            }
        });
        // Focus is cleared so the search field does not start focused when the dialog opens.
        searchEdit.clearFocus();
        refreshModeViews();
    }

    public void hideKeyboard() {
        // The null checks skip the whole step when the activity or the needed views are not bound.
        // Focus moves to focusButton before the keyboard is hidden through searchEdit's window
        // token.
        if (activity != null && searchEdit != null && focusButton != null) {
            focusButton.setFocusable(true);
            focusButton.setFocusableInTouchMode(true);
            focusButton.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The position comes from the tag set at bind time, so if displayedList has
                // changed since then it may point to another participant or be out of range; the
                // catch block below swallows that exception and any other.
                int position = Integer.valueOf((String) view.getTag(R.string.imm_TAG_Position));
                String status = (String) view.getTag(R.string.imm_TAG_Status);

                ParticipantManager.Participant participant;
                participant = displayedList.get(position);
                if (participant == null)
                    return;

                if (status.equals("TAG_usermore")) {
                    // This restriction applies only to a non-admin, looking at another user's row,
                    // with a permission level other than 0. Such a user can open details only for
                    // teacher, assistant or speaker rows, and plain rows return silently. Admins,
                    // the user's own row and permission level 0 always reach showDetailDialog.
                    if (!MeetingStatusManager.isAdmin() && participant.id != MeetingStatusManager.currentUserId &&
                            MeetingStatusManager.permissionLevel != 0) {
                        if (participant.type != 1 && participant.type != 3 && (participant.flags & MeetingStatusManager.FLAG_SPEAKER) == 0) {
                            return;
                        }
                        if (MeetingStatusManager.permissionLevel == 2) {
                            activity.showDetailDialog(participant);
                            return;
                        }
                    }
                    activity.showDetailDialog(participant);
                }
            } catch (Exception e) {
            }
        }
    };

    public void updateAdminLayout() {
        // Admins see the bulk-control layout, with lineView made INVISIBLE (it keeps its space).
        // For non-admins both views are GONE.
        if (MeetingStatusManager.isAdmin()) {
            adminLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.INVISIBLE);
        } else {
            adminLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }

    public void refreshList() {
        updateAdminLayout();
        // Both derived lists are rebuilt from scratch on each call, so the result depends only on
        // the current userManager state, searchKeyword and listMode.
        displayedList.clear();
        //===========================举手用户列表======================================
        if (handUpList != null) {
            handUpList.clear();
        } else {
            handUpList = new ArrayList<ParticipantManager.Participant>();
        }
        ParticipantManager.Participant tempParticipant;
        // The hand-raised list comes from spotlightList, matched against the keyword by name or
        // pinyin; with an empty keyword every entry is kept.
        for (Iterator<ParticipantManager.Participant> itr = ActiveMeeting7Activity.instance.userManager.spotlightList.iterator(); itr.hasNext(); ) {
            tempParticipant = itr.next();
            //搜索框内容匹配用户名称或拼音
            if (searchKeyword.equals("") || tempParticipant.name.contains(searchKeyword) || tempParticipant.pinyin.contains(searchKeyword)) {
                handUpList.add(tempParticipant);
                Log.e("username", "searchhandupmappingList 00 username=" + tempParticipant.name);
            }
        }
        //===========================所用用户列表======================================
        if (allUserList != null) {
            allUserList.clear();
        } else {
            allUserList = new ArrayList<ParticipantManager.Participant>();
        }
        boolean hasRecorder = false;
        for (Iterator<ParticipantManager.Participant> itr = ActiveMeeting7Activity.instance.userManager.participants.values().iterator(); itr.hasNext(); ) {
            tempParticipant = itr.next();
            // Participants of type 15 are never listed. hasRecorder records that at least one was
            // seen, so the count label for mode 1 can leave it out.
            if (tempParticipant.type == 15) {
                hasRecorder = true;
                continue;
            }
            if (searchKeyword.equals("") || tempParticipant.name.contains(searchKeyword) || tempParticipant.pinyin.contains(searchKeyword)) {
                allUserList.add(tempParticipant);
            }
        }

        // Sorts by state ascending, then by compareUsers on the initial. For example, state 0
        // comes before state 1, and at equal state an initial of "@" comes before "B".
        Collections.sort(allUserList, new Comparator<ParticipantManager.Participant>() {
            @Override
            public int compare(ParticipantManager.Participant u1, ParticipantManager.Participant u2) {
                if (u1.state > u2.state) {
                    return 1;
                } else if (u1.state == u2.state) {
                    return compareUsers(u1, u2);
                } else {
                    return -1;
                }
            }
        });

        // Only one of the two lists is shown, chosen by listMode; the other is still built because
        // the counts and empty-state text depend on shared sources.
        if (listMode == 0) {
            displayedList.addAll(allUserList);
        } else {
            displayedList.addAll(handUpList);
        }

        if (displayedList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            userRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // An empty result in hand-raised mode uses the "no hands raised" text when
            // spotlightList itself is empty. In all other cases the "user not found" text is
            // shown.
            if (listMode == 1) {
                if (ActiveMeeting7Activity.instance.userManager.spotlightList.size() == 0) {
                    emptyView.setText(R.string.imm_all_user_handisnull);
                } else {
                    emptyView.setText(R.string.imm_meeting_nofinduser);
                }
            } else {
                emptyView.setText(R.string.imm_meeting_nofinduser);
            }
            emptyView.setVisibility(View.VISIBLE);
            userRecyclerView.setVisibility(View.GONE);
        }
        // The adapter is given the same displayedList instance it already holds, so this call only
        // tells it to redraw.
        adapter.refresh(displayedList);
        // In mode 0 the all-users label counts the filtered, displayed rows. In mode 1 it counts
        // every participant minus one if any type 15 entry was seen. For example, 10 participants
        // including one recorder shows (9).
        if (listMode == 0) {
            userCountView.setText(activity.getString(R.string.imm_adminuserlist_text) + "(" + displayedList.size() + ")");
        } else {
            int recorderCount = hasRecorder ? 1 : 0;
            userCountView.setText(activity.getString(R.string.imm_adminuserlist_text) + "(" + (ActiveMeeting7Activity.instance.userManager.participants.size() - recorderCount) + ")");
        }

        // The hand-raised count always uses the unfiltered spotlightList size, whatever the search
        // text is.
        handUpCountView.setText(activity.getString(R.string.imm_all_user_handup) + "(" + ActiveMeeting7Activity.instance.userManager.spotlightList.size() + ")");

        //全体静音，解除静音按钮使用不同颜色，用于区分哪个按钮生效
        if (MeetingStatusManager.isFreeSpeak) {
            allUnmuteButton.setBackgroundResource(R.drawable.imm_bg_speak_btn_check);
            allUnmuteButton.setTextColor(activity.getResources().getColor(R.color.imm_white));
            allMuteButton.setBackgroundResource(R.drawable.imm_ctrl_speak_bg_btn);
            allMuteButton.setTextColor(activity.getResources().getColor(R.color.imm_color_btn_bg_pinpai));
        } else {
            allUnmuteButton.setBackgroundResource(R.drawable.imm_ctrl_speak_bg_btn);
            allMuteButton.setBackgroundResource(R.drawable.imm_bg_speak_btn_check);
            allMuteButton.setTextColor(activity.getResources().getColor(R.color.imm_white));
            allUnmuteButton.setTextColor(activity.getResources().getColor(R.color.imm_color_btn_bg_pinpai));
        }
    }

    /**
     * Switches the buttons and selection icons for the current listMode and then rebuilds the
     * list, so it must be called after every change to listMode.
     */
    public void refreshModeViews() {
        if (listMode == 0) {
            allMuteButton.setVisibility(View.VISIBLE);
            allUnmuteButton.setVisibility(View.VISIBLE);
            handDownButton.setVisibility(View.GONE);
            adminSelectIcon.setVisibility(View.VISIBLE);
            handUpSelectIcon.setVisibility(View.GONE);
        } else {
            allMuteButton.setVisibility(View.GONE);
            allUnmuteButton.setVisibility(View.GONE);
            handDownButton.setVisibility(View.VISIBLE);
            adminSelectIcon.setVisibility(View.GONE);
            handUpSelectIcon.setVisibility(View.VISIBLE);
        }
        refreshList();
    }

    /**
     * Class mode decides from FLAG_CAMERA and other modes from FLAG_VIDEO; in both, the icon is
     * "on" only when the flag is set and videoOpen is true. The current user's row is then decided
     * separately at the end.
     */
    public void setVideoIcon(ImageView videoIcon, ParticipantManager.Participant participant) {
        if (MeetingStatusManager.isClassMode) {
            if ((participant.flags & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {
                if (participant.videoOpen) {
                    videoIcon.setImageResource(R.drawable.imm_userlist_video_on);
                } else {
                    videoIcon.setImageResource(R.drawable.imm_userlist_video_off);
                }
            } else {
                videoIcon.setImageResource(R.drawable.imm_userlist_video_off);
            }

            try {
                // Option entries from index 1 onward are checked; if any of them is checked, the
                // icon is forced to "on" whatever the flags say. Errors while reading the options
                // are only printed.
                if (participant.getOptionList() != null && participant.getOptionList().size() > 1) {
                    for (int i = 1; i < participant.getOptionList().size(); i++) {
                        if (participant.getOptionList().get(i).isChecked()) {
                            videoIcon.setImageResource(R.drawable.imm_userlist_video_on);
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if ((participant.flags & MeetingStatusManager.FLAG_VIDEO) == MeetingStatusManager.FLAG_VIDEO) {
                if (participant.videoOpen) {
                    videoIcon.setImageResource(R.drawable.imm_userlist_video_on);
                } else {
                    videoIcon.setImageResource(R.drawable.imm_userlist_video_off);
                }
            } else {
                videoIcon.setImageResource(R.drawable.imm_userlist_video_off);
            }
        }

        // For the current user the earlier result is overwritten. In class mode with canRestore
        // set the icon follows FLAG_CAMERA, and without canRestore it is off. Outside class mode
        // it is on exactly when canRestore is set.
        if (participant.id == MeetingStatusManager.currentUserId) {
            if (MeetingStatusManager.isClassMode) {
                if (ActiveMeeting7Activity.instance.canRestore) {
                    if (MeetingStatusManager.isClassMode) {
                        if ((participant.flags & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {
                            videoIcon.setImageResource(R.drawable.imm_userlist_video_on);
                        } else {
                            videoIcon.setImageResource(R.drawable.imm_userlist_video_off);
                        }

                    } else {
                        videoIcon.setImageResource(R.drawable.imm_userlist_video_on);
                    }

                } else {
                    videoIcon.setImageResource(R.drawable.imm_userlist_video_off);
                }
            } else {
                if (ActiveMeeting7Activity.instance.canRestore) {
                    videoIcon.setImageResource(R.drawable.imm_userlist_video_on);
                } else {
                    videoIcon.setImageResource(R.drawable.imm_userlist_video_off);
                }
            }
        }
    }

    /**
     * Runs on the looper of the thread that created the dialog. Message 1 refreshes after a search
     * edit and message 2 focuses the search field and shows the keyboard; any exception while
     * handling either is swallowed.
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1:
                        // The hint overlay shows only while the keyword is empty, so it never
                        // covers typed text.
                        if (searchKeyword.equals("")) {
                            searchHintView.setVisibility(View.VISIBLE);
                        } else {
                            searchHintView.setVisibility(View.GONE);
                        }
                        refreshList();
                        break;
                    case 2:
                        // SHOW_FORCED opens the keyboard even when the system would otherwise
                        // ignore an implicit request; focus must already be on searchEdit for
                        // showSoftInput to act on it.
                        searchEdit.setFocusable(true);
                        searchEdit.setFocusableInTouchMode(true);
                        searchEdit.requestFocus();
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);   //显示软键盘
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

    }

    /**
     * Holds the most recently opened mute dialog so the next tap can close it before opening a new
     * one; it stays null until the first tap.
     */
    AllCloseSpeakDialog muteDialog = null;

    /**
     * Users whose initial is "@" sort before everyone else and "#" sort after everyone else. All
     * other initials use String.compareTo, so the order follows character codes. Two users that
     * both have "@", or both have "#", compare as equal.
     */
    public int compareUsers(ParticipantManager.Participant u1, ParticipantManager.Participant u2) {

        if (u1.initial.equals("@")) {
            return u2.initial.equals("@") ? 0 : -1;
        }

        // Because the "@" test on u1 runs first, u1 "@" against u2 "#" returns -1 here. Likewise
        // u1 "B" against u2 "#" returns -1, and u1 "#" against u2 "B" reaches the next check and
        // returns 1.
        if (u2.initial.equals("#")) {
            return u1.initial.equals("#") ? 0 : -1;
        }

        if (u1.initial.equals("#")) {
            return 1;
        }

        if (u2.initial.equals("@")) {
            return 1;
        }

        return u1.initial.compareTo(u2.initial);
    }

}
