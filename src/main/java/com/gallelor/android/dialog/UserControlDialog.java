/*
 * Shows a per-participant control menu inside a meeting and sends the chosen action to the native
 * meeting layer. Seven fixed slots, 0 to 6, cover raising a hand, video, voice, device sound, the
 * speaker seat, chat and removal, and the icon, label and enabled arrays share that numbering. The
 * constructor loads the layout and finds the views, then setupMenuItems reads the static
 * MeetingStatusManager state to pick the visible slots and builds statusList. refreshMenu then
 * relabels and prunes that list. A click maps the chosen entry's slot number, not its row
 * position, to an action; after the close button, every menu action dismisses the dialog.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.lanrator.Base.BaseRecyclerAdapter;
import cn.com.lanrator.Base.SmartViewHolder;
import cn.com.lanrator.vo.CtrlUserStatus;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.MeetingStatusManager;
import com.gallelor.android.ActiveMeeting7.R;
import com.gallelor.android.ActiveMeeting7.ParticipantManager.Participant;
import com.gallelor.android.ActiveMeeting7.ParticipantManager.VideoOption;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class UserControlDialog extends Dialog implements View.OnClickListener , AdapterView.OnItemClickListener {
    /**
     * Icons for slots 0 to 6, in the same order as menuLabels and menuEnabled; each CtrlUserStatus
     * entry keeps its slot in m_index and indexes these arrays with it.
     */
    private int[] menuIcons = new int[]{
            R.drawable.imm_ctrl_user_img_handsup,
            R.drawable.imm_video_on,
            R.drawable.imm_userlist_mirophone_on,
            R.drawable.imm_ctrl_user_img_openvoice,
            R.drawable.imm_ctrl_user_img_speaker,
            R.drawable.imm_ctrl_user_img_chat,
            R.drawable.imm_ctrl_user_img_del
    };

    /**
     * Filled in setupMenuItems and rewritten by refreshMenu from the target's current flags, so
     * the text for a slot can change between refreshes.
     */
    private String[] menuLabels;
    /**
     * Each dialog instance starts from these defaults; slot 1 (video) stays off unless layoutMode2
     * is 0 or a branch in setupMenuItems turns it on.
     */
    private boolean[] menuEnabled = {true, false, true, true, true, true, true};//举手，开/关视频，开/关语音，开/关设备声音，上麦/下麦，开/关聊天，踢掉
    private RecyclerView recyclerView;
    ActiveMeeting7Activity activity = null;

    BaseRecyclerAdapter adapter = null;
    /**
     * The visible entries, in ascending slot order; the adapter binds rows from it, refreshMenu
     * inserts and removes entries in it, and onItemClick reads it by position.
     */
    List<CtrlUserStatus> statusList = null;
    /**
     * Target participant; refreshMenu swaps it for the newest record with the same id from the
     * activity's participant map.
     */
    public Participant user = null;
    ImageView userTypeImage = null;
    TextView userNameText = null;
    ImageView closeButton = null;

    /**
     * 控制界面初始化
     * @see ActiveMeeting7Activity
     */
    public UserControlDialog(@NonNull Context context, int themeResId,Participant user) {
        // The order matters: the layout must be set before initViews can find views, and user must
        // be assigned before setupMenuItems reads its name, type and flags.
        super(context, themeResId);
        setContentView(R.layout.imm_control_user_new_dialog);
        // The cast throws ClassCastException for any other context, so this dialog can only be
        // opened from ActiveMeeting7Activity.
        this.activity = (ActiveMeeting7Activity) context;
        this.user = user;
        initViews();
        setupMenuItems();
    }

    /**
     * 界面初始化
     */
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.ctrl_recyclerView);
        userTypeImage = (ImageView) findViewById(R.id.username_img);
        userNameText = (TextView) findViewById(R.id.username_tv);
        closeButton = (ImageView) findViewById(R.id.close_control);
        // The close icon is the only view routed to onClick, which dismisses the dialog.
        closeButton.setOnClickListener(this);
    }

    /**
     * 初始化控制界面元素图标
     */
    public void setupMenuItems() {

        // Video is offered only when layoutMode2 is 0. Branches below that target another user
        // never touch slot 1, so for them this value stands; only some branches for the local user
        // overwrite it.
        if (ActiveMeeting7Activity.layoutMode2 == 0) {
            menuEnabled[1] = true;
        }
        updateTypeIcon();

        userNameText.setText(user.name);

        statusList = new ArrayList<>();

        // Starting labels only; refreshMenu at the end of this method replaces most of them to
        // match the target's flags.
        String[] strs = new String[7];

        strs[0] = activity.getString(R.string.imm_ctrl_user_str_handup);
        strs[1] = activity.getString(R.string.imm_att_video_open1);
        strs[2] = activity.getString(R.string.imm_ctrl_user_str_relieve_speak);
        strs[3] = activity.getString(R.string.imm_ctrl_user_str_open_loadspeak);
        strs[4] = activity.getString(R.string.imm_ctrl_user_str_speaker);
        strs[5] = activity.getString(R.string.imm_ctrl_user_str_chat);
        strs[6] = activity.getString(R.string.imm_ctrl_user_str_exitapp);

        this.menuLabels = strs;

        // Decision table: first whether video is active, then whether the local user is speaking,
        // is presenter or neither, then whether the target is the local user, and last the
        // target's type and FLAG_CAMERA. Example: video active, local user speaking, target is
        // another type 2 user without FLAG_CAMERA gives slots 0 and 2 to 6 enabled, so with
        // layoutMode2 0 all seven rows appear.
        if (MeetingStatusManager.isVideoActive()) {
            if (MeetingStatusManager.isSpeaking) {
                if (user.id != MeetingStatusManager.currentUserId) {
                    // In the speaking branch only type 3 gets the reduced set; the presenter and
                    // neither branches also give it to type 1. The reduced set has no hand,
                    // speaker seat or removal entry.
                    if (user.type == 3) {
                        menuEnabled[0] = false;
                        menuEnabled[2] = true;
                        menuEnabled[3] = true;
                        menuEnabled[4] = false;
                        menuEnabled[5] = true;
                        menuEnabled[6] = false;
                    } else if ((user.flags & MeetingStatusManager.FLAG_CAMERA) != 0) {
                        //在上麦中
                        menuEnabled[0] = false;
                        // Target is already on camera: no hand entry and no removal, but the
                        // speaker seat stays so it can be taken off.
                        menuEnabled[2] = true;
                        menuEnabled[3] = true;
                        menuEnabled[4] = true;
                        menuEnabled[5] = true;
                        menuEnabled[6] = false;//踢掉
                    } else {
                        menuEnabled[0] = true;
                        menuEnabled[2] = true;
                        menuEnabled[3] = true;
                        menuEnabled[4] = true;
                        menuEnabled[5] = true;
                        menuEnabled[6] = true;
                    }
                } else {
                    // Local user as target while speaking: video follows speakerRequested, and
                    // chat and removal are never offered to oneself.
                    menuEnabled[0] = false;
                    if (MeetingStatusManager.speakerRequested) {
                        menuEnabled[1] = true;
                    } else {
                        menuEnabled[1] = false;
                    }
                    menuEnabled[2] = true;
                    menuEnabled[3] = true;
                    menuEnabled[4] = true;
                    menuEnabled[5] = false;
                    menuEnabled[6] = false;
                }
            } else if (MeetingStatusManager.isPresenter) {
                // Same set as the speaking branch above when the presenter opens the menu on
                // themselves.
                if (user.id == MeetingStatusManager.currentUserId) {
                    menuEnabled[0] = false;
                    if (MeetingStatusManager.speakerRequested) {
                        menuEnabled[1] = true;
                    } else {
                        menuEnabled[1] = false;
                    }
                    menuEnabled[2] = true;
                    menuEnabled[3] = true;
                    menuEnabled[4] = true;
                    menuEnabled[5] = false;
                    menuEnabled[6] = false;
                } else {
                    // Types 1 and 3 get the reduced set here, whereas the speaking branch above
                    // reduced only type 3.
                    if (user.type == 1 || user.type == 3) {
                        menuEnabled[0] = false;
                        menuEnabled[2] = true;
                        menuEnabled[3] = true;
                        menuEnabled[4] = false;
                        menuEnabled[5] = true;
                        menuEnabled[6] = false;
                    } else if ((user.flags & MeetingStatusManager.FLAG_CAMERA) != 0) {
                        //在上麦中
                        menuEnabled[0] = false;
                        menuEnabled[2] = true;
                        menuEnabled[3] = true;
                        menuEnabled[4] = true;
                        menuEnabled[5] = true;
                        menuEnabled[6] = false;//踢掉
                    } else {
                        menuEnabled[0] = true;
                        menuEnabled[2] = true;
                        menuEnabled[3] = true;
                        menuEnabled[4] = true;
                        menuEnabled[5] = true;
                        menuEnabled[6] = true;
                    }
                }

            } else {
                // Local user is neither speaking nor presenter: for themselves only hand, voice
                // and device sound remain.
                if (user.id == MeetingStatusManager.currentUserId) {
                    menuEnabled[0] = true;//举手
                    menuEnabled[1] = false;
                    menuEnabled[2] = true;
                    menuEnabled[3] = true;
                    menuEnabled[4] = false;
                    menuEnabled[5] = false;
                    menuEnabled[6] = false;//踢掉
                } else {
                    // An ordinary attendee may still see the removal entry for other users of
                    // types other than 1 and 3; no FLAG_CAMERA check is made in this branch.
                    if (user.type == 1 || user.type == 3) {
                        menuEnabled[0] = false;
                        menuEnabled[2] = true;
                        menuEnabled[3] = true;
                        menuEnabled[4] = false;
                        menuEnabled[5] = true;
                        menuEnabled[6] = false;
                    } else {
                        menuEnabled[0] = true;
                        menuEnabled[2] = true;
                        menuEnabled[3] = true;
                        menuEnabled[4] = true;
                        menuEnabled[5] = true;
                        menuEnabled[6] = true;
                    }
                }
            }
        } else {
            // Video not active and target is the local user: voice is hidden while
            // speakerRequested is set, otherwise shown.
            if (user.id == MeetingStatusManager.currentUserId) {
                menuEnabled[0] = true;//举手
                menuEnabled[1] = false;
                if (MeetingStatusManager.speakerRequested) {
                    menuEnabled[2] = false;
                } else {
                    menuEnabled[2] = true;
                }
                menuEnabled[3] = true;//开/关设备声音
                menuEnabled[4] = false;
                menuEnabled[5] = false;
                menuEnabled[6] = false;
            } else {

                // Video not active and target is someone else: hand, voice, device sound and
                // speaker seat are all hidden, leaving chat as the only possible entry.
                menuEnabled[0] = false;//举手
                menuEnabled[2] = false;
                menuEnabled[3] = false;
                menuEnabled[4] = false;

                // For other users with no video active, only chat can appear. chatMode 0 allows
                // it for everyone; 1 or 2 allows it only for types 1 and 3 or on-camera users; any
                // other value hides it.
                if (MeetingStatusManager.chatMode != 0) {
                    if (user.type == 1 || user.type == 3 || (user.flags & MeetingStatusManager.FLAG_CAMERA) != 0) {
                        if (MeetingStatusManager.chatMode == 1 || MeetingStatusManager.chatMode == 2) {
                            menuEnabled[5] = true;
                        } else {
                            menuEnabled[5] = false;
                        }
                    } else {
                        menuEnabled[5] = false;
                    }
                } else {
                    menuEnabled[5] = true;
                }
                // Removal is never offered while video is not active.
                menuEnabled[6] = false;
            }
        }

        //只添加允许显示的菜单项
        for (int i = 0; i < menuEnabled.length; i++) {
            // Each enabled slot becomes an entry that keeps its slot number, so removals and
            // clicks work by m_index and not by row position. Example: slots 0, 2 and 5 enabled
            // give rows 0, 1 and 2 with m_index 0, 2 and 5; a click on row 2 opens chat.
            if (menuEnabled[i]) {
                CtrlUserStatus status = new CtrlUserStatus();
                status.m_ctrl_imgid = menuIcons[i];
                status.m_index = i;
                status.m_ctrl_name = menuLabels[i];
                statusList.add(status);
            }
        }

        // The dialog passes itself to the adapter, together with the list and the row layout.
        adapter = new BaseRecyclerAdapter<CtrlUserStatus>(statusList, R.layout.imm_ctrl_user_item, this) {
            @Override
            protected void bindItem(SmartViewHolder holder, CtrlUserStatus model, int position) {

                // Reads the row from statusList by position rather than from the model argument,
                // so binding uses whatever list refreshMenu last edited.
                CtrlUserStatus status = statusList.get(position);

                RelativeLayout relativeLayout = (RelativeLayout)holder.findView(R.id.ctrl_user_relativelayout);
                TextView ctrl_tv = (TextView) holder.findView(R.id.ctrl_user_tv_id);
                ImageView ctrl_img = (ImageView) holder.findView(R.id.ctrl_user_img_id);
                TextView useritem_lineid = (TextView) holder.findView(R.id.useritem_lineid);

                ctrl_tv.setText(status.m_ctrl_name);
                ctrl_img.setImageResource(status.m_ctrl_imgid);

                // Both cases set a colour because recycled row views keep the colour from their
                // previous binding.
                if (status.m_index == 6){
                    //设置字体为红色
                    ctrl_tv.setTextColor(activity.getResources().getColor(R.color.imm_ewb_color_red));
                }else {
                    ctrl_tv.setTextColor(activity.getResources().getColor(R.color.imm_color_item_btn_text));
                }

                // On the first bind, the row's own background is saved in a tag under the layout's
                // id. Only the last row gets the special background and a hidden divider, and the
                // saved drawable is put back when a recycled row moves away from the end. Any
                // exception here leaves the row as it is.
                try {
                    if (relativeLayout.getTag(R.id.ctrl_user_relativelayout) == null) {
                        relativeLayout.setTag(R.id.ctrl_user_relativelayout, new Drawable[]{relativeLayout.getBackground()});
                    }
                    if (position == (statusList.size()-1)){
                        useritem_lineid.setVisibility(View.GONE);
                        relativeLayout.setBackground(activity.getResources().getDrawable(R.drawable.imm_ctrl_uer_item_bg));
                    } else {
                        useritem_lineid.setVisibility(View.VISIBLE);
                        relativeLayout.setBackground(((Drawable[]) relativeLayout.getTag(R.id.ctrl_user_relativelayout))[0]);
                    }
                }catch (Exception e){}
            }
        };

        // The adapter is attached before refreshMenu runs, because refreshMenu ends by calling
        // adapter.refresh on the edited list.
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        refreshMenu();

    }

    //视频开/关
    public void toggleCastVideo() {

        // Nothing happens when layoutMode2 is 1 or the target's type is 15 or 9.
        if (ActiveMeeting7Activity.layoutMode2 == 1){
            return;
        }

        if (user.type == 15){
            return;
        }

        if (user.type == 9){
            return;
        }

        // For another user, three cases lead to toggleUserVideo. Example: video not active,
        // speakerRequested true and FLAG_VIDEO set leads to a toggle; speakerRequested false and
        // FLAG_CAST clear does nothing.
        if (user.id != MeetingStatusManager.currentUserId) {
            if (MeetingStatusManager.isVideoActive() && MeetingStatusManager.speakerRequested) {
                toggleUserVideo(user);
            } else if (MeetingStatusManager.speakerRequested && (user.flags & MeetingStatusManager.FLAG_VIDEO) != 0) {
                toggleUserVideo(user);
            } else if (!MeetingStatusManager.speakerRequested && (user.flags & MeetingStatusManager.FLAG_CAST) != 0) {

                toggleUserVideo(user);
            }
        } else {
            // For the local user, casting changes only when video is active, speakerRequested is
            // set and the activity's canRestore is true; FLAG_VIDEO set turns the cast off, clear
            // turns it on, with a toast either way.
            if (MeetingStatusManager.isVideoActive()) {
                if (MeetingStatusManager.speakerRequested && ActiveMeeting7Activity.instance.canRestore) {
                    if ((user.flags & MeetingStatusManager.FLAG_VIDEO) != 0) {
                        activity.initToast(user.name + this.activity.getString(R.string.imm_att_video_closecast));
                        NativeFuncs.nativeCastUserVideo(user.id, user.getOptions().layoutMode, false);
                    } else {
                        activity.initToast(user.name + this.activity.getString(R.string.imm_att_video_opencast));
                        NativeFuncs.nativeCastUserVideo(user.id, user.getOptions().layoutMode, true);
                    }
                }
            }
        }
    }

    //声音开/关
    public void toggleCastVoice() {

        // The first test checks the local user's status flags, not the target's. When video is off
        // and the local user is not on camera, voice handling goes to the activity's toggleSpeak
        // whoever the target is.
        if (!MeetingStatusManager.isVideoActive() && (MeetingStatusManager.userStatus.flags & MeetingStatusManager.FLAG_CAMERA) == 0) {
            ActiveMeeting7Activity.instance.toggleSpeak();
            return;
        }

        if (user.id == MeetingStatusManager.currentUserId) {
            ActiveMeeting7Activity.instance.toggleSpeak();
            return;
        }

        // For another user, the native call receives the opposite of the current FLAG_VOICE state.
        if ((user.flags & MeetingStatusManager.FLAG_VOICE) != 0) {
            NativeFuncs.nativeCastUserVoice(user.id, false);
        } else {
            NativeFuncs.nativeCastUserVoice(user.id, true);
        }
    }

    //刷新用户状态和菜单数据
    public void refreshMenu() {
        try {
            // If the id is no longer in the map, the old record is kept. The whole body sits in
            // one try, so an exception skips the rest of it, including adapter.refresh, while
            // updateTypeIcon below still runs.
            Participant latest = ActiveMeeting7Activity.instance.userManager.participants.get(user.id);
            if (latest != null) {
                user = latest;
            }

            // Raised hand: if video is active and the first entry is not slot 0, the hand entry is
            // added back at the head. On an empty list, get(0) throws, the inner catch swallows it
            // and nothing is added.
            if ((user.flags & MeetingStatusManager.FLAG_SELF_VOICE) != 0) {
                menuLabels[0] = activity.getString(R.string.imm_all_user_handupcancel);
                try {
                    if (MeetingStatusManager.isVideoActive()) {
                        if (statusList.get(0).m_index != 0) {
                            CtrlUserStatus status = new CtrlUserStatus();
                            status.m_ctrl_imgid = menuIcons[0];
                            status.m_index = 0;
                            status.m_ctrl_name = menuLabels[0];
                            statusList.add(0, status);
                        }
                    }
                } catch (Exception e) {
                }

            } else if (user.id != MeetingStatusManager.currentUserId) {
                // Another user without a raised hand loses the hand entry; removing only the first
                // match is enough because each slot appears at most once.
                menuLabels[0] = activity.getString(R.string.imm_all_user_handupcancel);
                //去除举手选项
                for (int i = 0; i < statusList.size(); i++) {
                    if (statusList.get(i).m_index == 0) {
                        statusList.remove(i);
                        break;
                    }
                }
            } else {
                // Local user without a raised hand: the hand entry remains unless they are already
                // on camera.
                menuLabels[0] = activity.getString(R.string.imm_all_user_handupok);
                if ((user.flags & MeetingStatusManager.FLAG_CAMERA) != 0) {
                    for (int i = 0; i < statusList.size(); i++) {
                        if (statusList.get(i).m_index == 0) {
                            statusList.remove(i);
                            break;
                        }
                    }
                }
            }

            // Besides choosing labels, this block removes the video entry when video is not active
            // and either the target is the local user, or speakerRequested is set and the target
            // lacks FLAG_VIDEO.
            if (MeetingStatusManager.isVideoActive()) {
                if (user.id != MeetingStatusManager.currentUserId) {
                    if (MeetingStatusManager.speakerRequested) {
                        if ((user.flags & MeetingStatusManager.FLAG_VIDEO) != 0) {
                            menuLabels[1] = activity.getString(R.string.imm_att_video_closecast1);
                        } else {
                            menuLabels[1] = activity.getString(R.string.imm_att_video_opencast1);
                        }
                    } else {
                        if (user.videoOpen) {
                            menuLabels[1] = activity.getString(R.string.imm_att_video_close1);
                        } else {
                            menuLabels[1] = activity.getString(R.string.imm_att_video_open1);
                        }
                    }
                } else {
                    if (MeetingStatusManager.speakerRequested) {
                        if ((user.flags & MeetingStatusManager.FLAG_VIDEO) != 0) {
                            menuLabels[1] = activity.getString(R.string.imm_att_video_closecast1);
                        } else {
                            menuLabels[1] = activity.getString(R.string.imm_att_video_opencast1);
                        }
                    }
                }
            } else {
                if (user.id != MeetingStatusManager.currentUserId) {
                    if (MeetingStatusManager.speakerRequested) {
                        if ((user.flags & MeetingStatusManager.FLAG_VIDEO) != 0) {
                            if (user.videoOpen) {
                                menuLabels[1] = activity.getString(R.string.imm_att_video_close1);
                            } else {
                                menuLabels[1] = activity.getString(R.string.imm_att_video_open1);
                            }
                        } else {
                            for (int i = 0; i < statusList.size(); i++) {
                                if (statusList.get(i).m_index == 1) {
                                    statusList.remove(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        if (user.videoOpen) {
                            menuLabels[1] = activity.getString(R.string.imm_att_video_close1);
                        } else {
                            menuLabels[1] = activity.getString(R.string.imm_att_video_open1);
                        }
                    }
                } else {
                    for (int i = 0; i < statusList.size(); i++) {
                        if (statusList.get(i).m_index == 1) {
                            statusList.remove(i);
                            break;
                        }
                    }
                }
            }

            // Sets the slot 1 label that stays: with video active and speakerRequested it follows
            // FLAG_VIDEO (cast wording); in every other case it follows videoOpen.
            if (MeetingStatusManager.isVideoActive()) {
                if (MeetingStatusManager.speakerRequested) {
                    if ((user.flags & MeetingStatusManager.FLAG_VIDEO) != 0) {
                        menuLabels[1] = activity.getString(R.string.imm_att_video_closecast1);
                    } else {
                        menuLabels[1] = activity.getString(R.string.imm_att_video_opencast1);
                    }
                } else {
                    if (user.videoOpen) {
                        menuLabels[1] = activity.getString(R.string.imm_att_video_close1);
                    } else {
                        menuLabels[1] = activity.getString(R.string.imm_att_video_open1);
                    }
                }
            }else{
                if (user.videoOpen) {
                    menuLabels[1] = activity.getString(R.string.imm_att_video_close1);
                } else {
                    menuLabels[1] = activity.getString(R.string.imm_att_video_open1);
                }
            }

            // Voice and device-sound labels follow FLAG_VOICE and FLAG_STATUS on the refreshed
            // record.
            if ((user.flags & MeetingStatusManager.FLAG_VOICE) != 0) {
                menuLabels[2] = activity.getString(R.string.imm_ctrl_user_speak_open);
            } else {
                menuLabels[2] = activity.getString(R.string.imm_ctrl_user_speak_close);
            }
            if ((user.flags & MeetingStatusManager.FLAG_STATUS) != 0) {
                menuLabels[3] = activity.getString(R.string.imm_set_playvoice_open);
            } else {
                menuLabels[3] = activity.getString(R.string.imm_set_playvoice_close);
            }
            // An on-camera target who is also the local user, while that user is speaking or
            // presenting, loses the speaker-seat entry; any other on-camera target gets the cancel
            // wording, and a target off camera gets the take-seat wording.
            if ((user.flags & MeetingStatusManager.FLAG_CAMERA) != 0) {
                if (MeetingStatusManager.isSpeaking || MeetingStatusManager.isPresenter) {
                    if (user.id == MeetingStatusManager.currentUserId) {
                        for (int i = 0; i < statusList.size(); i++) {
                            if (statusList.get(i).m_index == 4) {
                                statusList.remove(i);
                                break;
                            }
                        }
                    } else {
                        menuLabels[4] = activity.getString(R.string.imm_set_speakercancel);
                    }
                } else {
                    menuLabels[4] = activity.getString(R.string.imm_set_speakercancel);
                }
            } else {
                menuLabels[4] = activity.getString(R.string.imm_set_speaker);
            }

            // Copies the final label of each remaining slot into its entry; removed slots need no
            // label.
            for (int i = 0; i < statusList.size(); i++) {
                statusList.get(i).m_ctrl_name = menuLabels[statusList.get(i).m_index];
            }

            adapter.refresh(statusList);

        } catch (Exception e) {
        }

        updateTypeIcon();
    }

    /**
     * Types 1 and 3 get fixed icons. Any other type is chosen by channel, and then FLAG_CAMERA
     * replaces the result. Example: type 2 on channel 51 first gets the iphone icon, and that is
     * then replaced by the assistant icon if FLAG_CAMERA is set.
     */
    public void updateTypeIcon(){

        switch (user.type){

            case 1:
                userTypeImage.setImageResource(R.drawable.imm_user_type_teacher);
                break;

            case 3:
                userTypeImage.setImageResource(R.drawable.imm_user_type_assistant);
                break;

            default:

                switch (user.channel){

                    // Channels 0 and 54 share one icon, and any channel not listed falls back to
                    // the student icon.
                    case 0:
                        userTypeImage.setImageResource(R.drawable.imm_user_type_wphone);
                        break;

                    case 51:
                        userTypeImage.setImageResource(R.drawable.imm_user_type_iphone);
                        break;

                    case 52:
                        userTypeImage.setImageResource(R.drawable.imm_user_type_ipad);
                        break;

                    case 53:
                        userTypeImage.setImageResource(R.drawable.imm_user_type_apad);
                        break;

                    case 54:
                        userTypeImage.setImageResource(R.drawable.imm_user_type_wphone);
                        break;

                    case 55:
                        userTypeImage.setImageResource(R.drawable.imm_user_type_zhongduan);
                        break;

                    case 58:
                        userTypeImage.setImageResource(R.drawable.imm_user_type_mac);
                        break;

                    case 59:
                        userTypeImage.setImageResource(R.drawable.imm_user_type_tv);
                        break;

                    default:

                        userTypeImage.setImageResource(R.drawable.imm_user_type_student);
                        break;
                }

                // Runs after the channel switch so it overrides whichever channel icon was set.
                if ((user.flags & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {
                    userTypeImage.setImageResource(R.drawable.imm_user_type_assistant);
                }

                break;

        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the close icon is handled here; menu rows are handled by onItemClick.
        if (id == R.id.close_control){
            dismiss();
        }
    }

    /**
     * 菜单选择启动事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Dispatch uses the entry's slot number, so the action is right however many rows were
        // hidden.
        int index = statusList.get(position).m_index;

        switch (index) {

            case 0: //开关举手功能
                // When video is off and the local user is not on camera, the target's raised-hand
                // flag decides whether the local user's own FLAG_SELF_VOICE is set or cleared,
                // with a toast. Otherwise the target's raised hand can only be cleared; nothing
                // happens if it is not set.
                if (!MeetingStatusManager.isVideoActive() && (MeetingStatusManager.userStatus.flags & MeetingStatusManager.FLAG_CAMERA) == 0) {
                    if ((user.flags & MeetingStatusManager.FLAG_SELF_VOICE) != 0) {
                        ActiveMeeting7Activity.instance.initToast(activity.getString(R.string.imm_tv_electronic_hands_cancle_request));
                        NativeFuncs.nativeUserStatus(MeetingStatusManager.currentUserId, MeetingStatusManager.FLAG_SELF_VOICE, false);
                    }
                    //未举手，点击举手
                    else {
                        ActiveMeeting7Activity.instance.initToast(activity.getString(R.string.imm_tv_wait_admin_agreewith_speak));
                        NativeFuncs.nativeUserStatus(MeetingStatusManager.currentUserId, MeetingStatusManager.FLAG_SELF_VOICE, true);
                    }
                } else {
                    if ((user.flags & MeetingStatusManager.FLAG_SELF_VOICE) != 0) {
                        NativeFuncs.nativeUserStatus(user.id, MeetingStatusManager.FLAG_SELF_VOICE, false);
                    }
                }
                dismiss();
                break;
            case 1://视频开/关
                toggleCastVideo();
                dismiss();
                break;

            case 2://声音开/关
                toggleCastVoice();
                dismiss();
                break;

            case 3://开/关设备声音
                // Sends the opposite of the target's current FLAG_STATUS.
                if ((user.flags & MeetingStatusManager.FLAG_STATUS) == 0) {
                    NativeFuncs.nativeUserStatus(user.id, MeetingStatusManager.FLAG_STATUS, true);
                } else {
                    NativeFuncs.nativeUserStatus(user.id, MeetingStatusManager.FLAG_STATUS, false);
                }
                dismiss();
                break;

            case 4://上麦/下麦
                toggleSpeaker(user);
                dismiss();
                break;

            case 5://开/关聊天
                // The chat dialog is shown first, then the participant object is posted on the
                // default EventBus.
                ActiveMeeting7Activity.instance.showChatDialog();
                EventBus.getDefault().post(user);
                dismiss();
                break;

            case 6:    //踢出会议
                // The id goes out as a one-element JSON array; an id of 42 sends the string [42].
                if (user!=null){
                    JSONArray userArray = new JSONArray();
                    userArray.put(user.id);
                    NativeFuncs.nativeKickOutUser(userArray.toString());
                }
                dismiss();
                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWin = this.getWindow();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);

        dialogWin.setBackgroundDrawable(new BitmapDrawable());
        dialogWin.setWindowAnimations(R.style.imm_meeting_AnimUp);

    }

    /**
     * 开启或关闭用户的视频
     *
     * @param who 要操作的用户
     */
    public void toggleUserVideo(Participant who) {
        // Nothing is sent when FLAG_CAST is clear. With more than two options, each option from
        // index 1 on is cast or toggled, so option 0 is never touched; four options give three
        // channels. With exactly two, the channel is layoutMode, and opening is refused once
        // countVisibleUsers reaches 3. Otherwise channel 0 is used. Each toast reads videoOpen as
        // it was before the call.
        boolean opened = false;
        if ((who.flags & MeetingStatusManager.FLAG_CAST) == 0) {
            activity.initToast(user.name + activity.getString(R.string.imm_att_user_video_close_status));
            return;
        }
        if (who.getOptionCount() > 2) {
            for (int i = 1; i < who.getOptionCount(); i++) {
                int channelId = who.getOptionList().get(i).getId();
                opened = castVideoIfAllowed(who, who.id, channelId, true);
                if (opened) {
                    // When casting handled this channel, the open/close toggle and toast for it
                    // are skipped.
                    continue;
                }
                NativeFuncs.nativeOpenCloseVideo(who.id, channelId);

                if (who.videoOpen) {
                    activity.initToast(who.name + activity.getString(R.string.imm_att_video_close));
                } else {
                    activity.initToast(who.name + activity.getString(R.string.imm_att_video_open));
                }
            }
        } else if (who.getOptionCount() == 2) {
            int channelId = who.getOptions().layoutMode;
            opened = castVideoIfAllowed(who, who.id, channelId, true);
            if (opened) {
                return;
            }

            if (!who.videoOpen && ActiveMeeting7Activity.instance.countVisibleUsers() == 3) {
                activity.initToast(who.name + activity.getString(R.string.imm_att_video_open_max));
                return;
            }
            NativeFuncs.nativeOpenCloseVideo(who.id, channelId);

            if (who.videoOpen) {
                activity.initToast(who.name + activity.getString(R.string.imm_att_video_close));
            } else {
                activity.initToast(who.name + activity.getString(R.string.imm_att_video_open));
            }
        } else {
            opened = castVideoIfAllowed(who, who.id, 0, false);
            if (opened) {
                return;
            }
            NativeFuncs.nativeOpenCloseVideo(who.id, 0);

            if (who.videoOpen) {
                activity.initToast(who.name + activity.getString(R.string.imm_att_video_close));
            } else {
                activity.initToast(who.name + activity.getString(R.string.imm_att_video_open));
            }
        }
    }

    /**
     * Casting replaces the open/close path only when layoutMode2 is 0, speakerRequested is set and
     * video is active; then it returns true and the caller stops, otherwise it returns false.
     */
    public boolean castVideoIfAllowed(Participant who, int userId, int channelId, boolean careMulti) {
        if (ActiveMeeting7Activity.layoutMode2 == 0 && MeetingStatusManager.speakerRequested && MeetingStatusManager.isVideoActive()) {
            if (careMulti) {
                // Finds the option whose id equals channelId and casts the opposite of its checked
                // state, read from options.options at the same index; with no match nothing is
                // sent, yet true is still returned.
                for (int i = 0; i < who.getOptionList().size(); i++) {
                    if (who.getOptionList().get(i).getId() == channelId) {
                        if (who.options.options.get(i).isChecked()) {
                            NativeFuncs.nativeCastUserVideo(userId, channelId, false);

                        } else {
                            NativeFuncs.nativeCastUserVideo(userId, channelId, true);

                        }
                    }
                }
            } else {

                // Single-channel case: the direction is the opposite of FLAG_VIDEO on the
                // participant.
                if ((who.flags & MeetingStatusManager.FLAG_VIDEO) != 0) {

                    NativeFuncs.nativeCastUserVideo(userId, channelId, false);
                } else {
                    NativeFuncs.nativeCastUserVideo(userId, channelId, true);
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Skips null entries and anyone off camera; types 1 and 3 are skipped only when students is
     * false. The first participant that passes loses voice, and also video when layoutMode2 is 0,
     * and then the loop stops, so at most one participant is muted per call.
     */
    public void muteOtherSpeakers(boolean students) {
        for (Participant participant : activity.userManager.participants.values()) {
            if (participant == null) {
                continue;
            }
            if ((participant.flags & MeetingStatusManager.FLAG_CAMERA) == 0) {
                continue;
            }
            if (!students && (participant.type == 1
                    || participant.type == 3)) {
                continue;
            }

            NativeFuncs.nativeCastUserVoice(participant.id, false);
            if (ActiveMeeting7Activity.layoutMode2 == 0) {
                NativeFuncs.nativeCastUserVideo(participant.id, 0, false);
            }

            break;
        }
    }

    //上麦/下麦
    public void toggleSpeaker(Participant who) {

        // The local user, while speaking or presenting, can only set their own FLAG_CAMERA here;
        // this branch never clears it.
        if (who.id == MeetingStatusManager.currentUserId && (MeetingStatusManager.isSpeaking || MeetingStatusManager.isPresenter)) {
            NativeFuncs.nativeUserStatus(who.id, MeetingStatusManager.FLAG_CAMERA, true);
            if (ActiveMeeting7Activity.layoutMode2 == 0 && MeetingStatusManager.speakerRequested) {
                NativeFuncs.nativeCastUserVideo(who.id, 0, true);
            }
            return;
        }

        // Taking the seat first mutes one other on-camera participant through muteOtherSpeakers,
        // then puts the target on camera with voice, and video too when layoutMode2 is 0 and
        // speakerRequested is set. Leaving the seat reverses all three.
        if ((who.flags & MeetingStatusManager.FLAG_CAMERA) == 0) {
            muteOtherSpeakers(true);
            NativeFuncs.nativeUserStatus(who.id, MeetingStatusManager.FLAG_CAMERA, true);
            NativeFuncs.nativeCastUserVoice(who.id, true);
            if (ActiveMeeting7Activity.layoutMode2 == 0 && MeetingStatusManager.speakerRequested) {
                NativeFuncs.nativeCastUserVideo(who.id, 0, true);
            }
        } else {
            NativeFuncs.nativeUserStatus(who.id, MeetingStatusManager.FLAG_CAMERA, false);
            NativeFuncs.nativeCastUserVoice(who.id, false);
            if (ActiveMeeting7Activity.layoutMode2 == 0 && MeetingStatusManager.speakerRequested) {
                NativeFuncs.nativeCastUserVideo(who.id, 0, false);
            }
        }

    }
}
