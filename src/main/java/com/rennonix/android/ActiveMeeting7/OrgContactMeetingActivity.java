/*
 * Shows a right-hand side panel for choosing organization contacts during a meeting and returns
 * the choice to its caller. onCreate reads a starting selection from the intent, sizes and styles
 * the window as a narrow panel, and hosts an OrgContactFatherMeetingFragment in select mode with
 * that selection. finish always sets result code 4 with the fragment's selectedContacts, so every
 * path that closes the panel reports the current selection, including back presses and touches
 * outside the panel.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.VersionType;
import cn.com.weldetix.fragment.OrgContactFatherMeetingFragment;
import cn.com.weldetix.vo.OrgContact;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OrgContactMeetingActivity extends FragmentActivity
{
	private Context context;

	OrgContactFatherMeetingFragment contactFragment;
	
	public Map<Integer, OrgContact> contacts = new HashMap<Integer, OrgContact>();

	@Override
	public void finish()
	{
		Intent intent = new Intent();
		
		// The cast is needed because putExtra wants a Serializable while selectedContacts is read
		// as a Map.
		intent.putExtra("imm.goto.create.org.room", (Serializable) contactFragment.selectedContacts);
		
		
		// Result code 4 is set on every close, even when the selection is unchanged.
		setResult(4,intent);
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_contact);
		
		context = this;
		VersionType.isEnterprise();
		PrefsHelper.getPreferences(context);
		
		// Here "imm.create.org_room.info" carries the contact map. A missing extra becomes an
		// empty map, so the fragment is never given null.
		contacts = (Map<Integer, OrgContact>) getIntent().getSerializableExtra("imm.create.org_room.info");
		if(contacts == null)
		{
			contacts = new HashMap<Integer, OrgContact>();
		}
		// The soft keyboard stays hidden when the panel opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.alpha = 1.0f;
		wl.gravity = Gravity.RIGHT;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The panel is 45% of the screen width at full screen height. For example, on a display
		// 1920 pixels wide, (int)(1920 * 0.45) = 864 pixels.
		wl.width = (int) (width * 0.45);
		wl.height = height;
		getWindow().setAttributes(wl);
		getWindow().setWindowAnimations(R.style.imm_mSlide_meet_dlg);
		// A touch outside the narrow panel closes it through finish, which still sets the result.
		setFinishOnTouchOutside(true);
		// 初始化 fragment
		final FragmentManager fragMan = getSupportFragmentManager();
		FragmentTransaction trans = fragMan.beginTransaction();

		contactFragment = new OrgContactFatherMeetingFragment();
		contactFragment.setSelectMode(true);
		contactFragment.setSelectedContacts(contacts);
		trans.replace(R.id.fl_content, contactFragment, "OrgContactMeetingActivity");

		trans.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key is handled here. Every back event is consumed, because the method
		// returns true for it.
		if(keyCode != KeyEvent.KEYCODE_BACK)
		{
			return super.onKeyDown(keyCode, event);
		}
		// While ActiveMeeting7Activity.instance is set, back only closes the panel with result
		// code 4. Otherwise the first back event reopens CreateOrgRoomActivity before closing, and
		// repeat back events do nothing.
		if(ActiveMeeting7Activity.instance != null)
		{
			finish();
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			startActivity(new Intent(context, CreateOrgRoomActivity.class));
			finish();
		}
		return true;
	}
	
}
