/*
 * Room picker that combines an editable room field, a password field and a popup list of rooms.
 * loadRooms turns a JSON array of rooms into list labels plus a parallel password array. Choosing
 * a position, either from loadRooms or from the popup's onItemChosen callback, copies the label
 * into the room field and the matching password into the password field, and records the position
 * as selectedIndex. Both fields stay editable, so getText and getSecordText return what is
 * currently shown, which may differ from the chosen entry.
 */
package cn.com.weldetix.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rennonix.android.ActiveMeeting7.R;

import cn.com.weldetix.view.SpinnerWindow;
import cn.com.weldetix.view.SpinnerWindow.OnItemChosenListener;

import java.util.ArrayList;
import java.util.List;

public class JoinRoomEditTextAndSpinnerView extends LinearLayout implements View.OnClickListener, OnItemChosenListener {

    private Context context;
    private EditText valueEdit, passEdit;
    private ImageButton dropdownButton;
    private LinearLayout dropdownLayout;
    private SpinnerWindow spinnerPopup;
    private List<String> items = new ArrayList<String>();
    /**
     * Indexed in step with items; stays null until loadRooms runs, and setItem cannot reach it
     * before then because items is still empty.
     */
    private String[] passwords = null;
    /**
     * -1 means nothing has been chosen; it keeps the last choice even if the user edits the fields
     * afterwards.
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

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.join_room_edittext_spinner, this);
        valueEdit = (EditText) findViewById(R.id.spinner_value);
        passEdit = (EditText) findViewById(R.id.join_room_edit_pass);
        dropdownButton = (ImageButton) findViewById(R.id.spinner_dropdown);
        dropdownLayout = (LinearLayout) findViewById(R.id.ll_spinner_dropdown);
        dropdownButton.setOnClickListener(this);
        dropdownLayout.setOnClickListener(this);
        spinnerPopup = new SpinnerWindow(context);
        // The popup is handed the items list, which loadRooms later clears and refills in place.
        spinnerPopup.setItems(items, 0);
        spinnerPopup.setItemListener(this);
        selectedIndex = -1;
    }

    private void showDropDown() {
        spinnerPopup.setWidth(valueEdit.getWidth());
        spinnerPopup.showAsDropDown(valueEdit);
    }

    private void setItem(int position) {
        if (items.size() > 0 && position >= 0 && position < items.size()) {
            String value = items.get(position);
            valueEdit.setText(value);
            passEdit.setText(passwords[position]);
            selectedIndex = position;
        }
    }

    /**
     * 根据房间列表添加下拉项及对应密码
     */
    public void loadRooms(JSONArray rooms, int index) {
        // A null array leaves the items, passwords and fields exactly as they were.
        if (rooms != null) {
            items.clear();
            // Sized to the room count so that passwords[i] lines up with items.get(i); every path
            // in the loop adds exactly one label per room.
            passwords = new String[rooms.size()];
            for (int i = 0; i < rooms.size(); i++) {
                JSONObject room = rooms.getJSONObject(i);
                try {
                    // A room with no server ip, or with the one fixed host name checked here, is
                    // labelled by its id alone, e.g. "1234"; any other host gives "##host##1234".
                    if (room.getString("serverip") == null
                            || room.getString("serverip").equals("main.meeting.example")) {
                        items.add(room.getIntValue("room_id") + "");
                    } else {
                        String serverip = room.getString("serverip");
                        items.add("##" + serverip + "##" + room.getIntValue("room_id"));
                    }
                } catch (Exception e) {
                    items.add(room.getIntValue("room_id") + "");
                }
                // The password is read outside the try, so it is stored whichever label path ran.
                passwords[i] = room.getString("room_pwd");
            }
            // The index applies to the rebuilt list; if it is out of range, the fields and
            // selectedIndex keep their values from before the reload.
            setItem(index);
        }
    }

    public int getItemPostion() {
        return selectedIndex;
    }

    public String getSecordText() {
        Editable content = passEdit.getText();
        String value;
        if (content != null) {
            value = content.toString().trim();
        } else {
            value = "";
        }
        return value;
    }

    public String getText() {
        Editable content = valueEdit.getText();
        String value;
        if (content != null) {
            value = content.toString().trim();
        } else {
            value = "";
        }
        return value;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_spinner:
            showDropDown();
            break;
        case R.id.spinner_dropdown:
            showDropDown();
            break;
        case R.id.ll_spinner_dropdown:
            showDropDown();
            break;
        }
    }

    public void setBackgroud(int resid) {
        valueEdit.setBackgroundResource(resid);
    }

    public void setEditTextWidth(int width) {
        // Only widths of 480 or less change anything: the password field's params width becomes
        // 240 and both fields get text size 12.
        if (width <= 480) {
            ViewGroup.LayoutParams params = passEdit.getLayoutParams();
            params.width = 240;
            // This calls the class's own setTextSize, which sizes only the room field, so the
            // password field is sized separately.
            setTextSize(12);
            passEdit.setTextSize(12);
        }
    }

    public void setHeight(int height) {
        valueEdit.setHeight(height);
    }

    public void setHint(int resid) {
        valueEdit.setHint(resid);
    }

    public void setInputType(int type) {
        valueEdit.setInputType(type);
    }

    /**
     * This replaces this view's own listener on both controls, so taps go to the caller and no
     * longer open the popup unless the caller does so.
     */
    public void setSpinnerOnclickListener(OnClickListener listener) {
        dropdownButton.setOnClickListener(listener);
        dropdownLayout.setOnClickListener(listener);
    }

    /**
     * Only the room field is written; the password field and selectedIndex are left unchanged.
     */
    public void setText(String value) {
        valueEdit.setText(value);
    }

    public void setTextSize(float size) {
        valueEdit.setTextSize(size);
    }

    public void setWidth(int width) {
        valueEdit.setWidth(width);

    }

    @Override
    public void onItemChosen(int arg0) {
        setItem(arg0);
    }

}
