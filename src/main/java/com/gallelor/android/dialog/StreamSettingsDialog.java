/*
 * Lets the user pick the video source: one of the activity's IP cameras or one of two local camera
 * slots. The list holds the activity's IPCInfo objects followed by two appended entries, so with n
 * IP cameras, index n maps to activeSlot 1 and index n+1 to activeSlot 0. setupListView marks the
 * entry matching the current config and keeps selectedIndex in step with taps. OK compares
 * selectedIndex with the list size to pick a branch, reconfigures native channel 0 and the camera
 * preview, refreshes the layout, saves conferenceConfig and dismisses.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.lanrator.adapter.IPCSelectAdapter;
import cn.com.lanrator.vo.IPCInfo;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

import data.global.app.config.ConfigStore;

import java.util.ArrayList;

public class StreamSettingsDialog extends  Dialog implements View.OnClickListener{

	private ListView listView;
	private Button okButton;
	private Button cancelButton;
	private IPCSelectAdapter adapter = null;
	private ArrayList<IPCInfo> ipcList = new ArrayList<>();
	/**
	 * Static, so it survives between dialog instances; setupListView resets it from the config
	 * each time a dialog is built.
	 */
	public static int selectedIndex = -1;
	public ActiveMeeting7Activity activity = null;

	public StreamSettingsDialog(Context context, int theme) {
		super(context, theme);
		 this.activity = (ActiveMeeting7Activity)context;
		setContentView(R.layout.imm_streamset);//加载界面内容
		this.bindViews();
		if(ipcList != null)
			ipcList.clear();
		for(int i = 0; i < ActiveMeeting7Activity.instance.ipcList.size(); i++)
		{
			// addAll copies references, so these are the same objects the dialog later marks;
			// clearing them here drops any selection left by an earlier dialog.
			ActiveMeeting7Activity.instance.ipcList.get(i).m_select = false;
		}
		ipcList.addAll(ActiveMeeting7Activity.instance.ipcList);
		IPCInfo info = new IPCInfo();
        info.ipcName = ActiveMeeting7Activity.instance.getString(R.string.iactive_setting_qianzhi);
        ipcList.add(info);
        IPCInfo info1 = new IPCInfo();
        info1.ipcName = ActiveMeeting7Activity.instance.getString(R.string.iactive_setting_houzhi);
        ipcList.add(info1);
        // Must follow bindViews, because setupListView uses listView.
        setupListView();
	}
	
	@Override
	public void onClick(View paramView) {
		if(paramView.getId() == R.id.imm_but_join_ok)
		{
			// Example: with 3 IP cameras the list has 5 entries. Position 4 gives 4 + 1 == 5 and
			// selects slot 0. Position 3 gives 3 + 2 == 5 and selects slot 1. Positions 0 to 2 are
			// IP cameras.
			if(selectedIndex + 1 == ipcList.size()){
				if (ActiveMeeting7Activity.instance.conferenceConfig.isIpc) {
					NativeFuncs.nativeCloseCamera(0);
					// Leaving IP mode reopens native channel 0 as a local source before the
					// preview restarts.
					NativeFuncs.nativeOpenCamera(0, 1, "", 30, 1920, 1080, 1024);
					ActiveMeeting7Activity.instance.conferenceConfig.isIpc = false;
					ActiveMeeting7Activity.instance.conferenceConfig.ipcIndex = -1;
					ActiveMeeting7Activity.activeSlot = 0;
					ActiveMeeting7Activity.instance.cameraHelper.startPreview();
				} else {
					if(ActiveMeeting7Activity.activeSlot == 0) {
						// Already on slot 0 in local mode: returning here skips the layout update,
						// the save and dismiss, so the dialog stays open.
						return;
					}
					ActiveMeeting7Activity.activeSlot = 0;
					ActiveMeeting7Activity.instance.conferenceConfig.ipcIndex = -1;
					ActiveMeeting7Activity.instance.cameraHelper.stopPreview();
					ActiveMeeting7Activity.instance.cameraHelper.startPreview();
				}
			} else if(selectedIndex + 2 == ipcList.size()) {
				if (ActiveMeeting7Activity.instance.conferenceConfig.isIpc) {
					ActiveMeeting7Activity.instance.conferenceConfig.ipcIndex = -1;
					NativeFuncs.nativeCloseCamera(0);
					NativeFuncs.nativeOpenCamera(0, 1, "", 30, 1920, 1080, 1024);
					ActiveMeeting7Activity.instance.conferenceConfig.isIpc = false;
					ActiveMeeting7Activity.activeSlot = 1;
					ActiveMeeting7Activity.instance.cameraHelper.startPreview();
				} else {
					// Unlike the slot 0 branch, choosing slot 1 again still restarts the preview.
					ActiveMeeting7Activity.instance.conferenceConfig.ipcIndex = -1;
					ActiveMeeting7Activity.activeSlot = 1;
					ActiveMeeting7Activity.instance.cameraHelper.stopPreview();
					ActiveMeeting7Activity.instance.cameraHelper.startPreview();
				}
			} else {
				if (ActiveMeeting7Activity.instance.conferenceConfig.isIpc) {
					if (ActiveMeeting7Activity.instance.conferenceConfig.ipcIndex == selectedIndex) {
						// The same IP camera is already active, so this returns without saving or
						// closing the dialog.
						return;
					}
					ActiveMeeting7Activity.instance.conferenceConfig.ipcIndex = selectedIndex;
					NativeFuncs.nativeCloseCamera(0);
					IPCInfo info = ipcList.get(selectedIndex);
					ActiveMeeting7Activity.instance.cameraHelper.stopPreview();
					ActiveMeeting7Activity.instance.openIpCamera(info);
				} else {
                    // Compression is stopped only when both a camera and a preview processor
                    // exist, and before the native channel is closed.
                    if(ActiveMeeting7Activity.instance.cameraHelper.camera != null) {
                    	if(ActiveMeeting7Activity.instance.cameraHelper.previewProcessor != null) {
							ActiveMeeting7Activity.instance.cameraHelper.previewProcessor.stopCompression();
						}
                    }
					ActiveMeeting7Activity.instance.conferenceConfig.isIpc = true;
					NativeFuncs.nativeCloseCamera(0); // 关闭本地通道
					IPCInfo info = ipcList.get(selectedIndex);
					ActiveMeeting7Activity.instance.conferenceConfig.ipcIndex = selectedIndex;
					ActiveMeeting7Activity.instance.cameraHelper.stopPreview();
					ActiveMeeting7Activity.instance.openIpCamera(info);
				}
			}
			
			// Reached by every branch that did not return early; the config is saved only here, so
			// early returns persist nothing.
			ActiveMeeting7Activity.instance.updateLayout();
			Log.e("m_isIPC", "m_isIPC=" + ActiveMeeting7Activity.instance.conferenceConfig.isIpc);
			// 将配置保存起来 IP摄像头工作
			ConfigStore.save(ActiveMeeting7Activity.instance, ActiveMeeting7Activity.instance.conferenceConfig);
			
			this.dismiss();
			
		}else if(paramView.getId() == R.id.imm_but_join_cancel)
		{
			this.dismiss();
		}
	}
	@Override
	public void onStart (){
       super.onStart ();
	   Window dialogWindow = getWindow();
	   WindowManager.LayoutParams lp = getWindow().getAttributes();
       lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
       lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
       lp.gravity = Gravity.CENTER;
       getWindow().setAttributes(lp);
	   dialogWindow.setBackgroundDrawable(new BitmapDrawable()); //一定要有这一个 不然会有默认的一个dialog背景
       dialogWindow.setWindowAnimations(R.style.imm_meeting_AnimUp);
	}
	public void setupListView() {
		// Any exception here, such as an ipcIndex outside the list, is caught and ignored, so the
		// dialog still opens but may lack an initial mark.
		try {
			// The adapter wraps the same ipcList, so changing m_select and calling
			// notifyDataSetChanged redraws the marks.
			adapter = new IPCSelectAdapter(activity, ipcList);
			listView.setAdapter(adapter);
			listView.setItemsCanFocus(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectedIndex = position;
					// Every mark is cleared first, so exactly one entry is marked after a tap.
					for(int i = 0; i < ipcList.size(); i++){
						ipcList.get(i).m_select = false;
					}
					ipcList.get(selectedIndex).m_select = true;
					IPCSelectAdapter currentAdapter = (IPCSelectAdapter) listView.getAdapter();
					currentAdapter.notifyDataSetChanged();
				}
			});
			// The initial mark is the entry at ipcIndex in IP mode; otherwise it is the last entry
			// for slot 0 and the second-to-last entry for any other slot.
			if (ActiveMeeting7Activity.instance.conferenceConfig.isIpc) {
				ipcList.get(ActiveMeeting7Activity.instance.conferenceConfig.ipcIndex).m_select = true;
				selectedIndex = ActiveMeeting7Activity.instance.conferenceConfig.ipcIndex;
			} else {
				if(ActiveMeeting7Activity.activeSlot == 0){
					ipcList.get(ipcList.size() - 1).m_select = true;
					selectedIndex = ipcList.size() - 1;
				} else {
					ipcList.get(ipcList.size() - 2).m_select = true;
					selectedIndex = ipcList.size() - 2;
				}
			}
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} catch (Exception e) {
	    }
	}
	
	public void bindViews(){
		// Both buttons route to this dialog's onClick, which tells them apart by view id.
		listView = (ListView)findViewById(R.id.lv_stream_listview);
		
		okButton = (Button)findViewById(R.id.imm_but_join_ok);
		cancelButton = (Button)findViewById(R.id.imm_but_join_cancel);
		
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}
}
