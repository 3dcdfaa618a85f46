/*
 * Hosts the phone contact list: onCreate inflates the layout, registers the screen with AppManager
 * and places a new PhoneConstactFragment in imm_rl_content, and pressing back opens
 * JoinRoomActivity.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.lanrator.utils.VersionType;
import cn.com.solvobex.fragment.PhoneConstactFragment;

import com.gallelor.android.ActiveMeeting7.AppManager;

public class LocalConstactActivity extends FragmentIactiveBaseActivity {
    private Context context;

    /**
     * Replaces whatever is in imm_rl_content, so calling this again swaps in a fresh fragment.
     */
    private void showContactFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        PhoneConstactFragment phoneFragment = new PhoneConstactFragment();
        transaction.replace(R.id.imm_rl_content, phoneFragment);
        transaction.setCustomAnimations(R.anim.imm_activity_up, R.anim.imm_activity_down);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imm_activity_local_constact);
        VersionType.isEnterprise();
        context = this;
        AppManager.getInstance().addActivity(this);
        showContactFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, not auto-repeats, opens JoinRoomActivity; the key is still
        // passed to the default handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startActivity(new Intent(context, JoinRoomActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }
}
