/*
 * Hosts a contacts screen that switches between internal, outer and nearby contact lists and
 * gathers a selection of contacts for creating a meeting. When the view is created it starts two
 * background tasks: one fetches the user's rights, which decide whether meetings may be started
 * and whether the outer tab is shown; the other fetches the organisation title and three contact
 * lists, then shows the internal list. The selection is a map keyed by contact id, and the bottom
 * bar's buttons and visibility are rebuilt from its size through updateButtons. In create-room
 * mode, confirming hands the selection back to the caller; otherwise confirming opens
 * CreateOrgRoomActivity with a copy of the selection.
 */
package cn.com.weldetix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.net.parser.OrgTreeParser;
import app.net.parser.UserRuleParser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.weldetix.utils.RequestSender;
import cn.com.weldetix.utils.RequestSender.ResultCallback;
import cn.com.weldetix.view.LoadingView;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.OrgContact;
import cn.com.weldetix.vo.UserRule;

import com.rennonix.android.ActiveMeeting7.CreateOrgRoomActivity;
import com.rennonix.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OrgContactFatherFragment extends Fragment{
	private Context context;
	private View rootView;//根View
	private SharedPreferences sp;
	
	private LoadingView loadingView;

	private FrameLayout contentFrame;
	private LinearLayout orgContactLayout;
	private Button selectCancelButton;
	private Button selectConfirmButton;
	private LinearLayout contactTabLayout;
	private LinearLayout outerTabLayout;
	private LinearLayout nearTabLayout;
	public TitleBarView titleBar;
	
	/**
	 * Each child fragment reference is replaced by a new instance every time its tab is shown; the
	 * cancel handler clears selection only on the ones created so far.
	 */
	private OrgConstactFragment contactFragment;
	private OrgConstactOuterFragment outerFragment;
	private OrgConstactNearFragment nearFragment;
	private OrgConstactOuterAddFragment outerAddFragment;
	private LoadContactsTask loadContactsTask;
	
	/**
	 * Zero or a negative value means no limit, as canSelectMore reads it.
	 */
	private int maxSelectCount;//在创建会议时最大选择联系人
	private boolean createRoomMode = false;//是否为创建会议模式
	private boolean fromOrgSelect = false;//通讯录选择跳转看
	/**
	 * Only passed on to the internal list fragment, and only when fromOrgSelect is set.
	 */
	private ArrayList<Integer> selectedIds = new ArrayList<Integer>();
	
	private int userId = 0; //用户ID
	public boolean canMeeting = false;//是否可以发起会议
	/**
	 * Set to false when LoadContactsTask is constructed and back to true once its results have
	 * been applied.
	 */
	public boolean dataLoaded = true;//数据是否加载完成
	private UserRule userRule = new UserRule();
	
	
	List<OrgContact> rootContacts = new ArrayList<OrgContact>();
	List<OrgContact> outerContacts = new ArrayList<OrgContact>();
	List<OrgContact> nearContacts = new ArrayList<OrgContact>();
	/**
	 * setSelectedContacts swaps this field for the caller's own map, so additions and removals
	 * made here are visible to that caller.
	 */
	public Map<Integer, OrgContact> selectedContacts = new HashMap<Integer, OrgContact>();
	
	String title;//组织根节点名称
	LinearLayout titleItemsLayout;
	View tabLine1;
	View tabLine2;
	View tabLine3;
	//选择组织联系人
	public Map<Integer, OrgContact> allSelectedContacts = new HashMap<Integer, OrgContact>();
	
	public OrgContactFatherFragment(){
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = this.getActivity();
		rootView = inflater.inflate(R.layout.fragment_org_contact_father, null);
		initViews();
		//下边底栏按钮初始化
		updateButtons();
		// The rights task and the contacts task run independently; each applies its own result in
		// onPostExecute.
		new LoadUserRuleTask().execute(0);
		loadContactsTask = new LoadContactsTask(loadingView);
		loadContactsTask.execute(1);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Cancelling stops the contacts task from touching views that belong to the destroyed view
		// hierarchy.
		if (loadContactsTask != null) {
			loadContactsTask.cancel(true);
			loadContactsTask = null;
		}
		super.onDestroyView();
	}
	
	/**
	 * 初始化布局
	 */
	private void initViews() {
		sp = PrefsHelper.getPreferences(context);
		// Falls back to 0 when no user id has been stored; that value is then sent with both
		// requests.
		userId = sp.getInt("userId", 0);
		loadingView = (LoadingView)rootView.findViewById(R.id.loading);
		contentFrame = (FrameLayout)rootView.findViewById(R.id.fl_org_content);
		orgContactLayout = (LinearLayout)rootView.findViewById(R.id.ll_org_contact);
		selectCancelButton = (Button)rootView.findViewById(R.id.org_selectcancel);
		selectConfirmButton = (Button)rootView.findViewById(R.id.org_select_contact_btn);
		contactTabLayout = (LinearLayout)rootView.findViewById(R.id.org_constact);
		outerTabLayout = (LinearLayout)rootView.findViewById(R.id.org_constact_outer);
		nearTabLayout = (LinearLayout)rootView.findViewById(R.id.org_constact_near);
		titleBar = (TitleBarView)rootView.findViewById(R.id.title_bar);
		tabLine1 = rootView.findViewById(R.id.org_constact_line1);
		tabLine2 = rootView.findViewById(R.id.org_constact_line2);
		tabLine3 = rootView.findViewById(R.id.org_constact_line3);
		titleItemsLayout = (LinearLayout)rootView.findViewById(R.id.org_contact_title_items);
		//注册按钮点击事件
		contactTabLayout.setOnClickListener(tabClickListener);
		outerTabLayout.setOnClickListener(tabClickListener);
		nearTabLayout.setOnClickListener(tabClickListener);
		//底部选择条
		selectCancelButton.setOnClickListener(cancelClickListener);
		selectConfirmButton.setOnClickListener(confirmClickListener);
	}
	
	//注册导航栏监听
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.org_constact) {
				showContactFragment();
			} else if (id == R.id.org_constact_near) {
			    showNearFragment();
			} else if (id == R.id.org_constact_outer) {
				showOuterFragment();
			}
			
		}
	};//end inner tabclicklistenr
	
	/**
	 * 执行显示内部联系人Fragment动作
	 */
	private void showContactFragment() {
		//设置tab状态
		setTabState(1);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		contactFragment = new OrgConstactFragment();
		//传值fromOrgSelect和selectedIds
		if(fromOrgSelect){
			contactFragment.setFromOrgSelect(fromOrgSelect);
			contactFragment.setSelectedIds(selectedIds);
			
		}
		ft.replace(R.id.fl_org_content, contactFragment,"OrgConstactFragment");
		ft.addToBackStack("OrgFatherContact");
		// This method also runs from the contacts task's onPostExecute, which may come after the
		// activity has saved its state; committing with state loss avoids the exception a plain
		// commit would throw then.
		ft.commitAllowingStateLoss();
	}
	
	/**
    * 设置tab标签状态
    * @param state
    */
   public void setTabState(int state){
   	titleItemsLayout.setVisibility(View.VISIBLE);
       switch(state){
       case 1:
       	tabLine1.setVisibility(View.VISIBLE);
       	tabLine2.setVisibility(View.INVISIBLE);
       	tabLine3.setVisibility(View.INVISIBLE);
           break;
       case 2:
           tabLine1.setVisibility(View.INVISIBLE);
       	tabLine2.setVisibility(View.VISIBLE);
       	tabLine3.setVisibility(View.INVISIBLE);
           break;
       case 3:
       	tabLine1.setVisibility(View.INVISIBLE);
       	tabLine2.setVisibility(View.INVISIBLE);
       	tabLine3.setVisibility(View.VISIBLE);
           break;
       case 0:
       	titleItemsLayout.setVisibility(View.GONE);
       	break;
       default:
           break;
       }
   }
   
    /**   
     * 执行显示附近联系人Fragment动作
     */
    public void showNearFragment() {
			//设置tab状态
			setTabState(3);
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			nearFragment = new OrgConstactNearFragment();
		    ft.replace(R.id.fl_org_content, nearFragment,"OrgConstactNearFragment");
			ft.addToBackStack("OrgFatherContact");
			ft.commit();
	  }
   
	/**   
	 * 执行显示外部联系人Fragment动作
	 */
	public void showOuterFragment() {
			//设置tab状态
			setTabState(2);
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			outerFragment = new OrgConstactOuterFragment();
		    ft.replace(R.id.fl_org_content, outerFragment,"OrgConstactOuterFragment");
			ft.addToBackStack("OrgFatherContact");
			ft.commit();
	  }
	
	//底栏上按钮监听事件
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			//执行发起临时会议或取消
			//1 为发起临时会议返回,2为通讯录页面取消
			int tag = (Integer)view.getTag();
			switch (tag) {
			case 1:
				if(createRoomMode){
					// The selection is rebuilt from the saved snapshot before finishing, so a
					// caller sharing this map gets back what it passed in rather than the edits
					// made here.
					selectedContacts.clear();
					selectedContacts.putAll(allSelectedContacts);
					getActivity().finish();
				}else {
					updateButtons();
				}
				break;
			case 2:
				// Clears the shared map and the check flags on all three lists, then asks each
				// child fragment already created to clear its own state.
				resetSelection();
				if(contactFragment!=null){
                    contactFragment.clearSelection();
				}
                if(outerFragment!=null){
                    outerFragment.clearSelection();
				}
                if(nearFragment!=null){
                   	nearFragment.clearSelection();
				}
				
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * 取消选择，并清空上次选择部分
	 */
	private void resetSelection(){
		selectedContacts.clear();
		updateButtons();//将底栏复位
		//清空以前的
		for(OrgContact contact:rootContacts){
			if(contact.isChecked){
				contact.isChecked=false;
			}
		}
		for(OrgContact contact:outerContacts){
			if(contact.isChecked){
				contact.isChecked=false;
			}
		}
		for(OrgContact contact:nearContacts){
			if(contact.isChecked){
				contact.isChecked=false;
			}
		}
		
	}
	
	//底栏上按钮监听事件
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
					if(createRoomMode){
						// In create-room mode the selection is already in the caller's shared map,
						// so finishing is enough; an empty selection is refused with a hint.
						if(selectedContacts.size()==0){
							ToastUtils.show(context, getString(R.string.create_org_room_select_user_hint), 0);
						} else {//返回到所有选择人
							getActivity().finish();
						}
					} else {
						goCreateRoom();
					}
			
		}//end onClick
	}; //end confirmClickListener

	public void goCreateRoom() {
		Intent createRoom = new Intent(context,CreateOrgRoomActivity.class);
		createRoom.putExtra("imm.is.from.org.contact",true);
		// The selection is copied into a HashMap for the intent before resetSelection clears
		// selectedContacts; reversing these steps would send an empty map.
		HashMap<Integer, OrgContact> userList = new HashMap<Integer, OrgContact>();
		userList.putAll(selectedContacts);
		createRoom.putExtra("imm.create.org_room.info_user",userList);
		resetSelection();
		hideSelectBar();
		startActivity(createRoom);
		this.getActivity().finish();
	}
	
	
	/**
	 * 隐藏选择条
	 */
	public void hideSelectBar(){
		orgContactLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 将选择的联系人标记为选中的（比如switch切换之后）
	 */
	public void markSelected(){
		//更新底栏按钮
		updateButtons();
		for(OrgContact contact:rootContacts){
			// Matching is by contact id, so a contact appearing in more than one list is checked
			// in each of them.
			if(selectedContacts.containsKey(contact.id)){
				contact.isChecked=true;
			}
		}
		for(OrgContact contact:outerContacts){
			if(selectedContacts.containsKey(contact.id)){
				contact.isChecked=true;
			}
		}
		for(OrgContact contact:nearContacts){
			if(selectedContacts.containsKey(contact.id)){
				contact.isChecked=true;
			}
		}
		//更新底栏按钮
	    updateButtons();
	}
	
	/**
	 * 是否还能继续选择
	 * @return
	 */
	public boolean canSelectMore(){
		//maxSelectCount为0时表示不限制
		return (maxSelectCount<=0 || selectedContacts.size()<maxSelectCount)?true:false;
	}
	
	/**
	 * 更新按钮
	 */
	public void updateButtons() {
		int selectedCount=selectedContacts.size();
		// The cancel button's tag picks which branch of cancelClickListener runs.
		if(createRoomMode){
			selectCancelButton.setText(getString(R.string.org_create_room_comeback));
			selectCancelButton.setTag(1);
		}else{
			selectCancelButton.setText(getString(R.string.cancel));
			selectCancelButton.setTag(2);
		}
		
		if(createRoomMode){
			// A map size is never negative, so in create-room mode the bar is shown even with no
			// selection.
			if(selectedCount>=0){
				orgContactLayout.setVisibility(View.VISIBLE);
				//给contentFrame执行偏移
				contentFrame.setPadding(0, 0, 0, 90);
				if(selectedCount==0){
					selectConfirmButton.setText(getString(R.string.org_contact_goto_create));
				}else{
					// Example: with 3 selected the label is the create text, then "（3）", then the
					// person unit string.
					String buttontext = getString(R.string.org_contact_goto_create)+"（"+selectedCount+"）"+getString(R.string.person);
					selectConfirmButton.setText(buttontext);
				}
			}
		}else{
			// Outside create-room mode the bar appears only once something is selected and hides
			// again at zero.
			if(selectedCount > 0){
				orgContactLayout.setVisibility(View.VISIBLE);
				//给contentFrame执行偏移
				contentFrame.setPadding(0, 0, 0, 90);
				String buttontext = getString(R.string.btn_confirm)+"（"+selectedCount+"）"+getString(R.string.person);
				selectConfirmButton.setText(buttontext);
			} else {
				orgContactLayout.setVisibility(View.GONE);
				//给contentFrame执行偏移
				contentFrame.setPadding(0, 0, 0, 0);
			}
		}
		
		
	}

	/**
	 * 设置为创建会议模式
	 * @param createRoomMode
	 */
	public void setCreateRoomMode(boolean createRoomMode) {
		this.createRoomMode = createRoomMode;
	}
	
	/**
	 * 执行显示添加外部联系人Fragment动作
	 */
	public void showOuterAddFragment(OrgContact contact,int state) {
			//设置tab状态
			setTabState(0);
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			outerAddFragment = new OrgConstactOuterAddFragment(contact,state);
		    ft.replace(R.id.fl_org_content, outerAddFragment,"constactOuterAddFragment");
			ft.addToBackStack("OrgFatherContact");
			ft.commit();
	  }
	
	/**
	 * 设置从通讯录选择过来的标识
	 * @param fromOrgSelect
	 */
    public void setFromOrgSelect(boolean fromOrgSelect) {
		this.fromOrgSelect = fromOrgSelect;
	}
    /**
     * 设置需要选中人数 
     * @param selectedContacts
     */
	public void setSelectedContacts(Map<Integer, OrgContact> selectedContacts) {
		// The caller's map itself is kept rather than copied; the snapshot below is what
		// cancelling in create-room mode restores.
		this.selectedContacts = selectedContacts;
		//保存初始选择的联系人，返回时用于恢复
		this.allSelectedContacts.putAll(selectedContacts);
	}

    
    /**
     * 设置选择Ids
     * @param selectedIds
     */
	public void setSelectedIds(ArrayList<Integer> selectedIds) {
		// An empty list leaves the current ids untouched; a non-empty one clears the old list and
		// then holds the caller's list.
		if(selectedIds.size()>0){
			this.selectedIds.clear();
			this.selectedIds = selectedIds;
		}
	}


	/**
	 * 加载联系人
	 * @param data
	 * @param res
	 */
	private void loadContacts(final Object[] data,final Response res){
		Request cm=new Request();
		cm.context = context;
		
		cm.requestUrl = R.string.api_method_contacts_depart_root_get;//接口API方法
		cm.jsonParser = new OrgTreeParser();				//Json数据的解析器
		
		cm.requestDataMap = new TreeMap<String, Object>();//参数
		// The user id is sent as a string, because the parameter map is filled with string values.
		cm.requestDataMap.put("userId", userId+"");

		RequestSender cc=new RequestSender();
        cc.send(cm, new ResultCallback<Object[]>() {
            @Override
            public synchronized void onResult(Object[] result,int code,String info) {
            	res.info=info;
            	res.status=code;
                 // On success the four slots hold the title and the internal, outer and nearby
                 // lists, in the order LoadContactsTask reads them; on a null result they stay
                 // null.
                 if(result!=null){
                	 
                	 data[0]= result[0];
                	 data[1]= result[1];
                	 data[2]= result[2];
                	 data[3]= result[3];
                 }
            }
        });
	}
    /**
     * 获取用户权限
     * @param res
     */
	private synchronized void loadUserRule(final Response res) {
		Request cm=new Request();
		cm.context = context;
		cm.requestUrl = R.string.api_method_org_user_cancmt;						//接口API方法
		cm.jsonParser = new UserRuleParser();							//Json数据的解析器
		
		cm.requestDataMap = new TreeMap<String, Object>();				//参数
		cm.requestDataMap.put("userId",userId+"");
		
		RequestSender cc=new RequestSender();
		cc.send(cm, new ResultCallback<UserRule>() {
			@Override
			public void onResult(UserRule result, int code, String info) {
				// The response code is stored whether or not a body came back; userRule is
				// replaced only when a body arrived and the code is 200.
				res.result = code;
				if(result==null){
					ToastUtils.show(context, getString(R.string.get_data_from_fail));
				}else if(code==200){
					userRule = result;
				}else{
					ToastUtils.show(context, getString(R.string.get_data_from_fail));
				}
				
			}
		});

	}
	/**
	 * 获取用户权限
	 *
	 */
	class LoadUserRuleTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... id) {
			Response res = new Response();
			loadUserRule(res);
			return (Integer) res.result;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Both rights are only switched on here, never off, so a failed load leaves canMeeting
			// false and the outer tab as the layout defines it.
			if(200==result){
				//用户允许会议附加信息
				if(userRule.getCanMt()==1){
					canMeeting = true;
				}
				//会议邀请模式
				if(userRule.getMtLimitMode()==1){
					outerTabLayout.setVisibility(View.VISIBLE);
				}
			} else {
				ToastUtils.show(context, getString(R.string.get_data_from_fail));
			}
		}
	}
    /**
     * 获取联系人
     */
	class LoadContactsTask extends LoadingAsyncTask {
		 
		/**
		 * Filled by the request callback from doInBackground and read in onPostExecute on the main
		 * thread.
		 */
		Object[] data = new Object[4];

        public LoadContactsTask(LoadingView loadingView) {
        	super(loadingView);
        	dataLoaded=false;
		}

		@Override
		protected Integer doInBackground(Integer... id) {
			Response res = new Response();
			loadContacts(data, res);
			return res.status;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Integer result) {
			title = (String)data[0];
			// The old list objects are emptied before the fields move to the new ones.
			rootContacts.clear();
			outerContacts.clear();
			nearContacts.clear();
			rootContacts = (List<OrgContact>)data[1];
			outerContacts = (List<OrgContact>)data[2];
			nearContacts = (List<OrgContact>)data[3];
					
			// A failed request leaves its slots null; empty lists keep later loops such as
			// markSelected and resetSelection working.
			if(rootContacts==null){
				rootContacts = new ArrayList<OrgContact>();
			}
			if(outerContacts==null){
				outerContacts = new ArrayList<OrgContact>();
			}
			if(nearContacts==null){
				nearContacts = new ArrayList<OrgContact>();
			}
			
			//标记已经选中的人员
			if(selectedContacts.size()>0){
				markSelected();
			}
			
			super.onPostExecute(result);
			//呈现内部联系人fragment
			showContactFragment();
			dataLoaded=true;
			titleItemsLayout.setVisibility(View.VISIBLE);
			
		}
	}
	
	
	}
