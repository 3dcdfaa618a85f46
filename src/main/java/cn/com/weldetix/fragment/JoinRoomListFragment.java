/*
 * Shows the rooms a user can join, lets them search for rooms and starts a meeting when a row is
 * tapped. onCreateView builds the views, then initAdapterAndData starts the first load and a
 * background thread that asks every 2 seconds, through refreshHandler, whether a stored update
 * flag is set, which triggers a reload. Typing in the search box schedules a search after 1
 * second. Results go into roomList or searchResultList, and displayedRoomList points at whichever
 * one the adapter shows. Joining either launches the meeting directly or first checks the room id
 * and password through JoinRoomTask.
 */
package cn.com.weldetix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.meeting.adapter.JoinRoomAdapter;
import app.net.parser.JoinRoomParser;
import app.net.parser.RoomListParser;

import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.lanrator.vo.Room;
import cn.com.weldetix.sort.ClearEditText;
import cn.com.weldetix.utils.RequestSender;
import cn.com.weldetix.utils.StringUtils;
import cn.com.weldetix.view.CustomListView;
import cn.com.weldetix.view.LoadingView;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.JoinRoomVo;

import com.rennonix.android.ActiveMeeting7.JoinRoomActivity;
import com.rennonix.android.ActiveMeeting7.JoinRoomOthersActivity;
import com.rennonix.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinRoomListFragment extends Fragment
{
	private CustomListView listView;
	
	private TitleBarView titleBarView;
	
	private JoinRoomAdapter roomAdapter;
		
	private ClearEditText searchEditText;
	
	private List<Room> roomList = new ArrayList<Room>();
	
	private List<Room> searchResultList = new ArrayList<Room>();
	
	/**
	 * Always points at the list the current adapter shows, either roomList or searchResultList, so
	 * a clicked id indexes the rows that are actually visible.
	 */
	private List<Room> displayedRoomList = roomList;
	
	private SharedPreferences preferences;

	private JoinRoomActivity activity;

	private LoadingView loadingView;

	private Thread refreshThread;

	private int userId;
	private String loginName;
	private String nickname;
	private String password;
	private String mobiles = "";
	private String enterpriseName = "";
	private String enterpriseNameStored = "";
	private String searchKeyword; //search keywords
	
	/**
	 * JSON array read from preferences under the user id as key; loadJoinRooms rebuilds it on each
	 * load.
	 */
	JSONArray storedRooms = null;

	private LinearLayout otherRoomLayout;

	private View rootView;

	private View footerOtherRoomView;

	private View searchInputView;

	private View footerTextView;

	/**
	 * Debounce timer for search; each keystroke cancels the pending one and schedules a new one,
	 * so only the last keystroke within 1 second fires a search.
	 */
	Timer searchTimer = null; 
	
	private void setListener()
	{

		
		this.otherRoomLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(activity, JoinRoomOthersActivity.class);
				startActivity(intent);
				
			}
			
		});
		
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{	
				// Header and footer rows report id -1, so only data rows index into the displayed list.
				if(id != -1)
				{
					Room room = displayedRoomList.get((int) id);
					joinMeeting(room);	
				}
				
			}
		});
		
		searchEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				searchEditText.requestFocus();
				onSearchTextChanged(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				searchEditText.requestFocus();
			}
		});
	}
	
	/**
	 * Created on the main thread, so the timer's message is handled there, where starting an
	 * AsyncTask and touching views is allowed.
	 */
	Handler searchHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
				case 1: 
					
					// Search runs now, so the keyboard is hidden and the spent timer is dropped so
					// onSearchTextChanged doesn't cancel it again.
					new SearchRoomsTask().execute(1);
	                InputMethodManager inputManager =                  
		                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		            	inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);                 
		            
	                   	if(searchTimer != null){
	                   		searchTimer.cancel(); 
	                   		searchTimer = null;
	                   	}
                   	break;
				}
				super.handleMessage(msg);	
		}
		
	};
	/*
	 * 刷新房间列表
	 */
	private Runnable refreshRunnable = new Runnable() {

		@Override
		public void run()
		{
			// Polling loop that runs until interrupted by onDestroyView; it sends one message
			// every 2 seconds and the handler decides whether to reload.
			while(!Thread.currentThread().isInterrupted())
			{
				refreshHandler.sendEmptyMessage(0);
				try
				{
					Thread.sleep(2000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					// Interruption during sleep clears the interrupted flag, so without this break
					// the while condition would stay true and the loop would never end.
					break;
				}
			}
		}
	};
	
	private Handler refreshHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    		// onDestroyView sets refreshThread to null, so messages still queued after that
	    		// are ignored instead of starting loads for a destroyed view.
	    		if(refreshThread != null){
	    			refreshIfUpdated();
	    		}
	    }
	};
	
	/*
	 *启动查询搜索 
	 */
	private void onSearchTextChanged(String strQuery){
		// Clearing the results first keeps stale rows from showing while the next search waits.
		// Example: typing "a" then "b" half a second apart cancels the first timer, so one search
		// for "ab" runs about 1 second after the "b".
		searchKeyword = strQuery;
        searchResultList.clear();
        roomAdapter.notifyDataSetChanged();
        if(!StringUtils.isEmpty(strQuery)){
           if(searchTimer!=null){
              searchTimer.cancel(); 
           }
           searchTimer = new Timer();   
           TimerTask tt = new TimerTask()
           {
                public void run()
                {
                	Message message = new Message();      
                	message.what = 1;      
                	searchHandler.sendMessage(message); 
                }
           }; 
            searchTimer.schedule(tt, 1000);
         }
         else
         {
	         if(searchTimer != null){
	        	 searchTimer.cancel(); 
             }
	         // An empty query swaps back to the full list with a new adapter and restores
	         // pull-to-refresh, undoing the adapter swap done by SearchRoomsTask.
	         roomAdapter = new JoinRoomAdapter(activity, roomList);
	         displayedRoomList = roomList;
  	         listView.setAdapter(roomAdapter);  
	         listView.setOnRefreshListener(new CustomListView.OnRefreshListener()
             {		
		        @Override
		        public void onRefresh()
		         {
		    	    new LoadRoomsTask().execute(0);
		         }
	         });
	         
 	         listView.setCanLoadMore(false);          	
         }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		this.activity=(JoinRoomActivity) getActivity();
		rootView = inflater.inflate(R.layout.fragment_join_list, null);
		footerOtherRoomView = inflater.inflate(R.layout.join_list_item_footer_other_room, null);
		footerTextView = inflater.inflate(R.layout.join_list_item_textviewfooter, null);
		searchInputView = inflater.inflate(R.layout.search_input, null);
		// The fragment object can outlive its view, so the old rows are dropped before the first
		// load adds them again.
		roomList.clear();
		// initViews must run first, because the title bar, listeners and adapter setup all use the
		// views and preferences it assigns.
		initViews();
		setupTitleBar();
		setListener();	
		initAdapterAndData();
		return rootView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		roomAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView()
	{
		if(this.refreshThread != null){
			// Stops the 2-second polling loop; the loop ends on interruption.
			this.refreshThread.interrupt();
			this.refreshThread = null;
		}
		super.onDestroyView();
	}

	private void addHeadersAndFooters()
	{
		// Called only after a successful first load, so the search header and both footers are
		// added once data is in place.
		if (this.shouldShowSearchHeader())
		{
			this.listView.addHeaderView(this.searchInputView);
		}
		this.listView.addFooterView(this.footerOtherRoomView);
		this.listView.addFooterView(this.footerTextView);	
	}
	
	private void clearUpdateFlag()
	{
		SharedPreferences.Editor editor = this.preferences.edit();
		// This flag is what refreshIfUpdated polls; setting it to false means the current list
		// counts as up to date.
		editor.putBoolean("loged.notify.room.infos.update", false);
		editor.commit();
	}

	private void initViews()
	{
		
		this.listView = (CustomListView) this.rootView.findViewById(R.id.lv_join_roomList);
		this.listView.setSelector(activity.getResources().getDrawable(R.drawable.custome_listview_item_seletor));

		this.loadingView = (LoadingView) this.rootView.findViewById(R.id.loading);
		
		this.titleBarView = (TitleBarView) this.rootView.findViewById(R.id.title_bar);
		
		this.searchEditText = (ClearEditText)searchInputView.findViewById(R.id.search_input);
		// The search box starts hidden even when its header row is added.
		this.searchEditText.setVisibility(View.GONE);
		this.otherRoomLayout = (LinearLayout) this.footerOtherRoomView.findViewById(R.id.join_list_item_footer_layout);

		this.preferences = PrefsHelper.getPreferences(this.activity);
		this.userId = this.preferences.getInt("userId", 0);
		this.nickname = this.preferences.getString("nickname", "");
		
		if(this.nickname == null || "".equals(this.nickname))
		{
			// Without a stored nickname, the user gets "guest" plus the result of
			// ToastUtils.randomString(4).
			this.nickname = "guest" + ToastUtils.randomString(4);
		}
		this.enterpriseName = this.preferences.getString("enterprisename", "");
	}
	
	private boolean isRoomInfoUpdated()
	{
		boolean isUpdated = this.preferences.getBoolean("loged.notify.room.infos.update", false);
		return isUpdated;
	}

	private void setupTitleBar()
	{
		this.titleBarView.setCommonTitle(0);
		this.titleBarView.setTitleText(R.string.join_room_btn_title);
		
	}
	


	private boolean shouldShowSearchHeader()
	{
		// Returns true only for a logged-in user (userId above 0) whose userType is 1; for example
		// userId 0 gives false whatever the type.
		int userType = this.preferences.getInt("userType", 0);
		//匿名方式不显示搜索框
		int iLoginState = this.preferences.getInt("userId", 0);
		if (iLoginState <= 0)
		{
			return false;
		}
		if (userType != 1)
		{
			return false;
		}
		return true;
	}
	
	private void initAdapterAndData()
	{
		// Null mobiles becomes an empty string so the request map for loadJoinRooms never gets a
		// null value.
		this.mobiles = ToastUtils.getMobiles(activity);
		if(this.mobiles == null)
		{
			this.mobiles = "";
		}
		this.roomAdapter = new JoinRoomAdapter(activity, roomList);
		this.displayedRoomList = roomList;
		this.listView.setAdapter(roomAdapter);
		this.listView.setOnRefreshListener(new CustomListView.OnRefreshListener()
		{		
			@Override
			public void onRefresh()
			{
				new LoadRoomsTask().execute(0);
			}
		});
		      
		this.listView.setCanLoadMore(false);
		       	        
		//初次启动加载加入会议列表
		new InitialLoadTask(this.loadingView).execute(0);
		

		// Credentials are kept in fields for joinMeeting, which uses them for named
		// (non-anonymous) logins.
		this.loginName = this.preferences.getString("loginname", "");
		this.password = this.preferences.getString("password", "");
		this.enterpriseNameStored = this.preferences.getString("enterprisename", "");
		
		// The flag is cleared before polling starts, so an update flagged before this screen
		// opened doesn't trigger a second load right after the initial one.
		this.clearUpdateFlag();
		// Started only if none is running; onDestroyView interrupts it and sets it back to null.
		if(this.refreshThread == null){
			this.refreshThread = new Thread(this.refreshRunnable);
			this.refreshThread.start();
		}
	}

	/*
	 * 根据关键字搜索房间
	 */
	private void searchRooms(final List<Room> result, final Response response)
	{
		Request request = new Request();
		request.context = this.activity;
		request.requestUrl = R.string.api_method_join_room_search;
		request.jsonParser = new RoomListParser();
		
		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		// The search sends the user id and the current keyword; searchKeyword is set by
		// onSearchTextChanged before the timer fires.
		requestDataMap.put("userId", "" + this.userId);
		requestDataMap.put("searchValue", this.searchKeyword);
		request.requestDataMap = requestDataMap;
		
		RequestSender requestSender = new RequestSender();
		requestSender.sendRequest(request, new RequestSender.ResultCallback<List<Room>>()
		{
			@Override
			public void onResult(List<Room> data, int code, String message)
			{
				// The callback fills the caller's list and Response, which SearchRoomsTask then
				// reads as its result and status.
				response.info = message;
				response.status = code;
				if (data != null)
				{
					result.addAll(data);
				}
				
				/* demo room */
				Room demoMeeting = new Room();
				demoMeeting.roomId = Integer.parseInt(activity.getString(R.string.demo_room_id));
				demoMeeting.roomName = activity.getString(R.string.demo_room_name);
				demoMeeting.roomPass = activity.getString(R.string.demo_room_pass);
				demoMeeting.isPermRoom = 0;
				demoMeeting.userRole = 2;
				demoMeeting.startTime = activity.getString(R.string.demo_room_time);
				result.add(demoMeeting);
			}
		});	
	}
	
	/*
	 * 获取加入会议列表
	 */
	private void loadJoinRooms(final List<Room> result, final Response response)
	{
		Request request = new Request();
		request.context = this.activity;
		request.requestUrl = R.string.api_method_join_room_get;
		request.jsonParser = new RoomListParser();
		
		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		requestDataMap.put("userId", "" + this.userId);
		requestDataMap.put("mobiles", this.mobiles);
		request.requestDataMap = requestDataMap;
		
		RequestSender requestSender = new RequestSender();
		requestSender.sendRequest(request, new RequestSender.ResultCallback<List<Room>>()
		{
			@Override
			public void onResult(List<Room> data, int code, String message)
			{
				response.info = message;
				response.status = code;
				if (data != null)
				{
					result.addAll(data);
				}
				else
				{
					// An empty list lets the duplicate check below run with nothing to compare
					// against, so every stored room counts as new.
					data = new ArrayList<Room>();
				}
				
				try{
					String strRoomStorage = preferences.getString(userId+ "", "");
					
					if(strRoomStorage.equals("") || strRoomStorage == null){
						storedRooms = new JSONArray();
					} else {
						try{
							storedRooms = new JSONArray(strRoomStorage);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					
					// Merges rooms saved on this device with the server list. Example: server ids
					// 10 and 20, stored ids 20, 30, 40: 20 is skipped as a duplicate, 30 is marked
					// type 2 and put first, and the break ends the loop, giving 30, 10, 20 and
					// then the demo room.
					for(int i=0; i<storedRooms.length(); i++) {
						JSONObject storedRoomObj = storedRooms.getJSONObject(i);
						
						Room storedRoom = new Room();

						String strServerip = storedRoomObj.getString("serverip");
						storedRoom.serverip =strServerip;
						
						// An empty stored server address falls back to the default host that
						// joinMeeting also uses.
						if(strServerip == null||strServerip.equals("")){
							storedRoom.serverip = "master.liveuc.net";
						}
						
						storedRoom.roomId = storedRoomObj.getInt("room_id");
						storedRoom.roomPass = storedRoomObj.getString("room_pwd");
						storedRoom.roomName = storedRoomObj.getString("room_name");
						storedRoom.startTime = storedRoomObj.getString("room_time");
						
						// Check if already existed 
						boolean isExisted = false;
						for (int j = 0; j < data.size(); j++)
						{
							if(data.get(j).roomId == storedRoom.roomId)
							{
								isExisted = true;
								break;
							}
						}
						
						if(!isExisted)
						{
							// Type 2 marks a room that came from local storage; joinMeeting sends
							// such rooms on the default host through JoinRoomTask for checking.
							storedRoom.roomType = 2;
							result.add(0, storedRoom);
							break;
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				}

                /* demo room */
				Room demoMeeting = new Room();
				demoMeeting.roomId = Integer.parseInt(activity.getString(R.string.demo_room_id_1276));
				demoMeeting.roomName = activity.getString(R.string.demo_room_name_1276);
				demoMeeting.roomPass = activity.getString(R.string.demo_room_pass_1276);
				demoMeeting.isPermRoom = 0;
				demoMeeting.userRole = 2;
				demoMeeting.startTime = activity.getString(R.string.demo_room_time);
				result.add(demoMeeting);
			}
		});	
	}
	
	
	/*
	 * 画面启动加载椭圆动态显示
	 */
	private class InitialLoadTask extends LoadingAsyncTask
	{
		List<Room> results = new ArrayList<Room>();
		
		public InitialLoadTask(LoadingView loadingView)
		{
			super(loadingView);
		}

		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params)
		{
			Response response = new Response();
			loadJoinRooms(this.results, response);
			return response.status;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			// Status -1 and any code other than 200 or 0 show a network error; 200 or 0 adds the
			// rows, attaches headers and footers, and updates the notify count.
			if(result.intValue() == -1){
				ToastUtils.showToast(activity, activity.getString(R.string.net_error));
			}else if(result.intValue() == 200 || result.intValue() == 0){
				JoinRoomListFragment.this.roomList.addAll(results);
				roomAdapter.notifyDataSetChanged();
				addHeadersAndFooters();
				updateStoredRoomCount(); 
			}else if (result.intValue() == 0){
				PrefsHelper.removeKey(preferences, "userId");
			}
			else{
				ToastUtils.showToast(activity, activity.getString(R.string.net_error));
			}
		}
		
	}
	
	/*
	 * 查询房间列表
	 */
	private class SearchRoomsTask extends AsyncTask<Integer, Integer, List<Room>>
	{
		private List<Room> results = new ArrayList<Room>();
		private int status;
			
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected List<Room> doInBackground(Integer... params)
		{
			Response response = new Response();
			searchRooms(this.results, response);
			
			this.status = response.status;
			return this.results;
		}
		

		@Override
		protected void onPostExecute(List<Room> result)
		{
			super.onPostExecute(result);
			if(this.status == -1){
				ToastUtils.showToast(activity, activity.getString(R.string.net_error));
			}
			
			// Results replace searchResultList only on status 200; otherwise the list keeps what
			// it had, which onSearchTextChanged cleared.
			if(result!=null && this.status == 200){
				searchResultList.clear();
				searchResultList.addAll(result);
				loadingView.setVisibility(View.GONE);
			}
			// The adapter is swapped to the search results even after a failed search, so the
			// screen then shows the search list.
			roomAdapter = new JoinRoomAdapter(activity, searchResultList);
			displayedRoomList = searchResultList;
  	        listView.setAdapter(roomAdapter);
  	         
 	        listView.setCanLoadMore(false);
		}

	}
	
	/*
	 * 刷新房间列表
	 */
	private class LoadRoomsTask extends AsyncTask<Integer, Integer, List<Room>>
	{
		private List<Room> results = new ArrayList<Room>();
		private int status;
			
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		
		@Override
		protected List<Room> doInBackground(Integer... params)
		{
			Response response = new Response();
			loadJoinRooms(this.results, response);
			
			this.status = response.status;
			return this.results;
		}
		

		@Override
		protected void onPostExecute(List<Room> res)
		{
			super.onPostExecute(res);
			if(this.status == -1){
				ToastUtils.showToast(activity, activity.getString(R.string.net_error));
			}
			
			// Only a 200 response replaces roomList; on failure the old rows stay and the
			// pull-to-refresh indicator is still closed.
			if(res!=null && this.status == 200){
				roomList.clear();
				roomList.addAll(res);
				
				loadingView.setVisibility(View.GONE);
			}
			roomAdapter.notifyDataSetChanged();
			updateStoredRoomCount(); 
			// Ends the pull-to-refresh state that CustomListView started before calling onRefresh.
			listView.onRefreshComplete();
		}

	}
	
	/**
	 * Counts the rooms in roomList whose id is a key with a non-null value in the stored notify
	 * JSON object. Example: storage keys "10" and "30" with rooms 10 and 20 in the list gives 1,
	 * which is passed to the activity.
	 */
	public void updateStoredRoomCount(){
		JSONObject roomStorageObject = null;
		int notifyCount = 0;
		String strObj = this.preferences.getString("loged.notify.room.infos.storage.json", "");
		SharedPreferences.Editor editor = this.preferences.edit();
		try {
			if(strObj != null && !strObj.equals(""))
			{
				roomStorageObject = new JSONObject(strObj);
			}
			else
			{
				roomStorageObject = new JSONObject();
			}
		}catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		for (int i = 0; i < this.roomList.size(); i++)
		{
			if (!roomStorageObject.isNull(this.roomList.get(i).roomId + ""))
			{
				notifyCount++;
			}
		}
		
		this.activity.setNotifyCount(notifyCount);
	}
	
	
	/**
	 * 入会
	 */
	private void joinMeeting(Room room)
	{
		// Builds a MeetingInfo from the room and the stored login, then launches it, except for
		// stored rooms on the default host, which are checked first.
		MeetingLauncher meetingLauncher = new MeetingLauncher();
		MeetingInfo meetingInfo = new MeetingInfo();
		meetingInfo.roomId = room.roomId;

		// A missing or empty server address means the default host.
		if(room.serverip==null||room.serverip.equals("")){
			meetingInfo.srvIP="master.liveuc.net";
		}
		else{
			meetingInfo.srvIP=room.serverip;
		}

		meetingInfo.roompass = room.roomPass;
		String newNickname = this.preferences.getString("nickname", "");
		// Joining a room clears its stored notify entry, which also lowers the activity's notify
		// count.
		this.removeStoredRoom(room.roomId);
		
		if (room.roomType == 2 && (room.serverip.equals("master.liveuc.net") || room.serverip.equals("")))
		{
			new JoinRoomTask().execute("" + room.roomId, "" + room.roomPass);
			return;
		}
		if (StringUtils.isNotEmpty(enterpriseNameStored))
		{
			meetingInfo.enterprisename = enterpriseNameStored;
			// With a stored enterprise name, the login name comes from the organization login
			// instead of the plain one.
			loginName = preferences.getString("orgloginname", "");
		}
        
		// Permanent rooms and role 1 join with the stored login name and password; all others join
		// anonymously. An empty nickname falls back to the host's name in the first case and a
		// random guest name in the second.
		if (1 == room.isPermRoom || room.userRole == 1)
		{
			meetingInfo.isAnonymous = 0;
	        meetingInfo.username = this.loginName;
	        meetingInfo.userpass = this.password;
	        
	        if(newNickname == null || "".equals(newNickname))
	        {
	        	newNickname = room.hostName;
	        }
		}
		else
		{
			meetingInfo.isAnonymous = 1; //匿名登陆模式
			
			if (newNickname == null || "".equals(newNickname))
			{
				newNickname = "guest" + ToastUtils.randomString(4);
			}
		}
		
	    meetingInfo.nickname = newNickname;
	    meetingInfo.userType = room.userRole;
	    // Only the default host (or an empty address) is flagged with serverUTF8 = 1; every other
	    // server gets 0.
	    if(meetingInfo.srvIP.equals("master.liveuc.net") || meetingInfo.srvIP.equals("")){
	    	meetingInfo.serverUTF8 = 1;
	    } else {
	    	meetingInfo.serverUTF8 = 0;
	    }
		meetingLauncher.startMeeting(activity, meetingInfo);
	}
	
	private class JoinRoomTask extends AsyncTask<String, Integer, JoinRoomVo>
	{
		private String roomKey;
		
		private String roomPass;
		
		@Override
		protected JoinRoomVo doInBackground(String... params)
		{
			Response response = new Response();
			// Expects exactly two parameters, room id then password, as joinMeeting passes them.
			this.roomKey = params[0];
			this.roomPass = params[1];
			JoinRoomListFragment.this.verifyRoomJoin(this.roomKey, this.roomPass, response);
			return (JoinRoomVo) response.result;
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JoinRoomVo result)
		{
			super.onPostExecute(result);
			int status = 0;
			Integer roomId = 0;
			// A null result leaves status 0, which falls through to the generic failure message.
			if(result != null)
			{
				status = result.status;
				roomId = result.returnInfo;
			}
			
			// 400 means the room doesn't exist and 405 means a wrong password; only 200 can launch
			// a meeting.
			if(400 == status)
			{
				ToastUtils.showToastRes(activity, R.string.join_room_notexist, Toast.LENGTH_LONG);
				
			}
			else if(405 == status)
			{
				ToastUtils.showToastRes(activity, R.string.join_roompass_error, Toast.LENGTH_LONG);
			}
			else if (200 == status)
			{
				MeetingLauncher meetingLauncher = new MeetingLauncher();
				MeetingInfo meetingInfo = new MeetingInfo();
				meetingInfo.roomId = roomId;
				meetingInfo.roompass = this.roomPass;

				meetingInfo.isAnonymous = 1;//1-匿名登录  0-实名登录
				meetingInfo.nickname = nickname;
				
				//实名登陆
				if(0 != result.userRole)
				{
					meetingInfo.isAnonymous = 0;
					meetingInfo.username = preferences.getString("loginname", "");
					if(StringUtils.isNotEmpty(enterpriseName))
					{
						meetingInfo.username = preferences.getString("orgloginname", "");
						meetingInfo.enterprisename = enterpriseName;
					}
					meetingInfo.userpass = preferences.getString("password", "");
				    
				}
				else
				{
					int loginMode = result.roomLoginMode;
					
					// For an anonymous user, login modes 0 and 1 block joining: a message is shown
					// and no meeting starts.
					if(loginMode == 0 || loginMode == 1 )
					{
						ToastUtils.showToastRes(activity, R.string.join_room_no_rule, Toast.LENGTH_LONG);
						return;
					}
				}
				
				meetingLauncher.startMeeting(activity, meetingInfo);
			}
			else
			{
				ToastUtils.showToastRes(activity, R.string.get_data_from_fail, Toast.LENGTH_LONG);
			}
		}
	}
	
	/*
	 * 验证会议房间号及密码
	 * roomKey: 房间号
	 * roompass: 房间密码
	 * userId: 用户id,未登录时为0
	 */
	private void verifyRoomJoin(String roomKey, String roompass, final Response response)
	{
		Request request = new Request();
		request.context = this.activity;
		request.requestUrl = R.string.api_method_room_join_verify_rt;
		request.jsonParser = new JoinRoomParser();
		
		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		requestDataMap.put("roomKey", roomKey);
		requestDataMap.put("roompass", roompass);
		requestDataMap.put("userId", this.userId + "");
		request.requestDataMap = requestDataMap;

		RequestSender requestSender = new RequestSender();
		requestSender.sendRequest(request, new RequestSender.ResultCallback<JoinRoomVo>()
		{
			@Override
			public void onResult(JoinRoomVo data, int code, String message)
			{
				// The parsed JoinRoomVo is stored in response.result, which JoinRoomTask casts
				// back when the call returns.
				response.result = data;
				response.status = code;
				response.info = message;
			}
		});
	}
	
	/*
	 * if new comming data found, refresh join room list...
	 */
	public void refreshIfUpdated()
	{
		boolean isUpdated = this.isRoomInfoUpdated();
		if (isUpdated)
		{
			// The flag is cleared before the reload starts, so the next 2-second tick doesn't
			// start a second load for the same update.
			this.clearUpdateFlag();
			new LoadRoomsTask().execute(0);
		}
	}

	
	public void removeStoredRoom(int RoomId){
		JSONObject roomStorageObject = null;
		String strObj = this.preferences.getString("loged.notify.room.infos.storage.json", "");
		SharedPreferences.Editor editor = this.preferences.edit();
		try {
			if(strObj != null && !strObj.equals(""))
			{
				roomStorageObject = new JSONObject(strObj);
			}
			else
			{
				roomStorageObject = new JSONObject();
			}
			
			// Only a key with a non-null value is removed and written back; otherwise preferences
			// stay unchanged, but the count is still recomputed.
			if(!roomStorageObject.isNull(RoomId+ ""))
			{
				roomStorageObject.remove(RoomId+ "");
				editor.putString("loged.notify.room.infos.storage.json", roomStorageObject.toString());
				editor.commit();
			}
		}catch (JSONException e1) {
			e1.printStackTrace();
		}
		updateStoredRoomCount();
	}
}
