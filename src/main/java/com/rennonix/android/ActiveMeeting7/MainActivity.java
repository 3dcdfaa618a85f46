/*
 * Start screen offering join-meeting, register and login buttons. initData checks the stored
 * userId, and when a login is already saved it goes straight to JoinRoomActivity and finishes.
 * Leaving the screen takes two back presses within two seconds, and the second press also ends the
 * process with System.exit.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.PrefsHelper;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

public class MainActivity extends BaseActivity {
    private Button joinMeetButton;
    private Button registerButton;
    private Button loginButton;
    private Context context;
    private int userId;
    private SharedPreferences preferences;
    
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackTime;

    private void openJoinRoom() {
        Intent intent = new Intent(context, JoinRoomActivity.class);
        startActivity(intent);
        // finish removes this screen from the back stack, so going back from the room screen does
        // not return here.
        finish();
    }
    
    private void showCopyright() {
    	TextView copyright = (TextView) findViewById(R.id.copyright);
    	
    	String version = ToastUtils.getAppVersion(activityContext);
    	copyright.setText(getString(R.string.copyright) + version);
    }

    @Override
    protected void initViews() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.main_memu);
        joinMeetButton = (Button)findViewById(R.id.btn_join_meet);
        registerButton = (Button)findViewById(R.id.btn_reg);
        loginButton = (Button)findViewById(R.id.btn_login);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_main);
        context = this;
    }

    @Override
    protected void initData() {
        preferences = PrefsHelper.getPreferences(context);
        userId = preferences.getInt("userId", 0);
        // A successful login writes a positive userId; 0, the default, means no login is stored.
        // showCopyright still runs afterwards because finish does not stop this method.
        if(userId > 0) {
            openJoinRoom();
        }
        
        showCopyright();
    }

    @Override
    protected void setListeners() {
        joinMeetButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_join_meet:
                Intent joinRoomIntent = new Intent(context, JoinRoomActivity.class);
                startActivity(joinRoomIntent);
                finish();
                break;
            // Register and login leave this screen open underneath, so closing either returns
            // here.
            case R.id.btn_reg:
                Intent regIntent = new Intent(context, RegisterActivity.class);
                startActivity(regIntent);
                break;
            case R.id.btn_login:
                Intent loginIntent = new Intent(context, LoginActivity.class);
                startActivity(loginIntent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		 // Example: a press at time t shows the toast and records t; another press at t+1500
    		 // exits, while one at t+2500 shows the toast again and records the new time. Every
    		 // key returns true, so none reach the superclass.
    		 if (System.currentTimeMillis() - lastBackTime > 2000) {
                 Toast.makeText(this, R.string.exist_app_ts, Toast.LENGTH_SHORT).show();
                 lastBackTime = System.currentTimeMillis();
             } else {
            	 finish(); 
                 System.exit(0);
             }
         }
    	
        return true;
    }
}
