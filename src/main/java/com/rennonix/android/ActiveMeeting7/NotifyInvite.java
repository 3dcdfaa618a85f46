/*
 * Settings screen with two mutually exclusive notification choices, stored as notifyMode in the
 * object loaded from ConfigStore. A value of 0 shows the "only" tick and tip, and any other value
 * shows the "select" ones. Each choice updates the view and saves the settings at once, and the
 * title-bar back arrow saves again before closing.
 */
package com.rennonix.android.ActiveMeeting7;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.weldetix.view.TitleBarView;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import settings.room.local.store.ArrangementState;
import settings.room.local.store.ConfigStore;

public class NotifyInvite extends BaseActivity {

    private TitleBarView titleBar;
    RelativeLayout onlyLayout;
    RelativeLayout selectLayout;
    ImageView onlyImage;
    ImageView selectImage;
    private ArrangementState settings;
    TextView tipText; 
    
    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_notify_invite);
    }

    @Override
    protected void setListeners() {
        onlyLayout.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    	settings = ConfigStore.load(activityContext);
    	// updateView uses the image and tip views, so initViews must have run before this.
    	updateView(settings.notifyMode);
    	
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
			case R.id.notify_only_layout:
				settings.notifyMode = 0;
				updateView(0);
				break;
			case R.id.notify_select_layout:
				settings.notifyMode = 1;
				updateView(1);
				break;
		}
    	// Saves after every click, even on the row that is already selected.
    	ConfigStore.save(activityContext, settings);
    }

    private void updateView(int state) {
    	// Any value other than 0 is shown as the select mode.
    	if (state == 0) {
    		onlyImage.setVisibility(View.VISIBLE);
    		selectImage.setVisibility(View.GONE);
    		tipText.setText(R.string.setting_notify_only_tip);
    	} else {
    		onlyImage.setVisibility(View.GONE);
    		selectImage.setVisibility(View.VISIBLE);
    		tipText.setText(R.string.setting_notify_select_tip);
    	}
    }
    
    @Override
    protected void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        onlyLayout = (RelativeLayout) findViewById(R.id.notify_only_layout);
        selectLayout = (RelativeLayout) findViewById(R.id.notify_select_layout);
        onlyImage = (ImageView) findViewById(R.id.notify_only_img);
        selectImage = (ImageView) findViewById(R.id.notify_select_img);
        tipText = (TextView) findViewById(R.id.notify_tip);
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar.setCommonTitle(View.VISIBLE);
        titleBar.setTitleText(R.string.setting_notify_title);
        titleBar.setTitleComeBack(View.VISIBLE);
        titleBar.setComeBackOnclickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			ConfigStore.save(activityContext, settings);
                finish();
    		}

    	});
    }
}
