/*
 * Lets the user pick organization contacts for a new room, then hands the selection back to
 * CreateOrgRoomActivity. onCreate reads the earlier selection and the room info from the launching
 * intent through loadIntentData, then passes the selection to an OrgContactFatherFragment in
 * create-room mode. Every call to finish, including the one the back key makes, starts
 * CreateOrgRoomActivity with the fragment's current selection and the unchanged room info, under
 * the same extra keys they were read from.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.VersionType;
import cn.com.weldetix.fragment.OrgContactFatherFragment;
import cn.com.weldetix.vo.CreateRoomInfo;
import cn.com.weldetix.vo.OrgContact;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OrgContactActivity extends FragmentActivity
{
	private Context context;

	OrgContactFatherFragment contactFragment;

	CreateRoomInfo roomInfo;

	private SharedPreferences prefs;

	/**
	 * loadIntentData assigns this field outright, so the empty map built here lasts only until
	 * onCreate runs.
	 */
	public Map<Integer, OrgContact> selectedContacts = new HashMap<Integer, OrgContact>();
	/**
	 * 加载传递的参数
	 */
	public void loadIntentData()
	{
		Intent intent = getIntent();
		// The selection arrives under "imm.create.org_room.info_user", the key that finish also
		// uses to send it back.
		selectedContacts = (Map<Integer, OrgContact>) getIntent().getSerializableExtra(
				"imm.create.org_room.info_user");
		// A missing extra yields null; the empty map stands in so that the fragment never receives
		// null.
		if(selectedContacts == null)
		{
			selectedContacts = new HashMap<Integer, OrgContact>();
		}
		roomInfo = (CreateRoomInfo) intent.getSerializableExtra("imm.create.org_room.info");
	}

	@Override
	public void finish()
	{
		// Overriding finish means every way of closing this screen goes through this hand-off to
		// CreateOrgRoomActivity.
		Intent intent = new Intent(context, CreateOrgRoomActivity.class);

		// The selection is taken from the fragment, not from this activity's field; the cast is
		// needed because putExtra wants a Serializable while the field is typed as Map.
		intent.putExtra("imm.create.org_room.info_user", (Serializable) contactFragment.selectedContacts);

		intent.putExtra("imm.create.org_room.info", roomInfo);
		// The next screen is started before super.finish closes this one.
		startActivity(intent);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		VersionType.isEnterprise();
		setContentView(R.layout.activity_org_contact);
		context = this;
		prefs = PrefsHelper.getPreferences(this);
		prefs.getInt("userId", 0);
		loadIntentData();
		// 初始化 fragment
		final FragmentManager fragMan = getSupportFragmentManager();
		FragmentTransaction trans = fragMan.beginTransaction();

		contactFragment = new OrgContactFatherFragment();
		
		contactFragment.setCreateRoomMode(true);
		// The fragment is in create-room mode and starts from the selection read by
		// loadIntentData, which must run first.
		contactFragment.setSelectedContacts(selectedContacts);
		trans.replace(R.id.fl_content, contactFragment, "OrgContactFatherFragment");

		trans.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first event of a back press calls finish; repeat events and all other keys go
		// to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
