/*
 * Lists the rooms the signed-in user hosts, and opens the create screen only when a server check
 * allows it. Creating the view binds the adapter to the shared rooms list and starts
 * LoadRoomsTask, which fills the list and adds the footers. Each onResume and each pull-to-refresh
 * runs RefreshRoomsTask to replace the list. Each task fetches into its own list and changes the
 * shared list only in onPostExecute, on the main thread. Tapping the create footer runs
 * CheckRoomExistsTask; tapping a room joins it with the stored login.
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

import androidx.fragment.app.Fragment;

import app.meeting.adapter.RoomListAdapter;
import app.net.parser.RoomListParser;
import app.parser.IntResultParser;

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

import com.rennonix.android.ActiveMeeting7.CreateRoomActivity;
import com.rennonix.android.ActiveMeeting7.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CreateRoomListFragment extends Fragment {

	private View rootView;
	private CustomListView roomList;
	private LoadingView loadingView;
	private TitleBarView titleBar;

	/**
	 * Backing list shared with the adapter. Tasks replace its contents in place, so the adapter
	 * keeps the same instance and needs only notifyDataSetChanged.
	 */
	private List<Room> rooms = new ArrayList<Room>();
	private RoomListAdapter adapter;
	private SharedPreferences prefs;
	private int userId;
	private Context context;

	private View footerView;
	private LinearLayout footerLayout;
	private View textFooterView;
	//得到登录用的用户名密码
	private String loginName;
	private String password;
	private String enterpriseName;


	private void setListener() {
		footerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The footer tap itself never opens the create screen; that decision waits for the
				// server's answer in CheckRoomExistsTask.
				new CheckRoomExistsTask().execute(0);
				// 如果有存在房间不允再创建房间
			}
		});

		roomList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Rows with id -1 are ignored. Any other row id is used directly as the index into
				// rooms, so the adapter's ids must equal list positions.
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
		// Order matters: initViews looks up footerLayout inside footerView, which must already be
		// inflated, and loadData uses the list and loading views found there.
		initViews();
		initTitle();
		setListener();
		loadData();
		return rootView;
	}


	@Override
	public void onResume() { 
		super.onResume();
		// This also runs when the fragment is first shown, so the initial LoadRoomsTask and this
		// refresh both fetch the list. Whichever finishes last with a 200 decides the contents.
		new RefreshRoomsTask().execute(0);
	}

	private void initViews() {
		roomList = (CustomListView) rootView.findViewById(R.id.lv_join_roomList);
		// Replaces the list's default selector with the custom row highlight.
		roomList.setSelector(context.getResources().getDrawable(
				R.drawable.custome_listview_item_seletor));
		loadingView = (LoadingView) rootView.findViewById(R.id.loading);
		titleBar = (TitleBarView) rootView.findViewById(R.id.title_bar);
		footerLayout = (LinearLayout) footerView
				.findViewById(R.id.create_list_item_footer_layout);
		prefs = PrefsHelper.getPreferences(context);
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
			adapter.setFragmentManager(getActivity()
					.getSupportFragmentManager());
		}
		roomList.setAdapter(adapter);
		roomList.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new RefreshRoomsTask().execute(0);
			}
		});
		roomList.setCanLoadMore(false);
		//first time load room list
		new LoadRoomsTask(loadingView).execute(0);
	}

	private void addFooterViews() {
		// Called from LoadRoomsTask.onPostExecute whatever the load result. The create footer is
		// added as selectable so its taps are delivered.
		roomList.addFooterView(footerView, null, true);
		roomList.addFooterView(textFooterView);
	}

	/**
	 * Appends the parsed rooms to the caller's list and writes status and info into result from
	 * the callback. Callers read result as soon as this returns, so the callback must have run by
	 * then.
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
	 * Stores the parsed integer in result.result and the request status in result.status. When
	 * nothing was parsed, result.result becomes 500. For example, a null item gives 500 and the
	 * failure toast; a parsed 405 opens the create screen.
	 */
	private void checkRoomExists(final Response result) {
		Request request = new Request();
		request.context = context;
		request.requestUrl = R.string.api_method_room_exists_course;
		request.jsonParser = new IntResultParser();
		Map<String, String> dataMap = new TreeMap<String, String>();
		dataMap.put("userId", userId + "");
		request.requestDataMap = dataMap;
		new RequestSender().send(request, new RequestSender.ResultCallback<Integer>() {
			@Override
			public void onResult(Integer items, int status, String info) { 
				int result_status = items != null ? items : 500;
				result.result = result_status;
				result.status = status;
				result.info = info;
			}
		});
	}

	private void joinRoom(Room room) {
		MeetingLauncher launcher = new MeetingLauncher();
		MeetingInfo meetingInfo = new MeetingInfo();
		meetingInfo.roomId = room.roomId;
		meetingInfo.roompass = room.roomPass;
		//*** 获得昵称（当前参会者在本次会议中的名称）。
		String nickname = prefs.getString("nickname", "");
		if(StringUtils.isNotEmpty(enterpriseName)){
			meetingInfo.enterprisename = enterpriseName;
			loginName = prefs.getString("orgloginname", "");
		}
		//*** 是否是匿名登陆，0登陆，1匿名登陆
		meetingInfo.isAnonymous = 0;
		meetingInfo.username = loginName;
		meetingInfo.userpass = password;
		// An empty stored nickname falls back to the room's host name; the value of loginName may
		// have been replaced by the org login name just above.
		meetingInfo.nickname = (nickname == null || "".equals(nickname)) ? room.hostName : nickname;

		//*** 获取当前参会即的登录者在会议中拥有的权限。
		meetingInfo.userType = room.userRole;
		launcher.startMeeting(context, meetingInfo);
	}

	private class CheckRoomExistsTask extends
			AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			Response result = new Response();
			checkRoomExists(result);
			// Returns the parsed server code, not the HTTP status of the request.
			return (Integer) result.result;
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode);
			// A 200 shows the existing-room toast, and a 405 is the only code that opens the
			// create screen. A null or any other value shows the failure toast.
			if ( resultCode != null && HttpURLConnection.HTTP_OK == resultCode) {
				ToastUtils.showToast(context,
						getString(R.string.create_room_preroom));
			} else if ( resultCode != null && 405 == resultCode){
				final Intent createIntent = new Intent(context,
						CreateRoomActivity.class);
				startActivity(createIntent);
				// Finishing the host activity means leaving the create screen does not return to
				// this list.
				getActivity().finish();
			} else {
			  ToastUtils.showToast(context,
						getString(R.string.get_data_from_fail));
			}
		}
	}

	// 后台刷新请求，在刷新异常时弹出Toast
	private class RefreshRoomsTask extends AsyncTask<Integer, Integer, List<Room>> {

		/**
		 * Per-task list, kept apart from the shared list so that a failed refresh never clears
		 * what is already shown.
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
			// A status of -1 shows the network toast. Any status other than 200 keeps the old
			// list.
			if (resultStatus == -1) {
				ToastUtils.showToast(context,
						context.getString(R.string.net_error));
			}
			// The loading view is hidden only after a successful refresh.
			if (items != null && resultStatus == HttpURLConnection.HTTP_OK) {
				CreateRoomListFragment.this.rooms.clear();
				CreateRoomListFragment.this.rooms.addAll(items);
				loadingView.setVisibility(View.GONE);
			}
			// Runs on every outcome, so the pull-to-refresh state is reset even after an error.
			adapter.notifyDataSetChanged();
			roomList.onRefreshComplete();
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
			// A status of -1 and any other status except 200 both show the network toast; only a
			// 200 replaces the list.
			if(resultCode == -1){
				ToastUtils.showToast(context,
						context.getString(R.string.net_error));
			} else if(resultCode == HttpURLConnection.HTTP_OK){
				CreateRoomListFragment.this.rooms.clear();
				CreateRoomListFragment.this.rooms.addAll(rooms);
				adapter.notifyDataSetChanged();
			} else {
				ToastUtils.showToast(context, context.getString(R.string.net_error));
			}
			// Runs after every load outcome, so the footers appear even when the fetch failed.
			addFooterViews();
		}
	}
}
