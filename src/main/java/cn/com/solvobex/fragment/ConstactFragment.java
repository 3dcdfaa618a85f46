/*
 * Shows the signed-in user's phone contacts as a checkable list, with a letter side bar, a text
 * filter, and a long-press menu to edit or delete a contact. Groups come from the server via
 * FetchGroupsTask, or are supplied through setGroups when returnResult is set. BuildContactsTask
 * then turns them into Contact rows and attaches the adapter and filter box. Check marks live on
 * the Contact objects; collectChecked copies them into checkedContacts, which is passed to a
 * parent ConstactFatherFragment, a menu activity, or a room-creation intent. The setters must be
 * called before onCreateView, because initData reads them there.
 */
package cn.com.solvobex.fragment;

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
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.parser.IntResultParser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.lanrator.vo.TelPhoneGroup;
import cn.com.lanrator.vo.TelPhoneInfo;
import cn.com.solvobex.sort.ClearEditText;
import cn.com.solvobex.sort.ContactComparator;
import cn.com.solvobex.sort.SideBar;
import cn.com.solvobex.sort.SideBar.OnTouchingLetterChangedListener;
import cn.com.solvobex.adapter.PhoneContactsAdapter;
import cn.com.solvobex.utils.PinyinUtils;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.utils.RequestSender.ResultCallback;
import cn.com.solvobex.view.LoadingView;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.Contact;

import app.parser2.TelPhoneGroupParser;

import com.bravino.android.ActiveMeeting7.ConstactActivity;
import com.bravino.android.ActiveMeeting7.ContactRrightMemu;
import com.bravino.android.ActiveMeeting7.CreateRoomActivity;
import com.bravino.android.ActiveMeeting7.EditContactActivity;
import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ConstactFragment extends Fragment {
	private Context context;
	private View rootView;
	private ClearEditText filterEdit;
	private TextView dialogText;
	private ImageView menuButton;
	private SideBar sideBar;

	/**
	 * Full list behind the adapter: grouped contacts first, then ungrouped ones sorted by
	 * groupComparator; rebuilt on each BuildContactsTask run.
	 */
	private List<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Filter results; when the keyword is empty it holds a copy of every contact, so its size
	 * equals contacts and the check helpers fall back to the full list.
	 */
	private List<Contact> filteredContacts = new ArrayList<Contact>();
	/**
	 * Reused output buffer: collectChecked clears and refills it, and the same instance is handed
	 * to the parent fragment and to intents.
	 */
	private ArrayList<Contact> checkedContacts = new ArrayList<Contact>();
	private PhoneContactsAdapter adapter;
	private ListView listView;
	private SharedPreferences preferences;
	private int userId;
	
	private PinyinUtils pinyinUtils;
	private ContactComparator groupComparator;
	/**
	 * Contact chosen by the last long press; the context menu title, the edit intent and the
	 * delete request all read it.
	 */
	private Contact contextContact;
	private List<TelPhoneGroup> groups;
	/**
	 * When true, setGroups supplies the data instead of a server fetch, and creating a group
	 * returns the numbers to the calling activity instead of starting a new screen.
	 */
	private boolean returnResult = false;
	/**
	 * Phone numbers matched exactly against each contact's number to pre-check it; null means
	 * nothing starts checked.
	 */
	private ArrayList<String> checkedNumbers;
	private LoadingView loadingView;
	private TitleBarView titleBar;
	private View footerView;
	private ConstactFatherFragment parentFragment;
	/**
	 * Contacts whose group id is non-zero, kept apart so they can be placed ahead of the sorted
	 * ungrouped ones.
	 */
	private List<Contact> groupContacts = new ArrayList<Contact>();

	/**
	 * Either way setupViews runs, directly or after the fetch finishes, so list listeners are only
	 * attached once groups are known.
	 */
	private void initData() {
		if (returnResult) {
			setupViews();
		} else {
			new FetchGroupsTask(loadingView).execute(1);
		}
	}

	/**
	 * Item ids 0 and 1 match the two entries added in registerContextMenu.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent intent = new Intent(context, EditContactActivity.class);
			intent.putExtra("contactId", contextContact.contactId);
			intent.putExtra("contactName", contextContact.contactName);
			intent.putExtra("contactMphone", contextContact.contactNumber);
			startActivity(intent);
			break;
		// Deletion only starts after the user confirms; cancelling closes the dialog with no
		// request.
		case 1:
			new AlertDialog.Builder(context)
					.setTitle(R.string.imm_contact_delete_cfm_title)
					.setMessage(getString(R.string.imm_contact_delete_cfm))
					.setCancelable(false)
					.setPositiveButton(R.string.imm_contact_btn,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									new RemoveContactTask().execute(1);
								}
							}).setNegativeButton(R.string.imm_contact_btn_cance, null)
					.create().show();
			break;
		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Order matters: bindViews finds titleBar and the list, findParentFragment sets
	 * parentFragment, and both are needed by hideTitleBar and initData.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();

		rootView = inflater.inflate(R.layout.imm_fragment_phone_constact, null);
		footerView = inflater.inflate(R.layout.imm_contact_list_footer, null);
		bindViews();
		findParentFragment();
		hideTitleBar();
		initData();

		return rootView;
	}

	/**
	 * Acts on the filtered list, unless it is empty or as large as the full list.
	 */
	private void setAllChecked(boolean isAllChecked) {
		if (filteredContacts.size() > 0
				&& filteredContacts.size() != contacts.size()) {
			for (Contact contact : filteredContacts) {
				contact.isCheck = isAllChecked;
			}
		} else {
			for (Contact contact : contacts) {
				contact.isCheck = isAllChecked;
			}
		}
	}

	/**
	 * Joins the checked numbers with single spaces, e.g. "111" and "222" build "111 222 ", and the
	 * trailing space is cut to give "111 222".
	 */
	private OnClickListener createGroup = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			collectChecked();

			if (checkedContacts.size() == 0) {
				ToastUtils
						.showToast(context,
								getString(R.string.imm_select_user_create_user_profile),
								Toast.LENGTH_LONG);
				return;
			} else {
				StringBuilder sb = new StringBuilder();

				for (Contact constact : checkedContacts) {
					sb.append(constact.contactNumber).append(" ");
				}

				// With nothing appended the builder is empty, so no intent is sent.
				if (sb.length() > 1) {
					Intent it = new Intent(context, CreateRoomActivity.class);
					it.putExtra("contacts.imm",
							sb.substring(0, sb.length() - 1));

					// Result code 1 carries the same intent the create screen would get, then this
					// activity closes.
					if (returnResult) {
						getActivity().setResult(1, it);
						getActivity().finish();
					} else {
						startActivity(it);
					}

				}
			}

		}
	};

	private void bindViews() {
		loadingView = (LoadingView) rootView.findViewById(R.id.imm_loading);

		sideBar = (SideBar) this.rootView.findViewById(R.id.imm_sidrbar);
		dialogText = (TextView) this.rootView.findViewById(R.id.imm_dialog);
		listView = (ListView) this.rootView
				.findViewById(R.id.imm_country_lvcountry);
		titleBar = (TitleBarView) rootView
				.findViewById(R.id.imm_title_bar);
		menuButton = (ImageView) rootView
				.findViewById(R.id.imm_title_memu);

		// Screen width in pixels lets the side bar scale its letter size to the display.
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		sideBar.setTextSize(width);

		preferences = PrefsHelper.getPreferences(context);
		// Falls back to 0 when no user id was saved; loadContacts sends this value as the userId
		// parameter.
		userId = preferences.getInt("userId", 0);
	}
	
	/**
	 * Looks the parent up by tag in the activity's fragment manager; when it is absent,
	 * canSelectMore allows every selection and notifyCheckChanged does nothing.
	 */
	private void findParentFragment() {
		parentFragment = (ConstactFatherFragment) getActivity()
				.getSupportFragmentManager().findFragmentByTag(
						"ConstactFatherFragment");
	}

	private boolean canSelectMore() {
		if (parentFragment != null) {
			return parentFragment.canSelectMore();
		} else {
			return true;
		}
	}

	private void openContactList() {
		startActivity(new Intent(context, ConstactActivity.class));
	}

	/**
	 * Orders by group id ascending, with group 0 always last, e.g. ids 3, 0, 1 sort to 1, 3, 0.
	 * Equal ids compare as 0, and Collections.sort is stable, so contacts within a group keep
	 * their order.
	 */
	private java.util.Comparator<Contact> contactOrder = new java.util.Comparator<Contact>() {
		@Override
		public int compare(Contact lhs, Contact rhs) {
			if (lhs.contactGroupId == rhs.contactGroupId) {
				return 0;
			} else if (lhs.contactGroupId == 0) {
				return 1;
			} else if (rhs.contactGroupId == 0) {
				return -1;
			} else if (lhs.contactGroupId < rhs.contactGroupId) {
				return -1;
			} else {
				return 1;
			}
		}
	};

	/**
	 * pinyinUtils must be set here before BuildContactsTask runs, because its background step and
	 * filterContacts both call it.
	 */
	private void setupViews() {
		pinyinUtils = PinyinUtils.getInstance();
		groupComparator = new ContactComparator();
		// 设置右侧triggerView的内容
		sideBar.setTextView(dialogText);

		// 设置右侧滚动监听
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter == null) {
					return;
				}
				// The star entry jumps to the top row; any other entry scrolls to the first row of
				// that letter's section.
				if ("☆".equals(s)) {
					if (listView != null) {
						listView.setSelection(0);
					}

				} else {
					int position = adapter.getPositionForSection(s.charAt(0));
					// -1 means no contact starts with that letter, so the list stays where it is.
					if (position != -1) {
						listView.setSelection(position);
					}
				}
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (contacts.isEmpty()) {
					return;
				}
				Contact item = getContactAt(position);

				// Unchecking is always allowed; only a new check is refused when the parent
				// reports its limit is reached.
				boolean newVal = !item.isCheck;
				if (newVal && !canSelectMore()) {
					ToastUtils.showToast(context,
							getString(R.string.imm_contact_count_too_more),
							1);
					return;
				}

				item.isCheck = newVal;

				adapter.notifyDataSetChanged();
				// Refreshing the adapter first keeps the row in step before the parent's bottom
				// bar is updated.
				notifyCheckChanged();

			}
		});

		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				if (contacts.isEmpty()) {
					return false;
				}
				Contact tmp = getContactAt(arg2);
				// Stored before the menu listener is set, so the menu header and later actions
				// refer to this row.
				contextContact = tmp;

				registerContextMenu();
				// Returning false lets the list carry on with its normal long-press handling,
				// which opens the context menu.
				return false;
			}
		});
		
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				collectChecked();
				
				Intent it = new Intent(context, ContactRrightMemu.class);
				// Sends the current check set, refreshed by collectChecked just above, to the menu
				// activity as parcelables.
				it.putParcelableArrayListExtra("contacts.checked.ids", checkedContacts);
				startActivity(it);
			}
		});

		// Runs after every listener is in place; the task attaches the adapter itself when it
		// finishes.
		new BuildContactsTask(loadingView).execute(0);

	}

	private void hideTitleBar() {
		titleBar.setVisibility(View.GONE);

		if (parentFragment != null) {
			parentFragment.setTitleMenu(0);
		}
	}

	/**
	 * The menu has two entries, edit (id 0) and delete (id 1), under a header of the form
	 * name(number).
	 */
	private void registerContextMenu() {
		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle(contextContact.contactName + "("
						+ contextContact.contactNumber + ")");
				menu.add(0, 0, 0, R.string.imm_contact_edit_memu);
				menu.add(0, 1, 0, R.string.imm_contact_delete_memu);
			}
		});
	}

	/**
	 * Fetches the user's groups off the main thread into groupList, which the request callback
	 * fills.
	 */
	private class FetchGroupsTask extends LoadingTask {
		List<TelPhoneGroup> groupList = new ArrayList<TelPhoneGroup>();

		public FetchGroupsTask(LoadingView loadingView) {
			super(loadingView);
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			Response response = new Response();

			loadContacts(groupList, response);

			return response.status;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Whatever the status, the fetched list, possibly empty, becomes groups and the views
			// are set up from it.
			super.onPostExecute(result);

			if (result != 1) {
			}
			setGroups(groupList);
			setupViews();
		}
	}

	/**
	 * Looks at the same scope as setAllChecked and returns true as soon as one contact in it is
	 * checked, so toggleSelectAll clears all checks if any are set and checks every contact only
	 * when none are.
	 */
	private boolean isAllChecked() {
		boolean check = false;

		if (filteredContacts.size() > 0
				&& filteredContacts.size() != contacts.size()) {
			for (Contact contact : filteredContacts) {
				if (contact.isCheck) {
					check = true;
					break;
				}
			}
		} else {
			for (Contact contact : contacts) {
				if (contact.isCheck) {
					check = true;
					break;
				}
			}
		}

		return check;
	}

	/**
	 * Only with a parent fragment: it refreshes checkedContacts and pushes it and a bottom-bar
	 * update upward.
	 */
	private void notifyCheckChanged() {
		if (parentFragment != null) {
			collectChecked();
			parentFragment.setCheckedContacts(checkedContacts);
			parentFragment.updateBottomBar();
		}
	}

	/**
	 * Refreshes the adapter only when it exists, since this can be called before BuildContactsTask
	 * has created it.
	 */
	public void toggleSelectAll() {
		if (isAllChecked()) {
			setAllChecked(false);
		} else {
			setAllChecked(true);
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		notifyCheckChanged();
	}

	/**
	 * Sets the groups the contact list is built from.
	 * 
	 * @param groups
	 *            the contact groups.
	 */
	public void setGroups(List<TelPhoneGroup> groups) {
		this.groups = groups;
	}

	/**
	 * If true, the selected contacts are returned as a result to the calling
	 * activity and the contact groups are not fetched from the server.
	 * 
	 * @param returnResult
	 *            the return value.
	 */
	public void setReturnResult(boolean returnResult) {
		this.returnResult = returnResult;
	}

	/**
	 * Sets the numbers whose contacts start in checked status.
	 * 
	 * @param contacts
	 *            the numbers to check.
	 */
	public void setCheckedNumbers(ArrayList<String> contacts) {
		this.checkedNumbers = contacts;
	}

	/**
	 * The filtered list is used whenever it is non-empty, since the adapter then shows it.
	 * Otherwise positions index into contacts, and so does any position past the end of the
	 * filtered list.
	 */
	private Contact getContactAt(int pos) {
		if (filteredContacts.size() > 0) {
			if (pos < filteredContacts.size()) {
				return filteredContacts.get(pos);
			}
		}

		return contacts.get(pos);
	}

	/**
	 * Scope rule shared with setAllChecked and isAllChecked: a strict filtered subset is used,
	 * otherwise the full list. For example, 10 contacts with 3 shown gives the 3; an empty filter
	 * holding all 10 gives the full list.
	 */
	public void collectChecked() {
		checkedContacts.clear();

		if (filteredContacts.size() > 0
				&& filteredContacts.size() != contacts.size()) {
			for (Contact contact : filteredContacts) {
				if (contact.isCheck) {
					checkedContacts.add(contact);
				}
			}
		} else {
			for (Contact contact : contacts) {
				if (contact.isCheck) {
					checkedContacts.add(contact);
				}
			}
		}
	}

	/**
	 * Called on every text change, so it clears and rebuilds filteredContacts from contacts each
	 * time.
	 */
	private void filterContacts(String keyword) {
		filteredContacts.clear();
		if (TextUtils.isEmpty(keyword)) {
			filteredContacts.addAll(contacts);

		} else {

			for (Contact constact : contacts) {
				String contactName = constact.contactName;
				// Matches a name that contains the keyword, or whose pinyin starts with it; both
				// tests are case-sensitive.
				if (contactName.indexOf(keyword.toString()) != -1
						|| pinyinUtils.toPinyin(contactName).startsWith(
								keyword.toString())) {
					filteredContacts.add(constact);
				}
			}
		}

		// Sorted by group order, not by groupComparator, so filtered rows keep grouped contacts
		// ahead of ungrouped ones.
		Collections.sort(filteredContacts, contactOrder);

		adapter.setContacts(filteredContacts);
	}

	/**
	 * Flattens groups into Contact rows on a worker thread; onPreExecute empties the lists on the
	 * main thread before that starts.
	 */
	private class BuildContactsTask extends LoadingTask {

		public BuildContactsTask(LoadingView loadingView) {
			super(loadingView);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			if (groups != null && groups.size() > 0) {
				for (TelPhoneGroup group : groups) {
					if (group != null) {
						int groupId = group.cls_id;

						for (TelPhoneInfo phoneInfo : group.m_ArrayTelPhone) {
							Contact ct = new Contact();
							String phone = phoneInfo.cls_phone;
							ct.contactId = phoneInfo.id;
							ct.contactName = phoneInfo.cls_phone_name;
							ct.contactNumber = phone;
							ct.contactGroupId = groupId;
							ct.contactGroupName = group.cls_name;
							String pinyin = pinyinUtils.toPinyin(ct.contactName);
							// The first pinyin letter, uppercased, becomes the section key, e.g.
							// "zhang" gives "Z". Non-letters such as "1", and an empty pinyin,
							// give "#".
							String sortString = pinyin.length() > 0 ? pinyin
									.substring(0, 1).toUpperCase() : "#";
							// 正则表达式，判断首字母是否是英文字母
							if (sortString.matches("[A-Z]")) {
								ct.sortLetters = sortString.toUpperCase();
							} else {
								ct.sortLetters = "#";
							}
							if (checkedNumbers != null) {
								if (checkedNumbers.contains(phone)) {
									ct.isCheck = true;
								}
							}
							// Group 0 holds ungrouped contacts, which are sorted alphabetically
							// later; all other groups keep server order.
							if (groupId == 0) {
								contacts.add(ct);
							} else {
								groupContacts.add(ct);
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
			contacts.clear();
			groupContacts.clear();
			filteredContacts.clear();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (result == 1) {
				Collections.sort(contacts, groupComparator);
				
				// Grouped contacts go in front, so the letter sections apply to the ungrouped
				// block after them.
				contacts.addAll(0, groupContacts);
				
				// The footer is shown, and dividers are removed, only when there are no contacts.
				if (contacts.size() > 0) {
					if (listView != null) {
						listView.removeFooterView(footerView);
					}
				} else {
					if (listView != null) {
						listView.addFooterView(footerView);
						listView.setDivider(null);
					}
				}
				adapter = new PhoneContactsAdapter(context, contacts);
				adapter.setEditable(true);

				listView.setAdapter(adapter);

				filterEdit = (ClearEditText) rootView
						.findViewById(R.id.imm_filter_edit);

				// The filter watcher is attached only after the adapter exists, since
				// filterContacts calls adapter.setContacts.
				filterEdit.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						filterContacts(s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				// Reports the pre-checked contacts to the parent as soon as the list is built.
				notifyCheckChanged();
			} else {
				ToastUtils.showMessage(context,
						context.getString(R.string.imm_net_error));
			}
		}
	}

	/**
	 * Sends the long-pressed contact's id as the "ids" parameter; the callback copies the parsed
	 * result and status into the caller's response.
	 */
	private void removeContact(final Response response) {

		RequestSender sender = new RequestSender();
		Request request = new Request();
		request.context = context;
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("ids", "" + contextContact.contactId);

		request.requestDataMap = params;
		request.jsonParser = new IntResultParser();
		request.requestUrl = R.string.imm_api_method_contact_remove;

		sender.send(request, new ResultCallback<Integer>() {
			@Override
			public void onResult(Integer result, int status, String info) {
				response.result = result;
				response.status = status;
			}
		});
	}

	/**
	 * The callback fills the caller's response and group list, which FetchGroupsTask then reads; a
	 * null result leaves the list unchanged.
	 */
	private void loadContacts(final List<TelPhoneGroup> groups,
			final Response response) {

		Request request = new Request();
		request.context = context;
		request.requestUrl = R.string.imm_api_method_contacts_get;
		request.jsonParser = new TelPhoneGroupParser();

		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("userId", "" + userId);
		request.requestDataMap = params;

		RequestSender sender = new RequestSender();
		sender.send(request, new ResultCallback<List<TelPhoneGroup>>() {
			@Override
			public void onResult(List<TelPhoneGroup> result, int status,
					String info) {
				response.info = info;
				response.status = status;

				if (result != null) {
					groups.addAll(result);
				}
			}
		});

	}

	/**
	 * Deletes contextContact off the main thread and reports the outcome with a toast.
	 */
	private class RemoveContactTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {

			Response response = new Response();

			removeContact(response);

			return response.resultToInteger();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// A result of 200 counts as success and opens the contact list screen; any other value
			// shows the error toast.
			if (200 == result) {
				ToastUtils.showToast(context, getString(R.string.imm_add_contact_ok),
						1);

				openContactList();

			} else {
				ToastUtils.showToast(context,
						getString(R.string.imm_add_contact_error),
						1);
			}
		}
	}
}
