/*
 * Form for adding an outside contact or editing one within the meeting contact flow, tied to the
 * parent meeting fragment found by the OrgContactMeetingActivity tag. With a null contact it adds;
 * otherwise it prefills the fields, and position is the contact's index in the parent's
 * outerContacts. Submit validates both fields and runs SubmitMeetingContactTask, which sends the
 * request off the main thread and, on success, appends or updates outerContacts, then shows the
 * parent's outer list and refreshes its bottom bar. Opening the form sets the parent's title text
 * and back button and hides its bottom bar; back returns to the outer list unsent.
 */
package cn.com.weldetix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.net.parser.JsonObjectParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.weldetix.utils.RequestSender;
import cn.com.weldetix.utils.StringUtils;
import cn.com.weldetix.view.LoadingView;
import cn.com.weldetix.vo.OrgContact;

import com.rennonix.android.ActiveMeeting7.R;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgConstactOuterAddMeetingFragment extends Fragment implements OnClickListener {
	private Context context;
	private View rootView;
	private SharedPreferences preferences;
	private OrgContactFatherMeetingFragment parentFragment;
	
	/**
	 * Loaded from preferences in initData, defaulting to 0 when no userId is stored; sent to the
	 * server as uid.
	 */
	private int userId = 0;
	private int position = 0;
	Button submitButton ;
	private OrgContact contact;	
	private EditText nameInput;
	private EditText numberInput;
	private LoadingView loadingView;
	
	/**
	 * contact null means add mode; when editing, position is the index onPostExecute updates in
	 * the parent's outerContacts, so that list must not be reordered while the request runs.
	 */
	public OrgConstactOuterAddMeetingFragment(OrgContact contact , int position){
		this.contact = contact;
		this.position = position;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_org_contact_add, null);
		findParentFragment();
		bindViews();
		initData();
		return rootView;
	}
	
	private void findParentFragment(){
		parentFragment = (OrgContactFatherMeetingFragment) getActivity().getSupportFragmentManager().findFragmentByTag("OrgContactMeetingActivity");
	}

	private void initData(){
		preferences = PrefsHelper.getPreferences(context);
		userId = preferences.getInt("userId", 0);
		if(contact!=null){
			nameInput.setText(contact.nickname);
			numberInput.setText(contact.contact);
		}
		setupTitleBar();
		parentFragment.hideBottomBar();
	}

	private void setupTitleBar() {
		parentFragment.titleText.setVisibility(View.VISIBLE);
		if(contact==null){
			parentFragment.titleText.setText(R.string.contact_org_add_title);	
		}else{
			parentFragment.titleText.setText(R.string.contact_org_edit_title);	
		}
		// The back button is shared with the parent, so this replaces whatever listener it had;
		// the listener restores the outer list and bottom bar.
		parentFragment.backButton.setOnClickListener(backListener);
		parentFragment.backButton.setVisibility(View.VISIBLE);

	}
	
	public void bindViews(){
		nameInput = (EditText)rootView.findViewById(R.id.org_contact_outer_name);
		numberInput = (EditText)rootView.findViewById(R.id.org_contact_outer_num);
		submitButton = (Button)rootView.findViewById(R.id.org_contact_outer_btn);
		loadingView = (LoadingView)rootView.findViewById(R.id.loading);
		submitButton.setOnClickListener(this);
	}
	
	private OnClickListener backListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			parentFragment.showOuterFragment();
			parentFragment.updateBottomBar();
		}
	};
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.org_contact_outer_btn) {
			// The check uses trimmed text while the sent values are untrimmed, so input such as "
			// 123 " passes and keeps its spaces on the server.
			if(StringUtils.isEmpty(nameInput.getText().toString().trim())){
				ToastUtils.show(context, getString(R.string.org_contact_tip_username_null));
				return;
			}
			if(StringUtils.isEmpty(numberInput.getText().toString().trim())){
				ToastUtils.show(context, getString(R.string.org_contact_tip_usernum_null));
				return;
			}
			new SubmitMeetingContactTask(loadingView).execute(0);
		}
	}
	
	class SubmitMeetingContactTask extends LoadingAsyncTask {
		JSONObject response = new JSONObject();
		String name = "";
		String number = "";
		
		public SubmitMeetingContactTask(LoadingView loadingView) {
			super(loadingView);
			// The text is read here, on the main thread when submit is tapped, into the task's
			// fields, so onPostExecute applies the same values that were sent.
			name = nameInput.getText().toString();
			number = numberInput.getText().toString();
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			Response response = new Response();
			JSONArray results = new JSONArray();
			submitContact(results,name,number, response);
			if(results.length()>0){
				try {
					this.response = results.getJSONObject(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return response.status;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// First the request status, then the body's "return" code: status 200 with
			// {"return":200,"rtId":12} in add mode appends a contact with id 12, {"return":400}
			// shows the user-exists toast, and any other code shows the network error toast.
			if (result == 200) {
				try {
					int returnCode = response.getInt("return");
					if (returnCode == 200) {
						if(contact==null){
							int id = response.getInt("rtId");
							OrgContact tmpContact = new OrgContact();
							tmpContact.id = id;
							tmpContact.nickname = name;
							tmpContact.contact = number;
							parentFragment.outerContacts.add(tmpContact);
						}else{
							// Editing updates the existing OrgContact object in place, keeping its
							// id; no new entry is added.
							parentFragment.outerContacts.get(position).nickname = name;
							parentFragment.outerContacts.get(position).contact = number;
						}
						parentFragment.showOuterFragment();
						parentFragment.updateBottomBar();
					} else if (returnCode == 400) {
						ToastUtils.show(context, getString(R.string.org_contact_tip_user_exist));
					} else {
						ToastUtils.show(context, getString(R.string.net_error));
					}
				} catch (JSONException e) {
					// A body missing "return" or "rtId" ends here with a stack trace and a
					// toast.
					e.printStackTrace();
					ToastUtils.show(context, getString(R.string.get_data_from_fail));
				}
			}else{
				ToastUtils.show(context, getString(R.string.get_data_from_fail));
			}
		}

	}
	
	// Adds a contact, or edits the existing one when an id is sent; the result lands in results and response
	private void submitContact(final JSONArray results,String name, String number, final Response response){
		Request request = new Request();
		request.context = context;
		request.requestUrl = R.string.api_method_contacts_org_edit;
		request.jsonParser = new JsonObjectParser();
		// A TreeMap keeps the parameters sorted by key; the id key is added only when editing,
		// which is what separates an edit from an add in the request.
		TreeMap<String, String> requestData = new TreeMap<String, String>();
		
		request.requestDataMap = requestData;
		requestData.put("uid", ""+userId);
		requestData.put("name", name);
		requestData.put("contact", number);
		if(contact!=null){
			requestData.put("id", ""+contact.id);
		}
		new RequestSender().send(request, new RequestSender.ResultCallback<JSONObject>() {

			@Override
			public synchronized void onResult(JSONObject result , int status , String info) {
				response.info = info;
				response.status = status;
				if(result!=null){
					results.put(result);
				}
			}
		});
	}
	
}
