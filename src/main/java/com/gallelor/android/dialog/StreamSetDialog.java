/*
 * Lets the user pick one entry from ActiveMeeting7Activity.instance.mVideoConfigs in a
 * single-choice list. The choice is kept in static fields, so it outlives any one dialog.
 * refreshList rebuilds the rows and the adapter, then restores the stored choice through
 * selectStream, which finds the row whose width equals the id. On OK, the selected position
 * becomes that entry's width, configHolder updates its text, and uiHandler gets message 2010. The
 * constructor only binds the buttons, so the adapter stays null until refreshList runs.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.lanrator.adapter.StringListAdapter;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

import java.util.ArrayList;

public class StreamSetDialog extends Dialog implements View.OnClickListener {

	private Button cancelButton;
	private Button joinOkButton;
    private StringListAdapter adapter = null;
    private ArrayList<String> items = new ArrayList<String>();
    private ListView listView = null;
    
    
    /**
     * Holds the width of the chosen config; -1 means none yet, and 0 means the lookup on OK
     * failed. It is static, so it is shared by all instances.
     */
    public static int selectedStreamId = -1;
    /**
     * An index into mVideoConfigs, set by a row tap or a matching selectStream call; -1 until
     * then. It is static, like the id.
     */
    public static int selectedPosition = -1;
    
    public ActiveMeeting7Activity activity = null;
    public StreamSetDialog(Context context, int themeResId) {
        super(context, themeResId);
        activity = (ActiveMeeting7Activity)context;
        setContentView(R.layout.imm_streamset);
        initViews();
        

    }
    
    public void initViews(){
    	listView = (ListView) findViewById(R.id.lv_stream_listview);
        joinOkButton = findViewById(R.id.imm_but_join_ok);
        
        cancelButton = findViewById(R.id.imm_but_join_cancel);
        cancelButton.setOnClickListener(this);
        joinOkButton.setOnClickListener(this);
    }
    
    
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imm_but_join_ok) {
			try {
			// If the lookup throws, the id falls back to 0 rather than keeping its old value.
			selectedStreamId = ActiveMeeting7Activity.instance.mVideoConfigs.get(selectedPosition).width;
			} catch (Exception e) {
				selectedStreamId = 0;
			}
			// Both are checked, so a missing holder skips the text update but the message is still
			// sent.
			if (activity != null && activity.configHolder != null) {
				activity.configHolder.updateVideoModelText();
			}
			ActiveMeeting7Activity.uiHandler.sendEmptyMessage(2010);
			dismiss();
		}
		else if (id == R.id.imm_but_join_cancel){
			dismiss();
		}
	}
    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        dialogWindow.setWindowAnimations(R.style.imm_meeting_AnimUp);// 添加动画
	}
    
    /**
     * The id is stored even while hidden, so a later refreshList can restore it. Exceptions are
     * swallowed, for example when called before refreshList has created the adapter.
     */
    public void selectStream(final int streamId) {
    	try {
		selectedStreamId = streamId;
		// Rows are searched only while the dialog is showing; the first config whose width equals
		// the id wins, and the loop stops there.
		if (isShowing()) {
            for (int i = 0; i < ActiveMeeting7Activity.instance.mVideoConfigs.size(); i++) {
                if (streamId == ActiveMeeting7Activity.instance.mVideoConfigs.get(i).width) {
					selectedPosition = i;
                    listView.setSelection(i);
					adapter.setSelectedPosition(i);
					((StringListAdapter)listView.getAdapter()).notifyDataSetChanged();
                    break;
                }
            }
        }
    	} catch (Exception e) {
    	}
    }
    
    /**
     * Rebuilds the labels as height*bitrate, e.g. height 720 and bitrate 1024 give "720*1024". A
     * new adapter and click listener are made on each call. Any exception leaves the list as far
     * as it got.
     */
    public void refreshList() {
    	try {
        items.clear();
        for (int i = 0; i < ActiveMeeting7Activity.instance.mVideoConfigs.size(); i++) {
            items.add(ActiveMeeting7Activity.instance.mVideoConfigs.get(i).height + "*" + ActiveMeeting7Activity.instance.mVideoConfigs.get(i).bitrate);
        }
        adapter = new StringListAdapter(activity, items);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                listView.setSelection(position);
				adapter.setSelectedPosition(selectedPosition);
				((StringListAdapter)listView.getAdapter()).notifyDataSetChanged();
            }
        });
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Re-applies the stored id so the highlight survives the rebuild; selectStream does so
        // only if the dialog is showing.
        if (selectedStreamId != -1) {
        	selectStream(selectedStreamId);
        }
    	} catch (Exception e) {}
    }
    
    /**
     * Does nothing while hidden, so callers can invoke it whenever the configs change.
     */
    public void refreshIfShowing() {
    	try {
        if (isShowing()) {
        	refreshList();
        }}catch (Exception e) {
    	}
    }
}
