/*
 * Picks contacts from the user's server-side contact groups. onCreate binds views and reads the
 * user id, then takes the invited-count limit and the previously checked contacts from the intent
 * and starts a background task. That task fetches the groups through RequestSender into a list it
 * shares with the request callback. When the result has no usable contacts, the activity sends the
 * user to ExportConstactActivity and closes. Otherwise it shows ConstactFatherFragment with the
 * groups, the selection limit and the checked contacts.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.parser2.TelPhoneGroupParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.lanrator.vo.TelPhoneGroup;
import cn.com.solvobex.fragment.ConstactFatherFragment;
import cn.com.solvobex.fragment.LoadingTask;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.view.LoadingView;
import cn.com.solvobex.vo.Contact;

import com.gallelor.android.ActiveMeeting7.AppManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ConstactActivity extends FragmentIactiveBaseActivity {
	private Context context;
	private LoadingView loadingView;
	private SharedPreferences prefs;

	/**
	 * Read from prefs in initViews with a default of 0 and sent as the userId parameter of the
	 * contacts request.
	 */
	private int userId;
    private ArrayList<Contact> checkedContacts = new ArrayList<>();
	private ArrayList<Contact> localCheckedContacts = new ArrayList<>();
	private int roomUserCount = 0;	// 会议室参会用户数量

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.imm_activity_constact);
        VersionType.isEnterprise();
		context = this;
		AppManager.getInstance().addActivity(this);
        // initViews must run before loadContacts, because it sets the loading view and userId that
        // the load task and its request use.
        initViews();
		initListeners();
		initData();

		loadContacts();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A first back press finishes the activity, but the event is still passed to super rather
		// than consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() ==0)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadContacts(){
		getIntent().getStringArrayListExtra("imm.invited.user.mphone");
        // Defaults to -1 when the extra is absent; the value is passed unchanged to the fragment's
        // setMaxSelect.
        roomUserCount = getIntent().getIntExtra("roomUserCount",-1);//会议室参会人数

		// Either list is null when its extra is absent and is handed to the fragment as is.
		checkedContacts = getIntent().getParcelableArrayListExtra("fragment.check.contact");
		localCheckedContacts = getIntent().getParcelableArrayListExtra("fragment.local.check.contact");

		// The integer argument is not read by doInBackground.
		new ContactLoadTask(loadingView).execute(0);
	}

	private class ContactLoadTask extends LoadingTask {
		/**
		 * Filled from the request callback during doInBackground and read in onPostExecute on the
		 * UI thread.
		 */
		List<TelPhoneGroup> groups = new ArrayList<TelPhoneGroup>();

		public ContactLoadTask(LoadingView loadingView) {
			super(loadingView);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// status and info are written by the request callback. The returned status is whatever
			// the callback set by the time loadContactGroups returns, or the Response default if
			// it has not been called.
			Response result = new Response();
			loadContactGroups(groups, result);
			return result.status;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// No groups at all: redirect to the export screen and close this picker.
			if (groups == null || groups.size() == 0) {
				Intent intent = new Intent(context, ExportConstactActivity.class);
				startActivity(intent);
				finish();
				return;
			}

			if(groups != null){
				int size = groups.size();
				// A second redirect case: exactly two groups where the last one has no phone
				// entries. For example, [A, B] with B.m_ArrayTelPhone empty also leads to the
				// export screen.
				if(size == 2){
					TelPhoneGroup tp = groups.get(size-1);
					if(tp != null ){
						List<?> gp = tp.m_ArrayTelPhone;
						if(gp == null || gp.size() == 0){
							Intent intent = new Intent(context, ExportConstactActivity.class);
							startActivity(intent);
							finish();
							return;
						}
					}
				}
			}
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ConstactFatherFragment constactShowFragment = new ConstactFatherFragment();
			constactShowFragment.setGroups(groups);
			constactShowFragment.setReturnResult(true);
			constactShowFragment.setMaxSelect(roomUserCount);
			constactShowFragment.setCheckedContacts(checkedContacts);
			constactShowFragment.setLocalCheckedContacts(localCheckedContacts);
			// Replaces the content container and adds the transaction to the back stack, so back
			// navigation first pops the fragment.
			ft.replace(R.id.imm_rl_content_contact, constactShowFragment, "ConstactFatherFragment");
			ft.addToBackStack(null);
			ft.commit();
		}

	}

	private void initViews() {
		loadingView = (LoadingView) findViewById(R.id.imm_loading);

        prefs = PrefsHelper.getPreferences(context);
		userId = prefs.getInt("userId", 0);
	}
	
	/**
	 * Builds a contacts request keyed by userId, with TelPhoneGroupParser decoding the response.
	 * The callback copies status and info into the shared Response and appends the parsed groups
	 * only when they are non-null, leaving the list empty otherwise.
	 */
	private void loadContactGroups(final List<TelPhoneGroup> groups, final Response result) {
		Request request = new Request();
		request.context = this.context;
		request.requestUrl = R.string.imm_api_method_contacts_get;
		request.jsonParser = new TelPhoneGroupParser();
		request.requestDataMap = new TreeMap<String, String>();
		request.requestDataMap.put("userId", "" + userId);
		
		new RequestSender().sendRequest(request,
				new RequestSender.ResultCallback<List<TelPhoneGroup>>() {

					@Override
					public void onResult(List<TelPhoneGroup> _groups, int status,
							String info) {
						result.info = info;
						result.status = status;
						if(_groups != null){
							groups.addAll(_groups);
						}
					}
				});
	}

	private void initListeners() {
	}

	private void initData() {
	}

}
