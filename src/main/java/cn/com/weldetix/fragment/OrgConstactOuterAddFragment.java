/*
 * Form for adding an outside contact or editing an existing one, shown inside the parent contact
 * fragment found by the OrgContactFatherFragment tag. A null contact means add; otherwise the
 * fields are prefilled and position is that contact's index in the parent's outerContacts. Submit
 * checks both fields, then SubmitContactTask sends them in the background and, on success, adds or
 * updates the entry in outerContacts and asks the parent to show its outer list again. Opening the
 * form retitles the parent's title bar and hides its select bar, and the back arrow returns to the
 * outer list without sending anything.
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

public class OrgConstactOuterAddFragment extends Fragment implements OnClickListener {
	private Context context;
	private View rootView;
	private SharedPreferences preferences;
	private OrgContactFatherFragment parentFragment;
	
	/**
	 * Read from preferences in initData; stays 0 when no userId is stored, and is sent as uid.
	 */
	private int userId = 0;
	private int position = 0;
	Button submitButton ;
	private OrgContact contact;	
	private EditText nameInput;
	private EditText numberInput;
	private LoadingView loadingView;
	
	/**
	 * A null contact selects add mode; for edits, position must still index the same entry in the
	 * parent's outerContacts when the reply arrives, because onPostExecute writes there.
	 */
	public OrgConstactOuterAddFragment(OrgContact contact , int position){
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
		parentFragment = (OrgContactFatherFragment) getActivity().getSupportFragmentManager().findFragmentByTag("OrgContactFatherFragment");
	}

	private void initData(){
		preferences = PrefsHelper.getPreferences(context);
		userId = preferences.getInt("userId", 0);
		if(contact!=null){
			nameInput.setText(contact.nickname);
			numberInput.setText(contact.contact);
		}
		setupTitleBar();
		parentFragment.hideSelectBar();
	}

	private void setupTitleBar() {
		parentFragment.titleBar.setCommonTitle(View.VISIBLE);
		if(contact==null){
			parentFragment.titleBar.setTitleText(R.string.contact_org_add_title);	
		}else{
			parentFragment.titleBar.setTitleText(R.string.contact_org_edit_title);	
		}
		parentFragment.titleBar.setComeBackOnclickListener(backListener);
		parentFragment.titleBar.setTitleComeBack(View.VISIBLE);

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
			parentFragment.updateButtons();
		}
	};
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.org_contact_outer_btn) {
			// Emptiness is checked on trimmed text but the task sends the untrimmed text, so a
			// name of "  Bob " passes and is sent with its spaces.
			if(StringUtils.isEmpty(nameInput.getText().toString().trim())){
				ToastUtils.show(context, getString(R.string.org_contact_tip_username_null));
				return;
			}
			if(StringUtils.isEmpty(numberInput.getText().toString().trim())){
				ToastUtils.show(context, getString(R.string.org_contact_tip_usernum_null));
				return;
			}
			new SubmitContactTask(loadingView).execute(0);
		}
	}
	
	class SubmitContactTask extends LoadingAsyncTask {
		JSONObject response = new JSONObject();
		String name = "";
		String number = "";
		
		public SubmitContactTask(LoadingView loadingView) {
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
			// Two levels decide the outcome: result is the request status, then the body's
			// "return" field. For example status 200 with {"return":400} shows the user-exists
			// toast and leaves outerContacts unchanged, while status 200 with
			// {"return":200,"rtId":7} in add mode appends a contact with id 7.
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
							// Edit mode keeps the entry's id and overwrites only its name and
							// number in place.
							parentFragment.outerContacts.get(position).nickname = name;
							parentFragment.outerContacts.get(position).contact = number;
						}
						parentFragment.showOuterFragment();
						parentFragment.updateButtons();
					} else if (returnCode == 400) {
						ToastUtils.show(context, getString(R.string.org_contact_tip_user_exist));
					} else {
						ToastUtils.show(context, getString(R.string.net_error));
					}
				} catch (JSONException e) {
					// A body without "return" or "rtId" ends here with a stack trace and an error toast.
					e.printStackTrace();
					ToastUtils.show(context, getString(R.string.net_error));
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
		// Parameters go in a TreeMap, so they are kept sorted by key; id is present only in edit
		// mode.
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
