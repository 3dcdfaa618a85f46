/*
 * Searches organization contacts and lets the user tick results, starting from contacts already
 * chosen on the previous screen. The previous screen passes those picks keyed by int id.
 * processLogic rekeys them as "deptId_id" in checkedContacts. Each search result is delivered to
 * searchCallback, which replaces searchResults and re-marks checked rows. Item taps and the
 * all-select row keep checkedContacts, checkedContactsBackup and selectedIdsText in step. Confirm
 * converts the picks back to an id-keyed map and returns RESULT_OK. A FetchUserRuleTask started in
 * processLogic loads the user's rule, and canMt == 1 enables selection and the all-select row.
 * processLogic uses titleBar, which findViewById assigns, so findViewById must run first.
 */
package com.bravino.android.ActiveMeeting7;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.contact.ContactSearchTask;
import app.parser2.UserRuleParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.solvobex.adapter.OrgContactSearchAdapter;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.view.CusLinearLayoutManager;
import cn.com.solvobex.view.LoadingView;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.OrgContact;
import cn.com.solvobex.vo.UserRule;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 机构选人：搜索选人
 */
@SuppressLint("LongLogTag")
public class OrgContactSearchActivity extends BaseActivity {

	private Context context;
	private SharedPreferences preferences;
	private TitleBarView titleBar;

	private LinearLayout backLayout; 
	private LinearLayout allSelectedLayout;
	private EditText searchEdit;
	private Button searchButton;
	private TextView checkCountText; 
	private TextView allSelectedText; 
	private ImageView allSelectedImage; 
	
	private SwipeRecyclerView resultList; 
	private ArrayList<OrgContact> searchResults = new ArrayList<OrgContact>(); 
	private OrgContactSearchAdapter adapter = null;
	/**
	 * Recomputed in refreshCheckCount from the backup map's size, so a toggle in onClick is
	 * corrected on the next count refresh.
	 */
	private boolean allSelected = false;  ///是否全选：初始为false

	/**
	 * Copied from the first result's mySelfIndex after each successful search; it stays -1 until
	 * then. It is used to block self-selection and to count self out of "all selected".
	 */
	private int selfIndex = -1;  ///<自己在搜索结果中的位置>
	private String fromClassName = "";  ///<跳转到本页面的界面的类名>
	/**
	 * Keyed by contact id. It comes from the previous screen and is never null after
	 * processLogic.
	 */
	private Map<Integer,OrgContact> initialSelected = null;  ///<跳过来本页面之前页面选择了的联系人列表>
	/**
	 * Comma-terminated list of "deptId_id" keys for initial picks the user has unchecked, for
	 * example "2_5,3_9,". It is returned under the string extra on confirm.
	 */
	private String selectedIdsText="";
	/**
	 * Holds initial picks plus picks from any search, keyed "deptId_id", so the same id in two
	 * departments stays as two entries.
	 */
	private Map<String,OrgContact> checkedContacts = null;  ///<被选中了的搜索结果记录>
	/**
	 * Cleared at each search and refilled only with checked contacts present in the current
	 * results. Its size against searchResults' size decides the all-select state.
	 */
	private Map<String,OrgContact> checkedContactsBackup = null; ///<被选中了的搜索结果记录（目的：判断是否全选时使用）>
	
	/**
	 * The default rule stays in use until fetchUserRule receives a non-null rule.
	 */
	private UserRule userRule=new UserRule();
	private int userId = 0;
	@Override
	protected void loadViewLayout() {
		this.setContentView(R.layout.imm_activity_search_orgcontact);
		context = this;

		AppManager.getInstance().addActivity(this);

		preferences = PrefsHelper.getPreferences(context);
	}

	@Override
	protected void processLogic() {
		this.setupTitleBar();
		// the rule is asked for this user, so the id is read first
		userId = preferences.getInt("userId", 0);
		// The argument 0 is not read by doInBackground.
		new FetchUserRuleTask().execute(0);
		preferences.getInt("deptId", 0);
		
		if (null != this.getIntent()) {
			this.initialSelected = (Map<Integer,OrgContact>)this.getIntent().getSerializableExtra("Intent_Serializable_Object_Extra_Key");
			this.fromClassName = this.getIntent().getStringExtra("Intent_String_Extra_Key");
		}
		String string="mFromClassName: "+ OrgContactSearchActivity.this.fromClassName;//for debug
		if (this.checkedContacts == null) this.checkedContacts = new HashMap<String,OrgContact>();
		if( this.checkedContactsBackup == null ) this.checkedContactsBackup = new HashMap<String,OrgContact>();
		// Marks each passed-in contact as checked, changing the objects received from the intent,
		// and stores it under its composite key in both maps.
		if( this.initialSelected != null && this.initialSelected.size() > 0 ){
			for(Map.Entry<Integer, OrgContact> entry : this.initialSelected.entrySet()) {
				OrgContact contact = entry.getValue();
				contact.isChecked = true;//设置为被选中
				this.checkedContacts.put( contact.deptId+"_"+contact.id, contact );
				this.checkedContactsBackup.put( contact.deptId+"_"+contact.id, contact );
				selectedIdsText="";
			}
		}else {
			// Replaced with an empty map so the later lookups never meet null.
			this.initialSelected = new HashMap<Integer, OrgContact>();
		}
	}
	
	@Override
	protected void findViewById() {
		LoadingView loadingView = (LoadingView) this.findViewById(R.id.imm_loading);
		titleBar = (TitleBarView) this.findViewById(R.id.imm_title_bar);
		backLayout = (LinearLayout) this.findViewById(R.id.imm_title_come_back);  
		allSelectedLayout = (LinearLayout) this.findViewById(R.id.imm_userlist_all_selected_llayout);
		searchEdit = (EditText) this.findViewById(R.id.imm_orgcontact_search_et);
		searchButton = (Button) this.findViewById(R.id.imm_orgcontact_search_btn);
		checkCountText = (TextView) this.findViewById(R.id.imm_contact_search_check_count_tv);
		allSelectedText = (TextView) this.findViewById(R.id.imm_user_all_selected_tv);
		allSelectedImage = (ImageView) this.findViewById(R.id.imm_user_all_selected_img);
		resultList = (SwipeRecyclerView) this.findViewById(R.id.imm_orgcontact_search_swipRecllayout);
		LinearLayoutManager layoutManager = new CusLinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		resultList.setLayoutManager(layoutManager);
	}
	
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		allSelectedLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if( v.getId() == R.id.imm_title_come_back ){
			this.finish();
		}else if( v.getId() == R.id.imm_orgcontact_search_btn ){
			String searchString = this.searchEdit.getText().toString();
			// An empty query only shows the hint toast; no request is sent.
			if( TextUtils.isEmpty(searchString) ){
				ToastUtils.show(context, context.getString(R.string.imm_contact_search_ipt_hint), Toast.LENGTH_SHORT);
				return;
			}else{
				this.checkedContactsBackup.clear();//搜索按钮点击时，首先清空备份集合(以包含搜索的结果作为全选的依据)
				//请求参数：用户id、搜索文本
				/**Step 1.实例化请求*/
				ContactSearchTask task = new ContactSearchTask(context, userId, searchString, searchCallback );
				/**Step 2.开始执行请求*/
				task.execute();
			}
		}else if( v.getId() == R.id.imm_title_right_text ){
			/**关闭搜索页面，将选择结果返回到打开搜索页面的页面*/
			Map<Integer, OrgContact> idKeyMap = toIdKeyedMap(checkedContacts);
			
			// toIdKeyedMap returns null when nothing is checked, so the map extra is null in that
			// case.
			Intent intent = new Intent();
			intent.putExtra( "Intent_String_Extra_Key", selectedIdsText );
			intent.putExtra( "Intent_Serializable_Object_Extra_Key", (Serializable)idKeyMap );//注：该机构联系人列表中的元素已经转换成以整型id为key的map了
			setResult(Activity.RESULT_OK, intent);
			finish();
		}else if( v.getId() == R.id.imm_userlist_all_selected_llayout ){
			// Turning all-select off clears both maps entirely, including the initial picks. It
			// then rebuilds selectedIdsText so that every initial pick is reported as removed; for
			// example, an initial pick with deptId 2 and id 5 gives "2_5,".
			if (allSelected) {
				allSelected = false;
				this.checkedContacts.clear();
				this.checkedContactsBackup.clear();
				for (OrgContact cttov : searchResults)	cttov.isChecked = false;
				selectedIdsText="";
				if( this.initialSelected != null && this.initialSelected.size() > 0 )
				{
					for(Map.Entry<Integer, OrgContact> entry : this.initialSelected.entrySet()) {
						selectedIdsText += entry.getValue().deptId + "_" + entry.getValue().id + ",";
					}
				}
			} else {
				// Turning it on checks every result except self and resets selectedIdsText.
				// Initial picks the user had unchecked earlier are then no longer reported as
				// removed, even those absent from the results.
				allSelected = true;
				for (OrgContact cttov : searchResults) {
					if( !cttov.isMySelf)//与自己，忽略
					{	cttov.isChecked = true;
						this.checkedContacts.put( cttov.deptId+"_"+cttov.id, cttov );
						this.checkedContactsBackup.put( cttov.deptId+"_"+cttov.id, cttov );
					}
				}
				selectedIdsText="";
			}
			refreshAdapter();
			refreshCheckCount();
		}
	}
	
	/**
	 * 回调任务执行后的查询结果的更新
	 */
	private ContactSearchTask.ContactCallback searchCallback = new ContactSearchTask.ContactCallback() {
		
		@SuppressLint("StringFormatMatches")
		@Override
		public void onContactsLoaded(ArrayList<OrgContact> contacts) {
			// The first element's recode carries the request status for the whole list; only 200
			// replaces the results.
			if( contacts != null && contacts.size() > 0 ){
				if(contacts.get(0).recode == 200){
					OrgContactSearchActivity.this.searchResults.clear();
					OrgContactSearchActivity.this.searchResults.addAll(contacts);
					selfIndex = OrgContactSearchActivity.this.searchResults.get(0).mySelfIndex;
					if( initialSelected != null && initialSelected.size() > 0 ){
						OrgContactSearchActivity.this.markInitialSelected();
					}
					// markCheckedSearchResults re-ticks result rows already in checkedContacts and
					// refills the backup just cleared by the search click.
					if( checkedContacts != null && checkedContacts.size() > 0 ){
						OrgContactSearchActivity.this.markCheckedSearchResults();
					}
					OrgContactSearchActivity.this.refreshAdapter();
					OrgContactSearchActivity.this.refreshCheckCount();
				}else if(contacts.get(0).recode == 400){
					ToastUtils.show(context, context.getString(R.string.imm_contact_search_req_result_400), Toast.LENGTH_SHORT);
				}else if(contacts.get(0).recode == 401){
					ToastUtils.show(context, context.getString(R.string.imm_contact_search_req_result_401), Toast.LENGTH_SHORT);
				}else if(contacts.get(0).recode == 500){
					ToastUtils.show(context, context.getString(R.string.imm_contact_search_req_result_500), Toast.LENGTH_SHORT);
				}else if(contacts.get(0).recode == 505){
					ToastUtils.show(context, context.getString(R.string.imm_contact_search_req_result_505), Toast.LENGTH_SHORT);
				}else {
					// Any status without its own message is shown with its numeric code appended
					// to the generic failure text.
					ToastUtils.show(context,
							context.getString(R.string.imm_contact_search_req_failed) + "code: "
									+ contacts.get(0).recode, Toast.LENGTH_SHORT);
				}
			}else{
				ToastUtils.show(context, context.getString(R.string.imm_contact_search_req_failed), Toast.LENGTH_SHORT);
			}
		}
	};
	
	private long previousClickTime = 0;//上一次的点击时间
	private long lastClickTime = 0;//最后一次的点击时间
	private OrgContactSearchAdapter.OrgContactClickListener itemClickListener = new OrgContactSearchAdapter.OrgContactClickListener() {
		
		@Override
		public void onItemClick(View view, int position) {
			// Taps within 500 ms of the previous tap are dropped; for example, taps at 1000 ms and
			// 1300 ms differ by 300, so the second is ignored. The timestamp advances even on a
			// dropped tap, so a fast run of taps stays ignored.
			if( view != null && position >= 0 ){
				previousClickTime = lastClickTime;
				lastClickTime = System.currentTimeMillis();
				if (lastClickTime - previousClickTime < 500) return;
				
				OrgContact selectedOrgContact = searchResults.get(position);
				if( selectedOrgContact == null ) return;
				// Self is matched both by the index from the search and by the row's own flag.
				if ((position == selfIndex) || selectedOrgContact.isMySelf) {//是自己
					ToastUtils.show(context, context.getString(R.string.imm_contact_search_check_myself), Toast.LENGTH_SHORT);
					return;
				}

				selectedOrgContact.isChecked = !selectedOrgContact.isChecked;
				OrgContactSearchActivity.this.refreshAdapter();//更新界面上的选中情况

				/**更新被取消选中的初始选中项记录*/
				if( initialSelected != null && initialSelected.size() > 0 ){
					// initialSelected is keyed by id alone, so the department is compared as well
					// before the text list is touched.
					OrgContact recoverTransElement = initialSelected.get(selectedOrgContact.id);
					if( recoverTransElement != null && recoverTransElement.deptId == selectedOrgContact.deptId && recoverTransElement.id == selectedOrgContact.id ){
						String k = recoverTransElement.deptId+"_"+recoverTransElement.id;
						// Re-checking an initial pick removes its "k," entry from the removed
						// list; unchecking adds it once, with the contains test preventing
						// duplicates.
						if (selectedOrgContact.isChecked) {
							if (!TextUtils.isEmpty(selectedIdsText) && selectedIdsText.contains(k+",")) {
								selectedIdsText = selectedIdsText.replaceAll(k+",", "");
							}
						} else {
							if (TextUtils.isEmpty(selectedIdsText)){
								selectedIdsText = "";
							}
							if (!selectedIdsText.contains(k+",")) {
								selectedIdsText+=( k+",");
							}
						}
					}
				}
				
				/** 更新被选中了的搜索结果记录 */
				String key = selectedOrgContact.deptId+"_"+selectedOrgContact.id;
				if( selectedOrgContact.isChecked ){
					checkedContacts.put( key, selectedOrgContact);
					checkedContactsBackup.put( key, selectedOrgContact);
				}else{
					checkedContacts.remove( key );
					checkedContactsBackup.remove( key );
				}
				
				
				// The confirm menu follows whether anything is checked, initial picks included.
				if (checkedContacts.size() > 0) {
					titleBar.setRightTextMenuVisibility(View.VISIBLE);
				} else {
					titleBar.setRightTextMenuVisibility(View.GONE);
				}
				
				refreshCheckCount();
			}
		}
	};

	/**
	 * 标记所有被选中的项（以id与deptId作为依据）
	 */
	private void markCheckedSearchResults() {
		// Compares every non-self result with every checked entry on deptId and id. A match ticks
		// the row and stores the result object in the backup under the existing key.
		if( this.searchResults != null && this.searchResults.size() > 0 ){
			for (OrgContact cttov : this.searchResults) {
				if( cttov.isMySelf )	continue;//忽略自己
				for(Map.Entry<String, OrgContact> entry : checkedContacts.entrySet()) {
					 if( entry.getValue().id == cttov.id && cttov.deptId == entry.getValue().deptId ){
						 cttov.isChecked = true;//设置为被选中
						 this.checkedContactsBackup.put( entry.getKey(), cttov);
					 }
				}
			}
		}
	}
	
	private void markInitialSelected(){
		if( this.searchResults != null && this.searchResults.size() > 0 ){
			for (OrgContact cttov : this.searchResults) {
				if( cttov.isMySelf )	continue;//忽略自己
				for(Map.Entry<Integer, OrgContact> entry : initialSelected.entrySet()) {
					 // A result is ticked only if it was an initial pick and is still in
					 // checkedContacts, so initial picks the user unchecked stay unchecked in
					 // later searches.
					 if( entry.getValue().id == cttov.id && cttov.deptId == entry.getValue().deptId && checkedContacts.containsKey(cttov.deptId+"_"+cttov.id) )	cttov.isChecked = true;//设置为被选中
				}
			}
		}
	}
	/**
	 * The adapter is built once over the searchResults list itself. Later refreshes mutate that
	 * list in place, so notifyDataSetChanged is enough; row selectability is re-read from canMt
	 * each time.
	 */
	private void refreshAdapter() {
		if (null == adapter) {
			adapter = new OrgContactSearchAdapter(context, searchResults, itemClickListener);
			adapter.setSelectable(userRule.getCanMt()==1?true:false);
			resultList.setAdapter(adapter);
		} else {
			adapter.setSelectable(userRule.getCanMt()==1?true:false);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void setupTitleBar(){
		titleBar.setCommonTitle(View.VISIBLE);
		titleBar.setTitleText(R.string.imm_text_search);
		titleBar.setTitleComeBack(View.VISIBLE);
		titleBar.setRightTextMenuVisibility(View.VISIBLE);
		titleBar.setRightText(this, context.getString(R.string.imm_btn_confirm));
	}

	@SuppressLint("StringFormatMatches")
	private void refreshCheckCount(){
		if( userRule.getCanMt()==1 ){
			allSelectedLayout.setVisibility(View.VISIBLE);
		}else {
			allSelectedLayout.setVisibility(View.GONE);
		}
		// The UI update is posted to the handler of the calling thread; the callers here run on
		// the UI thread.
		Handler mainHandler = new Handler();
		mainHandler.post( new Runnable() {
			@Override
			public void run() {
				if (checkedContacts.size() > 0) {
					checkCountText.setVisibility(View.VISIBLE);
					String countString = String.format(context.getString(R.string.imm_contact_search_check_count), checkedContacts.size());
					checkCountText.setText(countString);
					// All-select shows as on when the backup covers every result, or every result
					// but one when self appeared in the search. For example, with 10 results
					// including self and 9 backed-up picks, it shows as on.
					if( checkedContactsBackup.size() != searchResults.size() && !(selfIndex > -1 && checkedContactsBackup.size() == (searchResults.size() - 1)) ){
						allSelected = false;
						allSelectedImage.setBackgroundResource(R.drawable.imm_allselect_unchecked);
						allSelectedText.setText(context.getString(R.string.imm_userlist_all_selected_text));
					}else {
						allSelected = true;
						allSelectedImage.setBackgroundResource(R.drawable.imm_allselect_checked);
						allSelectedText.setText(context.getString(R.string.imm_userlist_all_selected_cancel_text));
					}

				} else {
					checkCountText.setVisibility(View.INVISIBLE);
					allSelected = false;
					allSelectedImage.setBackgroundResource(R.drawable.imm_allselect_unchecked);
					allSelectedText.setText(context.getString(R.string.imm_userlist_all_selected_text));
				}
			}
		});
	}
	
	/**
	 * 将map转为以整型id为key的map
	 * 
	 * @param mapToConvert
	 */
	private Map<Integer, OrgContact> toIdKeyedMap(Map<String, OrgContact> mapToConvert){
		// Returns null, not an empty map, when nothing is checked.
		if( mapToConvert == null || mapToConvert.size() == 0 )	return null;
		Map<Integer, OrgContact> idKeyedMap = new HashMap<Integer, OrgContact>();
		for(Map.Entry<String, OrgContact> entry : mapToConvert.entrySet()) {
			String key = entry.getKey();
			// Takes the digits after the first '_', so "12_345" gives 345. Two contacts sharing an
			// id in different departments collapse to one entry, and the one iterated later wins.
			int id = Integer.valueOf( key.substring( key.indexOf("_")+1 ) );
			OrgContact value = entry.getValue();
			idKeyedMap.put(id, value);
		}
		return idKeyedMap;
	}


	@Override
	@SuppressWarnings("deprecation")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing here sets no result, so the caller sees RESULT_CANCELED and the selection is
		// discarded.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * doInBackground returns the status that the sender's callback wrote into response while
	 * fetchUserRule ran.
	 */
	@SuppressLint("StaticFieldLeak")
	private class FetchUserRuleTask extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			Response response=new Response();
			fetchUserRule(response);
			return (Integer)response.result;

		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only status 200 updates the confirm menu from the fetched rule; any other status
			// shows a failure toast and leaves the menu as set up.
			if(200 == result){
				OrgContactSearchActivity.this.updateTitleMenu();
			}else{
				ToastUtils.show(context,getString(R.string.imm_get_data_from_fail));
			}
		}

	}



	/**
	 * canMt == 0 hides the confirm menu; any other value, including the default rule's, shows it.
	 */
	public void updateTitleMenu(){
		if(userRule!=null && userRule.getCanMt()==0){
			titleBar.setRightTextMenuVisibility(View.GONE);
			titleBar.setRightText(this, context.getString(R.string.imm_btn_confirm));
		} else{
			titleBar.setRightTextMenuVisibility(View.VISIBLE);
			titleBar.setRightText(this,context.getString(R.string.imm_btn_confirm));
		}
	}


	/**
	 * The rule is requested for userId, which processLogic reads before starting the task. The
	 * callback copies the status into both result fields and replaces userRule only when a rule
	 * came back.
	 */
	private void fetchUserRule(final Response result){
		Request req = new Request();
		req.context = this;
		req.requestUrl = R.string.imm_api_method_org_user_cancmt;
		req.jsonParser = new UserRuleParser();
		req.requestDataMap = new TreeMap<>();
		req.requestDataMap.put("userId", userId + "");

		RequestSender sender = new RequestSender();
		sender.send(req,new RequestSender.ResultCallback<UserRule>() {

			@Override
			public void onResult(UserRule rule, int status, String info) {
				result.result = status;
				result.status = status;
				result.info = info;
				if (rule != null) {
					userRule = rule;
				}
			}
		});
	}
}
