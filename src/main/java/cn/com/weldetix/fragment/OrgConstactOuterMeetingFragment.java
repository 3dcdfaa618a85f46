/*
 * Shows the meeting parent's outer contacts as a list in which a tap selects a row for the
 * meeting, a swipe shows a delete button, an edit area opens the edit form, and a footer row opens
 * the add form. The list reads a local copy of parentFragment.outerContacts; selecting a row adds
 * the contact to parentFragment.allContacts and to selectedContacts, keyed by id, and then asks
 * the parent to update its bottom bar. A delete sends a remove request; on status 200 the contact
 * is removed from the parent's list by position, the copy is rebuilt and any selection for that id
 * is dropped. openedLayouts keeps at most one row swiped open.
 */
package cn.com.weldetix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.parser.IntResultParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.weldetix.utils.RequestSender;
import cn.com.weldetix.view.LoadingView;
import cn.com.weldetix.view.SwipeListLayout;
import cn.com.weldetix.view.SwipeListLayout.SwipeState;
import cn.com.weldetix.view.SwipeListLayout.SwipeStatusListener;
import cn.com.weldetix.vo.OrgContact;

import com.rennonix.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class OrgConstactOuterMeetingFragment extends Fragment implements OnClickListener {

	/**
	 * Footer entry for adding a contact, found in footerView; its clicks reach onClick.
	 */
	LinearLayout addButton;

	private ListView contactList;
	MeetingContactAdapter adapter;
	/**
	 * The adapter reads only this copy, so reloadContacts or a successful delete must recopy it
	 * after the parent's outerContacts changes.
	 */
	List<OrgContact> contacts = new ArrayList<OrgContact>();
	private LoadingView loadingView;

	private View rootView;
	private View footerView;
	private Context context;
	/**
	 * Set by initParentFragment; only refreshParentFragment checks it for null.
	 */
	private OrgContactFatherMeetingFragment parentFragment;

	/**
	 * Runs after initViews, since it uses contactList and footerView; it fills the copy, sets the
	 * adapter and adds the footer below the last row.
	 */
	private void initData() {
		PrefsHelper.getPreferences(context);

		contacts.clear();
		contacts.addAll(parentFragment.outerContacts);
		adapter = new MeetingContactAdapter();
		contactList.setAdapter(adapter);
		contactList.addFooterView(footerView);
		contactList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A finger-driven scroll closes and forgets every open swipe row, so a delete
				// button is not left open on a moving row.
				if ((scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) && openedLayouts.size() > 0) {
					for (SwipeListLayout s : openedLayouts) {
						s.setStatus(SwipeState.Close, true);
						openedLayouts.remove(s);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.constact_add:
			// Passes no contact, whereas the row edit handler passes the row's contact and its
			// position.
			parentFragment.showOuterAddFragment(null, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_org_contact_outer, null);
		footerView = inflater.inflate(R.layout.constact_add_user_footer, null);
		// The parent must be found first because setupTitleBar and initData read its fields, and
		// initViews must run before initData.
		initParentFragment();
		initViews();
		setupTitleBar();
		initData();
		return rootView;
	}

	private void initParentFragment() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		// The tag passed here must be the one the meeting parent fragment was added under; a
		// missing tag yields null.
		parentFragment = (OrgContactFatherMeetingFragment) (fragmentManager.findFragmentByTag("OrgContactMeetingActivity"));
	}

	/**
	 * Shows the parent's title text with the invitation string and hides the parent's back button.
	 */
	private void setupTitleBar() {
		parentFragment.titleText.setVisibility(View.VISIBLE);
		parentFragment.titleText.setText(R.string.room_invited);
		parentFragment.backButton.setVisibility(View.GONE);
	}

	private void refreshParentFragment() {
		if (parentFragment != null) {
			parentFragment.updateBottomBar();
		}
	}

	public void initViews() {

		PrefsHelper.getPreferences(context);

		contactList = (ListView) rootView.findViewById(R.id.constact_list);

		loadingView = (LoadingView) rootView.findViewById(R.id.loading);
		// Looked up in the footer layout, which holds the add button.
		addButton = (LinearLayout) footerView.findViewById(R.id.constact_add);
		addButton.setOnClickListener(this);

	}

	/**
	 * The request sends the single id under "ids"; the callback writes info and status into rsp,
	 * and a non-null parsed Integer replaces the status. Example: status 200 and parsed data 404
	 * leave rsp.status at 404, so the task shows the failure toast.
	 */
	private void removeContact(String contactId, final Response rsp) {

		Request request = new Request();
		request.context = this.context;
		request.requestUrl = R.string.api_method_contacts_org_remove;
		request.jsonParser = new IntResultParser();
		Map<String, String> map = new TreeMap<String, String>();
		map.put("ids", contactId);
		request.requestDataMap = map;

		RequestSender sender = new RequestSender();

		sender.send(request, new RequestSender.ResultCallback<Integer>() {

			@Override
			public synchronized void onResult(Integer data, int status, String info) {

				rsp.info = info;
				rsp.status = status;

				if (data != null) {
					rsp.status = data;
				}

			}
		});

	}

	/**
	 * Public so the parent can push an updated outerContacts; the adapter check covers a call
	 * before the view exists.
	 */
	public void reloadContacts() {
		this.contacts.clear();
		this.contacts.addAll(parentFragment.outerContacts);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	class MeetingContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Recycled views keep their old widgets, so the selection state below is reset on
			// every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.slip_list_item, null);
			}

			final OrgContact oc = contacts.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(oc.nickname);

			final SwipeListLayout swipeLayout = (SwipeListLayout) convertView.findViewById(R.id.sll_main);
			final TextView deleteHolder = (TextView) convertView.findViewById(R.id.tv_delete);
			LinearLayout ll_out_item = (LinearLayout) convertView.findViewById(R.id.contact_out_item_layout);// 外部联系人列表item布局
			LinearLayout ll_out_edit = (LinearLayout) convertView.findViewById(R.id.contact_out_edit_layout);// 外部联系人修改布局
			ImageView contact_Selected = (ImageView) convertView.findViewById(R.id.img_contact_org_deptuser_select);
			ImageView constact_edit = (ImageView) convertView.findViewById(R.id.img_contact_org_outuser_edit);

			// Both branches set both icons, so a recycled row never shows the previous contact's
			// mark.
			if (oc.isChecked) {
				contact_Selected.setVisibility(View.VISIBLE);
				constact_edit.setVisibility(View.GONE);
			} else {
				contact_Selected.setVisibility(View.GONE);
				constact_edit.setVisibility(View.VISIBLE);
			}

			// Each bind attaches a new handler tied to this row's swipe layout.
			swipeLayout.setOnSwipeStatusListener(new MeetingSwipeStatusHandler(swipeLayout));
			deleteHolder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					swipeLayout.setStatus(SwipeState.Close, true);

					// The id is sent as a string; the position is kept for removing the entry from
					// the parent's list after success.
					new MeetingRemoveContactTask("" + contacts.get(position).id, position, loadingView).execute(0);
				}
			});

			ll_out_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// While the parent's canCreateMeeting is false, a tap only shows a toast and
					// changes nothing.
					if (!parentFragment.canCreateMeeting) {
						ToastUtils.show(context, getString(R.string.org_not_start_room), Toast.LENGTH_LONG);
						return;
					}

					int id = oc.id;
					oc.isChecked = !oc.isChecked;
					notifyDataSetChanged();
					if (oc.isChecked) {
						// Selecting adds the contact to allContacts and puts it into
						// selectedContacts; deselecting removes only the selectedContacts entry.
						// Example: tapping unchecked contact 7 adds oc to allContacts and puts 7 →
						// oc into selectedContacts.
						parentFragment.allContacts.add(oc);
						parentFragment.selectedContacts.put(id, oc);
					} else {
						parentFragment.selectedContacts.remove(id);
					}
					refreshParentFragment();
				}
			});

			ll_out_edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the edit form for this contact whether or not it is selected.
					parentFragment.showOuterAddFragment(oc, position);
				}
			});
			return convertView;
		}
	}

	/**
	 * Rows currently swiped open, shared by the swipe handlers and the scroll listener.
	 */
	private Set<SwipeListLayout> openedLayouts = new HashSet<SwipeListLayout>();

	class MeetingSwipeStatusHandler implements SwipeStatusListener {

		private SwipeListLayout swipeLayout;

		public MeetingSwipeStatusHandler(SwipeListLayout swipeLayout) {
			this.swipeLayout = swipeLayout;
		}

		@Override
		public void onStatusChanged(SwipeState state) {
			// Opening a row first closes and forgets every other open row, then records this one;
			// any other state just drops this row from the set.
			if (state == SwipeState.Open) {
				if (openedLayouts.size() > 0) {
					for (SwipeListLayout s : openedLayouts) {
						s.setStatus(SwipeState.Close, true);
						openedLayouts.remove(s);
					}
				}
				openedLayouts.add(this.swipeLayout);
			} else if (openedLayouts.contains(this.swipeLayout)) {
				openedLayouts.remove(this.swipeLayout);
			}
		}

		@Override
		public void onSwipeEnd() {

		}

		@Override
		public void onSwipeStart() {

		}

	}

	/**
	 * Holds the id string for the request and the row position used to update the parent's list on
	 * success.
	 */
	class MeetingRemoveContactTask extends LoadingAsyncTask {
		String contactId = "";
		int position = 0;

		public MeetingRemoveContactTask(String id, int position, LoadingView loadingView) {
			super(loadingView);
			this.contactId = id;
			this.position = position;
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			// Each run uses a new Response, whose status after removeContact is returned as the
			// task result.
			Response rsp = new Response();
			removeContact(contactId, rsp);
			return rsp.status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// 根据请求结果判断
			if (result == 200) {
				// The entry is removed by position from the parent's list, then the copy is
				// rebuilt from it so both lists agree.
				parentFragment.outerContacts.remove(position);
				contacts.clear();
				contacts.addAll(parentFragment.outerContacts);
				adapter.notifyDataSetChanged();
				// selected contacts are keyed by the numeric contact id
				Integer selectedKey = Integer.valueOf(contactId);
				if (parentFragment.selectedContacts.containsKey(selectedKey)) {
					parentFragment.selectedContacts.remove(selectedKey);
					refreshParentFragment();
				}
			} else {
				ToastUtils.showMessage(context, getString(R.string.get_data_from_fail));
			}
		}

	}
}
