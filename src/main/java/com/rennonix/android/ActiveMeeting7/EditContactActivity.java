/*
 * Form for adding a contact or editing an existing one, chosen by the "contactId" extra: 0 means a
 * new contact, and a positive id means edit mode. processLogic pre-fills the name and phone from
 * extras, and in edit mode it also asks the server for the contact's groups. Tapping the group
 * field loads the user's groups and opens a multi-choice dialog; confirming it updates both the
 * shown names and groupIds. The save button validates the name and phone, then saveContact posts
 * them with groupIds. Success returns to JoinRoomActivity after an edit or clears the form after
 * an add.
 */
package com.rennonix.android.ActiveMeeting7;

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

import app.net.parser.ContactGroupParser;
import app.net.parser.IntegerRtParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.ContactGroupVo;
import cn.com.weldetix.vo.IntegerRtVo;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * 新增/编辑联系人页面
 */
public class EditContactActivity extends BaseActivity {
	private TitleBarView titleBar;
	private Context context;

	private EditText nameInput;// 姓名
	private EditText phoneInput;// 手机号码
	private EditText groupInput;// 群组
	private Button saveButton;// 保存按钮
	private SharedPreferences preferences;
	private int userId;
	private int contactId;
	private String contactName;
	private String contactMphone;
	/**
	 * Comma-separated group ids, kept in the same order as the names shown in groupInput; sent as
	 * the "groups" parameter only when not empty.
	 */
	private String groupIds = "";

	/**
	 * Resets the form after a successful add so another contact can be entered; groupIds is
	 * cleared with the field so the old groups are not sent with the next contact.
	 */
	private void clearInputs() {
		nameInput.setText("");
		phoneInput.setText("");
		groupInput.setText(R.string.contact_group_none);
		groupIds = "";
	}

	private void returnToJoinRoom() {
		Intent intent = new Intent(context, JoinRoomActivity.class);
		intent.putExtra("TAG", "isFromEditContactComeBack");
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.edit_contact_btn) {
			String name = nameInput.getText().toString().trim();
			String mphone = phoneInput.getText().toString().trim();
			// Checks run in the order name, empty phone, then phone format; the first failure
			// shows its toast and stops before any request is made.
			if (name == null || "".equals(name)) {
				ToastUtils.showToast(context, getString(R.string.contact_name_isnull), Toast.LENGTH_LONG);
				return;
			}

			if (mphone == null || "".equals(mphone)) {
				ToastUtils.showToast(context, getString(R.string.contact_mphone_isnull), Toast.LENGTH_LONG);
				return;
			} else {
				if (!ToastUtils.isMobilePhone(mphone)) {
					ToastUtils.showToast(context, getString(R.string.contact_mphone_format_error), Toast.LENGTH_LONG);
					return;
				}
			}

			saveContact(name, mphone);
		} else if (id == R.id.contact_group) {
			loadContactGroups();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key code, so no key gets default handling here; only a back press
		// with repeat count 0 leaves, which ignores auto-repeated back events.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			returnToJoinRoom();
		}
		return true;
	}

	@Override
	protected void initViews() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		nameInput = (EditText) findViewById(R.id.contact_name);
		phoneInput = (EditText) findViewById(R.id.contact_mphone);
		groupInput = (EditText) findViewById(R.id.contact_group);
		saveButton = (Button) findViewById(R.id.edit_contact_btn);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_edit_contact);
		context = this;
	}

	@Override
	protected void processLogic() {
		preferences = PrefsHelper.getPreferences(context);
		userId = preferences.getInt("userId", 0);
		contactId = getIntent().getIntExtra("contactId", 0);
		contactName = getIntent().getStringExtra("contactName");
		contactMphone = getIntent().getStringExtra("contactMphone");

		nameInput.setText(contactName);
		phoneInput.setText(contactMphone);
		// Groups are looked up only in edit mode; a new contact starts with no groups and an empty
		// groupIds.
		if (contactId > 0) {
			Request request = new Request();
			request.jsonParser = new ContactGroupParser();
			TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
			request.requestDataMap = requestDataMap;
			request.context = context;

			requestDataMap.put("contactId", "" + contactId);
			request.requestUrl = R.string.api_method_contact_groups;
			this.getDataFromServer(request, new DataCallback<List<ContactGroupVo>>() {

				@Override
				public void processData(List<ContactGroupVo> t, boolean isSuccess) {
					if (t != null && t.size() > 0) {
						int size = t.size();

						String groupName = "";
						// Example: groups (3, "A") and (7, "B") give the text "A,B" and groupIds
						// "3,7", with separators only between items. groupIds is appended to, so
						// this relies on it starting empty.
						for (int i = 0; i < size; i++) {
							ContactGroupVo cgv = t.get(i);
							groupName += cgv.gname;
							groupIds += cgv.gid;
							if (i != size - 1) {
								groupName += ",";
								groupIds += ",";
							}
						}

						groupInput.setText(groupName);
					}
				}
			});
		}
		// Called last because the title depends on contactId, which is read above.
		initTitleBar();
	}

	@Override
	protected void bindListeners() {
		saveButton.setOnClickListener(this);
		groupInput.setOnClickListener(this);
	}

	private void saveContact(String name, String mphone) {
		Request request = new Request();
		request.context = context;
		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		requestDataMap.put("name", name);
		requestDataMap.put("mphone", mphone);
		// An edit identifies the contact by "id"; a new contact is tied to its owner by "userId"
		// instead.
		if (contactId > 0) {
			requestDataMap.put("id", "" + contactId);
		} else {
			requestDataMap.put("userId", userId + "");
		}
		if (groupIds != null && !"".equals(groupIds)) {
			requestDataMap.put("groups", groupIds);
		}
		request.requestDataMap = requestDataMap;
		request.jsonParser = new IntegerRtParser();
		request.requestUrl = R.string.api_method_contact_edit;

		getDataFromServer(request, new DataCallback<IntegerRtVo>() {

			@Override
			public void processData(IntegerRtVo t, boolean isSuccess) {
				if (t != null) {
					if (200 == t.status) {
						// add_contact_ok is shown after an edit and add_contact_ok1 after an add.
						int msgId = R.string.add_contact_ok;
						if (contactId == 0) {
							msgId = R.string.add_contact_ok1;
						}
						ToastUtils.showToast(context,
								getString(msgId), Toast.LENGTH_LONG);
						if (contactId > 0) {
							returnToJoinRoom();
						} else {
							clearInputs();
						}
					} else {
						ToastUtils.showToast(context,
								getString(R.string.add_contact_error),
								Toast.LENGTH_LONG);
					}
				} else {
					// A null result means nothing could be parsed, which gets a different toast
					// from a non-200 status.
					ToastUtils.showToast(context, getString(R.string.get_data_from_fail), Toast.LENGTH_LONG);
				}
			}
		});
	}

	private void loadContactGroups() {
		// The current text is captured before the request so the dialog can pre-check groups by
		// name when the list arrives.
		final String groupNames = groupInput.getText().toString().trim();

		Request request = new Request();
		request.jsonParser = new ContactGroupParser();
		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		request.requestDataMap = requestDataMap;
		request.context = context;

		requestDataMap.put("userId", "" + userId);
		request.requestUrl = R.string.api_method_contact_group_get;
		getDataFromServer(request, new DataCallback<List<ContactGroupVo>>() {

			@Override
			public void processData(List<ContactGroupVo> t, boolean isSuccess) {
				// No dialog is shown when the user has no groups or the request returns nothing.
				if (t != null && t.size() > 0) {
					showGroupDialog(groupNames, t);
				}
			}
		});
	}

	private void showGroupDialog(String groupNames,
			List<ContactGroupVo> groupVos) {
			AlertDialog.Builder build = new AlertDialog.Builder(context,
					R.style.contact_group_selectitem_dialog);
			final ArrayList<ContactGroupVo> select = new ArrayList<ContactGroupVo>();
			select.clear();
			// names, flags and ids are parallel arrays indexed by the dialog's item position, so
			// which in the click listener maps straight to a group.
			final String[] names = new String[groupVos.size()];
			final boolean[] flags = new boolean[groupVos.size()];
			final int[] ids = new int[groupVos.size()];
			for (int i = 0; i < groupVos.size(); i++) {
				ContactGroupVo cgv = groupVos.get(i);

				names[i] = cgv.gname;
				ids[i] = cgv.gid;
				flags[i] = false;
				// A group is pre-checked and copied into select when its name equals one of the
				// comma-split names in the field; the no-group placeholder text matches no group
				// unless one has that exact name.
				if (groupNames != null && !"".equals(groupNames)) {
					String[] snames = groupNames.split(",");
					if (snames != null) {
						for (String sName : snames) {
							if (cgv.gname.equals(sName)) {
								flags[i] = true;
								ContactGroupVo cgv1 = new ContactGroupVo();
								cgv1.gid = cgv.gid;
								cgv1.gname = cgv.gname;
								select.add(cgv1);
								break;
							}
						}
					}
				}
			}

			build.setTitle(R.string.contact_user_group_list_title);
			build.setMultiChoiceItems(names, flags,
					new DialogInterface.OnMultiChoiceClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which,
								boolean isChecked) {

							ContactGroupVo cgv1 = new ContactGroupVo();
							cgv1.gid = ids[which];
							cgv1.gname = names[which];

							// Unchecking removes the first selected entry with the same gid; the
							// break right after remove ends the loop before the iterator moves
							// over the changed list.
							if (!isChecked) {
								for (Iterator<ContactGroupVo> iterator = select
										.iterator(); iterator.hasNext();) {
									ContactGroupVo cgv = iterator.next();
									if (cgv.gid == cgv1.gid) {
										select.remove(cgv);
										break;
									}
								}
							} else {
								// Checking appends, so select holds the pre-checked groups first
								// and later picks in tap order.
								select.add(cgv1);
							}
						}
					});

			// 如果点击确定，则将选择的内容显示出来
			build.setPositiveButton(R.string.contact_group_add_cfm,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// groupIds and the field text are rebuilt from select in its order; an
							// empty selection resets the field to the no-group text and groupIds
							// to "".
							groupIds = "";
							String groupNames = "";
							int size1 = select.size();
							for (int i = 0; i < size1; i++) {
								ContactGroupVo cgv = select.get(i);
								groupIds += cgv.gid;
								groupNames += cgv.gname;
								if (i != size1 - 1) {
									groupIds += ",";
									groupNames += ",";
								}
							}

							if (groupNames == null || "".equals(groupNames)) {
								groupInput
										.setText(R.string.contact_group_none);
								groupIds = "";
							} else {
								groupInput.setText(groupNames);
							}
						}
					});

			// Cancel leaves the field and groupIds untouched, because toggles only change the
			// local select list until confirm rebuilds them.
			build.setNegativeButton(R.string.contact_group_add_cance,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			build.create().show();
	}

	private void initTitleBar() {
		titleBar.setCommonTitle(0);
		int titleId = R.string.add_contact_title;
		if (contactId > 0) {
			titleId = R.string.edit_contact_title;
		}
		titleBar.setTitleText(titleId);
		titleBar.setTitleComeBack(0);
		titleBar.setComeBackOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnToJoinRoom();
			}
		});
	}

}
