/*
 * Menu screen shown over the contact list, acting on the contacts checked there. The checked
 * contacts arrive in the "contacts.checked.ids" extra. Export, add and group each open another
 * screen and finish this one. Edit needs exactly one checked contact and passes its id, name and
 * number as extras. Delete asks for confirmation, sends the comma-joined ids to the server's
 * remove method, and on a 200 result sets a result code and finishes. A touch that no view
 * consumes closes the menu.
 */
package com.rennonix.android.ActiveMeeting7;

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
import cn.com.weldetix.fragment.ConstactFatherFragment;
import cn.com.weldetix.vo.Contact;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.ArrayList;
import java.util.TreeMap;

public class ContactRrightMemu extends BaseActivity {

	private Context context;
	
	/**
	 * Checked contacts from the launching intent; null when the extra is absent, which edit and
	 * delete treat the same as an empty selection.
	 */
	private ArrayList<Contact> contacts;

	private LinearLayout mainDialogLayout;
	/**
	 * 导出
	 */
	private LinearLayout exportLayout;
	/**
	 * 添加
	 */
	private LinearLayout addLayout;
	/**
	 * 编辑
	 */
	private LinearLayout editLayout;
	/**
	 * 删除
	 */
	private LinearLayout deleteLayout;
	/**
	 * 分组
	 */
	private LinearLayout contactGroupLayout;

	@Override
	protected void findViews() {
		mainDialogLayout=(LinearLayout)findViewById(R.id.main_dialog_layout);
		exportLayout=(LinearLayout)findViewById(R.id.memu_export);
		addLayout=(LinearLayout)findViewById(R.id.memu_add);
		editLayout=(LinearLayout)findViewById(R.id.memu_edit);
		deleteLayout=(LinearLayout)findViewById(R.id.memu_delete);
		contactGroupLayout=(LinearLayout)findViewById(R.id.memu_contact_group);
	}

	@Override
	protected void bindClickListeners() {
		// The empty listener makes the menu body clickable, so touches on it are consumed by the
		// view and do not fall through to onTouchEvent, which would close the activity.
		mainDialogLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		exportLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LocalConstactActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		addLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EditContactActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		editLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Editing needs exactly one checked contact: a null or empty selection shows one
				// message, and more than one shows another.
				if(contacts==null||contacts.size()==0){
					ToastUtils.showToast(context, getString(R.string.contact_edit_notchecked), Toast.LENGTH_LONG);
				}else{
					if(contacts.size()>1){
						ToastUtils.showToast(context, getString(R.string.contact_edit_not_one), Toast.LENGTH_LONG);
					}else{
						Contact contact = contacts.get(0);
						// These defaults keep all three extras present even when the single entry
						// is null, giving id 0 and empty strings.
						int contactId = 0;
						String contactName = "";
						String contactNumber = "";
						if (contact != null) {
							contactId = contact.contactId;
							contactName = contact.contactName;
							contactNumber = contact.contactNumber;
						}
						Intent intent = new Intent(context,EditContactActivity.class);
						intent.putExtra("contactId", contactId);
				        // The number travels under the key contactMphone, not contactNumber.
				        intent.putExtra("contactName",contactName);
				        intent.putExtra("contactMphone", contactNumber);
						startActivity(intent);
						finish();
					}
				}
			}
		});
		
		deleteLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(contacts==null||contacts.size()==0){
					ToastUtils.showToast(context, getString(R.string.contact_delete_notchecked), Toast.LENGTH_LONG);
				}else{
					// The dialog is not cancelable, so only its two buttons close it; the negative
					// button has no listener and just dismisses it.
					AlertDialog dialog = new AlertDialog.Builder(context)
				    .setTitle(R.string.contact_delete_cfm_title)
				    .setMessage(getString(R.string.contact_delete_cfm))
				    .setCancelable(false)
				    .setPositiveButton(R.string.contact_btn, new DialogInterface.OnClickListener(){
						@Override
			            public void onClick(DialogInterface dialog, int which) {
			                deleteContacts();
			            }
			        }).setNegativeButton(R.string.contact_btn_cance, null).create();
				    dialog.show();
				}
			}
		});
		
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
	protected void initData() {
		Intent intent=getIntent();	
		contacts=intent.getParcelableArrayListExtra("contacts.checked.ids");
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.contact_right_memu);
		context = this;	
	}


	// 屏幕触碰后结束activity
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	/**
	 * Builds a comma-separated id list from the checked contacts and skips null entries, then
	 * posts it to the remove method; e.g. ids 5 and 9 give "5,9,".
	 */
	private void deleteContacts() {
		String ids = "";
		for (Contact contact : contacts) {
			if (contact == null) {
				continue;
			}
			ids += (contact.contactId + ",");
		}
		
		// Drops the trailing comma, so "5,9," becomes "5,9"; the length > 1 test leaves an empty
		// string (all entries null) untouched.
		ids = ids.length() > 1 ? ids.substring(0, ids.length()-1) : ids;
		
		Request request = new Request();
		request.context = context;
		
		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		requestDataMap.put("ids", ids);
		
		request.requestDataMap = requestDataMap;
		request.jsonParser = new IntResultParser();
		request.requestUrl = R.string.api_method_contact_remove;
		
		getDataFromServer(request, new DataCallback<Integer>() {
			public void processData(Integer paramObject, boolean paramBoolean) {
				// The parser yields an integer code, and 200 counts as success; the activity then
				// finishes with ConstactFatherFragment.memuRequestCode as its result code, while
				// any other code keeps the menu open.
				if(200==paramObject){
	        		ToastUtils.showToast(context, getString(R.string.add_contact_ok), Toast.LENGTH_LONG);
	        		setResult(ConstactFatherFragment.memuRequestCode);
	        		finish();
				}else {
					ToastUtils.showToast(context, getString(R.string.add_contact_error), Toast.LENGTH_LONG);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}

}
