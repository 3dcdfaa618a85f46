/*
 * A full-screen dialog anchored at the bottom that lists the text options for one setting, chosen
 * by mode, and marks the selected row with a check image. Tapping a row moves selectedIndex and
 * rebinds the list. Any dismissal, including the close button, commits the choice: the matching
 * ArrangementState field is written, the object is saved through ConfigStore, and it is handed to
 * ActiveMeeting7Activity.instance.configHolder before initUi runs. The same settings object passed
 * in is mutated and becomes the live config.
 */
package com.gallelor.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.lanrator.Base.BaseRecyclerAdapter;
import cn.com.lanrator.Base.SmartViewHolder;

import com.gyf.immersionbar.ImmersionBar;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

import data.global.app.config.ArrangementState;
import data.global.app.config.ConfigStore;

import java.util.ArrayList;

public class SettingListDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Override
    public void onClick(View v) {
        // Only the close button is handled; other clicks are ignored.
        int id = v.getId();
        if (id == R.id.userlist_close) {
            dismiss();
        }
    }
    /**
     * Keeps the constructor array's order, so a row position equals the array index.
     */
    ArrayList<String> items = new ArrayList<>();
    Activity activity = null;
    ImageView closeButton = null;
    Toolbar toolbar = null;
    TextView titleText = null;
    
    /**
     * Must be a valid index into items when dismiss runs for modes 0 to 2, because items.get is
     * called; with an empty array those modes throw.
     */
    private int selectedIndex = 0;
    
    BaseRecyclerAdapter adapter = null;
    RecyclerView recyclerView = null;//数据呈现控件
    
    /**
     * Any value outside 0 to 5 leaves settings and the title unchanged, but dismiss still saves
     * and pushes the config.
     */
    private int mode = 0;//0 分辨率 1 帧率 2 码流 3 接收协议 4 发送协议 5 回声消除
    
    ArrangementState settings = null;

    /**
     * The context must be an Activity because of the cast.
     */
    public SettingListDialog(@NonNull Context context, int themeResId,String[] array,int selectedIndex,int mode,ArrangementState settings) {
        super(context, themeResId);
        this.mode = mode;
        this.settings = settings;
        for(int i=0;i<array.length;i++) {
        	items.add(array[i]);
        }
        this.selectedIndex = selectedIndex;
        activity = (Activity) context;
        setContentView(R.layout.imm_setting_list);
        
        initViews();
        showList();
    }
    
    private void showList(){
    	recyclerView.setVisibility(View.VISIBLE);
    	adapter.refresh(items);
    }
    
    private void initViews() {
    	toolbar = findViewById(R.id.toolbar);
        closeButton = findViewById(R.id.userlist_close);
        titleText = findViewById(R.id.setting_list_tv_id);
        recyclerView = findViewById(R.id.recyclerView);
        
        // The dialog itself is the adapter's third argument; it implements OnItemClickListener,
        // whose onItemClick below moves the selection.
        adapter = new BaseRecyclerAdapter<String>(items,R.layout.imm_chat_list_item,this) {

			@Override
			protected void onBindViewHolder(SmartViewHolder vh, String data, int position) {
				ImageView imgView = (ImageView) vh.findView(R.id.chat_check);
				TextView textView = (TextView) vh.findView(R.id.item_chat_contect);
				textView.setText(data);
				// Both branches set visibility, because recycled rows would otherwise keep a stale
				// check mark.
				if(selectedIndex == position) {
					imgView.setVisibility(View.VISIBLE);
				}else {
					imgView.setVisibility(View.GONE);
				}
			}
        };
        //设置adapter
        recyclerView.setAdapter(adapter);
        //设置布局管理器，这里是线性列表
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        closeButton.setOnClickListener(this);
        updateTitle();
    }
    
    private void saveSettings() {
    	ConfigStore.save(activity, settings);
    }
    
    @Override
    public void dismiss() {
    	// The window closes first; the selection is committed afterwards.
    	super.dismiss();
    	switch(mode) {
    		case 0:{
    			settings.cameraSize = items.get(selectedIndex);
    			break;
    		}
    		case 1:{
    			// Items must be plain integers, e.g. "15" gives 15; anything else throws
    			// NumberFormatException.
    			settings.fps = Integer.parseInt(items.get(selectedIndex));
    			break;
    		}
    		case 2:{
    			// Keeps the text before the first space, e.g. "512 kbps" gives 512. With no space,
    			// indexOf returns -1 and substring(0, -1) throws.
    			settings.bitrate = Integer.parseInt(items.get(selectedIndex).substring(0,items.get(selectedIndex).indexOf(" ")));
    			break;
    		}
    		case 3:{
    			// Modes 3 to 5 store the index rather than the text, so the array order defines
    			// the stored values.
    			settings.recvProtocol = selectedIndex;
    			break;
    		}
    		case 4:{
    			settings.sendProtocol = selectedIndex;
    			break;
    		}
    		case 5:{
    			settings.aec= selectedIndex;
    			break;
    		}
    	}
    	saveSettings();
    	// The same object that was just saved becomes the holder's config, and initUi then redraws
    	// from it.
    	ActiveMeeting7Activity.instance.configHolder.config = settings;
    	ActiveMeeting7Activity.instance.configHolder.initUi();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A full notify rebinds every row, so the old check hides and the new one shows.
		selectedIndex = position;
		adapter.notifyDataSetChanged();
	}
	
	@Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        // Fills the screen from the bottom, unlike the centered wrap-content dialogs.
        lp.gravity = Gravity.BOTTOM;
        this.getWindow().setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        dialogWindow.setWindowAnimations(R.style.imm_meeting_AnimUp);// 添加动画
        
	    // Runs on each start; the toolbar is passed as the title bar and the status bar is given
	    // dark text.
	    ImmersionBar immersionBar = ImmersionBar.with(activity, ActiveMeeting7Activity.instance.configHolder.selectDialog);
		immersionBar.titleBar(toolbar);
		immersionBar.statusBarDarkFont(true);
		immersionBar.init();
	}
	
	/**
	 * Maps mode 0 to 5 to a title string.
	 */
	public void updateTitle() {
		switch(mode) {
			case 0:{
				titleText.setText(R.string.imm_setting_camara_size);
				break;
			}
			case 1:{
				titleText.setText(R.string.imm_setting_camara_fps);
				break;
			}
			case 2:{
				titleText.setText(R.string.imm_setting_camara_flow);
				break;
			}
			case 3:{
				titleText.setText(R.string.imm_meet_set_rcv_network_protocol);
				break;
			}
			case 4:{
				titleText.setText(R.string.imm_meet_set_send_network_protocol);
				break;
			}
			case 5:{
				titleText.setText(R.string.imm_setting_audio_aec);
				break;
			}
		}
	}
}
