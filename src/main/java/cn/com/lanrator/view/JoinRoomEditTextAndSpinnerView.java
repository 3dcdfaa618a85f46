/*
 * A LinearLayout that pairs a room-id edit box with a password edit box and a dropdown list of
 * rooms. loadRooms fills two index-aligned lists, roomIds and passwords, from a JSON array. It
 * then calls setItem, which copies one room's id and password into the boxes and records the
 * index. Tapping the dropdown button or its layout opens a SpinnerPopupWindow under the room box.
 * Picking an entry there comes back through onItemSelected into the same setItem, so loading and
 * picking update the boxes the same way.
 */
package cn.com.lanrator.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.com.solvobex.adapter.BaseSpinnerAdapter;
import cn.com.solvobex.view.SpinnerPopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有下拉选择框的 LinearLayout
 *
 */
public class JoinRoomEditTextAndSpinnerView extends LinearLayout implements View.OnClickListener, BaseSpinnerAdapter.SpinnerItemListener {

    private EditText spinnerValue, passwordEdit;
	private ImageButton dropdownButton;
	private LinearLayout dropdownLayout;
	private SpinnerPopupWindow spinnerPopup;
	/**
	 * Room ids as decimal strings, where entry i matches passwords[i]; loadRooms clears and
	 * refills this same list object rather than replacing it.
	 */
	private List<String> roomIds = new ArrayList<String>();
	/**
	 * Null until the first loadRooms call; setItem reads it only when roomIds is non-empty, and
	 * only loadRooms ever adds to roomIds.
	 */
	private String[] passwords = null;
	/**
	 * -1 means no room has been applied; only setItem changes it, and only for an index it
	 * accepts.
	 */
	private int itemPosition = -1;
	
	/** 上下文  */
	private Context context;
	
	public JoinRoomEditTextAndSpinnerView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public JoinRoomEditTextAndSpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// 自定义布局文件
		LayoutInflater.from(context).inflate(R.layout.imm_join_room_edittext_spinner, this);
		
		spinnerValue = (EditText) findViewById(R.id.imm_spinner_value);
        passwordEdit=(EditText)findViewById(R.id.imm_join_room_edit_pass);
		dropdownButton = (ImageButton)findViewById(R.id.imm_spinner_dropdown);
		dropdownLayout = (LinearLayout)findViewById(R.id.imm_ll_spinner_dropdown);
		
		dropdownButton.setOnClickListener(this);
		dropdownLayout.setOnClickListener(this);
		spinnerPopup = new SpinnerPopupWindow(context);
		// The popup receives roomIds while it is still empty; loadRooms later fills that same list
		// object.
		spinnerPopup.setItems(roomIds, 0);
		spinnerPopup.setItemListener(this);
		
		itemPosition = -1;
	}

    /**
     * 加载数据
     * @param jsonArray jsonArray
     * @param selectId selectId
     */
    public void loadRooms(JSONArray jsonArray, int selectId) {
        // A null array leaves the previous rooms, passwords and selection unchanged.
        if(jsonArray == null)
            return;
        // Sized to the JSON so that passwords[i] lines up with roomIds.get(i); for example,
        // room_id 1001 at entry 0 becomes "1001" in roomIds and its room_pwd goes to passwords[0].
        passwords = new String[jsonArray.size()];
        roomIds.clear();
        JSONObject jobject;
        for(int i = 0; i < jsonArray.size(); i++) {
            jobject = jsonArray.getJSONObject(i);
            roomIds.add(jobject.getIntValue("room_id") + "");
            passwords[i] = jobject.getString("room_pwd");
        }

        // selectId is a list position, not a room id; an out-of-range value leaves both boxes and
        // itemPosition as they were.
        setItem(selectId);
    }

    /**
     * 获取item的位置
     */
    public int getItemPostion() {
        // Stays -1 until setItem has applied a valid index.
        return itemPosition;
    }

    /**
     * 获取编辑框二的内容
     */
    public String getSecordText() {
        String pass = "";

        Editable editable = passwordEdit.getText();
        if(editable != null){
            // Surrounding spaces are removed; the result is an empty string, never null, when
            // there is no text.
            pass = editable.toString().trim();
        }

        return pass;
    }
	
	/**
	 * 获取编辑框的内容
	 */
	public String getText() {
		String roomId = "";
		
		Editable editable = spinnerValue.getText();
		if(editable != null) {
			roomId = editable.toString().trim();
		}
		
		return roomId;
	}
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		
		// Each of the three ids opens the same dropdown; init registers this listener only on the
		// button and the dropdown layout.
		if(id == R.id.imm_rl_spinner) {
			
			// 显示下拉框 
			showDropDown();
			
		} else if(id == R.id.imm_spinner_dropdown) {
			
			// 显示下拉框 
			showDropDown();
			
		} else if(id == R.id.imm_ll_spinner_dropdown) {
			// 显示下拉框 
			showDropDown();
		}
	}
	
	/**
	 * 显示下拉框
	 */
	private void showDropDown() {
		// The popup width is matched to the room box on every open, so the list lines up under it
		// even after the box is resized.
		spinnerPopup.setWidth(spinnerValue.getWidth());
		spinnerPopup.showAsDropDown(spinnerValue);
	}

	public void setBackgroud(int bg_id){
		this.spinnerValue.setBackgroundResource(bg_id);
	}

    public void setEditTextWidth(int width){
		// Only for widths of 480 or less: the password box width is set to 240 and both boxes get
		// 12-size text; larger widths change nothing.
		if(width<=480){
			ViewGroup.LayoutParams params=passwordEdit.getLayoutParams();

			params.width=240;
			setTextSize(12.0f);
			passwordEdit.setTextSize(12.0f);
		}
	}

	public void setHeight(int height) {
		spinnerValue.setHeight(height);
	}

	public void setHint(int hint) {
		spinnerValue.setHint(hint);
	}

	public void setInputType(int type) {
		spinnerValue.setInputType(type);
	}

	/**
	 * This replaces the view's own listener, so the dropdown opens only if the new listener opens
	 * it.
	 */
	public void setSpinnerOnclickListener(OnClickListener l) {
		this.dropdownButton.setOnClickListener(l);
		this.dropdownLayout.setOnClickListener(l);
	}

	public void setText(String text) {
		spinnerValue.setText(text);
	}

	public void setTextSize(float size) {
		spinnerValue.setTextSize(size);
	}

	public void setWidth(int width) {
		spinnerValue.setWidth(width);
	}

	@Override
	public void onItemSelected(int index) {
		setItem(index);
	}

	/**
	 * 设置item
	 * @param index 位置
	 */
	private void setItem(int index) {

        // The bounds check makes empty lists and -1 no-ops. For example, with 3 rooms, index 3 is
        // ignored and index 2 fills both boxes.
        if(roomIds.size() > 0 && index >= 0 && index < roomIds.size()) {
			final String roomId = roomIds.get(index);
			spinnerValue.setText(roomId);
            passwordEdit.setText(passwords[index]);
			itemPosition = index;
		}
	}
	
}
