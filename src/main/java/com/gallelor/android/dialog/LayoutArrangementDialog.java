/*
 * Lets the user pick one of twelve seat grids (1 to 24 seats) and either automatic or manual
 * arrangement, and in manual mode drag participants from a list onto seats before posting the
 * selected mould as JSON to native code. The constructor picks the mould whose mouldid is 0, binds
 * views, collects participants, then init restores count and mode from that mould and refreshSeats
 * shows the matching grid with its saved seats. Seat occupancy is kept in three places updated
 * together: each seat's tag (participant id or -1), the seatAssignments map, and each
 * participant's active flag. Drops, list clicks and mode switches change these and refresh the
 * list adapter, and confirm writes them back into the mould. Mode and counts also live in static
 * fields shared by every instance.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.global.app.config.ArrangementState;
import app.popup.CustomPopupWindow;

import cn.com.lanrator.Base.BaseRecyclerAdapter;
import cn.com.lanrator.Base.SmartViewHolder;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.MouldInfo;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import android.graphics.Rect;
import com.lanrator.android.ActiveIM.util.RectUtil;
import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.ParticipantManager;
import com.gallelor.android.ActiveMeeting7.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Full-screen dialog that is its own click listener, list-item listener, popup selection listener
 * and close callback for the mould settings dialog.
 */
public class LayoutArrangementDialog extends Dialog implements AdapterView.OnItemClickListener, CustomPopupWindow.OnItemSelectedListener, View.OnClickListener, MouldSettingDialog.CloseListener {

    private ActiveMeeting7Activity activity;
    /**
     * Length 24 matches the largest grid; refreshSeats points slots 0 to currentCount-1 at the
     * visible grid's TextViews, and those slots are the only ones read afterwards.
     */
    private TextView[] seats;
    TextView seat0;
    TextView seat1;
    TextView seat2;
    TextView seat3;
    TextView seat4;
    TextView seat5;
    TextView seat6;
    TextView seat7;
    TextView seat8;
    TextView seat9;
    TextView seat10;
    TextView seat11;
    TextView seat12;
    TextView seat13;
    TextView seat14;
    TextView seat15;
    TextView seat16;
    TextView seat17;
    TextView seat18;
    TextView seat19;
    TextView seat20;
    TextView seat21;
    TextView seat22;
    TextView seat23;
    Toolbar toolbar = null;
    /**
     * Number of seats in the shown grid and the loop bound for seats and video rects; stays -1
     * until init reads it from the mould.
     */
    private int currentCount = -1;
    private LinearLayout currentLayout;
    private LinearLayout[] layouts;
    private CustomPopupWindow popup;
    private BaseRecyclerAdapter popupAdapter;
    private LinearLayout plusLayout;
    private TextView autoButton;
    private String[] countNames;
    private TextView manualButton;
    private TextView templateCountText;
    private RelativeLayout templateSetLayout;
    private int[] templateIds;
    private TextView nameText;
    /**
     * Set true by a long press or a list click and false on a touch ACTION_UP; only decides
     * whether ACTION_DOWN paints the pressed background on a row.
     */
    public boolean dragEnabled = true; // 是否允许拖拽
    private BaseRecyclerAdapter<ParticipantManager.Participant> participantAdapter;
    /**
     * Receives the chosen mode and grid count as strings whenever they change here.
     */
    private ArrangementState state;
    private LinearLayout layout1, layout2, layout3, layout4, layout5, layout6, layout8, layout9, layout10, layout13, layout16, layout24;
    private Button exitButton;
    public List<ParticipantManager.Participant> participants = null;
    private ArrayList<MouldInfo> moulds;
    /**
     * Index in moulds of the last entry whose mouldid is 0; remains 0 when no entry matches.
     */
    private int mouldIndex = 0;
    private RecyclerView participantList;
    private RecyclerView.LayoutManager layoutManager;
    private Button okButton;
    /**
     * Seat view to participant id for every occupied seat; a drop removes any other seat holding
     * the same id, so one participant sits in at most one seat.
     */
    private Map<TextView, Integer> seatAssignments;
    /**
     * Grid container keyed by its seat count as a string, for example "13" to the thirteen-seat
     * layout; filled in init.
     */
    private Map<String, LinearLayout> layoutsByCount = new HashMap<>();
    private MouldSettingDialog mouldDialog;
    /**
     * Size of the mould's video rect list after the last manual setup; applyVideoRects relies on
     * it to know how many rects to add or remove.
     */
    public static int manualVideoCount = -1;
    /**
     * Set after an automatic confirm, which empties the rect list; the next manual applyVideoRects
     * then rebuilds the list from nothing instead of resizing it.
     */
    public static boolean autoConfirmed = false;
    public static int autoMode = 0; // 0 手动， 1 自动

    /**
     * The order of steps matters: views must be found before init writes to them, the seats array
     * and participants must exist before init calls refreshSeats, and initList runs last, so
     * participantAdapter is still null during that first refresh. Example: moulds with mouldid 3,
     * 0, 0 give mouldIndex 2.
     */
    public LayoutArrangementDialog(@NonNull Context context, int themeResId, ArrayList<MouldInfo> moulds, ArrangementState state) {
        super(context, themeResId);
        this.moulds = moulds;
        this.state = state;
        for (int i = 0; i < moulds.size(); i++) {
            if (moulds.get(i).mouldid == 0) {
                mouldIndex = i;
            }
        }
        setContentView(R.layout.imm_dialog_layout_arrangement);
        // The context must be an ActiveMeeting7Activity; any other context makes this cast throw
        // ClassCastException.
        activity = (ActiveMeeting7Activity) context;
        findViews();
        seatAssignments = new HashMap<>();
        seats = new TextView[]{seat0, seat1, seat2, seat3, seat4, seat5, seat6, seat7, seat8, seat9, seat10, seat11, seat12, seat13, seat14, seat15, seat16, seat17, seat18, seat19, seat20, seat21, seat22, seat23};
        loadParticipants();  // 加载所有的用户
        init();
        initList();
    }

    /**
     * Switching to manual goes through refreshSeats, which clears every seat and refills it from
     * the mould's saved video rects, so unsaved drops are discarded.
     */
    private void selectManual() {
        autoButton.setBackgroundResource(R.drawable.imm_dialog_meeting_control_btn_bg); // 自动灰色
        manualButton.setBackgroundResource(R.drawable.imm_meeting_control_ok_btn_bg); // 手动蓝色
        autoMode = 0;
        state.mode = String.valueOf(autoMode);
        refreshSeats();    // 刷新布局

    }

    /**
     * Writes the mode into the selected mould and posts it to native code. Auto mode stores the
     * seat count in autoVCount and empties the rect list. Manual mode first rebuilds the rects
     * from the seats.
     */
    private void confirm() {
        MouldInfo moulds_mouldInfo = moulds.get(mouldIndex);
        moulds_mouldInfo.auto = autoMode;

        if (autoMode == 1) {
            moulds.get(mouldIndex).autoVCount = currentCount;
            moulds.get(mouldIndex).arr_videoRect.clear();
            NativeFuncs.nativeSimpleMC_PostMouldInfo(new Gson().toJson(moulds.get(mouldIndex)).toString());
            activity.initToast(activity.getString(R.string.imm_dialog_layout_success_setting_auto));
            autoConfirmed = true;
            updateMouldType();
        } else if (autoMode == 0) {
            // Must run before manualVideoCount is updated below, because it resizes the rect list
            // from the previous manualVideoCount to currentCount.
            applyVideoRects();

            NativeFuncs.nativeSimpleMC_PostMouldInfo(new Gson().toJson(moulds.get(mouldIndex)).toString());

            activity.initToast(activity.getString(R.string.imm_dialog_layout_success_setting_manual));

            // Records the new rect list size so that the next applyVideoRects starts from the
            // correct length.
            manualVideoCount = currentCount;
            autoConfirmed = false;
            updateMouldType();
        }
    }

    /**
     * Any settings dialog already showing is closed first, so at most one is open; passing this as
     * the CloseListener makes it call onClose when it closes.
     */
    private void openMouldSettings() {
        if (mouldDialog != null && mouldDialog.isShowing()) {
            mouldDialog.dismiss();
        }
        mouldDialog = new MouldSettingDialog(
                activity,
                R.style.imm_MyDialog,
                moulds,
                mouldIndex,
                this
        );
        mouldDialog.setCanceledOnTouchOutside(true);
        mouldDialog.show();
    }

    /**
     * Rebuilds participants from the activity's participant manager, in that collection's
     * iteration order, leaving out participants of types 15, 31 and 32.
     */
    private void loadParticipants() {
        List<ParticipantManager.Participant> participantList = new ArrayList<>();
        participants = new ArrayList<>();
        for (ParticipantManager.Participant mreeingAttendee : ActiveMeeting7Activity.instance.userManager.participants.values()) {
            // 排除类型为 15、31、32 的用户
            if (mreeingAttendee.type != 15 && mreeingAttendee.type != 32 && mreeingAttendee.type != 31) {
                participants.add(mreeingAttendee);
            }
        }
    }

    /**
     * Each initXSeats method points seats[0..N-1] at the TextViews of the N-seat grid and leaves
     * higher slots unchanged; refreshSeats picks one by currentCount.
     */
    private void initEightSeats() {
        seats[0] = findViewById(R.id.Eight_one);
        seats[1] = findViewById(R.id.Eight_two);
        seats[2] = findViewById(R.id.Eight_three);
        seats[3] = findViewById(R.id.Eight_four);
        seats[4] = findViewById(R.id.Eight_five);
        seats[5] = findViewById(R.id.Eight_six);
        seats[6] = findViewById(R.id.Eight_seven);
        seats[7] = findViewById(R.id.Eight_eight);
    }

    /**
     * Five-seat grid views into seats[0..4].
     */
    private void initFiveSeats() {
        seats[0] = findViewById(R.id.Five_one);
        seats[1] = findViewById(R.id.Five_two);
        seats[2] = findViewById(R.id.Five_three);
        seats[3] = findViewById(R.id.Five_four);
        seats[4] = findViewById(R.id.Five_five);
    }

    /**
     * Four-seat grid views into seats[0..3].
     */
    private void initFourSeats() {
        seats[0] = findViewById(R.id.Four_one);
        seats[1] = findViewById(R.id.Four_two);
        seats[2] = findViewById(R.id.Four_three);
        seats[3] = findViewById(R.id.Four_four);
    }

    /**
     * Nine-seat grid views into seats[0..8].
     */
    private void initNineSeats() {
        seats[0] = findViewById(R.id.Nine_one);
        seats[1] = findViewById(R.id.Nine_two);
        seats[2] = findViewById(R.id.Nine_three);
        seats[3] = findViewById(R.id.Nine_four);
        seats[4] = findViewById(R.id.Nine_five);
        seats[5] = findViewById(R.id.Nine_six);
        seats[6] = findViewById(R.id.Nine_seven);
        seats[7] = findViewById(R.id.Nine_eight);
        seats[8] = findViewById(R.id.Nine_nine);
    }

    /**
     * One-seat grid view into seats[0]; refreshSeats also calls it before every switch.
     */
    private void initOneSeat() {
        seats[0] = findViewById(R.id.One_one);
    }

    /**
     * Six-seat grid views into seats[0..5].
     */
    private void initSixSeats() {
        seats[0] = findViewById(R.id.Six_one);
        seats[1] = findViewById(R.id.Six_two);
        seats[2] = findViewById(R.id.Six_three);
        seats[3] = findViewById(R.id.Six_four);
        seats[4] = findViewById(R.id.Six_five);
        seats[5] = findViewById(R.id.Six_six);
    }

    /**
     * Sixteen-seat grid views into seats[0..15].
     */
    private void initSixteenSeats() {
        seats[0] = findViewById(R.id.Sixteen_one);
        seats[1] = findViewById(R.id.Sixteen_two);
        seats[2] = findViewById(R.id.Sixteen_three);
        seats[3] = findViewById(R.id.Sixteen_four);
        seats[4] = findViewById(R.id.Sixteen_five);
        seats[5] = findViewById(R.id.Sixteen_six);
        seats[6] = findViewById(R.id.Sixteen_seven);
        seats[7] = findViewById(R.id.Sixteen_eight);
        seats[8] = findViewById(R.id.Sixteen_nine);
        seats[9] = findViewById(R.id.Sixteen_ten);
        seats[10] = findViewById(R.id.Sixteen_eleven);
        seats[11] = findViewById(R.id.Sixteen_twelve);
        seats[12] = findViewById(R.id.Sixteen_thirteen);
        seats[13] = findViewById(R.id.Sixteen_fourteen);
        seats[14] = findViewById(R.id.Sixteen_fifteen);
        seats[15] = findViewById(R.id.Sixteen_sixteen);
    }

    /**
     * Ten-seat grid views into seats[0..9].
     */
    private void initTenSeats() {
        seats[0] = findViewById(R.id.Ten_one);
        seats[1] = findViewById(R.id.Ten_two);
        seats[2] = findViewById(R.id.Ten_three);
        seats[3] = findViewById(R.id.Ten_four);
        seats[4] = findViewById(R.id.Ten_five);
        seats[5] = findViewById(R.id.Ten_six);
        seats[6] = findViewById(R.id.Ten_seven);
        seats[7] = findViewById(R.id.Ten_eight);
        seats[8] = findViewById(R.id.Ten_nine);
        seats[9] = findViewById(R.id.Ten_ten);
    }

    /**
     * Thirteen-seat grid views into seats[0..12].
     */
    private void initThirteenSeats() {
        seats[0] = findViewById(R.id.Thirteen_one);
        seats[1] = findViewById(R.id.Thirteen_two);
        seats[2] = findViewById(R.id.Thirteen_three);
        seats[3] = findViewById(R.id.Thirteen_four);
        seats[4] = findViewById(R.id.Thirteen_five);
        seats[5] = findViewById(R.id.Thirteen_six);
        seats[6] = findViewById(R.id.Thirteen_seven);
        seats[7] = findViewById(R.id.Thirteen_eight);
        seats[8] = findViewById(R.id.Thirteen_nine);
        seats[9] = findViewById(R.id.Thirteen_ten);
        seats[10] = findViewById(R.id.Thirteen_eleven);
        seats[11] = findViewById(R.id.Thirteen_twelve);
        seats[12] = findViewById(R.id.Thirteen_thirteen);
    }

    /**
     * Three-seat grid views into seats[0..2].
     */
    private void initThreeSeats() {
        seats[0] = findViewById(R.id.Three_one);
        seats[1] = findViewById(R.id.Three_two);
        seats[2] = findViewById(R.id.Three_three);
    }

    /**
     * Twenty-four-seat grid views fill the whole seats array.
     */
    private void initTwentyFourSeats() {
        seats[0] = findViewById(R.id.TwentyFour_one);
        seats[1] = findViewById(R.id.TwentyFour_two);
        seats[2] = findViewById(R.id.TwentyFour_three);
        seats[3] = findViewById(R.id.TwentyFour_four);
        seats[4] = findViewById(R.id.TwentyFour_five);
        seats[5] = findViewById(R.id.TwentyFour_six);
        seats[6] = findViewById(R.id.TwentyFour_seven);
        seats[7] = findViewById(R.id.TwentyFour_eight);
        seats[8] = findViewById(R.id.TwentyFour_nine);
        seats[9] = findViewById(R.id.TwentyFour_ten);
        seats[10] = findViewById(R.id.TwentyFour_eleven);
        seats[11] = findViewById(R.id.TwentyFour_twelve);
        seats[12] = findViewById(R.id.TwentyFour_thirteen);
        seats[13] = findViewById(R.id.TwentyFour_fourteen);
        seats[14] = findViewById(R.id.TwentyFour_fifteen);
        seats[15] = findViewById(R.id.TwentyFour_sixteen);
        seats[16] = findViewById(R.id.TwentyFour_seventeen);
        seats[17] = findViewById(R.id.TwentyFour_eighteen);
        seats[18] = findViewById(R.id.TwentyFour_nineteen);
        seats[19] = findViewById(R.id.TwentyFour_twenty);
        seats[20] = findViewById(R.id.TwentyFour_twentyOne);
        seats[21] = findViewById(R.id.TwentyFour_twentyTwo);
        seats[22] = findViewById(R.id.TwentyFour_twentyThree);
        seats[23] = findViewById(R.id.TwentyFour_twentyFour);
    }

    /**
     * Two-seat grid views into seats[0..1].
     */
    private void initTwoSeats() {
        seats[0] = findViewById(R.id.Two_one);
        seats[1] = findViewById(R.id.Two_two);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mouldDialog != null && mouldDialog.isShowing()) {
            mouldDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dialog_exit) {
            this.dismiss();
        } else if (v.getId() == R.id.btn_setting_ok) {
            confirm();
        } else if (v.getId() == R.id.imm_auto_lay_tv) { // 自动
            selectAuto();
        } else if (v.getId() == R.id.imm_shodong_lay_tv) { // 手动
            selectManual();
        } else if (v.getId() == R.id.imm_template_set_layout) { //布局选择
            // Opens the drop-down of grid sizes under the template selector; the choice arrives
            // through onItemSelected.
            showCountPopup(v, countNames);
        } else if (v.getId() == R.id.lay_setting_plus) { //添加N宫格
            openMouldSettings();
        }
    }

    /**
     * 用户列表的item点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dragEnabled = true;
        if (participantAdapter != null) {
            participantAdapter.notifyDataSetChanged();
        }

        ParticipantManager.Participant item = participants.get(position);
        TextView n = view.findViewById(R.id.userNameTv);
        TextView textView = nameText = n;
        if (item.active) {
            textView.setTextColor(activity.getResources().getColor(R.color.imm_white));
            item.active = false;
            // An iterator is used so that entries can be removed during the walk without a
            // ConcurrentModificationException.
            Iterator<Map.Entry<TextView, Integer>> iterator = seatAssignments.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<TextView, Integer> entry = iterator.next();
                if (entry.getValue().equals(item.id)) {
                    iterator.remove();
                    entry.getKey().setText("");
                    entry.getKey().setTag(-1);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // -1 is WindowManager.LayoutParams.MATCH_PARENT for both width and height.
        lp.width = -1;
        lp.height = -1;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        dialogWindow.setWindowAnimations(R.style.imm_meeting_AnimUp);
        // Same bar setup as onClose, skipped when the activity holds no layoutDialog.
        if (activity.layoutDialog != null) {
            ImmersionBar immersionBar = ImmersionBar.with(activity, activity.layoutDialog);
            immersionBar.titleBar(toolbar);
            immersionBar.statusBarDarkFont(false);
            immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
            immersionBar.init();
        }
    }

    /**
     * The adapter wraps the same participants list that refreshSeats and the drop handler change,
     * so notifyDataSetChanged is enough to redraw names and highlight colours.
     */
    private void initList() {
        participantAdapter = new BaseRecyclerAdapter<ParticipantManager.Participant>(participants, R.layout.imm_dialog_layoutsetting_rv_item, this) {
            @Override
            protected void onBindItem(SmartViewHolder holder, final ParticipantManager.Participant item, final int position) {
                final ParticipantManager.Participant participant = participants.get(position);
                nameText = (TextView) holder.findView(R.id.userNameTv);
                nameText.setText(nameOf(participant.id));
                holder.itemView.setBackgroundResource(R.drawable.imm_meeting_user_list_item_bg);
                holder.itemView.setOnLongClickListener(new SeatLongClickListener(holder.itemView, participant));

                // 如果参与者进行了选座即高亮显示
                if (participant.active) {
                    nameText.setTextColor(activity.getResources().getColor(R.color.imm_blue));
                } else {
                    nameText.setTextColor(activity.getResources().getColor(R.color.imm_white));
                }
                holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (dragEnabled) {
                                holder.itemView.setBackgroundResource(R.drawable.imm_dialog_meeting_control_btn_bg);
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            dragEnabled = false;

                            holder.itemView.setBackgroundResource(R.drawable.imm_meeting_user_list_item_bg);
                        }
                        return false;
                    }
                });
            }
        };
        layoutManager = new LinearLayoutManager(activity);
        // Ten pixels of spacing on the left, right and bottom of every row.
        participantList.addItemDecoration(new SpaceItemDecoration(10));
        participantList.setLayoutManager(layoutManager);
        participantList.setAdapter(participantAdapter);
    }

    /**
     * Clears the text and tags of the visible seats and every participant's active flag, then
     * redraws the list; in this mode bindDragTarget rejects drops.
     */
    private void selectAuto() {
        autoButton.setBackgroundResource(R.drawable.imm_meeting_control_ok_btn_bg); // 自动变为蓝色
        manualButton.setBackgroundResource(R.drawable.imm_dialog_meeting_control_btn_bg); // 手动变为灰色
        autoMode = 1;
        state.mode = String.valueOf(autoMode);
        for (int i = 0; i < currentCount; i++) {
            seats[i].setText("");
            seats[i].setTag(-1);
        }
        for (ParticipantManager.Participant participant : participants) {
            participant.active = false;
        }
        // 自定义适配器的刷新方法
        if (participantAdapter != null) {
            participantAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新界面，不同的布局每次进入的时候会详细的刷新用户座位分配
     */
    public void refreshSeats() {
        if (layoutsByCount.get(String.valueOf(currentCount)) != null) {
            currentLayout = layoutsByCount.get(String.valueOf(currentCount));
            for (int i = 0; i < layouts.length; i++) {
                // 先隐藏全部
                layouts[i].setVisibility(View.GONE);
            }
            currentLayout.setVisibility(View.VISIBLE);

            initOneSeat();
            // Counts 7, 11 and the like have no case, but they never reach here because
            // layoutsByCount has no key for them.
            switch (currentCount) {
                case 1:
                    initOneSeat();
                    for (int i = 0; i < 1; i++) {
                        seats[i].setTag(-1);
                        bindDragTarget(seats[i]);
                    }
                    break;
                case 2:
                    initTwoSeats();
                    for (int i = 0; i < 2; i++) {
                        seats[i].setTag(-1);
                        bindDragTarget(seats[i]);
                    }
                    break;
                case 3:
                    initThreeSeats();
                    for (int i = 0; i < 3; i++) {
                        seats[i].setTag(-1);
                        bindDragTarget(seats[i]);
                    }
                    break;
                case 4:
                    initFourSeats();
                    for (int i = 0; i < 4; i++) {
                        seats[i].setTag(-1);
                        bindDragTarget(seats[i]);
                    }
                    break;
                case 5:
                    initFiveSeats();
                    for (int i = 0; i < 5; i++) {
                        seats[i].setTag(-1);
                        bindDragTarget(seats[i]);
                    }
                    break;
                case 6:
                    initSixSeats();
                    for (int i = 0; i < 6; i++) {
                        seats[i].setTag(-1);
                        bindDragTarget(seats[i]);
                    }
                    break;
                case 8:
                    initEightSeats();
                    for (int i = 0; i < 8; i++) {
                        seats[i].setTag(-1);
                        bindDragTarget(seats[i]);
                    }
                    break;
                case 9:
                    initNineSeats();
                    for (int i = 0; i < 9; i++) {
                        seats[i].setTag(-1);
                        bindDragTarget(seats[i]);
                    }
                    break;
                case 10:
                    initTenSeats();
                    for (int i = 0; i < 10; i++) {
                        seats[i].setTag(-1);
                        bindDragTarget(seats[i]);
                    }
                    break;
                case 13:
                    initThirteenSeats();
                    for (int i = 0; i < 13; i++) {
                        seats[i].setTag(-1);
                        bindDragTarget(seats[i]);
                    }
                    break;
                case 16:
                    initSixteenSeats();
                    for (int i = 0; i < 16; i++) {
                        seats[i].setTag(-1);
                        bindDragTarget(seats[i]);
                    }
                    break;
                case 24:
                    initTwentyFourSeats();
                    for (int i = 0; i < 24; i++) {
                        seats[i].setTag(-1);
                        bindDragTarget(seats[i]);
                    }
                    break;
            }

            for (ParticipantManager.Participant participant : participants) {
                for (int i = 0; i < currentCount; i++) {
                    seats[i].setText("");
                    seats[i].setTag(-1);
                    participant.active = false;
                }
            }
            // Seats are refilled below from the mould, so any earlier drops are dropped from the
            // map.
            seatAssignments.clear();
            // Auto mode leaves every seat empty.
            if (autoMode == 1) {
                return;
            }

            // 手动模式下按已保存的视频区域还原座位上的用户
            for (ParticipantManager.Participant participant : participants) {
                if (currentCount <= moulds.get(mouldIndex).arr_videoRect.size()) {
                    for (int i = 0; i < currentCount; i++) {
                        if (participant.id == moulds.get(mouldIndex).arr_videoRect.get(i).userID) {
                            seats[i].setText(participant.name);
                            seats[i].setTag(participant.id);
                            participant.active = true;
                            seatAssignments.put(seats[i], participant.id);
                        }
                    }
                } else {
                    for (int i = 0; i < moulds.get(mouldIndex).arr_videoRect.size(); i++) {
                        if (participant.id == moulds.get(mouldIndex).arr_videoRect.get(i).userID) {
                            seats[i].setText(participant.name);
                            seats[i].setTag(participant.id);
                            participant.active = true;
                            seatAssignments.put(seats[i], participant.id);
                        }
                    }
                }
            }

            if (participantAdapter != null) {
                participantAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Maps substreamState to mouldId: 0 gives 1, 1 or 2 give 2, and anything else gives 3.
     */
    public void updateMouldType() {
        if (MouldSettingDialog.substreamState == 0) {
            MouldSettingDialog.mouldId = 1;
        } else if (MouldSettingDialog.substreamState == 1 || MouldSettingDialog.substreamState == 2) {
            MouldSettingDialog.mouldId = 2;
        } else {
            MouldSettingDialog.mouldId = 3;
        }

    }

    /**
     * templateIds, countNames and layouts are parallel by index; for example index 9 ties
     * template_layout_13 to the key "13". The saved mould then decides count and mode: auto uses
     * autoVCount, and manual uses the number of saved rects. If auto is neither 0 nor 1,
     * currentCount stays -1 and refreshSeats changes nothing.
     */
    public void init() {
        templateIds = new int[]{R.id.template_layout_01, R.id.template_layout_02, R.id.template_layout_03, R.id.template_layout_04, R.id.template_layout_05, R.id.template_layout_06,
                R.id.template_layout_08, R.id.template_layout_09, R.id.template_layout_10, R.id.template_layout_13, R.id.template_layout_16, R.id.template_layout_24};
        countNames = new String[]{"1", "2", "3", "4", "5", "6", "8", "9", "10", "13", "16", "24"};
        layouts = new LinearLayout[]{layout1, layout2, layout3, layout4, layout5, layout6, layout8, layout9, layout10, layout13, layout16, layout24};

        for (int i = 0; i < layouts.length; i++) {
            layouts[i] = findViewById(templateIds[i]);
            layoutsByCount.put(countNames[i], layouts[i]);
        }

        // Starts the resize baseline at the mould's current rect count for applyVideoRects.
        manualVideoCount = moulds.get(mouldIndex).arr_videoRect.size();
        if (moulds.get(mouldIndex).auto == 1) {
            currentCount = moulds.get(mouldIndex).autoVCount;
            templateCountText.setText("" + currentCount);
            autoButton.setBackgroundResource(R.drawable.imm_meeting_control_ok_btn_bg); // 自动变为蓝色
            manualButton.setBackgroundResource(R.drawable.imm_dialog_meeting_control_btn_bg); // 手动变为灰色
            autoMode = 1;
            state.mode = String.valueOf(autoMode);

        } else if (moulds.get(mouldIndex).auto == 0) {
            currentCount = moulds.get(mouldIndex).arr_videoRect.size();
            state.count = String.valueOf(currentCount);
            templateCountText.setText("" + currentCount);
            autoButton.setBackgroundResource(R.drawable.imm_dialog_meeting_control_btn_bg); // 自动变为灰色
            manualButton.setBackgroundResource(R.drawable.imm_meeting_control_ok_btn_bg); // 手动变为蓝色
            autoMode = 0;
            state.mode = String.valueOf(autoMode);

        }
        refreshSeats();
    }

    /**
     * Needs the content view set first; it registers this dialog as the click listener of the six
     * controls handled in onClick.
     */
    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        templateSetLayout = findViewById(R.id.imm_template_set_layout);
        autoButton = findViewById(R.id.imm_auto_lay_tv);
        exitButton = findViewById(R.id.btn_dialog_exit);
        participantList = findViewById(R.id.userListRv);
        okButton = findViewById(R.id.btn_setting_ok);
        manualButton = findViewById(R.id.imm_shodong_lay_tv);
        templateCountText = findViewById(R.id.imm_tv_template);
        plusLayout = findViewById(R.id.lay_setting_plus);
        exitButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);
        manualButton.setOnClickListener(this);
        templateSetLayout.setOnClickListener(this);
        plusLayout.setOnClickListener(this);

    }

    /**
     * 将座位上的用户以及坐标赋予到pojo类中（MouldInfo），用于添加并保存画布
     */
    public void applyVideoRects() {
        // After an automatic confirm the list is empty, so it is rebuilt with currentCount fresh
        // rects instead of being resized.
        if (autoConfirmed) {
            moulds.get(mouldIndex).arr_videoRect.clear();
            for (int i = 0; i < currentCount; i++) {
                moulds.get(mouldIndex).arr_videoRect.add(new MouldInfo.Arr_videoRect());
            }

        } else if (manualVideoCount < currentCount) {
            for (int i = 0; i < currentCount - manualVideoCount; i++) {
                moulds.get(mouldIndex).arr_videoRect.add(new MouldInfo.Arr_videoRect());
            }
        } else if (manualVideoCount > currentCount) {
            for (int i = manualVideoCount; i > currentCount; i--) {
                moulds.get(mouldIndex).arr_videoRect.remove(i - 1);
            }
        }

        String tag = "settData: " + moulds.get(mouldIndex).arr_videoRect.size();


        // Clears all user ids first, so seats whose tag matches no participant end up with -1.
        for (int i = 0; i < currentCount; i++) {
            moulds.get(mouldIndex).arr_videoRect.get(i).userID = -1;
        }

        for (ParticipantManager.Participant att : participants) {
            for (int i = 0; i < currentCount; i++) {
                // The cast expects an Integer tag; refreshSeats and the drop handler only set -1
                // or a participant id.
                if (att.id == (int) seats[i].getTag()) {
                    moulds.get(mouldIndex).arr_videoRect.get(i).userID = att.id;
                }
            }
        }

        String tag2 = "settData2321: " + moulds.get(mouldIndex).autoVCount;


        // RectUtil returns one rectangle per seat, and rect i is copied into video rect i, so the
        // list and seats line up by index.
        List<Rect> rects = RectUtil.GetCombineVideoRect(moulds.get(mouldIndex).width, moulds.get(mouldIndex).height, currentCount, false);
        for (int i = 0; i < currentCount; i++) {
            moulds.get(mouldIndex).arr_videoRect.get(i).rectID = i;
            moulds.get(mouldIndex).arr_videoRect.get(i).left = rects.get(i).left;
            moulds.get(mouldIndex).arr_videoRect.get(i).right = rects.get(i).right;
            moulds.get(mouldIndex).arr_videoRect.get(i).top = rects.get(i).top;
            moulds.get(mouldIndex).arr_videoRect.get(i).bottom = rects.get(i).bottom;
        }

    }

    /**
     * Hides the soft keyboard and shows the grid-size list below the anchor, unless a popup is
     * already showing. The popup is as wide as the anchor and as tall as anchor height times item
     * count times 2/3 in integer maths; a 60 px anchor with 12 items gives 480 px.
     */
    private void showCountPopup(View v, String[] countNames) {
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < countNames.length; i++) {
            strings.add(countNames[i]);
            String tag = "showDownPop: " + strings;
        }
        ToastUtils.hideSoftInput(v);
        if (popup != null && popup.isShowing()) {
            return;
        }
        CustomPopupWindow.Builder paginationPopup = new CustomPopupWindow.Builder(activity);
        paginationPopup.setContentViewId(R.layout.iactive_myroom_popup_view);
        paginationPopup.setSize(
                v.getWidth(),
                v.getHeight() * strings.size() * 2 / 3);
        paginationPopup.setAnimationStyle(R.style.iactive_popupwindow_AnimDown);
        paginationPopup.setListener(this);
        paginationPopup.setFocusable(true);
        popup = paginationPopup.create(strings);
        popup.showAsDropDown(v);

    }

    @Override
    public void onItemSelected(View contentView, int layoutResId, ArrayList<String> result) {
        if (layoutResId == R.layout.iactive_myroom_popup_view) {
            RecyclerView recycle_view = contentView.findViewById(R.id.recycle_view);
            recycle_view.setItemAnimator(new DefaultItemAnimator());
            final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycle_view.setLayoutManager(layoutManager);
            recycle_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            });
            popupAdapter = new BaseRecyclerAdapter<String>(result, R.layout.iactive_myroom_edit_item, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    templateCountText.setText(countNames[position]);
                    // currentCount must change before refreshSeats, which chooses the grid by it.
                    currentCount = Integer.valueOf(countNames[position]);
                    refreshSeats();
                    state.count = countNames[position];
                    popup.dismiss();
                }

            }) {
                @Override
                protected void onBindItem(SmartViewHolder holder, String model, int position) {
                    holder.setText(R.id.popmcu_name_tv, model);
                }
            };
            recycle_view.setAdapter(popupAdapter);
            recycle_view.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull android.graphics.Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Two pixels above and below each size entry.
                    outRect.top = 2;
                    outRect.bottom = 2;
                }
            });
            boolean selected = recycle_view.isSelected();
        }

    }


    /**
     * Adds the given pixel spacing on the left, right and bottom of each item, with none on top.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull android.graphics.Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }

    /**
     * Long press on a participant row starts a drag whose ClipData carries the name as text and
     * the id string as HTML text; bindDragTarget reads both from item 0.
     */
    private class SeatLongClickListener implements View.OnLongClickListener {
        private ParticipantManager.Participant participant;
        private View view;

        SeatLongClickListener(View view, ParticipantManager.Participant participant) {
            this.participant = participant;
            this.view = view;
        }

        /**
         * startDragAndDrop exists from API 24, hence the N requirement.
         */
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public boolean onLongClick(View view) {
            dragEnabled = true;
            if (participantAdapter != null) {
                participantAdapter.notifyDataSetChanged();
            }
            ClipData.Item item = new ClipData.Item(participant.name, String.valueOf(participant.id));
            String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData dragData = new ClipData(participant.name, clipDescription, item);
            dragData.addItem(item);
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(this.view);
            // DRAG_FLAG_GLOBAL lets the drag cross window boundaries; this matters because the
            // seats and the list share this dialog's window.
            this.view.startDragAndDrop(dragData, shadowBuilder, null, View.DRAG_FLAG_GLOBAL);
            return false;
        }
    }

    /**
     * Drops are refused with a toast in auto mode and ignored when the clip has no HTML text.
     * Otherwise the seat takes the name and id, any other seat with that id is blanked, and active
     * flags are recomputed from seatAssignments. Example: participant 7 moved from seat 2 to seat
     * 5 leaves the map as seat5 to 7 and seat 2 empty.
     */
    private void bindDragTarget(TextView seat) {
        seat.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DROP) {
                    if (autoMode == 1) {
                        activity.initToast(activity.getResources().getString(R.string.imm_dialog_auto_no_selected_attendee));
                        return false;
                    } else {
                        ClipData.Item item = event.getClipData().getItemAt(0);
                        if (item.getHtmlText() == null) {
                            return false;
                        }
                        seat.setText(item.getText());
                        seat.setTag(Integer.valueOf(item.getHtmlText()));

                        Iterator<Map.Entry<TextView, Integer>> iterator = seatAssignments.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<TextView, Integer> entry = iterator.next();

                            if (entry.getValue().equals(seat.getTag()) && !entry.getKey().equals(seat)) {
                                iterator.remove();
                                entry.getKey().setText("");
                                entry.getKey().setTag(-1);
                            }
                        }
                        // Replaces any earlier occupant of this seat; that participant then finds
                        // no entry in the loop below and is marked inactive.
                        seatAssignments.put(seat, (Integer) seat.getTag());

                        // For each participant, active ends true when any map entry holds their
                        // id; the break stops the scan at the first match, so later entries cannot
                        // reset it.
                        for (ParticipantManager.Participant participant : participants) {
                            Iterator<Map.Entry<TextView, Integer>> iterator1 = seatAssignments.entrySet().iterator();
                            while (iterator1.hasNext()) {
                                Map.Entry<TextView, Integer> entry1 = iterator1.next();
                                if (entry1.getValue().equals(participant.id)) {
                                    participant.active = true;
                                    break;
                                } else {
                                    participant.active = false;
                                    continue;
                                }

                            }
                        }

                        if (participantAdapter != null) {
                            participantAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Returning true for every event, including ACTION_DRAG_STARTED, keeps this seat
                // receiving the rest of the drag events, which is how the drop arrives.
                return true;
            }
        });
    }

    /**
     * Linear search of participants by id; it returns null when none matches, and a null pid
     * throws NullPointerException on unboxing.
     */
    public String nameOf(Integer pid) {
        for (ParticipantManager.Participant participant : participants) {
            if (participant.id == pid.intValue()) {
                return participant.name;
            }
        }
        return null;
    }

    @Override
    public void onClose() {
        if (activity.layoutDialog != null) {
            ImmersionBar immersionBar = ImmersionBar.with(activity, activity.layoutDialog);
            immersionBar.titleBar(toolbar);
            immersionBar.statusBarDarkFont(false);
            immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
            immersionBar.init();
        }
    }
}
