/*
 * Shows the parent fragment's outer contacts as a list in which a tap selects a row, a swipe shows
 * a delete button, an edit area opens the edit form, and a footer row opens the add form. The list
 * reads a local copy of parentFragment.outerContacts, and selections are mirrored into
 * parentFragment.selectedContacts, keyed by contact id, before the parent is told to update its
 * buttons. A delete sends a remove request; on status 200 the contact is dropped from the parent's
 * list by position, the local copy is rebuilt and any selection for that id is cleared.
 * openedLayouts is shared by the swipe handlers and the scroll listener, so at most one row stays
 * open.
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

public class OrgConstactOuterFragment extends Fragment implements OnClickListener {

	/**
	 * Footer entry for adding a contact; it lives in footerView, and its clicks reach onClick.
	 */
	LinearLayout addButton;

	private ListView contactList;
	ContactAdapter adapter;
	/**
	 * The adapter reads only this list, so it must be recopied from the parent, as reloadContacts
	 * and a successful delete do, whenever outerContacts changes.
	 */
	List<OrgContact> contacts = new ArrayList<OrgContact>();
	private LoadingView loadingView;

	private View rootView;
	private View footerView;
	private Context context;
	/**
	 * Set by initParentFragment; every method except refreshParentFragment uses it without a null
	 * check.
	 */
	private OrgContactFatherFragment parentFragment;

	/**
	 * Needs contactList and footerView from initViews first; it fills the local copy, installs the
	 * adapter and adds the footer row below the last contact.
	 */
	private void initData() {
		PrefsHelper.getPreferences(context);
		contacts.clear();
		contacts.addAll(parentFragment.outerContacts);
		adapter = new ContactAdapter();
		contactList.setAdapter(adapter);
		contactList.addFooterView(footerView);
		contactList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When a finger starts dragging the list, every swiped-open row is closed and
				// forgotten, so an open delete button does not scroll away with its row.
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
		// Only the footer add button registers this fragment as its click listener.
		case R.id.constact_add:
			// Passes no contact, where the row edit handler passes the row's contact and position.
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
		// Order matters: the parent lookup comes first because setupTitleBar and initData read its
		// fields, and initViews must come before initData, which uses contactList and footerView.
		initParentFragment();
		initViews();
		setupTitleBar();
		initData();
		return rootView;
	}

	private void initParentFragment() {
		// The tag must match the one the parent fragment was added under; findFragmentByTag
		// returns null when no fragment has that tag.
		parentFragment = (OrgContactFatherFragment) (getActivity().getSupportFragmentManager().findFragmentByTag("OrgContactFatherFragment"));
	}

	private void setupTitleBar() {
		parentFragment.titleBar.setCommonTitle(View.VISIBLE);
		parentFragment.titleBar.setTitleText(R.string.constact_org_title);
		parentFragment.titleBar.setTitleComeBack(View.GONE);
	}

	private void refreshParentFragment() {
		if (parentFragment != null) {
			parentFragment.updateButtons();
		}
	}

	public void initViews() {

		PrefsHelper.getPreferences(context);

		contactList = (ListView) rootView.findViewById(R.id.constact_list);

		loadingView = (LoadingView) rootView.findViewById(R.id.loading);
		// The add button belongs to the footer layout, so it is looked up in footerView, not
		// rootView.
		addButton = (LinearLayout) footerView.findViewById(R.id.constact_add);
		addButton.setOnClickListener(this);

	}

	/**
	 * The request sends the one id under "ids"; the callback copies info and status into the
	 * caller's rsp, and a non-null parsed Integer then overwrites the status. Example: status 200
	 * with parsed data 0 leaves rsp.status at 0, so the task takes its failure path.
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
	 * Public so the parent can refresh this list after changing outerContacts; the null check
	 * covers a call before onCreateView has built the adapter.
	 */
	public void reloadContacts() {
		this.contacts.clear();
		this.contacts.addAll(parentFragment.outerContacts);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	class ContactAdapter extends BaseAdapter {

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
			// Row ids are positions, so they change whenever a row before them is removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Recycled row views are reused, so every bind below must reset all per-row state.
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

			// Both branches set the mark, the edit icon and the edit area's clickability, so a
			// recycled view never keeps the previous row's state; a checked row cannot be edited.
			if (oc.isChecked) {
				contact_Selected.setVisibility(View.VISIBLE);
				constact_edit.setVisibility(View.GONE);
				ll_out_edit.setClickable(false);
			} else {
				contact_Selected.setVisibility(View.GONE);
				constact_edit.setVisibility(View.VISIBLE);
				ll_out_edit.setClickable(true);
			}

			// A new handler is attached on each bind, tied to this row's swipe layout.
			swipeLayout.setOnSwipeStatusListener(new SwipeStatusHandler(swipeLayout));
			deleteHolder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					swipeLayout.setStatus(SwipeState.Close, true);

					// The id becomes a string for the request; the position is kept to remove the
					// entry from the parent's list later.
					new RemoveContactTask("" + contacts.get(position).id, position, loadingView).execute(0);
				}
			});

			ll_out_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// While the parent's canMeeting is false, a tap only shows a toast and the
					// selection does not change.
					if (!parentFragment.canMeeting) {
						ToastUtils.show(context, getString(R.string.org_not_start_room), Toast.LENGTH_LONG);
						return;
					}

					int id = oc.id;
					// Example: the first tap on contact 42 sets isChecked and puts 42 → oc into
					// selectedContacts; a second tap clears the flag and removes key 42.
					oc.isChecked = !oc.isChecked;
					notifyDataSetChanged();
					if (oc.isChecked) {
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
					// Matches the non-clickable edit area for checked rows, so only unchecked
					// contacts open the edit form.
					if (!oc.isChecked) {
						parentFragment.showOuterAddFragment(oc, position);
					}

				}
			});

			return convertView;
		}
	}

	/**
	 * Rows currently swiped open; swipe handlers add and remove entries, and a touch scroll closes
	 * them.
	 */
	private Set<SwipeListLayout> openedLayouts = new HashSet<SwipeListLayout>();

	class SwipeStatusHandler implements SwipeStatusListener {

		private SwipeListLayout swipeLayout;

		public SwipeStatusHandler(SwipeListLayout swipeLayout) {
			this.swipeLayout = swipeLayout;
		}

		@Override
		public void onStatusChanged(SwipeState state) {
			// Opening a row closes and forgets every other open row before recording this one; any
			// other state only drops this row from the set.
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
	 * Carries the id string for the request and the list position for removing the entry after
	 * success.
	 */
	class RemoveContactTask extends LoadingAsyncTask {
		String contactId = "";
		int position = 0;

		public RemoveContactTask(String id, int position, LoadingView loadingView) {
			super(loadingView);
			this.contactId = id;
			this.position = position;
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			// A fresh Response for each run; the status left in it by removeContact's callback
			// becomes the task result.
			Response rsp = new Response();
			removeContact(contactId, rsp);
			return rsp.status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// 根据请求结果判断
			if (result == 200) {
				// Removing from the parent's list by position, then recopying, keeps the local
				// copy equal to the parent's.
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
