/*
 * Shows a three-page swipeable intro with position dots and footer actions to join a room, try a
 * demo room or log in. processLogic makes the window full screen and keeps the screen on, and
 * writes server settings into preferences for one package name. Like onResume, it then sends a
 * user whose stored userId is positive straight to JoinRoomActivity, closing this screen. The demo
 * action goes through verifyRoomJoin, which asks the server to check the room key and password. It
 * starts a meeting as an anonymous guest only when the reply allows it.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.parser2.JoinRoomParser;

import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.solvobex.vo.JoinRoomRtVo;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.ArrayList;
import java.util.TreeMap;

public class WhatActivity extends BaseActivity {
    /**
     * Assigned in processLogic and read again in onResume and startbutton.
     */
    private SharedPreferences prefs;
    /**
     * A positive value means a stored login; 0 is the fallback when none is stored.
     */
    private int userId;
    private ViewPager viewPager;//对应的viewPager
    private Button joinButton;
    private TextView demoText;
    private TextView loginText;
    private ImageView circle1;
    private ImageView circle2;
    private ImageView circle3;

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps the dots in step with the page the user swipes to.
            updateCircles(arg0);
        }
    }

    // 验证房间参数
    private void verifyRoomJoin(final int roomKey, final String roomPassword,
                                final Response response) {
        Request req = new Request();
        req.context = this;
        req.requestUrl = R.string.imm_api_method_room_join_verify_rt;
        req.jsonParser = new JoinRoomParser();
        TreeMap<String, String> pm = new TreeMap<String, String>();
        pm.put("roomKey", "" + roomKey);
        pm.put("roompass", roomPassword);
        req.requestDataMap = pm;
        getDataFromServer(req, new DataCallback<JoinRoomRtVo>() {
            @Override
            public void processData(JoinRoomRtVo results, boolean paramBoolean) {
                // Each reply leads to one outcome. Null shows a fetch-failure toast, 400 an
                // unknown room and 405 a wrong password. 200 leads to a possible launch, and any
                // other code shows a failure toast carrying the code.
                if (results == null) {
                    ToastUtils.showToast(WhatActivity.this,
                            getString(R.string.imm_get_data_from_fail) + "null",
                            Toast.LENGTH_LONG);
                    return;
                }
                int code = results.getRecode();
                if (400 == code) {
                    ToastUtils.showToast(WhatActivity.this,
                            R.string.imm_join_room_notexist, Toast.LENGTH_LONG);
                    return;
                } else if (405 == code) {
                    ToastUtils.showToast(WhatActivity.this,
                            R.string.imm_join_roompass_error, Toast.LENGTH_LONG);
                    return;
                } else if (200 == code) {
                    MeetingLauncher meetingLauncher = new MeetingLauncher();
                    MeetingInfo info = new MeetingInfo();
                    info.roomId = roomKey;
                    info.roompass = roomPassword;
                    // The meeting is joined anonymously under a generated name: guest followed by
                    // ToastUtils.randomString(4).
                    info.isAnonymous = 1;
                    info.nickname = info.nickname = "guest" + ToastUtils.randomString(4);
                    // A room login mode of 0 or 1 stops the launch with a toast; any other mode
                    // starts the meeting through MeetingLauncher.
                    if(results.getRoomLoginMode() == 0 || results.getRoomLoginMode() == 1) {
                        ToastUtils.showToast(WhatActivity.this, R.string.imm_join_room_no_rule, Toast.LENGTH_LONG);
                        return;
                    } else {
                        meetingLauncher.startMeeting(WhatActivity.this, info);
                    }
                } else {
                    ToastUtils.showToast(WhatActivity.this,
                            getString(R.string.imm_get_data_from_fail) + code,
                            Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void openJoinAnyoneRoom() {
        Intent intent = new Intent(this, JoinAnyoneRoomActivity.class);
        startActivity(intent);
    }

    private void openJoinRoom() {
        Intent intent = new Intent(this, JoinRoomActivity.class);
        startActivity(intent);
        // Unlike the other navigation helpers, this one finishes the intro, so back does not
        // return to it.
        finish();
    }

    private void joinDemoRoom() {
        int roomId = 1276;
        String roompass = "123456";
        // Uses a fixed room key and password. The demo therefore launches only when the server
        // reports code 200 and a login mode other than 0 or 1 for that room.
        verifyRoomJoin(roomId, roompass, null);
    }

    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void findViewById() {
        viewPager = (ViewPager) findViewById(R.id.imm_whatsnew_viewpager);
        //每次滑动监听
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.imm_activity_whats1, null);
        View view2 = inflater.inflate(R.layout.imm_activity_whats2, null);
        View view3 = inflater.inflate(R.layout.imm_activity_whats3, null);

        // Declared final so the anonymous adapter can capture it; page positions 0 to 2 map to
        // these views in this order.
        final ArrayList<View> pages =  new ArrayList<View>();
        pages.add(view1);
        pages.add(view2);
        pages.add(view3);

        //构造适配器
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                //取得页卡的总个数
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            // Adds the page view itself and returns it as the item key, which isViewFromObject
            // matches by identity. destroyItem removes the same view for that position.
            @Override
            public Object instantiateItem(View container, int position) {
                //不断将各个要显示的页面添加进容器中
                ((ViewPager)container).addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager)container).removeView(pages.get(position));
            }
        };

        viewPager.setAdapter(pagerAdapter);
        joinButton = (Button) findViewById(R.id.imm_what_footer_join);
        demoText = (TextView) findViewById(R.id.imm_what_footer_demo);
        loginText = (TextView) findViewById(R.id.imm_what_footer_login);
        circle1 = (ImageView) findViewById(R.id.imm_what_circle1);
        circle2 = (ImageView) findViewById(R.id.imm_what_circle2);
        circle3 = (ImageView) findViewById(R.id.imm_what_circle3);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.imm_activity_whats);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void processLogic() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        prefs = PrefsHelper.getPreferences(this);
        String packageName = getPackageName();
        // Only under this exact package name are mcu_ip and join_et_server1 set to a fixed master
        // host and the port cleared. commit writes them before the userId check, and
        // UserInfoSettingActivity branches on this join_et_server1 value.
        if(packageName.toString().equals("com.bravino.android.ActiveMeeting7")){
            SharedPreferences.Editor et = prefs.edit();
            et.putString("mcu_ip", "master.confhost.example");
            et.putString("join_et_server1", "master.confhost.example");
            et.putString("join_et_server1_port", "");
            et.commit();
        }
        userId = prefs.getInt("userId", 0);
        prefs.getBoolean("isWhats", false);
        // A stored login skips the intro entirely; openJoinRoom also finishes this activity.
        if (userId > 0) {
            openJoinRoom();
        }
    }

    @Override
    protected void setListener() {
        joinButton.setOnClickListener(this);
        demoText.setOnClickListener(this);
        loginText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Join opens JoinAnyoneRoomActivity and login opens LoginActivity, both leaving this
        // screen on the back stack. Demo stays on this screen while the server check runs.
        if (id == R.id.imm_what_footer_join) {
            openJoinAnyoneRoom();
        } else if (id == R.id.imm_what_footer_demo) {
            joinDemoRoom();
        } else if (id == R.id.imm_what_footer_login) {
            openLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read here so that a login stored while another screen, such as LoginActivity, was on
        // top sends the user on when they come back.
        userId = prefs.getInt("userId", 0);
        if(userId > 0){
            openJoinRoom();
        }
    }

    public void startbutton(View v){
        SharedPreferences.Editor et = prefs.edit();
        // Marks the intro as seen before routing by the userId last read from preferences.
        et.putBoolean("isWhats", true);
        et.commit();
        if(userId > 0){
            openJoinRoom();
        }else{
            openJoinAnyoneRoom();
        }
    }

    public void updateCircles(int pos) {
        // Positions outside 0 to 2 leave the dots unchanged.
        if (pos==0){
            circle1.setImageResource(R.drawable.imm_what_circle_blue);
            circle2.setImageResource(R.drawable.imm_what_circle_gery);
            circle3.setImageResource(R.drawable.imm_what_circle_gery);
        } else if (pos==1){
            circle1.setImageResource(R.drawable.imm_what_circle_gery);
            circle2.setImageResource(R.drawable.imm_what_circle_blue);
            circle3.setImageResource(R.drawable.imm_what_circle_gery);
        } else if (pos==2){
            circle1.setImageResource(R.drawable.imm_what_circle_gery);
            circle2.setImageResource(R.drawable.imm_what_circle_gery);
            circle3.setImageResource(R.drawable.imm_what_circle_blue);
        }
    }

}
