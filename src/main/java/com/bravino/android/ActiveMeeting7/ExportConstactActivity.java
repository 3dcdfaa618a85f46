/*
 * Export-contacts screen with a title bar, an animated table body and two buttons. onCreate sets
 * the layout, registers with AppManager, binds the views (which also starts the table animation),
 * sets the title and then attaches the listeners. Cancel returns to JoinRoomActivity and export
 * opens LocalConstactActivity; both finish this screen.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TableLayout;

import cn.com.lanrator.utils.VersionType;
import cn.com.solvobex.view.TitleBarView;

import com.gallelor.android.ActiveMeeting7.AppManager;

/**导出通讯录Activity*/ 
public class ExportConstactActivity extends FragmentIactiveBaseActivity{

	private TitleBarView titleBar;
	private Button exportButton;
	private Button cancelButton;
	private TableLayout exportTable;
	private Context context;
	
	/**初始化标题栏头部视图*/
	private void initTitleBar(){
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.imm_export_constact_title);
	}
	
	/**注册布局中的监听器*/
	private void bindListeners(){
		// Both listener fields are set by their initializers when the object is constructed, so
		// they are non-null here.
		cancelButton.setOnClickListener(backListener);
		exportButton.setOnClickListener(localContactListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imm_activity_export_constact);
		context = this;
		AppManager.getInstance().addActivity(this);
		VersionType.isEnterprise();
		// Must run before initTitleBar and bindListeners, which use the fields it assigns.
		bindViews();
		initTitleBar();
		bindListeners();
		placeholder();
	}
	
	/**返回加入会议界面*/
	private android.view.View.OnClickListener backListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent toJoinRoom = new Intent(context, JoinRoomActivity.class);
			startActivity(toJoinRoom);
			finish();
		}
	};
	/**导出手机本地通讯录*/
	private android.view.View.OnClickListener localContactListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent toLocalContact = new Intent(context, LocalConstactActivity.class);
			startActivity(toLocalContact);
			finish();
		}
	};
	/**视图*/
	private void bindViews(){
		titleBar = (TitleBarView)findViewById(R.id.imm_title_bar);
		cancelButton = (Button)findViewById(R.id.imm_btn_cancel);
		exportButton = (Button)findViewById(R.id.imm_btn_export_constact);
		exportTable = (TableLayout)findViewById(R.id.imm_export_constact_body);
		//通讯录界面动画效果
		Animation contactAnim = AnimationUtils.loadAnimation(context, R.anim.imm_login_anim);
		// Keeps the table at the animation's final state instead of snapping back when it ends.
		contactAnim.setFillAfter(true);
		exportTable.startAnimation(contactAnim);
		
	}
	
	private void placeholder(){
	}
}
