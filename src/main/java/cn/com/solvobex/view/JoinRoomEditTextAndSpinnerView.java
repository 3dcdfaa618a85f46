/*
 * Composite field for joining a room: an editable room-number box, a password box and a dropdown
 * listing rooms from history. loadRooms turns a JSON history into index-aligned room ids and
 * passwords and preselects one. Picking an item in the popup comes back through onItemSelected to
 * setItem, which fills both boxes and records the index. Callers read the typed values with
 * getText and getSecordText, and most remaining setters forward to the room-number box.
 */
package cn.com.solvobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.com.solvobex.adapter.BaseSpinnerAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入房间时用来选择房间号码的spinner的view
 * 
 */
public class JoinRoomEditTextAndSpinnerView extends LinearLayout implements View.OnClickListener, BaseSpinnerAdapter.SpinnerItemListener {
    private EditText valueEdit;
    private EditText passwordEdit;
    private ImageButton dropdownButton;
    private LinearLayout dropdownLayout;
    private SpinnerPopupWindow spinnerPopup;
    private Context context;
    /**
     * Room ids as text, index-aligned with passwords; this same list instance goes to the popup
     * here and is later cleared and refilled in place by loadRooms.
     */
    private List<String> roomIds = new ArrayList<String>();
    private String[] passwords = null;
    /**
     * Stays -1 until setItem accepts a position, so callers can tell that no history room was
     * chosen.
     */
    private int selectedIndex = -1;

    public JoinRoomEditTextAndSpinnerView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public JoinRoomEditTextAndSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    // 初始化view并设置监听
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.imm_join_room_edittext_spinner, this);
        valueEdit = (EditText) findViewById(R.id.imm_spinner_value);
        passwordEdit = (EditText) findViewById(R.id.imm_join_room_edit_pass);
        dropdownButton = (ImageButton) findViewById(R.id.imm_spinner_dropdown);
        dropdownLayout = (LinearLayout) findViewById(R.id.imm_ll_spinner_dropdown);
        dropdownButton.setOnClickListener(this);
        dropdownLayout.setOnClickListener(this);
        spinnerPopup = new SpinnerPopupWindow(context);

        spinnerPopup.setItems(roomIds, 0);
        spinnerPopup.setItemListener(this);
        selectedIndex = -1;

    }

    // 弹出可用房间列表弹窗，避免弹窗尺寸不正常
    private void showPopup() {
        // Width is copied from the room-number box at each show, so the dropdown matches that
        // field as it is laid out now.
        spinnerPopup.setWidth(valueEdit.getWidth());
        spinnerPopup.showAsDropDown(valueEdit);
    }

    // 当选择的spinner的item的位置
    private void setItem(int postion) {
        // Out-of-range positions, including -1 or any position when no rooms are loaded, leave
        // both boxes and selectedIndex unchanged.
        if (roomIds.size() > 0 && postion >= 0 && postion < roomIds.size()) {
            String roomId = roomIds.get(postion);
            valueEdit.setText(roomId);
            // Safe to index because loadRooms sizes passwords from the same array that fills
            // roomIds.
            passwordEdit.setText(passwords[postion]);
            selectedIndex = postion;
        }
    }

    // 加载可加入的房间列表
    public void loadRooms(JSONArray roomHistoryList, int selectedPosition) {
        // A null array keeps the previous rooms and selection; otherwise both lists are rebuilt
        // together.
        if (roomHistoryList != null) {

            passwords = new String[roomHistoryList.size()];
            roomIds.clear();

            for (int i = 0; i < roomHistoryList.size(); i++) {
                JSONObject roomHistoryItem = roomHistoryList.getJSONObject(i);
                // room_id is read as an int and turned into text, so 1024 shows as "1024".
                roomIds.add(roomHistoryItem.getIntValue("room_id") + "");
                passwords[i] = roomHistoryItem.getString("room_pwd");
            }
            // The requested position passes the same bounds check as a pick from the popup.
            setItem(selectedPosition);

        }
    }

    @Override
    public void onClick(View v) {
        // Each of the three ids opens the same popup.
        int vId = v.getId();
        if (vId == R.id.imm_rl_spinner) {
            showPopup();
        } else if (vId == R.id.imm_spinner_dropdown) {
            showPopup();
        } else if (vId == R.id.imm_ll_spinner_dropdown) {
            showPopup();
        }
    }

    // 修改spichner的 下拉箭头按钮，或者整个区域 的点击监听
    public void setSpinnerOnclickListener(OnClickListener onClickListener) {
        // Replaces this view as listener, so these two areas stop opening the popup unless the new
        // listener does it.
        dropdownButton.setOnClickListener(onClickListener);
        dropdownLayout.setOnClickListener(onClickListener);
    }

    @Override
    public void onItemSelected(int postion) {
        setItem(postion);
    }

    // 获取item的位置
    public int getItemPostion() {
        return selectedIndex;
    }

    // 获取房间密码
    public String getSecordText() {
        CharSequence textVal = passwordEdit.getText();

        // Trimmed, and an empty string when there is no text, so callers never get null.
        return textVal != null ? textVal.toString().trim() : "";
    }

    public String getText() {
        CharSequence textVal = valueEdit.getText();

        return textVal != null ? textVal.toString().trim() : "";
    }
    // 仿照EditText写的方法，设置背景，大小，
    public void setBackgroud(int backgroundId) {
        valueEdit.setBackgroundResource(backgroundId);
    }

    public void setEditTextWidth(int screenWidth) {
        // Only screens 480 wide or narrower change: the password box drops to 240 px and both
        // boxes to text size 12; wider screens keep the layout's sizes.
        if (screenWidth <= 480) {
            passwordEdit.getLayoutParams().width=240;
            setTextSize(12);
            passwordEdit.setTextSize(12);
        }
    }

    public void setHeight(int pixels) {
        valueEdit.setHeight(pixels);
    }

    public void setHint(int resid) {
        valueEdit.setHint(resid);
    }

    public void setInputType(int type) {
        valueEdit.setInputType(type);
    }

    public void setText(String text) {
        valueEdit.setText(text);
    }

    public void setTextSize(float size) {
        valueEdit.setTextSize(size);
    }

    public void setWidth(int pixels) {
        valueEdit.setWidth(pixels);
    }

}
