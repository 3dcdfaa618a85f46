/*
 * Shows the rooms an organisation user hosts, and allows room creation only after a permission
 * lookup. Creating the view wires the listeners, binds the adapter to the shared rooms list and
 * starts CheckPermissionTask. Only a 200 from that lookup applies the rule and starts
 * LoadRoomsTask, which fills the list and adds the footers. Pull-to-refresh runs RefreshRoomsTask,
 * which replaces the list the same way. Each task fetches into its own list and changes the shared
 * list only in onPostExecute, on the main thread. Tapping a room joins it with the stored login;
 * tapping the footer opens the create screen.
 */
package cn.com.weldetix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.meeting.adapter.RoomListAdapter;
import app.net.parser.RoomListParser;
import app.net.parser.UserRuleParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.lanrator.vo.Room;
import cn.com.weldetix.utils.RequestSender;
import cn.com.weldetix.utils.StringUtils;
import cn.com.weldetix.view.CustomListView;
import cn.com.weldetix.view.LoadingView;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.UserRule;

import com.rennonix.android.ActiveMeeting7.CreateOrgRoomActivity;
import com.rennonix.android.ActiveMeeting7.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CreateOrgRoomListFragment extends Fragment {

	private View rootView;
	private CustomListView roomList;
	private LoadingView loadingView;
	private TitleBarView titleBar;

	/**
	 * Backing list shared with the adapter. Tasks replace its contents in place (clear, then
	 * addAll), so the adapter keeps the same instance and needs only notifyDataSetChanged.
	 */
	private List<Room> rooms = new ArrayList<Room>();
	private RoomListAdapter adapter;
	private SharedPreferences prefs;
	private int userId;
	private Context context;

	private View footerView;
	private LinearLayout footerLayout;
	private View textFooterView;
	private TextView profileText;
	/**
	 * Starts as an empty rule and is replaced only by a non-null parsed rule, so applyUserRule
	 * always has an object to read.
	 */
	private UserRule userRule = new UserRule();
	/**
	 * Set by applyUserRule from the rule's mix-screen flag and passed to the create screen as the
	 * isCreatScreenRoom extra.
	 */
	private boolean canMixScreen = false;

	// 得到登录用的用户名密码
	private String loginName;
	private String password;
	private String enterpriseName;

	private void setListener() {
		footerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the create screen also finishes the host activity, so leaving that
				// screen does not return to this list.
				Intent createIntent = new Intent(context,
						CreateOrgRoomActivity.class);
				createIntent.putExtra("isCreatScreenRoom", canMixScreen);
				startActivity(createIntent);
				getActivity().finish();
			}
		});

		roomList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Rows with id -1 are not rooms and are ignored. Any other row id is used directly
				// as the index into rooms, so the adapter's ids must equal list positions.
				if (arg3 != -1) {
					Room room = rooms.get((int) arg3);
					joinRoom(room);
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_join_list, null);
		footerView = inflater.inflate(R.layout.create_list_item_footer, null);
		textFooterView = inflater
				.inflate(R.layout.create_list_item_textviewfooter, null);
		// Order matters: initViews looks up footerLayout and profileText inside footerView, which
		// must already be inflated, and setListener and loadData use the views it found.
		initViews();
		initTitle();
		setListener();
		loadData();
		return rootView;
	}

	private void addFooterViews() {
		// Called from LoadRoomsTask.onPostExecute whatever the load result. The create footer is
		// added as selectable so its taps are delivered.
		roomList.addFooterView(footerView, null, true);
		roomList.addFooterView(textFooterView);
	}

	private void initViews() {
		roomList = (CustomListView) rootView.findViewById(R.id.lv_join_roomList);
		loadingView = (LoadingView) rootView.findViewById(R.id.loading);
		titleBar = (TitleBarView) rootView.findViewById(R.id.title_bar);
		footerLayout = (LinearLayout) footerView
				.findViewById(R.id.create_list_item_footer_layout);
		profileText = (TextView) footerView
				.findViewById(R.id.create_list_item_others_info);
		prefs = PrefsHelper.getPreferences(context);
		// Missing keys fall back to 0 and empty strings, which are then sent as they are in
		// requests and in the meeting login.
		userId = prefs.getInt("userId", 0);
		enterpriseName = prefs.getString("enterprisename", "");
		loginName = prefs.getString("loginname", "");
		password = prefs.getString("password", "");
	}

	private void initTitle() {
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.create_room_title);

	}

	private void loadData() {
		adapter = new RoomListAdapter(context, rooms);
		if (adapter != null) {
			adapter.setFragmentManager(getActivity().getSupportFragmentManager());
		}
		roomList.setAdapter(adapter);
		roomList.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new RefreshRoomsTask().execute(0);
			}
		});
		// Default text until the permission result arrives; applyUserRule may replace it.
		profileText.setText(R.string.create_room_profile);
		roomList.setCanLoadMore(false);
		// Room loading is chained after the permission check rather than started here, so the list
		// stays empty if the check does not return 200.
		new CheckPermissionTask().execute(0);
	}

	/**
	 * Appends the parsed rooms to the caller's list and writes status and info into result from
	 * the callback. Callers read result as soon as this returns, so the callback must have run by
	 * then. A null item list leaves the target list unchanged.
	 */
	private void fetchRooms(final List<Room> rooms, final Response result) {
		Request request = new Request();
		request.context = context;
		request.requestUrl = R.string.api_method_host_room_get;
		request.jsonParser = new RoomListParser();
		Map<String, String> dataMap = new TreeMap<String, String>();
		request.requestDataMap = dataMap;
		dataMap.put("userId", userId + "");
		new RequestSender().send(request, new RequestSender.ResultCallback<List<Room>>() {
			@Override
			public void onResult(List<Room> items, int status, String info) {
				result.info = info;
				result.status = status;
				if (items != null) {
					rooms.addAll(items);
				}
			}
		});

	}

	/**
	 * Stores the request status in both result.result and result.status, so CheckPermissionTask
	 * compares the status code with 200. The userRule field is replaced only when a rule was
	 * parsed.
	 */
	private void fetchUserRule(final Response result) {
		Request request = new Request();
		request.context = context;
		request.requestUrl = R.string.api_method_org_user_cancmt;
		request.jsonParser = new UserRuleParser();
		Map<String, String> dataMap = new TreeMap<String, String>();
		request.requestDataMap = dataMap;
		dataMap.put("userId", userId + "");
		new RequestSender().send(request, new RequestSender.ResultCallback<UserRule>() {
			@Override
			public void onResult(UserRule items, int status, String info) {
				result.result = status;
				result.status = status;
				result.info = info;
				if (items != null) {
					userRule = items;
				}
			}
		});
	}

	/**
	 * 获取用户权限之后应用于界面
	 */
	public void applyUserRule() {
		// A canMt of 0 disables the create footer and shows the no-permission text; any other
		// value keeps the default text. The mix-screen flag is evaluated independently: for
		// example, canMt 0 with canMixScreen 1 gives an unclickable footer but canMixScreen true.
		if (userRule != null && userRule.getCanMt() == 0) {
			footerLayout.setClickable(false);
			profileText.setText(R.string.create_room_no_perm);
		} else {
			profileText.setText(R.string.create_room_profile);
		}
		if (userRule.getCanMixScreen() == 1) {
			canMixScreen = true;
		} else {
			canMixScreen = false;
		}
	}

	private void joinRoom(Room room) {
		MeetingLauncher launcher = new MeetingLauncher();
		MeetingInfo meetingInfo = new MeetingInfo();
		meetingInfo.roomId = room.roomId;
		meetingInfo.roompass = room.roomPass;
		// *** 获得昵称（当前参会者在本次会议中的名称）。
		String nickname = prefs.getString("nickname", "");
		// An organisation login overwrites the loginName field itself with the org login name, so
		// the change stays in effect for later joins.
		if (StringUtils.isNotEmpty(enterpriseName)) {
			meetingInfo.enterprisename = enterpriseName;
			loginName = prefs.getString("orgloginname", "");
		}
		// *** 是否是匿名登陆，0登陆，1匿名登陆
		meetingInfo.isAnonymous = 0;
		meetingInfo.username = loginName;
		meetingInfo.userpass = password;
		// An empty stored nickname falls back to the room's host name. For example, nickname ""
		// with hostName "host1" joins as "host1".
		meetingInfo.nickname = nickname == null || "".equals(nickname) ? room.hostName
				: nickname;

		// *** 获取当前参会即的登录者在会议中拥有的权限。
		meetingInfo.userType = room.userRole;
		launcher.startMeeting(context, meetingInfo);
	}

	private class CheckPermissionTask extends
			AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("static-access")
		@Override
		protected Integer doInBackground(Integer... params) {
			Response result = new Response();
			fetchUserRule(result);
			return (Integer) result.result;
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode);
			// Any status other than 200 shows the failure toast, and no rooms are loaded.
			if ( HttpURLConnection.HTTP_OK == resultCode) {
				applyUserRule();
				new LoadRoomsTask(loadingView).execute(0);
			} else {
				ToastUtils.showToast(context,
						context.getString(R.string.get_data_from_fail));
			}
		}

	}

	private class RefreshRoomsTask extends AsyncTask<Integer, Integer, List<Room>> {

		/**
		 * Per-task list, kept apart from the shared list so that a failed fetch never clears what
		 * is already shown.
		 */
		private List<Room> rooms = new ArrayList<Room>();
		private int resultStatus;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("static-access")
		@Override
		protected List<Room> doInBackground(Integer... params) {
			Response result = new Response();
			fetchRooms(rooms, result);
			resultStatus = result.status;
			return rooms;
		}

		@Override
		protected void onPostExecute(List<Room> items) {
			super.onPostExecute(items);
			// A status of -1 shows the network toast. Any status other than 200 leaves the old
			// list in place.
			if (resultStatus == -1) {
				ToastUtils.showToast(context,
						context.getString(R.string.net_error));
			}
			if (items != null && resultStatus == HttpURLConnection.HTTP_OK) {
				CreateOrgRoomListFragment.this.rooms.clear();
				CreateOrgRoomListFragment.this.rooms.addAll(items);
			}
			// Runs on every outcome, so the pull-to-refresh state is reset and the loading view
			// hidden even after an error.
			adapter.notifyDataSetChanged();
			roomList.onRefreshComplete();
			loadingView.setVisibility(View.GONE);
		}
	}

	// 显示和隐藏loadingview
	private class LoadRoomsTask extends LoadingAsyncTask {

		List<Room> rooms = new ArrayList<Room>();

		public LoadRoomsTask(LoadingView pf_loadingView) {
			super(pf_loadingView);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("static-access")
		@Override
		protected Integer doInBackground(Integer... params) {
			Response result = new Response();
			fetchRooms(rooms, result);
			return result.status;
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode);
			// A status of -1 shows the network toast; other statuses other than 200 leave the list
			// unchanged without a message.
			if(resultCode == -1){
				ToastUtils.showToast(context,
						context.getString(R.string.net_error));
			}
			if(resultCode == HttpURLConnection.HTTP_OK){
				// The first successful load fills the list.
				CreateOrgRoomListFragment.this.rooms.clear();
				CreateOrgRoomListFragment.this.rooms.addAll(rooms);
				adapter.notifyDataSetChanged();
			}
			// Runs after every load outcome, so the footers appear even when the fetch failed.
			addFooterViews();
		}

	}
}
