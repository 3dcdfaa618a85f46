/*
 * A pop-up contact menu whose rows either open another contact screen and close this menu, or act
 * on the contacts checked by the caller and passed in the launching intent. loadViewLayout sets
 * the layout and the shared context, findViewById binds the six rows, setListener attaches their
 * handlers, and processLogic reads the checked list that the edit and delete handlers test.
 * Editing needs exactly one checked contact and hands its fields to the edit screen. Deleting asks
 * for confirmation, posts the joined ids to the server and returns to the join-room screen on a
 * 200 result.
 */
package com.bravino.android.ActiveMeeting7;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.parser.IntResultParser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.solvobex.vo.Contact;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.ArrayList;
import java.util.TreeMap;

public class ContactRrightMemu extends BaseActivity{

	
	//定义全局变量
	private Context context;
	
	/**
	 * Filled in processLogic from the intent; null when the extra is absent, and entries may be
	 * null, so the edit and delete paths check both.
	 */
	private ArrayList<Contact> checkedContacts;
	
	private LinearLayout dialogLayout,exportLayout, addLayout, editLayout,deleteLayout,contactGroupLayout;
	
	/*******************回到聊天室******************************/
	private void returnToJoinRoom() {
		// Uses the context stored in loadViewLayout; finishing removes this menu from the back
		// stack, so Back from the chat room does not reopen it.
		Intent intent = new Intent(this.context,JoinRoomActivity.class);
		startActivity(intent);
		finish();
	}
	/*******************删除联系人******************************/
	private void deleteCheckedContacts() {
		// Joins the checked ids with commas, skipping null entries, e.g. ids 3 and 7 give "3,7," and
		// then "3,7". The list is never empty here because the delete handler checks that first.
		String ids = "";
		for(Contact contact : checkedContacts) {
			if(contact == null) {
				continue;
			}
			ids += contact.contactId + ",";
		}
		// 去掉末尾的逗号
		if(ids.length() > 1) {
			ids = ids.substring(0, ids.length() - 1);
		}
		// The response goes through IntResultParser, so the callback receives an Integer status
		// code.
		Request request = new Request();
		request.context = this.context;
		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		requestDataMap.put("ids", ids);
		request.requestDataMap = requestDataMap;
		request.jsonParser = new IntResultParser();
		request.requestUrl = R.string.imm_api_method_contact_remove;
		
		getDataFromServer(request, new  DataCallback<Integer>(){
			@Override
			public void processData(Integer resultObj, boolean paramBoolean) {
				// Only a status of 200 counts as success; any other code shows the error toast and
				// leaves the menu open.
				if(200 == resultObj.intValue()) {
					ToastUtils.show(context, getString(R.string.imm_add_contact_ok), Toast.LENGTH_LONG);
					returnToJoinRoom();
					finish();
				} else {
					ToastUtils.show(context, getString(R.string.imm_add_contact_error), Toast.LENGTH_LONG);
				}
			}
		});
	}
	
	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		// Gets the checked Contact objects; a missing extra leaves the list null, which the
		// handlers treat like an empty selection.
		checkedContacts = intent.getParcelableArrayListExtra("contacts.checked.ids");
	}
	
	@Override
	protected void setListener() {
		//弹出菜单的监听初始化
		dialogLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//导入联系人
		exportLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				Intent intent = new Intent(context, LocalConstactActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		//添加联系人
		addLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EditContactActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		//编辑联系人
		editLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Null or empty shows the not-checked toast, more than one shows the not-one
				// toast; only a single selection goes on.
				if(checkedContacts == null || checkedContacts.size() == 0) {
					ToastUtils.show(context, getString(R.string.imm_contact_edit_notchecked), Toast.LENGTH_LONG);
					return;
				}
				if(checkedContacts.size() > 1) {
					ToastUtils.show(context, getString(R.string.imm_contact_edit_not_one), Toast.LENGTH_LONG);
					return;
				}
				// If the single entry is null, the edit screen still opens, with id 0 and empty
				// name and number.
				int contactId = 0;String contactName="";String contactMphone="";
				Contact contact = checkedContacts.get(0);
				if(contact != null) {
					contactId = contact.contactId;
					contactName = contact.contactName;
					contactMphone = contact.contactNumber;
				}
				// Same screen as the add row, but carrying the selected contact's id, name and
				// number as extras.
				Intent intent = new Intent(context, EditContactActivity.class);
				intent.putExtra("contactId", contactId);
				intent.putExtra("contactName", contactName);
				intent.putExtra("contactMphone", contactMphone);
				startActivity(intent);
				finish();
			}
		});
		
		//删除联系人
		deleteLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				if(checkedContacts == null || checkedContacts.size() == 0) {
					ToastUtils.show(context, getString(R.string.imm_contact_delete_notchecked), Toast.LENGTH_LONG);
					return;
				}
				// Not cancelable, so Back or an outside touch cannot dismiss it; the negative
				// button with a null listener just closes the dialog.
				AlertDialog.Builder dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.imm_contact_delete_cfm_title)
				.setMessage(getString(R.string.imm_contact_delete_cfm))
				.setCancelable(false)
				.setPositiveButton(R.string.imm_contact_btn, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The server request is sent only from this confirm button.
						deleteCheckedContacts();
					}
				})
				.setNegativeButton(R.string.imm_contact_btn_cance, null);
				
				dialog.create().show();
			}
		});
		
		//联系人分组
		contactGroupLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ContactGroupActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	 @Override
	 public boolean onTouchEvent(MotionEvent event) 
	 { 
		
		// Any touch that no clickable row or the panel consumed, including the first press, closes
		// the menu.
		finish();
		return true;
	 } 
	@Override
	protected void findViewById() {
		/*******************绑定弹出框的控件******************************/
		//弹出框
		dialogLayout = (LinearLayout) findViewById(R.id.imm_main_dialog_layout);
		//导入联系人
		exportLayout = (LinearLayout) findViewById(R.id.imm_memu_export);
		//添加联系人
		addLayout = (LinearLayout) findViewById(R.id.imm_memu_add);
		//编辑联系人
		editLayout  = (LinearLayout) findViewById(R.id.imm_memu_edit);
		//删除联系人
		deleteLayout = (LinearLayout) findViewById(R.id.imm_memu_delete);
		//联系人分组
		contactGroupLayout = (LinearLayout) findViewById(R.id.imm_memu_contact_group);
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.imm_contact_right_memu);
		// Set here because every handler and the delete request use this context.
		context = this;
		AppManager.getInstance().addActivity(this);
	}
	@Override
	public void onClick(View v) {
		
	}

}
