/*
 * Shows the user's phone contacts as a checkable list with a letter side bar and a text filter,
 * and reports the checked contacts to a parent ConstactFatherFragment when one is attached. When
 * returnResult is false, FetchGroupsTask first loads the contact groups from the server. In either
 * case, setupListeners then wires the views and starts BuildContactsTask. That task flattens the
 * groups into Contact rows: group 0 rows are sorted by pinyin, and rows from other groups come
 * first. Filtering, selection and select-all all work on one shared rule that picks either the
 * filtered list or the full list. A long press opens an edit or delete menu, and deletion runs
 * through DeleteContactTask.
 */
package cn.com.weldetix.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.parser.IntResultParser;
import app.meeting.adapter.ContactListAdapter;
import app.net.parser.TelPhoneGroupParser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.lanrator.vo.TelPhoneGroup;
import cn.com.lanrator.vo.TelPhoneInfo;
import cn.com.weldetix.sort.ClearEditText;
import cn.com.weldetix.sort.PinyinComparator;
import cn.com.weldetix.sort.SideBar;
import cn.com.weldetix.utils.PinyinHelper;
import cn.com.weldetix.utils.RequestSender;
import cn.com.weldetix.view.LoadingView;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.Contact;

import com.rennonix.android.ActiveMeeting7.ConstactActivity;
import com.rennonix.android.ActiveMeeting7.ContactRrightMemu;
import com.rennonix.android.ActiveMeeting7.CreateRoomActivity;
import com.rennonix.android.ActiveMeeting7.EditContactActivity;
import com.rennonix.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class ConstactFragment extends Fragment {
	private Context activity;
	private List<TelPhoneGroup> groups;
	private ListView listView;
	private ContactListAdapter adapter;
	private TextView dialogText;
	private SideBar sideBar;
	private ClearEditText filterEdit;
	private PinyinComparator pinyinComparator;
	private TitleBarView titleBar;
	private View rootView;
	private LoadingView loadingView;
	private SharedPreferences preferences;
	private int userId;
	/**
	 * Full list that backs the adapter once BuildContactsTask finishes. It holds the grouped
	 * contacts first, in server order, then the group 0 contacts sorted by pinyin.
	 */
	private List<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Rows matching the current filter text. Selection code treats this as the visible list only
	 * when it is non-empty and smaller or larger than contacts; otherwise the full list is used.
	 */
	private List<Contact> filteredContacts = new ArrayList<Contact>();
	private ConstactFatherFragment parentFragment;
	/**
	 * Refilled by collectCheckedContacts before each use. The same list instance is handed to the
	 * parent fragment and put into the menu intent.
	 */
	private ArrayList<Contact> checkedContacts = new ArrayList<Contact>();
	private ImageView menuButton;
	private View footerView;
	private PinyinHelper pinyinUtils;
	/**
	 * Phone numbers whose contacts start out checked when the list is built; null means none start
	 * checked.
	 */
	private ArrayList<String> checkedNumbers;
	/**
	 * Read by initData and the create listener, so it must be set before onCreateView runs.
	 */
	private boolean returnResult = false;
	/**
	 * Set on a long press and read later by the context menu header and by the edit and delete
	 * actions.
	 */
	private Contact selectedContact;
	private View.OnClickListener createClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			collectCheckedContacts();
			if (checkedContacts.size() == 0) {
				ToastUtils.showToast(activity, getString(R.string.select_user_create_user_profile), Toast.LENGTH_LONG);
			} else {
				StringBuilder sb = new StringBuilder();
				for (Contact info : checkedContacts) {
					sb.append(info.contactNumber);
					sb.append(" ");
				}
				if (sb.length() > 1) {
					Intent intent = new Intent(activity, CreateRoomActivity.class);
					intent.putExtra("contacts.imm", sb.substring(0, sb.length() - 1));
					if (returnResult) {
						getActivity().setResult(1, intent);
						getActivity().finish();
					} else {
						startActivity(intent);
					}
				}
			}
		}
	};
	/**
	 * Staging list for contacts whose group id is not 0; they are prepended to contacts after
	 * sorting.
	 */
	private List<Contact> groupedContacts = new ArrayList<Contact>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters here: activity is needed by initViews, and parentFragment must be
		// found before hideTitleBar and any selection callbacks use it.
		activity = getActivity();
		rootView = inflater.inflate(R.layout.fragment_phone_constact, null);
		footerView = inflater.inflate(R.layout.contact_list_footer, null);
		initViews();
		initParentFragment();
		hideTitleBar();
		initData();
		return rootView;
	}

	private void initData() {
		// With returnResult set, groups must already have been supplied through setGroups, because
		// no fetch happens on this path.
		if (returnResult) {
			setupListeners();
		} else {
			new FetchGroupsTask(loadingView).execute(1);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Item ids 0 and 1 match the two entries added in registerContextMenu.
		case 0:
			Intent intent = new Intent(activity, EditContactActivity.class);
			intent.putExtra("contactId", selectedContact.contactId);
			intent.putExtra("contactName", selectedContact.contactName);
			intent.putExtra("contactMphone", selectedContact.contactNumber);
			startActivity(intent);
			break;
		case 1:
			// Deletion runs only after the user confirms; cancelling closes the dialog and does
			// nothing else.
			new AlertDialog.Builder(activity).setTitle(R.string.contact_delete_cfm_title).setMessage(getString(R.string.contact_delete_cfm)).setCancelable(false)
					.setPositiveButton(R.string.contact_btn, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new DeleteContactTask().execute(1);
						}
					}).setNegativeButton(R.string.contact_btn_cance, null).create().show();
			break;
		}
		return super.onContextItemSelected(item);
	}

	private void initViews() {
		loadingView = (LoadingView) rootView.findViewById(R.id.loading);
		sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
		dialogText = (TextView) rootView.findViewById(R.id.dialog);
		listView = (ListView) rootView.findViewById(R.id.country_lvcountry);
		titleBar = (TitleBarView) rootView.findViewById(R.id.title_bar);
		menuButton = (ImageView) rootView.findViewById(R.id.title_memu);
		// The side bar sizes its letters from the display width in pixels.
		int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		sideBar.setTextSize(screenWidth);
		preferences = PrefsHelper.getPreferences(activity);
		// A missing stored id falls back to 0, and that value is still sent as userId by
		// loadContactGroups.
		userId = preferences.getInt("userId", 0);
	}

	private void initParentFragment() {
		parentFragment = (ConstactFatherFragment) getActivity().getSupportFragmentManager().findFragmentByTag("ConstactFatherFragment");
	}

	/**
	 * With no parent fragment there is no selection limit, so checking is always allowed.
	 */
	private boolean canSelectMore() {
		if (parentFragment != null) {
			return parentFragment.canSelectMore();
		} else {
			return true;
		}
	}

	private void openContactPage() {
		Intent intent = new Intent(activity, ConstactActivity.class);
		startActivity(intent);
	}

	private void setupListeners() {
		// pinyinUtils and pinyinComparator must exist before BuildContactsTask runs, because its
		// background and post-execute steps use both of them.
		pinyinUtils = PinyinHelper.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(dialogText);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String letter) {
				if (adapter == null) {
					return;
				}
				// This marker letter scrolls to the first row. Any other letter scrolls to the
				// first row of its section, and a letter with no section (-1) leaves the scroll
				// position alone.
				if ("\u2606".equals(letter)) {
					if (listView != null) {
						listView.setSelection(0);
					}
				} else {
					// 该字母首次出现的位置
					int position = adapter.getPositionForSection(letter.charAt(0));
					if (position != -1) {
						listView.setSelection(position);
					}
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When the list is empty the only row is the footer view, so there is no contact
				// to toggle.
				if (contacts.isEmpty()) {
					return;
				}
				Contact info = getContactAt(position);
				boolean isChecked = !info.isCheck;// inverse
				// Only checking is limited by the parent's cap; unchecking is always allowed.
				if (isChecked && !canSelectMore()) {
					ToastUtils.showToast(activity, getString(R.string.contact_count_too_more), Toast.LENGTH_LONG);
					return;
				}
				info.isCheck = isChecked;
				adapter.notifyDataSetChanged();
				notifyCheckedChanged();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (contacts.isEmpty()) {
					return false;
				}
				Contact contact = getContactAt(position);
				selectedContact = contact;
				// Returning false leaves the long press unconsumed, so the list view goes on to
				// build its context menu with the listener set here, which then reads
				// selectedContact.
				registerContextMenu();
				return false;
			}
		});
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collectCheckedContacts();
				Intent intent = new Intent(activity, ContactRrightMemu.class);
				intent.putParcelableArrayListExtra("contacts.checked.ids", checkedContacts);
				startActivity(intent);
			}
		});
		new BuildContactsTask(loadingView).execute(0);
	}

	private void hideTitleBar() {
		titleBar.setVisibility(View.GONE);
		if (parentFragment != null) {
			parentFragment.setTitleMenuState(0);
		}
	}

	private void registerContextMenu() {
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle(selectedContact.contactName + "(" + selectedContact.contactNumber + ")");
				menu.add(0, 0, 0, R.string.contact_edit_memu);
				menu.add(0, 1, 0, R.string.contact_delete_memu);
			}
		});
	}

	// true when any contact in the current list is checked
	private boolean isAllChecked() {
		// Despite the name, this returns true as soon as any contact in the active list is
		// checked. The active list is filteredContacts when it is a non-empty proper subset of the
		// list; otherwise it is the full contacts list.
		if (filteredContacts.size() > 0 && filteredContacts.size() != contacts.size()) {
			for (Contact info : filteredContacts) {
				if (info.isCheck) {
					return true;
				}
			}
			return false;
		}
		for (Contact info : contacts) {
			if (info.isCheck) {
				return true;
			}
		}
		return false;
	}

	private void notifyCheckedChanged() {
		if (parentFragment != null) {
			collectCheckedContacts();
			// The parent receives the shared checkedContacts instance and then refreshes its own
			// selection display.
			parentFragment.setCheckedContacts(checkedContacts);
			parentFragment.updateSelectionState();
		}
	}

	public void toggleSelectAll() {
		// If any active row is checked, every active row is unchecked; only when none are checked
		// is every row checked. For example, with 3 rows visible and 1 checked, one call unchecks
		// all 3.
		if (isAllChecked()) {
			setAllChecked(false);
		} else {
			setAllChecked(true);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		notifyCheckedChanged();
	}

	private void setAllChecked(boolean isAllChecked) {
		// Uses the same active-list rule as isAllChecked, so a filter that matches nothing changes
		// the whole contacts list.
		if (filteredContacts.size() > 0 && filteredContacts.size() != contacts.size()) {
			for (Contact info : filteredContacts) {
				info.isCheck = isAllChecked;
			}
		} else {
			for (Contact info : contacts) {
				info.isCheck = isAllChecked;
			}
		}
	}

	/**
	 * Supplies the groups for the returnResult path; BuildContactsTask reads them when it runs.
	 */
	public void setGroups(List<TelPhoneGroup> groups) {
		this.groups = groups;
	}

	public void setReturnResult(boolean returnResult) {
		this.returnResult = returnResult;
	}

	/**
	 * Must be set before BuildContactsTask runs, because checking against these numbers happens
	 * only while the list is built.
	 */
	public void setCheckedNumbers(ArrayList<String> checkedNumbers) {
		this.checkedNumbers = checkedNumbers;
	}

	/**
	 * Loads the groups on a background thread, then hands them to setGroups and setupListeners on
	 * the UI thread.
	 */
	private class FetchGroupsTask extends LoadingAsyncTask {
		List<TelPhoneGroup> groupList = new ArrayList<TelPhoneGroup>();

		public FetchGroupsTask(LoadingView loadingView) {
			super(loadingView);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			Response response = new Response();
			loadContactGroups(groupList, response);
			return response.status;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer status) {
			// setupListeners runs whatever status the server returned, so a failed load still
			// builds a list, which is empty if no groups arrived.
			super.onPostExecute(status);
			setGroups(groupList);
			setupListeners();
		}
	}

	private Contact getContactAt(int position) {
		// position indexes the list the adapter shows. A position past the end of the filtered
		// subset falls through to the full list.
		if (filteredContacts.size() > 0 && filteredContacts.size() != contacts.size()) {
			if (position < filteredContacts.size()) {
				return filteredContacts.get(position);
			}
		}
		return contacts.get(position);
	}

	private class BuildContactsTask extends LoadingAsyncTask {

		public BuildContactsTask(LoadingView loadingView) {
			super(loadingView);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Null groups are skipped. Each phone entry in a group becomes one Contact that copies
			// the group's id and name.
			if (groups != null && groups.size() > 0) {
				for (TelPhoneGroup telPhoneGroup : groups) {
					if (telPhoneGroup != null) {
						Contact contact = null;
						int groupId = telPhoneGroup.cls_id;
						for (TelPhoneInfo info : telPhoneGroup.m_ArrayTelPhone) {
							contact = new Contact();
							String phoneNumber = info.cls_phone;
							contact.contactId = info.id;
							contact.contactName = info.cls_phone_name;
							contact.contactNumber = phoneNumber;
							contact.contactGroupId = groupId;
							contact.contactGroupName = telPhoneGroup.cls_name;
							String pinyin = pinyinUtils.getPinyin(contact.contactName);
							// The sort letter is the first pinyin character, upper-cased. For
							// example, "zhang" gives "Z", while an empty pinyin string or one
							// starting with a digit gives "#".
							String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
							if (sortString.matches("[A-Z]")) {
								contact.sortLetters = sortString.toUpperCase();
							} else {
								contact.sortLetters = "#";
							}
							// Matching is by exact phone number string.
							if (checkedNumbers != null && checkedNumbers.contains(phoneNumber)) {
								contact.isCheck = true;
							}
							// Group id 0 rows go into contacts to be sorted by pinyin; rows from
							// any other group keep their server order in groupedContacts.
							if (groupId == 0) {
								contacts.add(contact);
							} else {
								groupedContacts.add(contact);
							}
						}
					}
				}

			}
			return 1;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing here, on the UI thread, keeps a rebuild from appending to rows left over
			// from an earlier run.
			contacts.clear();
			groupedContacts.clear();
			filteredContacts.clear();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1) {
				// Only the group 0 rows are sorted, and the grouped rows are then inserted in
				// front. With grouped rows [G1, G2] and sorted rows [A, B], the list becomes [G1,
				// G2, A, B].
				Collections.sort(contacts, pinyinComparator);
				contacts.addAll(0, groupedContacts);
				// The footer appears only when there are no contacts, and it is removed again once
				// rows exist.
				if (contacts.size() > 0) {
					// 如果有数据,则移除footerview
					if (listView != null) {
						listView.removeFooterView(footerView);
					}
				} else {
					if (listView != null) {
						listView.addFooterView(footerView);
						listView.setDivider(null);
					}
				}
				// The adapter is given the contacts list itself, so later changes to isCheck show
				// up after notifyDataSetChanged.
				adapter = new ContactListAdapter(activity, contacts);
				adapter.setEditable(true);
				listView.setAdapter(adapter);
				filterEdit = (ClearEditText) rootView.findViewById(R.id.filter_edit);
				filterEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						filterContacts(s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				// Pushes the pre-checked state from checkedNumbers to the parent as soon as the
				// list is ready.
				notifyCheckedChanged();
			} else {
				// 访问失败
				ToastUtils.showToast(activity, activity.getString(R.string.net_error));
			}
		}
	}

	public void collectCheckedContacts() {
		checkedContacts.clear();
		// Uses the same active-list rule as isAllChecked, so checked rows hidden by a filter are
		// left out.
		if (filteredContacts.size() > 0 && filteredContacts.size() != contacts.size()) {
			for (Contact info : filteredContacts) {
				if (info.isCheck) {
					checkedContacts.add(info);
				}
			}
		} else {
			for (Contact info : contacts) {
				if (info.isCheck) {
					checkedContacts.add(info);
				}
			}
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterContacts(String filterStr) {
		filteredContacts.clear();
		if (TextUtils.isEmpty(filterStr)) {
			filteredContacts.addAll(contacts);
		} else {
			for (Contact contact : contacts) {
				String name = contact.contactName;
				// A contact matches when the typed text appears anywhere in its name or starts its
				// pinyin. Both tests are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| pinyinUtils.getPinyin(name).startsWith(filterStr.toString())) {
					filteredContacts.add(contact);
				}
			}
		}
		// 按分组排序
		if (filteredContacts.size() != contacts.size()) {
			Collections.sort(filteredContacts, groupComparator);
		}
		// The adapter switches to filteredContacts, which is the list getContactAt indexes while
		// it is a non-empty proper subset.
		adapter.setContacts(filteredContacts);
	}

	/**
	 * Non-zero group ids sort in ascending order and group 0 goes last. For example, ids 3, 0, 1
	 * sort as 1, 3, 0. Because Collections.sort is stable, rows with the same id keep their
	 * relative order.
	 */
	private Comparator<Contact> groupComparator = new Comparator<Contact>() {
		public int compare(Contact o1, Contact o2) {
			if (o1.contactGroupId == o2.contactGroupId) {
				return 0;
			}
			if (o1.contactGroupId == 0) {
				return 1;
			}
			if (o2.contactGroupId == 0) {
				return -1;
			}
			if (o1.contactGroupId < o2.contactGroupId) {
				return -1;
			} else {
				return 1;
			}
		}
	};

	private class DeleteContactTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			Response response = new Response();
			deleteSelectedContact(response);
			// The background step returns whatever the callback stored in response once send
			// returns.
			return response.resultToInteger();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A result of 200 counts as success, and the contact page is then reopened; any other
			// value shows the error message.
			if (200 == result) {// 成功
				ToastUtils.showToast(activity, getString(R.string.add_contact_ok), Toast.LENGTH_LONG);
				openContactPage();
			} else {// 失败
				ToastUtils.showToast(activity, getString(R.string.add_contact_error), Toast.LENGTH_LONG);
			}
		}
	}

	private void deleteSelectedContact(final Response response) {
		RequestSender httpRequestor = new RequestSender();
		Request request = new Request();
		request.context = activity;
		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		// Only the id of the long-pressed contact is sent.
		requestDataMap.put("ids", "" + selectedContact.contactId);
		request.requestDataMap = requestDataMap;
		request.jsonParser = new IntResultParser();
		request.requestUrl = R.string.api_method_contact_remove;
		// The callback copies the parsed result and status into response, which the calling task
		// reads next.
		httpRequestor.send(request, new RequestSender.ResultCallback<Integer>() {
			@Override
			public void onResult(Integer result, int status, String info) {
				response.result = result;
				response.status = status;
			}
		});
	}
	
	private void loadContactGroups(final List<TelPhoneGroup> groupList, final Response response) {
		Request request = new Request();
		request.context = activity;
		request.requestUrl = R.string.api_method_contacts_get;
		request.jsonParser = new TelPhoneGroupParser();
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userId", "" + userId);
		request.requestDataMap = map;
		RequestSender sender = new RequestSender();
		// A null result leaves groupList unchanged, while status and info are still recorded.
		sender.send(request, new RequestSender.ResultCallback<List<TelPhoneGroup>>() {
			@Override
			public void onResult(List<TelPhoneGroup> result, int status, String info) {
				response.info = info;
				response.status = status;
				if (result != null) {
					groupList.addAll(result);
				}
			}
		});
	}
}
