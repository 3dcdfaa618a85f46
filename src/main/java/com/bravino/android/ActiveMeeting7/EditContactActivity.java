/*
 * Add or edit one contact: name, mobile number and the groups it belongs to. A positive contactId
 * from the launching intent selects edit mode, which changes the title, fetches the contact's
 * current groups and sends the contact id when saving; otherwise the save sends the stored userId.
 * Tapping the group field fetches the user's groups and opens a multi-choice dialog, and
 * confirming writes comma-joined names into the field and matching ids into selectedGroupIds.
 * saveContact sends selectedGroupIds as "groups". A successful edit returns to JoinRoomActivity,
 * while a successful add clears the form for the next contact.
 */
package com.bravino.android.ActiveMeeting7;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.parser2.ContactGroupParser;
import app.parser2.IntegerParser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Request;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.ContactGroupVo;
import cn.com.solvobex.vo.IntegerRtVo;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The activity itself is the click listener for both the save button and the group field, and
 * onClick dispatches on the view id.
 */
public class EditContactActivity extends BaseActivity{
	
	private Context context;
	private SharedPreferences sharedPreferences;
	
	/**
	 * contactId is 0 when the intent has no such extra, which means a new contact; any positive
	 * value means editing that contact.
	 */
	private int userId,contactId;
	private String contactName, contactMphone;
	
	private TitleBarView titleBar;
	private EditText contactNameInput;
	private EditText contactMphoneInput;
	private EditText contactGroupInput;
	private Button saveButton;
	
	/**
	 * Comma-joined group ids such as "4,9", kept in step with the names shown in
	 * contactGroupInput; empty means no group, and then saveContact leaves out the groups key.
	 */
	private String selectedGroupIds = "";
	
	/**
	 * Also empties selectedGroupIds, so the next contact does not inherit the previous contact's
	 * groups.
	 */
	private void clearInputs(){
		contactNameInput.setText("");//1 联系人名称
		contactMphoneInput.setText("");//2 联系人手机号码
		contactGroupInput.setText(R.string.imm_contact_group_none);//3 联系人所属分组
		selectedGroupIds = "";
	}
	/**
	 * 返回"加入会议"页面
	 */
	private void goBackToJoinRoom(){
		Intent toJoinRoom = new Intent(context, JoinRoomActivity.class);
		// Passes a TAG extra marking the return from this screen.
		toJoinRoom.putExtra("TAG", "isFromEditContactComeBack");
		startActivity(toJoinRoom);
		
		// Finishing removes this screen, so it does not stay behind the newly started
		// JoinRoomActivity.
		finish();
	}
	
	private void loadContactGroups() {
		// The current field text is captured before the request so the dialog can pre-check the
		// groups whose names appear in it.
		final String groupText = contactGroupInput.getText().toString().trim();
		
		Request request = new Request();
		request.jsonParser = new ContactGroupParser();
		
		request.requestDataMap = new TreeMap<String, String>();
		request.context = context;
		request.requestDataMap.put("userId", userId + "");
		// Asks for all groups of the logged-in user; userId is 0 when the preferences hold no
		// value.
		request.requestUrl = R.string.imm_api_method_contact_group_get;

		getDataFromServer(request, new DataCallback<List<ContactGroupVo>>() {

			@Override
			public void processData(List<ContactGroupVo> groupList,	boolean requestStatus) {
				// A null or empty list opens no dialog, so the tap has no visible effect;
				// requestStatus is not consulted.
				if(groupList != null && groupList.size() > 0){
					showGroupDialog(groupText, groupList);
				}
			}
		});
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		titleBar.setCommonTitle(0);
		int titleText = R.string.imm_add_contact_title;
		// A positive contactId switches the title from the add text to the edit text.
		if(contactId > 0){
			titleText = R.string.imm_edit_contact_title;
		}
		titleBar.setTitleText(titleText);
		titleBar.setTitleComeBack(0);
		titleBar.setComeBackOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToJoinRoom();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.imm_edit_contact_btn){
			// Checks run in order: name present, phone present, phone format; the first failure
			// shows a long toast and returns without sending a request.
			String _contactName = contactNameInput.getText().toString().trim();
			String _contactMphone = contactMphoneInput.getText().toString().trim();
			if(_contactName == null || "".equals(_contactName)){
				ToastUtils.showToast(context, getString(R.string.imm_contact_name_isnull), Toast.LENGTH_LONG);
				return;
			}
			if(_contactMphone == null || "".equals(_contactMphone)){
				ToastUtils.showToast(context, getString(R.string.imm_contact_mphone_isnull), Toast.LENGTH_LONG);
				return;
			}
			// Phone format is judged by ToastUtils.isPhoneNumber, and only numbers it accepts
			// reach saveContact.
			if(!ToastUtils.isPhoneNumber(_contactMphone)){
				ToastUtils.showToast(context, getString(R.string.imm_contact_mphone_format_error), Toast.LENGTH_LONG);
				return;
			}
			
			saveContact(_contactName, _contactMphone);
			
		}else if(id == R.id.imm_contact_group){
			// The group list is fetched again on every tap rather than cached.
			loadContactGroups();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBackToJoinRoom();
		}
		// Back is consumed; other keys go to the default handling. Repeats of a held back key are
		// ignored, so navigation happens once.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void findViewById() {
		titleBar = (TitleBarView)findViewById(R.id.imm_title_bar);
		contactNameInput = (EditText)findViewById(R.id.imm_contact_name);
		contactMphoneInput = (EditText)findViewById(R.id.imm_contact_mphone);
		contactGroupInput = (EditText)findViewById(R.id.imm_contact_group);
		saveButton = (Button)findViewById(R.id.imm_edit_contact_btn);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.imm_activity_edit_contact);
		context = this;
		// Registers this activity with the AppManager singleton.
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void processLogic() {
		sharedPreferences = PrefsHelper.getPreferences(context);
		userId = sharedPreferences.getInt("userId", 0);
		
		// For a new contact these extras may be absent; the null strings then leave the fields
		// empty.
		contactId = getIntent().getIntExtra("contactId", 0);
		contactName = getIntent().getStringExtra("contactName");
		contactMphone = getIntent().getStringExtra("contactMphone");
		
		// Needs the views from findViewById to be bound already.
		contactNameInput.setText(contactName);
		contactMphoneInput.setText(contactMphone);

		//编辑联系人
		if(contactId > 0){
			Request request = new Request();
			request.jsonParser = new ContactGroupParser();
			
			request.requestDataMap = new TreeMap<String, String>();
			request.context = context;
			request.requestDataMap.put("contactId", contactId + "");
			// Same parser as loadContactGroups but a different endpoint, keyed by contactId
			// instead of userId.
			request.requestUrl = R.string.imm_api_method_contact_groups;
			getDataFromServer(request, new DataCallback<List<ContactGroupVo>>() {

				@Override
				public void processData(List<ContactGroupVo> groupList,	boolean requestStatus) {
					if(groupList != null && groupList.size() > 0){
						//获取分组名称
						int size = groupList.size();
						// Builds names and ids in parallel, comma-separated with no trailing
						// comma: groups (4, Work) and (9, Family) give "Work,Family" and "4,9".
						String gNames = "";
						for(int i = 0; i < size; i++){
							ContactGroupVo contactGroupVo = groupList.get(i);
							String gName = contactGroupVo.gname;
							gNames += gName;
							//获取分组ID
							selectedGroupIds += contactGroupVo.gid;
							if(i != size - 1){
								gNames += ","; 
								selectedGroupIds += ",";
							}
						}
						//设置数据
						contactGroupInput.setText(gNames);
					}
				}
			});
		}
		
		// Runs after contactId is read, because the title choice depends on it.
		initTitleBar();
	}

	@Override
	protected void setListener() {
		saveButton.setOnClickListener(this);
		contactGroupInput.setOnClickListener(this);
	}

	/**保存联系人到服务器*/
	private void saveContact(final String name, final String mphone){
		Request requst = new Request();
		requst.context = context;
		
		// A TreeMap keeps the parameters in alphabetical key order.
		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		requestDataMap.put("name", name);
		requestDataMap.put("mphone", mphone);
		// An edit sends the contact's id and a new contact sends the owner's userId, never both.
		if(contactId > 0){//编辑联系人
			requestDataMap.put("id", contactId + "");
		}else{//新增联系人
			requestDataMap.put("userId", userId + "");
		}
		//添加联系人所属分组ID
		if(selectedGroupIds != null && !"".equals(selectedGroupIds)){
			requestDataMap.put("groups", selectedGroupIds);
		}
		requst.requestDataMap = requestDataMap;
		requst.jsonParser = new IntegerParser();
		requst.requestUrl = R.string.imm_api_method_contact_edit;
		
		getDataFromServer(requst, new DataCallback<IntegerRtVo>() {
			
			@Override
			public void processData(IntegerRtVo integerRtVo, boolean requestStatus) {
				if(null != integerRtVo){
					// Only status 200 counts as saved; any other status shows the save-error
					// toast, and a null result shows the fetch-failure toast instead.
					if(200 == integerRtVo.status){
						//保存成功
						int toastTextId = R.string.imm_add_contact_ok;
						// A new contact (contactId 0) gets the _ok1 message, and an edit gets _ok.
						if(contactId == 0){
							toastTextId = R.string.imm_add_contact_ok1;
						}
						String msg = getString(toastTextId);
						//提示
						ToastUtils.showToast(context, msg, Toast.LENGTH_LONG);
						
						// An edit closes back to JoinRoomActivity, while an add stays on this
						// screen with an empty form.
						if(contactId > 0){//编辑联系人
							goBackToJoinRoom();
						}else{//添加联系人
							//清空内容
							clearInputs();
						}
						
					}else{
						//保存失败
						ToastUtils.showToast(context, getString(R.string.imm_add_contact_error), Toast.LENGTH_LONG);
					}
				}else{
					ToastUtils.showToast(context, getString(R.string.imm_get_data_from_fail), Toast.LENGTH_LONG);
				}
			}
		});
		
	}
	
	private void showGroupDialog(String groupText, List<ContactGroupVo> groupList){
		// Working selection while the dialog is open; only the positive button copies it into
		// selectedGroupIds and the field.
		final List<ContactGroupVo> selectedGroups = new ArrayList<ContactGroupVo>();
		
		// 创建对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.imm_contact_group_selectitem_dialog);
		selectedGroups.clear();
		
		// Parallel arrays indexed by list position; the dialog's "which" index maps back into
		// them.
		final String[] gNames = new String[groupList.size()];
		final boolean[] selected = new boolean[groupList.size()];
		final int[] gids = new int[groupList.size()];
		
		for (int i = 0; i < groupList.size(); i++) {
			ContactGroupVo group = groupList.get(i);
			gNames[i] = group.gname;
			gids[i] = group.gid;
			selected[i] = false;
			// A group is pre-checked when its name equals one of the comma-separated names in the
			// field text; for example, "Work,Family" checks both, and the no-group placeholder
			// matches only a group with that exact name.
			if(groupText != null && !"".equals(groupText)){
				String[] gtNames = groupText.split(",");
				if(gtNames != null){
					for(String name : gtNames){
						if(group.gname.equals(name)){
							selected[i] = true;
							ContactGroupVo contactGroupVo = new ContactGroupVo();
							contactGroupVo.gid = group.gid;
							contactGroupVo.gname = group.gname;
							selectedGroups.add(contactGroupVo);
							// Stops at the first matching name, so each group is added to
							// selectedGroups at most once.
							break;
						}
					}
				}
			}
		}
		// 设置对话框标题
		builder.setTitle(R.string.imm_contact_user_group_list_title);

		// 多选列表框
		builder.setMultiChoiceItems(gNames, selected,
				new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						// A fresh object is built on each click, so unchecking finds the entry by
						// gid rather than by identity.
						ContactGroupVo groupVo = new ContactGroupVo();
						groupVo.gid = gids[which];
						groupVo.gname = gNames[which];
						if (!isChecked){// 未勾选
							for (ContactGroupVo vo : selectedGroups) {
								if (vo.gid == groupVo.gid) {
									selectedGroups.remove(vo);
									// Breaking straight after the removal keeps the for-each
									// iterator from advancing over the modified list, which would
									// throw ConcurrentModificationException.
									break;
								}
							}
						}else{//勾选
							// Checking appends to the end, so the joined order follows the preset
							// groups and then the click order.
							selectedGroups.add(groupVo);
						}
					}
				});

		// 设置“确定”按钮，并处理事件
		builder.setPositiveButton(R.string.imm_contact_group_add_cfm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String selectedGroupName = "";
				// Rebuilds both strings from selectedGroups with the same comma joining used when
				// the screen loads.
				selectedGroupIds = "";
				int size = selectedGroups.size();
				for(int i = 0; i < size; i++){
					ContactGroupVo groupVo = selectedGroups.get(i);
					selectedGroupIds += groupVo.gid;
					selectedGroupName += groupVo.gname;
					if(i != size - 1){
						selectedGroupIds += ",";
						selectedGroupName += ",";
					}
				}
				// An empty selection restores the no-group placeholder and empties the ids,
				// matching clearInputs.
				if(selectedGroupName == null || "".equals(selectedGroupName)){
					contactGroupInput.setText(R.string.imm_contact_group_none);
					selectedGroupIds = "";
				}else{
					contactGroupInput.setText(selectedGroupName);
				}
			}
		});

		// 设置“取消”按钮
		builder.setNegativeButton(R.string.imm_contact_group_add_cance, new DialogInterface.OnClickListener() {

			// Cancel leaves the field and selectedGroupIds unchanged and discards the dialog's
			// working selection.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();

	}

}
