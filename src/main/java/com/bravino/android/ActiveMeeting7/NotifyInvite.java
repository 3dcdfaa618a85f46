/*
 * Lets the user choose between two invitation notification modes and stores the choice through
 * ConfigStore. processLogic loads the stored ArrangementState and shows the check mark for its
 * notifyMode. Clicks on either row change notifyMode in memory and redraw. The setting is written
 * back only when leaving through the back key or the title bar's back arrow, both of which save
 * and then finish.
 */
package com.bravino.android.ActiveMeeting7;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solvobex.view.TitleBarView;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import data.global.app.config.ArrangementState;
import data.global.app.config.ConfigStore;

public class NotifyInvite extends BaseActivity {

    TextView tipText;
    RelativeLayout onlyLayout;
    RelativeLayout selectLayout;

    ImageView onlyImage;
    ImageView selectImage;

    /**
     * Loaded copy of the stored settings; changes made here stay unsaved until a back action calls
     * ConfigStore.save.
     */
    private ArrangementState notifySetting;
    private TitleBarView titleBar;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.imm_activity_notify_invite);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void findViewById() {
        titleBar = (TitleBarView) findViewById(R.id.imm_title_bar);

        onlyLayout = (RelativeLayout) findViewById(R.id.imm_notify_only_layout);
        selectLayout = (RelativeLayout) findViewById(R.id.notify_select_layout);
        onlyImage = (ImageView) findViewById(R.id.imm_notify_only_img);
        selectImage = (ImageView) findViewById(R.id.imm_notify_select_img);
        tipText = (TextView) findViewById(R.id.imm_notify_tip);

        initTitleBar();
    }

    @Override
    protected void processLogic() {
        // updateNotifyMode uses the views bound in findViewById, so this must run after that
        // lookup.
        notifySetting = ConfigStore.load(context);
        updateNotifyMode(notifySetting.notifyMode);
    }

    @Override
    protected void setListener() {
        onlyLayout.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
    }

    // 更新界面
    private void updateNotifyMode(int notifyMode) {
        // Only 0 shows the first option; every other value, not only 1, shows the second.
        if (notifyMode == 0) {
            onlyImage.setVisibility(View.VISIBLE);
            selectImage.setVisibility(View.GONE);
            tipText.setText(R.string.imm_setting_notify_only_tip);
        } else {
            onlyImage.setVisibility(View.GONE);
            selectImage.setVisibility(View.VISIBLE);
            tipText.setText(R.string.imm_setting_notify_select_tip);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Saving comes before finish, so the chosen mode is stored on exit through the back
            // key.
            ConfigStore.save(context, notifySetting);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imm_notify_only_layout) {
            // The click handlers write only 0 or 1.
            notifySetting.notifyMode = 0;
            updateNotifyMode(0);
        } else if (id == R.id.notify_select_layout) {
            notifySetting.notifyMode = 1;
            updateNotifyMode(1);
        }
    }

    /**
     * 初始化 TitleBar
     */
    private void initTitleBar() {
        titleBar.setCommonTitle(0);
        titleBar.setTitleText(R.string.imm_setting_notify_title);
        titleBar.setTitleComeBack(0);
        titleBar.setComeBackOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same save-then-finish as the back key, so both exits store the choice.
                ConfigStore.save(context, notifySetting);
                finish();
            }
        });
    }

}
