/*
 * Shows the chat-target list and decides which participants appear and which taps are accepted,
 * using the static switches in MeetingStatusManager and the participant map of
 * ActiveMeeting7Activity.instance. The constructor builds the views and then calls
 * refreshUserList, which rebuilds allUsers and filteredUsers and hands filteredUsers to the
 * adapter. Each edit of the search box stores the text in searchKeyword and queues message 1 on
 * SearchHandler, which reruns refreshUserList. onItemClick reads the tapped entry from
 * filteredUsers by position and checks the chat switches again at tap time. dismiss hides the
 * keyboard first and then restyles the chat dialog.
 */
package com.gallelor.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.lanrator.Base.BaseRecyclerAdapter;
import cn.com.lanrator.Base.SmartViewHolder;

import com.gyf.immersionbar.ImmersionBar;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.MeetingStatusManager;
import com.gallelor.android.ActiveMeeting7.R;
import com.gallelor.android.ActiveMeeting7.ParticipantManager.Participant;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Bottom sheet listing meeting participants as chat targets, with a leading "all" row and a search
 * box; an accepted tap passes an entry to EventBus.getDefault().post and closes the dialog.
 */
public class UserListDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Rebuilt on every refresh from the participants map's values, plus the leading "all" row and
     * minus MeetingStatusManager.userStatus.
     */
    ArrayList<Participant> allUsers=null;
    /**
     * The subset of allUsers left after the keyword, type 15 and chat-mode filters, sorted;
     * onItemClick indexes it by position, so it has to match what the adapter shows.
     */
    ArrayList<Participant> filteredUsers=null;
    Activity activity=null;
    ImageView closeButton=null;
    TextView emptyView=null;
    /**
     * Queues work as messages: what 1 rebuilds the list after an edit, and what 2 focuses the
     * search box and shows the keyboard.
     */
    SearchHandler searchHandler=null;
    Toolbar toolbar=null;
    BaseRecyclerAdapter userAdapter=null;
    RecyclerView userRecyclerView=null;
    private TextView searchHintView;
    /**
     * Takes focus away from searchEdit before the keyboard is hidden and before message 2 hands
     * focus back.
     */
    private Button focusButton;
    private EditText searchEdit;
    /**
     * An empty keyword turns the name and pinyin filter off, so every participant passes it.
     */
    private String searchKeyword = "";
    public UserListDialog(@NonNull Context context, int themeResId) {
        super(context,themeResId);
        // The context must be an Activity or this cast throws; it supplies strings, toasts and the
        // input method service.
        activity=(Activity) context;
        this.setContentView(R.layout.imm_chioce_user);
        initViews();
        refreshUserList();
    }

    @Override
    public void dismiss() {
        // Runs before super.dismiss, while searchEdit still belongs to the showing window, so its
        // window token can still be used to hide the keyboard.
        hideKeyboard();
        super.dismiss();
        // Reapplies the chat dialog's immersion styling once this sheet has closed, but only if a
        // chat dialog exists.
        if(ActiveMeeting7Activity.instance.chatDialog!= null){
            ActiveMeeting7Activity.instance.chatDialog.refreshImmersion();
        }
    }

    @Override
    public void onClick(View view){
        if (view.getId()== R.id.userlist_close){
            dismiss();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While video is active the chat switches are ignored. A muted entry, and the leading
        // "all" row is muted, is never posted itself: an empty Participant is posted in its place.
        // An accepted tap always ends at dismiss, while a rejected one shows a toast and returns
        // with the dialog still open.
        if (MeetingStatusManager.isVideoActive()) {
            if(filteredUsers.get(position).muted) {
                Participant mParticipant = new Participant();
                EventBus.getDefault().post(mParticipant);
            }else{
                EventBus.getDefault().post(filteredUsers.get(position));
            }
        }else {
            // With both switches off, the toast is shown, yet an empty Participant is still posted
            // and the dialog still closes.
            if (MeetingStatusManager.publicChatOff&&MeetingStatusManager.privateChatOff){
                Toast.makeText(activity,activity.getString(R.string.imm_meeting_chat_status1), Toast.LENGTH_SHORT).show();
                Participant mParticipant = new Participant();
                EventBus.getDefault().post(mParticipant);
            }else if (MeetingStatusManager.publicChatOff&&!MeetingStatusManager.privateChatOff) {
                // With only publicChatOff set, types 1 and 3 and camera-flagged users are accepted;
                // anyone else gets a toast.
                if (filteredUsers.get(position).type == 1 || filteredUsers.get(position).type == 3 || (filteredUsers.get(position).flags  & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {
                    EventBus.getDefault().post(filteredUsers.get(position));
                }else {
                    Toast.makeText(activity,activity.getString(R.string.imm_meeting_chat_status3), Toast.LENGTH_SHORT).show();
                    return ;
                }
            } else if (!MeetingStatusManager.publicChatOff&&MeetingStatusManager.privateChatOff){
                // With only privateChatOff set, the accepted set is the same as above plus muted
                // entries.
                if (filteredUsers.get(position).muted||filteredUsers.get(position).type == 1 || filteredUsers.get(position).type == 3 || (filteredUsers.get(position).flags  & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {
                    if(filteredUsers.get(position).muted) {
                        Participant mParticipant = new Participant();
                        EventBus.getDefault().post(mParticipant);
                    }else{
                        EventBus.getDefault().post(filteredUsers.get(position));
                    }
                }else {
                    Toast.makeText(activity,activity.getString(R.string.imm_meeting_chat_status2), Toast.LENGTH_SHORT).show();
                    return ;
                }
            } else if (!MeetingStatusManager.publicChatOff&&!MeetingStatusManager.privateChatOff){
                if(filteredUsers.get(position).muted) {
                    Participant mParticipant = new Participant();
                    EventBus.getDefault().post(mParticipant);
                }else{
                    EventBus.getDefault().post(filteredUsers.get(position));
                }
            }
        }

        dismiss();

    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getWindow();
        // The changed attributes take effect only once they are written back with setAttributes:
        // full width and height, anchored to the bottom.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        // Runs on every onStart, registering the toolbar with ImmersionBar as the title bar and
        // setting dark status-bar icons.
        dialogWindow.setWindowAnimations(R.style.imm_meeting_AnimUp);
        // Needs ActiveMeeting7Activity.instance.chatDialog to be non-null here, whereas dismiss
        // checks it first.
        ImmersionBar.with(this.activity,
                ActiveMeeting7Activity.instance.chatDialog.userChoiceDialog)
                .titleBar(toolbar)
                .statusBarDarkFont(true)
                .init();
    }
    /**
     * Reuses both lists when they already exist, so onItemClick and later refreshes keep working
     * on the same filteredUsers object.
     */
    private void refreshUserList()
    {
        if(allUsers==null)
        {
            allUsers=new ArrayList<>();
        }
        else
        {
            allUsers.clear();
        }
        allUsers.addAll(ActiveMeeting7Activity.instance.userManager.participants.values());
        //“所有人”条目，放在最前面
        Participant mParticipant=new Participant();
        mParticipant.name=activity.getString(R.string.imm_message_all_usermessage);
        mParticipant.state = 0;
        mParticipant.muted=true;
        // Inserted at index 0, but it still goes through the keyword and chat-mode filters and the
        // sort below, so where it ends up depends on its state and initial like any other entry.
        allUsers.add(0,mParticipant);
        if(MeetingStatusManager.userStatus!=null)
        {
            // Removes by equals whatever object MeetingStatusManager.userStatus holds, so that
            // entry is left out of the list when present.
            allUsers.remove(MeetingStatusManager.userStatus);
        }
        if(filteredUsers==null)
        {
            filteredUsers=new ArrayList<>();
        }
        else
        {
            filteredUsers.clear();
        }
        for(int i=0;i<allUsers.size();i++)
        {
            Participant participant=allUsers.get(i);
            // A non-empty keyword keeps an entry only if its name or its pinyin contains it,
            // case-sensitively: "li" matches pinyin "lisi" but not "Lisi".
            if (!searchKeyword.equals("") && !participant.name.contains(searchKeyword) && !participant.pinyin.contains(searchKeyword)) { //排除
                continue;
            }
            // Type 15 entries are always left out, before the video and chat-mode checks run.
            if (participant.type == 15){

            }else {
                // While video is active every remaining entry is shown, whatever chatMode is.
                if (MeetingStatusManager.isVideoActive()) {

                    filteredUsers.add(participant);

                } else {
                    // Without active video, chatMode picks the filter. A value of 2 keeps types
                    // 1, 3 and camera-flagged users, 1 also keeps muted entries, 0 keeps everyone,
                    // and any other value keeps nobody.
                    if (MeetingStatusManager.chatMode == 2) {
                        if (participant.type == 1 || participant.type == 3 || (participant.flags & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {
                            filteredUsers.add(participant);
                        }
                    } else if (MeetingStatusManager.chatMode == 1) {
                        if (participant.type == 1 || participant.type == 3 || participant.muted || (participant.flags & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {
                            filteredUsers.add(participant);
                        }
                    } else if (MeetingStatusManager.chatMode == 0) {
                        filteredUsers.add(participant);
                    }
                }
            }
        }
        // Ascending by state, then by initial through compareUsers: states 2 and 0 put the 0
        // first, and two state-0 entries with initials "B" and "#" put "B" first.
        Collections.sort(filteredUsers, new Comparator<Participant>() {
            @Override
            public int compare(Participant o1, Participant o2) {
                if (o1.state > o2.state) {
                    return 1;
                } else if (o1.state == o2.state) {
                    return compareUsers(o1, o2);
                }
                return -1;
            }
        });
        // When nothing matches, the adapter is not refreshed; the recycler is hidden and the empty
        // text is shown instead.
        if(filteredUsers.size()>0){
            emptyView.setVisibility(View.GONE);
            userRecyclerView.setVisibility(View.VISIBLE);
            userAdapter.refresh(filteredUsers);
        }else{
            userRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The adapter is created over the still-empty allUsers; its rows come from the
     * refresh(filteredUsers) call in refreshUserList.
     */
    private void initViews()
    {
        searchHandler = new SearchHandler();
        allUsers = new ArrayList<>();
        /**Toolbar 配置**/
        toolbar=this.findViewById(R.id.toolbar);

        closeButton=(ImageView) findViewById(R.id.userlist_close);
        emptyView=(TextView) findViewById(R.id.tv_nofind_user);
        emptyView.setVisibility(View.GONE);
        userRecyclerView=(RecyclerView) findViewById(R.id.recyclerView);
        {
            userAdapter=new BaseRecyclerAdapter<Participant>(allUsers,R.layout.imm_chioce_user_chat_item, this) {
                @Override
                protected void onBindViewHolder(SmartViewHolder holder, Participant model, int position) {
                    String shortName = "";
                    if (model.name.length() >= 2) {
                         shortName = model.name.substring(model.name.length() - 2, model.name.length());
                    } else {
                        shortName = model.name;
                    }
                    ImageView iv = (ImageView) holder.findView(R.id.tv_usernamebg_id);
                    TextView tv_username = (TextView) holder.findView(R.id.tv_username_id);

                    // Types 1 and 3 get their own icons. Every other type gets an icon picked by
                    // channel, with unlisted channels falling to the student icon, and a camera
                    // flag then replaces it with the assistant icon.
                    switch (model.type) {
                        case 1:
                            iv.setImageResource(R.drawable.imm_user_type_teacher);
                            break;
                        case 3:
                            iv.setImageResource(R.drawable.imm_user_type_assistant);
                            break;
                    }
                    if (model.type != 1 && model.type != 3) {

                        switch (model.channel) {
                            case 0:
                                iv.setImageResource(R.drawable.imm_user_type_wphone);
                                break;
                            case 58:
                                iv.setImageResource(R.drawable.imm_user_type_mac);
                                break;
                            case 53:
                                iv.setImageResource(R.drawable.imm_user_type_apad);
                                break;
                            case 52:
                                iv.setImageResource(R.drawable.imm_user_type_ipad);
                                break;
                            case 51:
                                iv.setImageResource(R.drawable.imm_user_type_iphone);
                                break;
                            case 54:
                                iv.setImageResource(R.drawable.imm_user_type_wphone);
                                break;
                            case 55:
                                iv.setImageResource(R.drawable.imm_user_type_zhongduan);
                                break;
                            case 59:
                                iv.setImageResource(R.drawable.imm_user_type_tv);
                                break;
                            default:
                                iv.setImageResource(R.drawable.imm_user_type_student);
                        }


                        if ((model.flags  & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {
                            iv.setImageResource(R.drawable.imm_user_type_assistant);
                        }
                    }
                    // The current user gets the imm_my suffix; for a teacher this is replaced by
                    // one bracket that holds both the teacher and imm_user_my strings. Others get
                    // a teacher, assistant or speaker suffix, in that order of priority, or the
                    // bare name.
                    if (model.id == MeetingStatusManager.currentUserId) {
                        tv_username.setText(model.name + activity.getString(R.string.imm_my));
                        if (model.type == 1) {
                            tv_username.setText(model.name + "(" + activity.getString(R.string.imm_the_teacher_name) + "," + activity.getString(R.string.imm_user_my) + ")");
                        }
                    } else {
                        if (model.type == 1) {
                            tv_username.setText(model.name + "(" + activity.getString(R.string.imm_the_teacher_name) + ")");
                        } else {
                            if (model.type == 3) {
                                tv_username.setText(model.name + "(" + activity.getString(R.string.imm_the_assistant_name) + ")");
                            } else {
                                if ((model.flags  & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {
                                    tv_username.setText(model.name + "(" + activity.getString(R.string.imm_speaker) + ")");
                                } else {
                                    tv_username.setText(model.name);
                                }
                            }
                        }
                    }


                }
            };
        }
        userRecyclerView.setAdapter(userAdapter);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        focusButton = (Button) findViewById(R.id.focus_edit_tv);
        searchEdit = (EditText)findViewById(R.id.et_search_userid);
        searchHintView = (TextView)findViewById(R.id.search_hint_tv);
        searchEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence text;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the latest text for afterTextChanged, which runs after every edit,
                // including clearing the box.
                this.text = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchKeyword = "" + text;
                // Posting message 1, instead of calling refreshUserList directly, puts off the
                // rebuild until this callback has returned.
                searchHandler.sendEmptyMessage(1);
            }
        });
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Focus moves to focusButton first, and message 2 then moves it back to searchEdit
                // and opens the keyboard; returning false leaves the touch to the EditText's own
                // handling.
                focusButton.setFocusable(true);
                focusButton.setFocusableInTouchMode(true);
                focusButton.requestFocus();
                searchHandler.sendEmptyMessage(2);
                return  false;
            }
        });
        closeButton.setOnClickListener(this);
    }

    /**
     * "@" against "A" gives -1, and "A" against "#" gives -1; the equality check runs first, so
     * two "#" entries compare as 0 rather than -1. Both initials must be non-null, since equals is
     * called on each of them.
     */
    public int compareUsers(Participant user1, Participant user2) {
        if (user1.initial.equals(user2.initial)) {
            return 0;
        }
        if ((user1.initial.equals("@") || user2.initial.equals("#"))) { //"@" 排在最前，"#" 排在最后
            return -1;
        }
        if ((user1.initial.equals("#") || user2.initial.equals("@"))) {
            return 1;
        }

        return user1.initial.compareTo(user2.initial);
    }
    public void hideKeyboard(){
        // Does nothing unless the activity and both views exist; focus moves to focusButton before
        // the input method is told to hide, using searchEdit's window token.
        if(activity!=null&&searchEdit!=null&&focusButton!=null){
            focusButton.setFocusable(true);
            focusButton.setFocusableInTouchMode(true);
            focusButton.requestFocus();
            InputMethodManager imm =  (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }


    }

    /**
     * Built with the no-argument constructor in initViews, so it uses the Looper of the thread
     * that built the dialog; any exception while handling is caught and dropped without a message.
     */
    public class SearchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1:
                        // The hint shows only while the keyword is empty; after the rebuild, focus
                        // goes back to searchEdit so typing can continue.
                        if (searchKeyword.equals("")) {
                            searchHintView.setVisibility(View.VISIBLE);
                        } else {
                            searchHintView.setVisibility(View.GONE);
                        }
                        refreshUserList();
                        searchEdit.setFocusable(true);
                        searchEdit.setFocusableInTouchMode(true);
                        searchEdit.requestFocus();
                        break;
                    // Sent from onTouch, after focusButton has taken focus; it moves focus back to
                    // searchEdit and asks the input method to show the keyboard for it.
                    case 2:
                        searchEdit.setFocusable(true);
                        searchEdit.setFocusableInTouchMode(true);
                        searchEdit.requestFocus();
                        InputMethodManager imm =  (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchEdit, 0);
                        break;
                }
            } catch (Exception ex) {

            }
        }
    }
}
