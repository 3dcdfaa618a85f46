/*
 * Shows a dialog that asks for a user name and a password, optionally with a list of monitors to
 * choose from, and then sends an NVR invite with them. The class wraps a Dialog built from an
 * inflated layout instead of extending one, and showDialog must be called to display it. List taps
 * update selectedIndex and the monitors' m_isCheck flags, and the OK button reads selectedIndex to
 * pick the monitor id sent with the invite.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.lanrator.adapter.NvrMonitorAdapter;
import cn.com.lanrator.vo.NVRDBCALLUserInfo;

import app.parser.NvrMessages;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

/**
 * NVR用户验证对话框
 * 
 *
 */
public class NvrUserVerifyDialog implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private Dialog dialog;
	private ListView userListView = null;
	Context context  = null;
	private EditText usernameInput = null;
	private EditText passwordInput = null;
	/* 用户列表 */
	private NvrMonitorAdapter userAdapter = null;
    private Button cancelButton;
	private Button okButton;
	NVRDBCALLUserInfo userInfo = null;
	private int nvrIndex = 0;
	/**
	 * Index into arr_monitorlist whose id goes with the invite; it stays 0 when the list is
	 * hidden.
	 */
	private int selectedIndex = 0;
	private View contentView;
	
	public NvrUserVerifyDialog(Context _context,NVRDBCALLUserInfo _user, int _nvrIndex)
	{
		context = _context;
		userInfo = _user;
		nvrIndex = _nvrIndex;
	
		contentView = LayoutInflater.from(context).inflate(R.layout.imm_dlg_nvrcalluserverify, null);
		dialog = new Dialog(context, R.style.imm_customDialog);
		cancelButton = (Button)contentView.findViewById(R.id.btn_cancel);
		okButton = (Button)contentView.findViewById(R.id.btn_ok);
		userListView = (ListView)contentView.findViewById(R.id.lv_nvr_user_verify);
		usernameInput = (EditText)contentView.findViewById(R.id.et_username);
		passwordInput = (EditText)contentView.findViewById(R.id.et_userpass);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// With fewer than two monitors there is nothing to choose, so the list is hidden and the
		// check flags are left unchanged; otherwise only the first monitor starts checked.
		if(_user.arr_monitorlist.size() < 2)
		{
			userListView.setVisibility(View.GONE);
		}
		else
		{	
			selectedIndex = 0;
			for(int i=0;i<userInfo.arr_monitorlist.size();i++)
			{
				userInfo.arr_monitorlist.get(i).m_isCheck = false;
			}
			userInfo.arr_monitorlist.get(0).m_isCheck = true;
		}
		userAdapter = new NvrMonitorAdapter(context, _user.arr_monitorlist);		
		userListView.setOnItemClickListener(this);
		userListView.setAdapter(userAdapter);	
		
	}
	
	public void dismissDialog()
	{
		if(null != dialog && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
	
	public void showDialog()
	{
		if(null==dialog) 
			return;
		// The content view is set on every show, and the window is then made transparent, sized to
		// wrap its content and centered.
		dialog.getWindow().setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) 
            return;

        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        dialogWindow.setAttributes(lp);

        dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_ok)
		{
			// Both fields are trimmed, so input made only of spaces counts as empty and shows the
			// matching toast.
			String name = usernameInput.getText().toString().trim();
			String pass = passwordInput.getText().toString().trim();
			if(null == name || name.equals(""))
			{
				Toast inv_pass = Toast.makeText(context, R.string.iactive_edit_username_tv, Toast.LENGTH_SHORT);
				inv_pass.show();
				return;
			}
			if(null == pass || pass.equals(""))
			{
				Toast inv_pass = Toast.makeText(context, R.string.iactive_edit_password_tv, Toast.LENGTH_SHORT);
				inv_pass.show();
				return;
			}
			
			// The invite carries the room name, the NVR uid, the credentials and the id of the
			// selected monitor; the dialog closes right after, without waiting for an answer.
			NvrMessages.sendInvite(nvrIndex, ActiveMeeting7Activity.instance.roomName, userInfo.nvr_uid, true, name, pass, userInfo.arr_monitorlist.get(selectedIndex).id);
			Toast inv_wait = Toast.makeText(context, R.string.imm_nvr_status_calling, Toast.LENGTH_LONG);
			inv_wait.show();	
			dismissDialog();
		}
		if(v.getId() == R.id.btn_cancel)
		{
			dismissDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedIndex = position;
		// Clears every flag before setting the tapped one, so exactly one monitor stays checked.
		for(int i=0;i<userInfo.arr_monitorlist.size();i++)
		{
			userInfo.arr_monitorlist.get(i).m_isCheck = false;
		}
		userInfo.arr_monitorlist.get(position).m_isCheck = true;
		userAdapter.notifyDataSetChanged();		
	}
}
