/*
 * Lists the meeting parent's outer contacts in swipeable rows with an add-contact footer, and lets
 * the user select, edit or delete each one. onCreateView binds OrgContactFatherMeetingFragment by
 * tag before initViews, setupTitleBar and initData, since those read its title view, back button
 * and outerContacts. Selecting a contact records it in both the parent's pendingContacts and
 * selectedContacts, and a confirmed server delete removes it by position from outerContacts. The
 * local contacts list is rebuilt from the parent after each change so the adapter's positions
 * match. openLayouts keeps track of open swipe rows, so opening one row or dragging the list
 * closes the others.
 */
package cn.com.solvobex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.view.LoadingView;
import cn.com.solvobex.view.SwipeListLayout;
import cn.com.solvobex.view.SwipeListLayout.OnSwipeStatusListener;
import cn.com.solvobex.view.SwipeListLayout.Status;
import cn.com.solvobex.vo.OrgContact;

import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class OrgConstactOuterMeetingFragment extends Fragment implements OnClickListener {

	private Context context;
	private View rootView;
	private View footerView;
	
	private OrgContactFatherMeetingFragment parentFragment;
	
	private ListView listView;
	private LoadingView loadingView;
	
	LinearLayout addButton;
	
	/**
	 * Adapter data rebuilt from parentFragment.outerContacts; the delete task removes from that
	 * list by the same index, so both must share order.
	 */
	List<OrgContact> contacts = new ArrayList<OrgContact>();
	MeetingContactAdapter adapter;
	
	/**
	 * Swipe rows currently open, maintained by MeetingContactSwipeListener and emptied when a
	 * touch drag begins.
	 */
	private Set<SwipeListLayout> openLayouts = new HashSet<SwipeListLayout>();
	
	/**
	 * Fills the local copy, attaches adapter and footer, and closes open swipe rows once the user
	 * starts dragging the list.
	 */
	private void initData() {
		PrefsHelper.getPreferences(this.context);
		
		contacts.clear();
		contacts.addAll(parentFragment.outerContacts);
		
		adapter = new MeetingContactAdapter();
		listView.setAdapter(adapter);
		listView.addFooterView(footerView);
		
		listView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Closing happens on the transition to a finger drag only, not on flings or idle.
				if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					if(openLayouts.size() > 0) {
						Iterator<SwipeListLayout> iter = openLayouts.iterator();
						while(iter.hasNext()) {
							SwipeListLayout t = iter.next();
							t.setStatus(SwipeListLayout.Status.Close,true); 
							openLayouts.remove(t);
						}
					}
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				
			}
		});
	}
	
	/**
	 * Only the footer add button uses this listener; null and 0 request a fresh add form, while a
	 * row's edit area passes its contact and position.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.imm_constact_add) {
			parentFragment.showOuterAddFragment(null, 0);
		}
	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = getActivity();
		rootView = inflater.inflate(R.layout.imm_fragment_org_contact_outer,null);
		footerView = inflater.inflate(R.layout.imm_constact_add_user_footer, null);
		
		// Must come first: the three following steps all reach through parentFragment.
		this.bindParentFragment();
		
		this.initViews();
		
		this.setupTitleBar();
		
		this.initData();
		
		return rootView;
	}

	private void bindParentFragment() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// The parent is looked up under this tag; if none is registered, setupTitleBar fails on
		// the null reference.
		parentFragment = (OrgContactFatherMeetingFragment)fm.findFragmentByTag("OrgContactMeetingActivity");
	}
	
	private void setupTitleBar() {
		parentFragment.titleView.setVisibility(LinearLayout.VISIBLE);
		parentFragment.titleView.setText(R.string.imm_room_invited);
		parentFragment.backButton.setVisibility(LinearLayout.GONE);
	}
	
	private void notifyParentChanged() {
		if(parentFragment!=null) {
			parentFragment.refreshButtons();
		}
	}
	
	/**
	 * rootView and footerView must already be inflated; the add button is taken from the footer.
	 */
	public void initViews() {
		PrefsHelper.getPreferences(context);
		
		listView = (ListView)rootView.findViewById(R.id.imm_constact_list);
		loadingView = (LoadingView)rootView.findViewById(R.id.imm_loading);
		
		addButton = (LinearLayout)footerView.findViewById(R.id.imm_constact_add);
		
		addButton.setOnClickListener(this);
	}
	
	/**
	 * Posts the id as "ids" and copies the callback's message and status into the caller's
	 * Response. A non-null parsed integer replaces the status code: for example, code 200 with
	 * parsed value 1 yields status 1, which counts as failure. MeetingRemoveContactTask reads
	 * response.status immediately after this call.
	 */
	private void removeContact(String userid,final Response response) {
		Request request = new Request();
		request.context = context;
		request.requestUrl = R.string.imm_api_method_contacts_org_remove;
		request.jsonParser = new IntResultParser();
		request.requestDataMap = new TreeMap<String, String>();
		request.requestDataMap.put("ids", userid);
		
		RequestSender requestSender = new RequestSender();
		requestSender.send(request, new RequestSender.ResultCallback<Integer>() {
			
			@Override
			public synchronized void onResult(Integer resultObject, int statusCode, String msg) {
				response.info = msg;
				response.status = statusCode;
				if(resultObject!=null) {
					response.status = resultObject;
				}
			}
		});
	}
	
	/**
	 * Refills from outerContacts; notifies only once initData has built the adapter.
	 */
	public void refreshList() {
		contacts.clear();
		contacts.addAll(parentFragment.outerContacts);
		
		if(adapter!=null) {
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
		/**
		 * Rows are recycled, so every listener is rebound here with this call's position and
		 * contact.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.imm_slip_list_item, null);
			}
			final OrgContact contact = contacts.get(position);
			
			TextView name = (TextView)convertView.findViewById(R.id.imm_tv_name);
			name.setText(contact.nickname);
			
			final SwipeListLayout swipeLayout = (SwipeListLayout)convertView.findViewById(R.id.imm_sll_main);
			TextView delete = (TextView)convertView.findViewById(R.id.imm_tv_delete);
			
			LinearLayout outerLayout = (LinearLayout)convertView.findViewById(R.id.imm_contact_out_item_layout);
			LinearLayout editLayout = (LinearLayout)convertView.findViewById(R.id.imm_contact_out_edit_layout);
			ImageView selectImage = (ImageView)convertView.findViewById(R.id.imm_img_contact_org_deptuser_select);
			ImageView editImage = (ImageView)convertView.findViewById(R.id.imm_img_contact_org_outuser_edit);
			
			// Only the icons follow the checked state; unlike selection, the edit area stays
			// clickable either way.
			if(contact.isChecked) {
				selectImage.setVisibility(Button.VISIBLE);
				editImage.setVisibility(Button.GONE);
			}else{
				selectImage.setVisibility(Button.GONE);
				editImage.setVisibility(Button.VISIBLE);
			}
			
			swipeLayout.setOnSwipeStatusListener(new MeetingContactSwipeListener(swipeLayout)); 
			delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					swipeLayout.setStatus(Status.Close, true);
					// The bind-time position is later used to remove from outerContacts, and the
					// id string is parsed back to an Integer on success.
					new MeetingRemoveContactTask(""+contacts.get(position).id, position, loadingView).execute(0);
				}
			});
			
			outerLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Selection is blocked with a long toast while canMeeting is false.
					if(!parentFragment.canMeeting) {
						ToastUtils.showToast(context, getString(R.string.imm_org_not_start_room), Toast.LENGTH_LONG);
						return;
					}
					
					int itemId = contact.id;
					contact.isChecked = !contact.isChecked;
					notifyDataSetChanged();
					
					if(contact.isChecked) {
						// Checking adds the contact to pendingContacts as well as
						// selectedContacts; unchecking removes it only from selectedContacts,
						// keyed by id.
						parentFragment.pendingContacts.add(contact);
						parentFragment.selectedContacts.put(itemId, contact);
					}else{
						parentFragment.selectedContacts.remove(itemId);
					}
					
					notifyParentChanged();
				}
			});
			
			editLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the edit form for this contact whether or not it is currently checked.
					parentFragment.showOuterAddFragment(contact, position);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Runs the delete behind the loading view, then updates outerContacts, the local copy and the
	 * selection.
	 */
	class MeetingRemoveContactTask extends LoadingTask {
		String userId = "";
		int position = 0;
		
		public MeetingRemoveContactTask(String userId,int position,LoadingView loadingView) {
			super(loadingView);
			this.userId = userId;
			this.position = position;
		}
		
		@Override
		protected Integer doInBackground(Integer... arg0) {
			Response response = new Response();
			OrgConstactOuterMeetingFragment.this.removeContact(userId, response);
			return response.status;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The Integer result is unboxed for this test; only 200 counts as success, and every
			// other value shows the failure message.
			if(result==200) {
				parentFragment.outerContacts.remove(position);
				contacts.clear();
				contacts.addAll(parentFragment.outerContacts);
				adapter.notifyDataSetChanged();
				
				// userId came from the contact's int id, so parsing it back matches the
				// selectedContacts key.
				if(parentFragment.selectedContacts.containsKey(Integer.valueOf(userId))) {
					parentFragment.selectedContacts.remove(Integer.valueOf(userId));
					notifyParentChanged();
				}
			}else{
				ToastUtils.showMessage(context, getString(R.string.imm_get_data_from_fail));
			}
		}
	}
	
	/**
	 * Attached per bound row, holding that row's swipe layout.
	 */
	class MeetingContactSwipeListener implements OnSwipeStatusListener {
		
		private SwipeListLayout layout;
		public MeetingContactSwipeListener(SwipeListLayout layout) {
			this.layout = layout;
		}
		
		@Override
		public void onStatusChanged(Status status) {
			// An opening row closes and removes every other tracked row before being added itself;
			// a closing row just removes itself.
			if(status == Status.Open) {
				//当前item打开
				if(openLayouts.size() > 0) {
					//有已经打开的item
					Iterator<SwipeListLayout> iter = openLayouts.iterator();
					while(iter.hasNext()) {    
						SwipeListLayout t = iter.next();    
						t.setStatus(Status.Close,true);					//全部关闭  
						openLayouts.remove(t);
					}					
				}
				openLayouts.add(layout);
				
			}else{
				//当前item关闭
				if(openLayouts.contains(layout)) {
					openLayouts.remove(layout);
				}
			}
		}
		@Override
		public void onSwipeStart() {}
		@Override
		public void onSwipeEnd() {}
	}
}
