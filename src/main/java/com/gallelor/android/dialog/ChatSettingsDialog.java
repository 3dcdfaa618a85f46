/*
 * Builds a full-screen dialog whose rows come from the four string ids in chatTextIds and whose
 * check mark follows the shared MeetingStatusManager.chatMode. The constructor must call initViews
 * before refreshItems, because refreshItems hands its new list to chatAdapter, which initViews
 * creates. A row pick goes through onItemClick and then rebuilds every row. When the dialog
 * starts, the window is stretched and styled through ImmersionBar. When it is dismissed, the
 * activity's chat message dialog, if one exists, redoes its own immersion setup.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.lanrator.Base.BaseRecyclerAdapter;
import cn.com.lanrator.Base.SmartViewHolder;

import com.gyf.immersionbar.ImmersionBar;
import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.MeetingStatusManager;
import com.gallelor.android.ActiveMeeting7.R;

import java.util.ArrayList;

/**
 * Full-screen list of four chat modes. Picking one stores its index in
 * MeetingStatusManager.chatMode, sends the matching flags to native code and redraws the check
 * mark.
 */
public class ChatSettingsDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    Context context = null;

    /**
     * String ids for the rows. refreshItems reads exactly indexes 0 to 3, so a row's position
     * equals the chat mode index it stands for.
     */
    private int[] chatTextIds = new int[]
            {R.string.imm_chat_free_1, R.string.imm_chat_free_2, R.string.imm_chat_free_3, R.string.imm_chat_free_4};

    Toolbar toolbar = null;
    BaseRecyclerAdapter chatAdapter = null;
    RecyclerView chatList = null;
    ImageView backButton = null;

    /**
     * One row's display text and whether it gets the check mark. As a non-static inner class, each
     * instance holds a reference to this dialog.
     */
    public class ChatItem
    {
        String text = "";
        boolean selected = false;
    };

    ArrayList<ChatItem> chatItems = null;

    public ChatSettingsDialog(@NonNull Context context, int style) {
        super(context, style);
        this.context = context;
        setContentView(R.layout.imm_meeting_chat_set);

        initViews();

        refreshItems();
    }

    /**
     * Builds a fresh list of four rows on every call instead of editing the old one, then passes
     * it to chatAdapter so the list redraws.
     */
    private void refreshItems() {
        chatItems = new ArrayList<>();
        for(int i=0;i<4;i++)
        {
            ChatItem chatItem = new ChatItem();
            chatItem.selected = false;
            chatItem.text = context.getResources().getString(chatTextIds[i]);
            // Only the row whose index equals chatMode is checked. A chatMode outside 0–3
            // leaves no row checked.
            if (i == MeetingStatusManager.chatMode)
            {
                chatItem.selected = true;
            }
            chatItems.add(chatItem);
        }

        chatAdapter.refresh(chatItems);
    }

    private void initViews() {
        toolbar =  findViewById(R.id.toolbar);
        chatList = findViewById(R.id.chat_recyclerView);
        backButton = findViewById(R.id.meeting_back_btn);
        backButton.setOnClickListener(this);

        chatItems = new ArrayList<>();

        // The adapter starts on an empty list that refreshItems later replaces. onBindItem both
        // shows and hides the check icon, so a reused row view never keeps the check mark of the
        // row it showed before.
        chatAdapter = new BaseRecyclerAdapter<ChatItem>(chatItems, R.layout.imm_chat_list_item /**列表项布局*/, this) {
            @Override
            protected void onBindItem(SmartViewHolder holder, ChatItem model, int position) {
                if (model.selected)
                    holder.show(R.id.chat_check);
                else
                    holder.hide(R.id.chat_check);
                holder.setText(R.id.item_chat_contect, model.text);
            }
        };

        chatList.setAdapter(chatAdapter);
        chatList.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * After closing, this reads the static ActiveMeeting7Activity.instance, so that field must be
     * set. It asks that activity's chat message dialog, when present, to refresh its immersion
     * styling.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        int status = MeetingStatusManager.chatMode;
        ChatMessageDialog chatDialog = ActiveMeeting7Activity.instance.chatDialog;
        if (chatDialog != null)
        {
            chatDialog.refreshImmersion();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.meeting_back_btn) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MeetingStatusManager.chatMode = position;
        // Position 0 sends 0 and both flags, and position 3 sends both flags and 0. Positions 1
        // and 2 put one flag in each argument. Any other position only updates chatMode.
        switch(position)
        {
            case 0:
            {
                NativeFuncs.nativeSetClassStatus(0, MeetingStatusManager.FLAG_RECORD | MeetingStatusManager.FLAG_MEDIA);
                break;
            }
            case 1:
            {
                NativeFuncs.nativeSetClassStatus(MeetingStatusManager.FLAG_MEDIA, MeetingStatusManager.FLAG_RECORD);
                break;
            }
            case 2:
            {
                NativeFuncs.nativeSetClassStatus(MeetingStatusManager.FLAG_RECORD, MeetingStatusManager.FLAG_MEDIA);
                break;
            }
            case 3:
            {
                NativeFuncs.nativeSetClassStatus(MeetingStatusManager.FLAG_RECORD | MeetingStatusManager.FLAG_MEDIA, 0);
                break;
            }
        }
        // Rebuilds the rows from the new chatMode so the check mark moves. For example, picking
        // position 2 leaves only the third row checked.
        refreshItems();
    }
    @Override
    public void onStart() {
        super.onStart();
        Window win = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置窗口高度为充满全屏
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置窗口显示位置
        lp.gravity = Gravity.BOTTOM;
        // 将属性设置给窗体
        getWindow().setAttributes(lp);
        // An empty BitmapDrawable replaces the window's default background, and the slide-up
        // animation style is applied on each start.
        win.setBackgroundDrawable(new BitmapDrawable());
        win.setWindowAnimations(R.style.imm_meeting_AnimUp);

        ActiveMeeting7Activity activity = ActiveMeeting7Activity.instance;
        ChatMessageDialog chatDialog = activity.chatDialog;
        // Styles the status bar for ChatMessageDialog.settingDialog on the activity. titleBar
        // keeps the toolbar clear of the status bar, and the status bar text is set to dark.
        ImmersionBar.with(activity, ChatMessageDialog.settingDialog)
                .titleBar(toolbar)
                .statusBarDarkFont(true)
                .init();
    }
}
