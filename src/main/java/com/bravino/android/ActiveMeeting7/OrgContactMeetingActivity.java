/*
 * Shows a full-screen, right-anchored window that hosts OrgContactFatherMeetingFragment for
 * picking organization contacts and hands the picks back to the caller. onCreate reads the
 * preselected contacts and the SMS-check flag from the launching intent, and which extras it reads
 * depends on the caller's class name. onResume creates the fragment or refreshes it with those
 * values. finish() packs the fragment's selectedContacts and the flag into result code 4. The
 * static current reference lets a listener registered on the main activity close this screen
 * together with InventOrgMeetingUserActivity.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.listener.ActivityListener;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.VersionType;
import cn.com.solvobex.fragment.OrgContactFatherMeetingFragment;
import cn.com.solvobex.vo.OrgContact;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.AppManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

//新建机构邀请联系人列表
public class OrgContactMeetingActivity  extends FragmentIactiveBaseActivity {
	private Context context;
	OrgContactFatherMeetingFragment contactFragment;
    //机构联系人选中入口
	public Map<Integer,OrgContact> contacts = new HashMap<Integer, OrgContact>();
    /**
     * Set in onCreate and cleared in onDestroy; the close listener uses it to reach the live
     * instance without holding this activity itself.
     */
    public static OrgContactMeetingActivity current = null;
    public boolean getCheckSendSmd() {
        return checkSendSmd;
    }

    /**
     * Only read from the intent when the caller is InventOrgMeetingUserActivity; otherwise it
     * stays false.
     */
    private boolean checkSendSmd=false;
    /**
     * Only brings the main screen forward when its static instance exists; FLAG_ACTIVITY_NEW_TASK
     * lets it start from this context.
     */
    public void openMainActivity(){
        if (ActiveMeeting7Activity.instance!=null) {
            Intent intent = new Intent(context, ActiveMeeting7Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    @Override
    public void finish() {
        Intent intent = new Intent();
        // Reads contactFragment, so this relies on onResume having created the fragment before
        // finish() runs.
        intent.putExtra("imm.goto.create.org.room", (Serializable) contactFragment.selectedContacts);
        intent.putExtra("imm.invite.check_send_smd",getCheckSendSmd());
        // Callers must test for result code 4, not RESULT_OK, to pick up the selection.
        setResult(4, intent);
        super.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VersionType.isEnterprise();
        current = this;
        // Full-screen is requested on every API level except exactly 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            Window window = getWindow();
            window.setFlags(flag, flag);
        }
        setContentView(R.layout.imm_activity_org_contact);
        context = this;

        AppManager.getInstance().addActivity(this);
        PrefsHelper.getPreferences(context); 
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Stretches the window to the display's pixel size and anchors it right, so with the slide
        // animation it opens as a full-screen panel; touching outside finishes it and still
        // returns the result.
        WindowManager.LayoutParams params = getWindow().getAttributes(); 
		params.alpha = 1.0f;//设置窗口透明度  
		params.gravity = Gravity.RIGHT;//右      
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;//获取屏幕宽度  
		int screenHeight = dm.heightPixels;
		params.width = screenWidth;//参数设置为和屏幕一样宽度   
		params.height = screenHeight;//参数设置为和屏幕一样高度     
		getWindow().setAttributes(params);      
		getWindow().setWindowAnimations(R.style.imm_mSlide_meet_dlg);//显示动画  
		setFinishOnTouchOutside(true);//触屏取消
		
		if (null != getIntent()) {
			String className = getIntent().getStringExtra("Intent_String_Extra_Key");
			// TextUtils.isEmpty guards against a missing extra before equals; only this caller
			// sends the contacts under the create-room key along with the SMS flag.
			if (!TextUtils.isEmpty(className)&&className.equals(InventOrgMeetingUserActivity.class.getName())){
                contacts=(Map<Integer,OrgContact>)getIntent().getSerializableExtra("imm.create.org_room.info");
                checkSendSmd=getIntent().getBooleanExtra("imm.invite.check_send_smd",false);
            } else{
                contacts=(Map<Integer,OrgContact>)getIntent().getSerializableExtra("Intent_Serializable_Object_Extra_Key");
            }
		}
        if (contacts==null) {
            contacts = new HashMap<>();
        }

	}



	@Override
    protected void onDestroy() {
        super.onDestroy();
        current = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){  
		// Repeated events from a held key skip this branch but are still consumed below. The first
		// press returns to the main screen if it exists, otherwise to CreateOrgRoomActivity with
		// the SMS flag, and then finishes, which also sets the result.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
			//收回第一界面
			if (ActiveMeeting7Activity.instance!=null) {
                openMainActivity();
			}else{
                Intent intent = new Intent(context, CreateOrgRoomActivity.class);
				intent.putExtra("imm.invite.check_send_smd",getCheckSendSmd());
                startActivity(intent);
            }
			finish();
        }
        // Back is consumed; other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume builds and commits the fragment. Later resumes push the same contacts
		// map and flag again so the fragment reflects the current values.
		if (contactFragment == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
	        FragmentTransaction transaction = fragmentManager.beginTransaction();
	        contactFragment = new OrgContactFatherMeetingFragment();
	        contactFragment.setFinishOnCancel(true);
	        contactFragment.setSelectedContacts(contacts);
            contactFragment.setCheckSendSms(getCheckSendSmd());
	        transaction.replace(R.id.imm_fl_content, contactFragment, "OrgContactMeetingActivity");
	        transaction.commit();
		}else {
            contactFragment.setFinishOnCancel(true);
            contactFragment.setSelectedContacts(contacts);
            contactFragment.setCheckSendSms(getCheckSendSmd());
        }
        // Each resume hands the main activity a fresh listener built by newCloseListener.
        if (ActiveMeeting7Activity.instance!=null){
            ActiveMeeting7Activity.instance.setListener(newCloseListener());
        }
	}

	// Built in a static context so the listener kept by the main activity holds no reference to this screen.
	private static ActivityListener newCloseListener() {
		return new ActivityListener() {
			@Override
			public void onResume() {
			}

			@Override
			public void release() {
				// Finishes the invite screen and this screen if they are still alive. After
				// onDestroy, current is null, so only the invite screen is affected.
				if(InventOrgMeetingUserActivity.instance!=null){
					InventOrgMeetingUserActivity.instance.finish();
				}
				if (current!=null) {
					current.finish();
				}
			}
		};
	}


}
