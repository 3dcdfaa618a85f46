/*
 * Shows the rooms that the signed-in user hosts, and lets the user enter one or ask to create a
 * new one. fetchRooms loads the list with the stored userId for three callers:
 * LoadRoomListWithLoadingTask once the adapter is set up, and LoadRoomListTask on each onResume
 * and on pull-to-refresh. Each task gathers rooms into its own list in the background. On status
 * 200 it copies them into the shared rooms list on the main thread before notifying the adapter.
 * Tapping a row starts a meeting from the stored credentials, while the footer runs
 * CheckRoomExistsTask, which opens CreateRoomActivity only when the server answers 405.
 */
package cn.com.solvobex.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.com.solvobex.adapter.RoomListAdapter;

import app.parser.IntResultParser;
import app.parser2.RoomListParser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.solvobex.utils.RequestSender;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.solvobex.utils.StringUtils;
import cn.com.solvobex.view.CustomListView;
import cn.com.solvobex.view.LoadingView;
import cn.com.solvobex.view.TitleBarView;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.lanrator.vo.Room;

import com.bravino.android.ActiveMeeting7.CreateRoomActivity;
import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 创建会议Fragment
 */
public class CreateRoomListFragment extends Fragment {
	private CustomListView roomListView;
	private Context activity;
	private LoadingView loadingView;
	private RoomListAdapter adapter;
	private View footerView;
	private TitleBarView titleBar;
	private LinearLayout footerLayout;
	private View rootView;
	private SharedPreferences prefs;
	private View textFooterView;
	/**
	 * Backs the adapter; refreshed only by clear plus addAll on the main thread, followed by
	 * notifyDataSetChanged.
	 */
	private List<Room> rooms = new ArrayList<Room>();
	
	/**
	 * Read once in initViews. enterRoom may overwrite loginName with orgloginname, and that value
	 * stays for later taps.
	 */
	private String loginName;
	private String password;
	private String enterpriseName;
	private int userId;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		rootView = inflater.inflate(R.layout.imm_fragment_join_list, null);
		footerView = inflater.inflate(R.layout.imm_create_list_item_footer, null);
		textFooterView = inflater.inflate(R.layout.imm_create_list_item_textviewfooter, null);
		// initViews must come first: it finds the list, title bar and footer layout, and loads the
		// preferences that later requests use.
		initViews();
		setupTitleBar();
		setupListeners();
		setupAdapter();
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume; on first display it runs alongside the LoadRoomListWithLoadingTask
		// started in setupAdapter.
		new LoadRoomListTask().execute(0);
	}
	
	private void initViews(){
		roomListView = (CustomListView)rootView.findViewById(R.id.imm_lv_join_roomList);
		roomListView.setSelector(activity.getResources().getDrawable(R.drawable.imm_custome_listview_item_seletor));
		loadingView = (LoadingView)rootView.findViewById(R.id.imm_loading);
		titleBar = (TitleBarView)rootView.findViewById(R.id.imm_title_bar);
		footerLayout = (LinearLayout)footerView.findViewById(R.id.imm_create_list_item_footer_layout);
		prefs = PrefsHelper.getPreferences(activity);
		userId = prefs.getInt("userId", 0);
		loginName = prefs.getString("loginname", "");
		password = prefs.getString("password", "");
		enterpriseName = prefs.getString("enterprisename", "");
		
	}
	
	private void setupTitleBar(){
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.imm_create_room_title);
	}
	
	private void setupAdapter() {
		adapter = new RoomListAdapter(activity, rooms);
		if(adapter != null) {
			adapter.bindFragmentManager(getActivity().getSupportFragmentManager());
		}
		
		roomListView.setAdapter(adapter);
		roomListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new LoadRoomListTask().execute(0);
			}
		});
		// Only pull-to-refresh is enabled; the list has no paging.
		roomListView.setCanLoadMore(false);
		// The one-time load that uses the loading view and adds the footers when it finishes.
		new LoadRoomListWithLoadingTask(loadingView).execute(0);
	}
	
	private void setupListeners(){
		footerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CheckRoomExistsTask().execute(0);
			}
		});
		roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows with id -1 are ignored; any other id is used directly as an index into
				// rooms.
				if(id!=-1){
					Room room = rooms.get((int)id);
					enterRoom(room);
				}
			}
		});
	}
	
	private void addFooters(){
		// footerView is added as selectable with no data object, and textFooterView follows it.
		roomListView.addFooterView(footerView, null, true);
		roomListView.addFooterView(textFooterView);
	}
	
	private class LoadRoomListWithLoadingTask extends LoadingTask{
		List<Room> roomList = new ArrayList<Room>();
		public LoadRoomListWithLoadingTask(LoadingView loadingView){
			super(loadingView);
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			Response response = new Response();
			// fetchRooms fills roomList and response. Only the status reaches onPostExecute, and
			// the rooms stay in this task's own list.
			fetchRooms(roomList, response);
			Integer status = response.status;
			return status;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Integer status) {
			super.onPostExecute(status);
			// -1 and every other non-200 status show the same network-error toast; only 200
			// replaces the shared list.
			if (status==-1) {
				ToastUtils.showToast(activity, activity.getString(R.string.imm_net_error));
			} else if (status==200){
				rooms.clear();
				rooms.addAll(roomList);
				adapter.notifyDataSetChanged();
			} else{
				ToastUtils.showToast(activity, activity.getString(R.string.imm_net_error));
			}
			// Runs once per loading task, whatever its status. That task starts only from
			// setupAdapter, so each new view gets the footers once.
			addFooters();
		}
	}
	
	/**
	 * 加载房间列表数据
	 */
	private class LoadRoomListTask extends AsyncTask <Integer, Integer, List<Room>>{

		private List<Room> roomList = new ArrayList<Room>();
		private int status;

		@Override
		protected List<Room> doInBackground(Integer... arg0) {
			Response response = new Response();
			fetchRooms(roomList, response);
			// status is kept in a field because doInBackground returns only the list;
			// onPostExecute reads it later on the main thread.
			status = response.status;
			return roomList;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(List<Room> rooms) {
			super.onPostExecute(rooms);
			// A -1 status shows a toast. The list is swapped and the loading view hidden only for
			// status 200 with a non-null list.
			if (status==-1) {
				ToastUtils.showToast(activity, activity.getString(R.string.imm_net_error));
			}
			if(rooms != null && status == 200) {
				CreateRoomListFragment.this.rooms.clear();
				CreateRoomListFragment.this.rooms.addAll(rooms);
				loadingView.setVisibility(View.GONE);
			}
			// Runs on every outcome, so the pull-to-refresh indicator stops even when loading
			// failed.
			CreateRoomListFragment.this.adapter.notifyDataSetChanged();
			roomListView.onRefreshComplete();
		}
		
	}
	/**
	 * 访问网络，初始化所以房间
	 */
	private void fetchRooms(final List<Room> rooms, final Response response) {
		RequestSender sender = new RequestSender();
		Request request = new Request();
		request.context = activity;
		request.requestUrl = R.string.imm_api_method_host_room_get;
		request.jsonParser = new RoomListParser();
		request.requestDataMap = new TreeMap<String, String>();
		request.requestDataMap.put("userId", userId+"");
		// The callback appends results to the caller's list rather than replacing them, so each
		// caller passes a new list. Callers read response.status right after this returns.
		sender.send(request, new RequestSender.ResultCallback<List<Room>>() {
			@Override
			public void onResult(List<Room> result, int status, String info) {
				response.info = info;
				response.status = status;
				if(result != null) {
					rooms.addAll(result);
				}
			}
		});
	}
	
	private void checkRoomExists(final Response result) {
		RequestSender sender = new RequestSender();
		Request request = new Request();
		request.context = activity;
		request.requestUrl = R.string.imm_api_method_room_exists_course;
		request.jsonParser = new IntResultParser();
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userId", userId+"");
		request.requestDataMap = map;
		sender.send(request, new RequestSender.ResultCallback<Integer>() {
			@Override
			public void onResult(Integer returnRes, int status, String info) {
				// A null parsed result is recorded as 500, which CheckRoomExistsTask treats as a
				// failure.
				int returnCode = returnRes != null ? returnRes : 500;
				result.result = returnCode;
				result.status = status;
				result.info = info;
			}
		});
	}
	/**
	 * 进入房间的方法
	 */
	private void enterRoom(Room room) {
		MeetingLauncher ms = new MeetingLauncher();
		MeetingInfo mi = new MeetingInfo();
		mi.srvIP = prefs.getString("mcu_ip", "");
		mi.roomId = room.roomId;
		mi.roompass = room.roomPass;
		String nickname =  prefs.getString("nickname", "");
		//单点登陆情况判断
		if(StringUtils.isNotEmpty(enterpriseName)){
			mi.enterprisename = enterpriseName;
			// With an enterprise name stored, orgloginname replaces the loginName field itself,
			// not just this MeetingInfo.
			loginName = prefs.getString("orgloginname", "");
		}

		mi.isAnonymous = 0;
		mi.username = loginName;
		mi.userpass = password;
		// An empty stored nickname falls back to the room's host name.
		mi.nickname = (nickname == null || "".equals(nickname)) ? room.hostName : nickname;
		mi.userType = room.userRole;
		ms.startMeeting(activity, mi);
	}
	
	private class CheckRoomExistsTask extends AsyncTask <Integer, Integer, Integer>{
		
		@Override
		protected Integer doInBackground(Integer... arg0) {
			Response response = new Response();
			checkRoomExists(response);
			// Null if the callback had not set response.result when checkRoomExists returned;
			// onPostExecute then shows the generic failure toast.
			return (Integer)response.result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// 200 shows a toast and stays here, and 405 opens CreateRoomActivity. Null or any
			// other code, including the 500 set for a null parse, shows the generic failure.
			if (result != null && 200 == result){//已经有预创建的会议
				ToastUtils.showToast(activity, getString(R.string.imm_create_room_preroom));
			} else if (result != null && 405 == result) {//还没有预创建的会议
				Intent intent = new Intent(activity, CreateRoomActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showToast(activity, getString(R.string.imm_get_data_from_fail));
			}
		}
		
	}
	
}
