/*
 * Adds or edits one external contact for OrgContactFatherMeetingFragment, found by the tag
 * OrgContactMeetingActivity. A null constructor contact means add, otherwise the entry at position
 * in the parent's outerContacts is edited. onCreateView binds the fields, prefills them when
 * editing, sets the parent's titleView and backButton and calls its hideContacts. A valid submit
 * runs SubmitTask, whose success path adds or updates outerContacts, shows the parent's outer
 * fragment and refreshes its buttons.
 */
package cn.com.solvobex.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.parser2.JsonObjectParser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.utils.StringUtils;
import cn.com.solvobex.view.LoadingView;
import cn.com.solvobex.vo.OrgContact;

import com.bravino.android.ActiveMeeting7.R;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部联系人添加页
 */
public class OrgConstactOuterAddMeetingFragment extends Fragment implements View.OnClickListener{
	private View rootView;
	private Context context;
	private OrgContactFatherMeetingFragment parentFragment;
	private EditText nameEdit;
	private EditText numEdit;
	Button submitButton;
	private LoadingView loadingView;

	//系统数据
	private SharedPreferences prefs;
	/**
	 * From preferences in initData, defaulting to 0, and sent as uid.
	 */
	private int userId = 0;
	
	private OrgContact contact;//非空是编辑，空的时候是添加
	/**
	 * Index into parent.outerContacts, used only when an edit succeeds.
	 */
	private int position = 0;//编辑时记录位置
	
	public OrgConstactOuterAddMeetingFragment(OrgContact orgContact,int pos) {
		contact = orgContact;
		position = pos;
	}

	private void initData() {
		prefs = PrefsHelper.getPreferences(context);
		userId = prefs.getInt("userId", 0);
		
		//重置内容
		if(contact!=null){
			nameEdit.setText(contact.nickname);
			numEdit.setText(contact.contact);
		}
		//初始化父组件按钮
		initTitle();
		parentFragment.hideContacts();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if(vid==R.id.imm_org_contact_outer_btn){
			//提交修改
			String name = nameEdit.getText().toString().trim();
			if(StringUtils.isEmpty(name)){
				ToastUtils.show(context, getString(R.string.imm_org_contact_tip_username_null));
				return;
			}
			String num = numEdit.getText().toString().trim();
			if(StringUtils.isEmpty(num)){
				ToastUtils.show(context, getString(R.string.imm_org_contact_tip_usernum_null));
				return;
			}
			// name and number must be set before execute because doInBackground reads them; the
			// task's constructor leaves them empty.
			SubmitTask task = new SubmitTask(loadingView);
			task.name = nameEdit.getText().toString();
			task.number = numEdit.getText().toString();
			task.execute(0);
		}
	}

	class SubmitTask extends LoadingTask{
		JSONObject result = new JSONObject();
		String name = "";
		String number = "";
		public SubmitTask(LoadingView loadingView) {
			super(loadingView);
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			// response and array are written by the callback in submitContact and read once it
			// returns.
			Response response = new Response();
			JSONArray array = new JSONArray();
			// These values are both the ones sent and the ones written into outerContacts. They
			// are kept untrimmed, as typed when onClick validated them on the main thread.
			submitContact(array,name,number,response);
			// If no JSON body arrived, result stays an empty object. getInt("return") then throws
			// JSONException, which is logged and shown as an error toast.
			if(array.length()>0){
				try {
					// Only index 0 is read; the callback appends one element per non-null body.
					result = array.getJSONObject(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return response.status;
		}
		@Override
		protected void onPostExecute(Integer status) {
			super.onPostExecute(status);
			// Two levels: status is the transport result, returnCode the body's own code; for
			// example status 200 with return 400 shows the user-exists toast.
			if(status==200){
				try {
					int returnCode = result.getInt("return");
					if(returnCode==200){
						if(contact==null){
							// On add, rtId becomes the id of a new contact appended to
							// outerContacts, e.g. rtId 12 gives id 12 at the end.
							int rtId = result.getInt("rtId");
							OrgContact rtContact = new OrgContact();
							rtContact.id = rtId;
							rtContact.nickname = name;
							rtContact.contact = number;
							parentFragment.outerContacts.add(rtContact);
						}else{
							// On edit the object at position is changed in place and keeps its id;
							// rtId is not read.
							parentFragment.outerContacts.get(position).nickname = name;
							parentFragment.outerContacts.get(position).contact = number;
						}
						// The form is left only on success; every failure keeps it open with the
						// typed values.
						parentFragment.showOuterFragment();
						parentFragment.refreshButtons();
					}else if(returnCode==400){//用户名存在
						ToastUtils.show(context, getString(R.string.imm_org_contact_tip_user_exist));
					}else{
						ToastUtils.show(context, getString(R.string.imm_net_error));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Here a missing or malformed body shows the same toast as a non-200 status.
					ToastUtils.show(context, getString(R.string.imm_get_data_from_fail));
				}
			}else{
				ToastUtils.show(context, getString(R.string.imm_get_data_from_fail));
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.imm_fragment_org_contact_add, null);
		
		initParent();//赋父组件
		initView();//初始化组件
		
		initData();
		return rootView;
	}
	
	private void initParent() {
		// Same tag the nearby-contacts page uses; initTitle and initData need this lookup to find
		// the parent.
		parentFragment = (OrgContactFatherMeetingFragment) getActivity().getSupportFragmentManager().findFragmentByTag("OrgContactMeetingActivity");
	}
	
	private void initTitle(){
		parentFragment.titleView.setVisibility(View.VISIBLE);
		if(contact==null){
			parentFragment.titleView.setText(R.string.imm_contact_org_add_title);
		}else{
			parentFragment.titleView.setText(R.string.imm_contact_org_edit_title);
		}
		// backButton gets this form's listener here, replacing whichever one it had.
		parentFragment.backButton.setOnClickListener(backClickListener);
		parentFragment.backButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Goes back to the outer fragment without sending, dropping typed changes.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			parentFragment.showOuterFragment();
			parentFragment.refreshButtons();
		}
	};

	public void initView(){
		nameEdit = (EditText) rootView.findViewById(R.id.imm_org_contact_outer_name);
		numEdit = (EditText) rootView.findViewById(R.id.imm_org_contact_outer_num);
		submitButton = (Button) rootView.findViewById(R.id.imm_org_contact_outer_btn);
		loadingView = (LoadingView) rootView.findViewById(R.id.imm_loading);
		
		submitButton.setOnClickListener(this);
	}
	
	private void submitContact(final JSONArray array, String name, String num, final Response response){
		Request request = new Request();
		request.context = context;
		request.requestUrl = R.string.imm_api_method_contacts_org_edit;
		request.jsonParser = new JsonObjectParser();
		
		// Sorted by key, so the order is contact, id, name, uid.
		TreeMap<String, String> map = new TreeMap<String, String>();
		request.requestDataMap = map;
		//参数设置
		map.put("uid", ""+userId);
		map.put("name", name);
		map.put("contact", num);
		// Only an edit sends id, the sole difference between add and edit requests.
		if(contact!=null){
			map.put("id", ""+contact.id);
		}
		
		RequestSender sender = new RequestSender();
		RequestSender.ResultCallback<JSONObject> callback = new RequestSender.ResultCallback<JSONObject>() {
			@Override
			public synchronized void onResult(JSONObject t, int status, String info) {
				response.info = info;
				response.status = status;
				if(t!=null){
					array.put(t);
				}
			}
		};
		sender.send(request, callback);
	}
}
