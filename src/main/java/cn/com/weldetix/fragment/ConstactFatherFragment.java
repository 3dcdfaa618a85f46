/*
 * Hosts a contact picker with two tabs. Each tab is a fresh child fragment placed in the
 * rl_content frame: ConstactFragment on the left, PhoneConstactFragment on the right. The host
 * keeps one selection list for each tab and merges them, removing duplicate numbers, for the
 * badge, for the confirm button and for meeting invites. Callers configure it through the setters
 * before the view is created, because initViews and showLeftFragment read those values. Confirming
 * does one of three things: returns the selection to the calling activity, opens
 * CreateRoomActivity, or starts a meeting and invites the selected numbers on a background thread.
 */
package cn.com.weldetix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.parser.IntResultParser;

import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.TelPhoneGroup;
import cn.com.weldetix.utils.RequestSender;
import cn.com.weldetix.view.BadgeView;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.Contact;

import com.rennonix.android.ActiveMeeting7.ContactRrightMemu;
import com.rennonix.android.ActiveMeeting7.CreateRoomActivity;
import com.rennonix.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class ConstactFatherFragment extends Fragment{

	private View rootView;

	private Context context;
	private TitleBarView titleBar;

	/**
	 * Both children are replaced by new instances on every tab switch, so these fields always
	 * point at the most recently built child.
	 */
	ConstactFragment contactFragment;
	PhoneConstactFragment phoneContactFragment;
	
	//contact memu request code
	public static int memuRequestCode = 10001;
	/**
	 * When true, confirming hands the selection back with setResult, the badge uses the compact
	 * "(n)" form, and setBottomLayout toggles contactLayout instead of createRoomContactLayout.
	 */
	private boolean returnResult = false;
	
	/**
	 * Selection for the left tab. The list object is never reassigned, only cleared and refilled,
	 * and it is passed as is in intents and to collectNumbers.
	 */
	private ArrayList<Contact> checkedContacts = new ArrayList<Contact>();
	
	/**
	 * Selection for the right tab, filled through setLocalContacts and seeded into each new
	 * PhoneConstactFragment.
	 */
	private ArrayList<Contact> localCheckedContacts = new ArrayList<Contact>();

	/**
	 * 0 means the left tab is shown and 1 means the right tab. select-all and getCurrentContacts
	 * use it to pick the active list.
	 */
	private int currentTab=0;

	/**
	 * -1 or any value of 0 or less means no limit. A positive value relabels the confirm button to
	 * join, sends the confirm click to joinMeeting unless returnResult is set, and caps selection
	 * in canSelectMore.
	 */
	private int maxSelectCount = -1;

	private MeetingInfo meetingInfo;
	private LinearLayout createRoomContactLayout;
	private FrameLayout contentLayout;
	private Button selectAllBtn;
	private Button createRoomContactBtn;
	private Button selectContactBtn;
	private LinearLayout contactLayout;
	private SharedPreferences preferences;
	private int userId=0;

	private List<TelPhoneGroup> phoneGroups;

	/**
	 * Numbers that collectNumbers appends after the contacts' own numbers, skipping any already in
	 * the list.
	 */
	private ArrayList<String> extraNumbers;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This compares resultCode, not requestCode, so it fires only when the returning activity
		// sets memuRequestCode as its result. It then rebuilds the left tab and empties the left
		// selection.
		if(resultCode == memuRequestCode){
			// 重置界面
			showLeftFragment();
			checkedContacts.clear();
			refreshSelectionView();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.activity_constact_father, null);

		// initViews must run first because setupTitleBar uses titleBar, and its performClick
		// builds the left child fragment.
		initViews();
		setupTitleBar();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume rebuilds the left tab from checkedContacts, so the view returns to tab 0
		// even if the right tab was showing.
		showLeftFragment();
	}

	/**
	 * Contact numbers keep duplicates, while extras are added only if new. Example: contacts with
	 * numbers 111 and 222 plus extras [222, 333] give [111, 222, 333].
	 */
	private ArrayList<String> collectNumbers(ArrayList<Contact> checkedContacts) {
		ArrayList<String> list = new ArrayList<String>();
		if(checkedContacts!=null){
			for (Contact contact : checkedContacts) {
				list.add(contact.contactNumber);
			}
		}
		if(extraNumbers!=null&&extraNumbers.size()>0){
			for (String number : extraNumbers) {
				if(!list.contains(number)){
					list.add(number);
				}
			}
		}
		return list;
	}

	private void initViews() {
		//init default view
		titleBar = (TitleBarView) rootView.findViewById(R.id.title_bar);
		createRoomContactBtn = (Button) rootView.findViewById(R.id.create_room_contact_btn);
		createRoomContactLayout = (LinearLayout) rootView.findViewById(R.id.ll_create_room_contact);
		contentLayout = (FrameLayout) rootView.findViewById(R.id.rl_content);
		contactLayout = (LinearLayout) rootView.findViewById(R.id.ll_contact);
		selectAllBtn = (Button) rootView.findViewById(R.id.selectall1);
		selectContactBtn = (Button) rootView.findViewById(R.id.select_contact_btn);
		//create room
		createRoomContactBtn.setOnClickListener(createClickListener);
		selectContactBtn.setOnClickListener(createClickListener);
		selectAllBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Select-all goes to whichever child is active, then the badge and bottom bar are
				// recomputed from the merged selection.
				if(currentTab==1){
					phoneContactFragment.refreshSelectAll();
				}else{
					contactFragment.toggleSelectAll();
				}
				updateSelectionState();
			}
		});
		// maxSelectCount is read only here, during onCreateView, so setMaxSelectCount must come
		// earlier for the button to change.
		if(maxSelectCount>0){
			if(createRoomContactBtn!=null){
				createRoomContactBtn.setText(R.string.create_room_join);
				createRoomContactBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_start_room));
			}
		}
		preferences = PrefsHelper.getPreferences(context);
		// If no userId is stored it stays 0, and 0 is what joinMeeting sends.
		userId = preferences.getInt("userId", 0);
	}

	// create room clickListener
	private OnClickListener createClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The create-room path runs unless a positive limit is set without returnResult;
				// that case goes to joinMeeting.
				if (returnResult||maxSelectCount<=0) {
					//return to create room
					ArrayList<Contact> selectedContacts = getSelectedContacts();
					if (selectedContacts.size() == 0) {
						ToastUtils.show(context, getString(R.string.select_user_create_user_profile), Toast.LENGTH_LONG);
						return;
					}
					// Numbers are joined with spaces and the trailing space is cut at the
					// substring. Example: 111 and 222 become "111 222".
					StringBuilder builder = new StringBuilder();
					for (Contact model : selectedContacts) {
						builder.append(model.contactNumber);
						builder.append(" ");
					}
					if (builder.length() > 1) {
						Intent intent = new Intent(context, CreateRoomActivity.class);
						intent.putExtra("imm.is.from.org.contact", true);
						intent.putExtra("contacts.imm", builder.substring(0, builder.length() - 1));
						// The raw per-tab lists travel alongside the merged string so the receiver
						// can restore each tab's selection.
						intent.putParcelableArrayListExtra("fragment.check.contact", checkedContacts);
						intent.putParcelableArrayListExtra("fragment.local.check.contact", localCheckedContacts);
						if (returnResult) {
							getActivity().setResult(1, intent);
							getActivity().finish();
						} else {
							startActivity(intent);
							getActivity().finish();
						}
					}
				} else {
					if (maxSelectCount>0) {
						if(meetingInfo!=null){
							joinMeeting();
						}else{
							ToastUtils.show(context, getString(R.string.create_join_room_fail), Toast.LENGTH_SHORT);
						}
					}
				}
			}
	};

	private OnClickListener leftTabClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showLeftFragment();
		}
	};
	
	private OnClickListener rightTabClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			currentTab=1;//手机联系人
			titleBar.setCenterBtnSelected(1);
			//进行界面切换
			FragmentManager manager = ConstactFatherFragment.this.getFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			// Each tab switch builds a fresh fragment and passes it the current selection; the
			// transaction stays off the back stack, so currentTab always names the tab shown.
			phoneContactFragment = new PhoneConstactFragment();
			phoneContactFragment.setLocalContactMode(false);
			phoneContactFragment.setAutoRefresh(true);
			phoneContactFragment.setSelectedNumbers(collectNumbers(localCheckedContacts));
			transaction.replace(R.id.rl_content, phoneContactFragment,"rightFragment");
			transaction.commit();
		}
	};
	
	/**
	 * Only the left child is asked to gather its checks, even when the right tab is showing. The
	 * result comes back through onActivityResult.
	 */
	private OnClickListener memuClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//collect selection check
			ConstactFragment fragment = contactFragment;
			fragment.collectCheckedContacts();
			Intent intent = new Intent(context,ContactRrightMemu.class);
			fragment = contactFragment;
			intent.putParcelableArrayListExtra("contacts.checked.ids", checkedContacts);
			startActivityForResult(intent, memuRequestCode);
		}
	};
	
	
	
	private void setupTitleBar() {
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setTitleMemu(View.VISIBLE);
		titleBar.setCenterBtn(View.VISIBLE);
		titleBar.setCenterLeftBtnText(R.string.contact_title_left_btn);
		titleBar.setCenterRightBtnText(R.string.contact_title_right_btn);
		titleBar.setCenterBtnSelected(0);
		titleBar.setCenterLeftBtnOnclickListener(leftTabClickListener);
		titleBar.setCenterRightBtnOnclickListener(rightTabClickListener);
		titleBar.setTitleMemuOnclickListener(memuClickListener);
		// Clicking the left button runs showLeftFragment, so the left tab is loaded while the view
		// is being created.
		titleBar.getCenterBtnLeft().performClick();
	}

	private void joinMeeting() {
		MeetingLauncher launcher = new MeetingLauncher();
		// The meeting is launched first, and invites are sent afterwards on a separate thread so
		// network work stays off the UI thread.
		launcher.startMeeting(getActivity(), meetingInfo);
		//开启会议后，邀请所选联系人参加会议
		new Thread(){
			public void run() {
				super.run();
				ArrayList<Contact> list = getSelectedContacts();
				if(list!=null&&list.size()>0){
					int size = list.size();
					// Numbers are joined with commas. Example: 111, 222 and 333 become
					// "111,222,333".
					String attendees="";
					for (int i = 0; i < size; i++) {
						attendees+=list.get(i).contactNumber;
						if(i!=(size-1)){
							attendees+=",";
						}
					}
					RequestSender sender = new RequestSender();
					Request request = new Request();
					request.context= context;
					request.requestUrl= R.string.api_method_invite;
					request.jsonParser = new IntResultParser();
					// TreeMap keeps the parameters sorted by key: attendees, roomId, userId.
					TreeMap<String, String> treeMap = new TreeMap<>();
					treeMap.put("attendees", attendees);
					treeMap.put("roomId", meetingInfo.roomId+"");
					treeMap.put("userId", userId+"");
					request.requestDataMap = treeMap;
					// The invite response is ignored, so a failed invite is not reported to the
					// user.
					sender.sendRequest(request, new RequestSender.ResultCallback<Integer>() {
						@Override
						public void onResult(Integer result, int status, String msg) {
						}
					});
				}
			};
		}.start();
	}
	
	/**
	 * Outside result mode, the bar stays visible while anything is selected or a limit is set.
	 * Example: 0 selected with maxSelectCount 3 shows the bar and hides the badge.
	 */
	public void updateSelectionState(){
		if (returnResult) {
			refreshSelectionView();
		} else {
			ArrayList<Contact> selectedContacts = getSelectedContacts();
			int size = selectedContacts.size();
			if (size > 0||maxSelectCount>0) {
				setBottomLayout(View.VISIBLE, 90);
				if (size > 0) {
					// 显示badge
					showBadge(createRoomContactBtn,size);
				} else {
					if(badgeView!=null){
						badgeView.hide();
					}
				}
			} else {
				// 隐藏底部创建栏
				setBottomLayout(View.GONE, 0);
			}
		}
	}

	/**
	 * The bottom padding matches the bar height, 90 when shown and 0 when hidden, so the list is
	 * not covered. In result mode contactLayout is used without a null check.
	 */
	private void setBottomLayout(int visibility, int padding) {
		if(returnResult){
			contactLayout.setVisibility(visibility);
			contentLayout.setPadding(0, 0, 0, padding);
		}else{
			if(createRoomContactLayout!=null){
				createRoomContactLayout.setVisibility(visibility);
			}
			if(contentLayout!=null){
				contentLayout.setPadding(0, 0, 0, padding);
			}
			
		}
	}

	//check contact change
	public void refreshSelectionView() {
		ArrayList<Contact> selectedContacts = getSelectedContacts();
		int selectedCount = selectedContacts.size();
		ArrayList<Contact> tabCheckedContacts = getCurrentContacts();
		int tabCheckedCount = tabCheckedContacts.size();
		setBottomLayout(View.VISIBLE, 90);
		if(selectedCount>0){
			showBadge(selectContactBtn, selectedCount);
		}else{
			showBadge(selectContactBtn, selectedCount);
		}
		if (tabCheckedCount > 0) {
			selectAllBtn.setText(R.string.cancel);
		}else{
			selectAllBtn.setText(R.string.selectall);
		}
	}

	/**
	 * Created on the first showBadge call and bound to that first view. Later calls reuse it and
	 * only change text and style.
	 */
	BadgeView badgeView=null;

	/**
	 * 在按钮上显示已经选择的人数
	 * @param view
	 * @param num
	 */
	public void showBadge(View view,int num) {
		if(badgeView==null){
			badgeView = new BadgeView(context, view);
		}
		// Example: num 3 shows "已选择：3位" normally and "(3)" in result mode.
		String text = "已选择：" + num + "位";
		if(returnResult){
			text = "("+num+")";
		}
		//根据num显示文本
		badgeView.setText(text);
		badgeView.setTextColor(Color.WHITE);
		badgeView.setBadgeBackgroundColor(Color.RED);
		badgeView.setBadgePosition(2);
		if(returnResult){
			badgeView.setBadgeMargin(0, 0);
			badgeView.setTextSize(10);
		}else{
			badgeView.setBadgeMargin(30, 30);
			badgeView.setTextSize(12);
		}
		// The badge slides in from 100 pixels to the left with a one-second bounce each time it is
		// shown.
		TranslateAnimation animation = new TranslateAnimation(-100, 0, 0, 0);
		animation.setInterpolator(new BounceInterpolator());
		animation.setDuration(1000);
		badgeView.show(animation);
		badgeView.setOnClickListener(badgeClickListener);
	}

	/**
	 * The lists are copied into the existing object, so references already handed out stay valid.
	 * Passing null just empties the selection.
	 */
	public void setLocalContacts(ArrayList<Contact> checkedContactIds) {
		localCheckedContacts.clear();
		if(checkedContactIds!=null){
			localCheckedContacts.addAll(checkedContactIds);
		}
	}
	
	public void setMaxSelectCount(int maxSelectCount) {
		this.maxSelectCount = maxSelectCount;
	}
	
	/**
	 * 当前标签页（0 云通录，1 本地联系人）中选择的联系人
	 */
	private ArrayList<Contact> getCurrentContacts() {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		if(currentTab==1){
			if(localCheckedContacts!=null){
				contacts.addAll(localCheckedContacts);
			}
		}else{
			if(checkedContacts!=null){
				contacts.addAll(checkedContacts);
			}
		}
		return contacts;
	}

	private OnClickListener badgeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Rebuilds the left child with the current checked numbers, phone groups and returnResult, so
	 * setPhoneGroups and setReturnResult must be called before this runs.
	 */
	private void showLeftFragment() {
		currentTab = 0;//云通录
		titleBar.setCenterBtnSelected(0);
		FragmentManager manager = ConstactFatherFragment.this.getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		//传递数据

		contactFragment = new ConstactFragment();
		contactFragment.setCheckedNumbers(collectNumbers(checkedContacts));
		contactFragment.setGroups(phoneGroups);
		contactFragment.setReturnResult(returnResult);

		transaction.replace(R.id.rl_content, contactFragment,"leftFragment");
		transaction.commit();
	}

	public void setCheckedContacts(ArrayList<Contact> checkedContactIds) {
		this.checkedContacts.clear();
		if(checkedContactIds!=null){
			this.checkedContacts.addAll(checkedContactIds);
		}
	}

	/**
	 * Merges both tabs by number, left tab first, and the first occurrence wins. Example: left
	 * [A:111] and right [B:111, C:222] give [A, C].
	 */
	private ArrayList<Contact> getSelectedContacts(){
		HashMap<String, Boolean> hashMap = new HashMap<>();
		ArrayList<Contact> list = new ArrayList<>();
		if (checkedContacts!=null) {
			for (Contact contact : checkedContacts) {
				String contactNumber = contact.contactNumber;
				Boolean seen = hashMap.get(contactNumber);
				if (seen==null) {
					list.add(contact);
					hashMap.put(contactNumber, true);
				}
			}
		}
		if(localCheckedContacts!=null){
			for (Contact contact : localCheckedContacts) {
				String contactNumber = contact.contactNumber;
				Boolean seen = hashMap.get(contactNumber);
				if (seen==null) {
					list.add(contact);
					hashMap.put(contactNumber, true);
				}
			}
		}
		return list;
	}

	public void setTitleMemuState(int visibilityState){
		if(titleBar!=null){
			titleBar.setTitleMemu(visibilityState);
		}
	}
	
	public void setReturnResult(boolean returnResult) {
		this.returnResult = returnResult;
	}
	
	public void setPhoneGroups(List<TelPhoneGroup> groups) {
		this.phoneGroups = groups;
	}
	
	public void setMeetingInfo(MeetingInfo meetingInfo) {
		this.meetingInfo = meetingInfo;
	}
	
	/**
	 * A limit of 0 or less always allows more. Example: with max 3 and 3 selected this returns
	 * false, and with 2 selected it returns true.
	 */
	public boolean canSelectMore(){
		if (maxSelectCount > 0) {
			int size = getSelectedContacts().size();
			if (size<maxSelectCount) {
				return true;
			}
			return false;
		}
		return true;
	}
	
}
