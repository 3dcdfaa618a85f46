/*
 * Shows a table body that animates in, with two buttons. Cancel opens JoinRoomActivity and export
 * opens LocalConstactActivity, and each finishes this screen so it does not stay on the back
 * stack. onCreate sets the layout before initViews looks up views, and it assigns context before
 * initViews uses it to load the animation.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TableLayout;

import androidx.fragment.app.FragmentActivity;

import cn.com.lanrator.utils.VersionType;
import cn.com.weldetix.view.TitleBarView;

public class ExportConstactActivity extends FragmentActivity {

    private Context context;

    private TitleBarView titleBar;
    private Button cancelButton, exportButton;
    private TableLayout bodyLayout;

    private void initTitleBar() {
        titleBar.setCommonTitle(0);
        titleBar.setTitleText(R.string.export_constact_title);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(joinRoomListener);
        exportButton.setOnClickListener(localContactListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_constact);
        context = this;
        VersionType.isEnterprise();
        initViews();
        initTitleBar();
        bindListeners();
        startLoad();
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        exportButton = (Button) findViewById(R.id.btn_export_constact);
        bodyLayout = (TableLayout) findViewById(R.id.export_constact_body);

        // setFillAfter(true) keeps the body in the animation's final state after it ends instead
        // of snapping back.
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.login_anim);
        loadAnimation.setFillAfter(true);
        bodyLayout.startAnimation(loadAnimation);
    }

    private void startLoad() {
    }



    /**
     * The listeners are fields created with the instance, so they already exist when bindListeners
     * attaches them during onCreate.
     */
    private View.OnClickListener joinRoomListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, JoinRoomActivity.class);
            startActivity(intent);
            finish();
        }
    };

    private View.OnClickListener localContactListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, LocalConstactActivity.class);
            startActivity(intent);
            finish();
        }
    };
}
