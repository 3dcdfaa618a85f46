/*
 * Binds a list of MeetingInfo server accounts into rows for LoginActivity, and each row shows the
 * server address, user name and password. Only the entry flagged as current shows its marker, its
 * status text and a login/logout toggle. The toggle and the delete control change the list passed
 * in. They write or clear the three join_et_* keys in the "loginInfo" preferences, call
 * LoginActivity.SaveMcuData and post messages to AppGlobal.m_MainHandler. The edit control instead
 * hands the entry's values and its position to AddMcuUserActivity through intent extras.
 */
package cn.com.lanrator.BootBroadcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lanrator.vo.MeetingInfo;

import com.jaldevel.android.ActiveMeeting7.AddMcuUserActivity;
import com.jaldevel.android.ActiveMeeting7.LoginActivity;
import com.jaldevel.android.ActiveMeeting7.R;
import com.belrelor.android.Natives.AppGlobal;

import java.util.ArrayList;

public class McuListAdapter extends BaseAdapter
{
	/**
	 * This is the caller's list itself, not a copy, so removals and flag changes made by the click
	 * handlers show up in the caller's list as well.
	 */
	ArrayList<MeetingInfo> m_listData = null;
	LoginActivity m_Activity = null;
	private LayoutInflater inflater;

	/**
	 * Holds one row's child views and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	class Holder
	{
		TextView mcu_address;
		TextView mcu_addressname;
		TextView mcu_addresspass;
		TextView mcu_addresslogout;
		TextView mcu_addressonlinestatus;
		TextView mcu_addressdel;
		TextView mcu_addressedit;
		ImageView mcu_curimg_id;

	}

	public McuListAdapter(Activity context, ArrayList<MeetingInfo> addPhone)
	{
		// Because of this cast the adapter works only with a LoginActivity; any other Activity
		// throws ClassCastException here.
		m_Activity = (LoginActivity)context;
		inflater = LayoutInflater.from(context);
		m_listData = addPhone;
	}

	@Override
	public int getCount()
	{
		return m_listData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return m_listData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position, so after a removal an id refers to whichever entry has moved
		// into that slot.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final MeetingInfo document = m_listData.get(position);
		final Holder holder;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// views cached; otherwise the Holder is read back from the tag.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = LayoutInflater.from(m_Activity).inflate(R.layout.activity_mculist, null);
			holder.mcu_address = (TextView)convertView.findViewById(R.id.mcuaddress_tv);
			holder.mcu_addressname = (TextView)convertView.findViewById(R.id.mcuaddress_name_tv);
			holder.mcu_addresspass = (TextView)convertView.findViewById(R.id.mcuaddress_pass_tv);
			holder.mcu_addresslogout = (TextView)convertView.findViewById(R.id.tv_logout);
			holder.mcu_addressdel = (TextView)convertView.findViewById(R.id.tv_delete);
			holder.mcu_addressedit = (TextView)convertView.findViewById(R.id.tv_edit_id);
			holder.mcu_addressonlinestatus = (TextView)convertView.findViewById(R.id.tv_login_curuser);
			holder.mcu_curimg_id = (ImageView)convertView.findViewById(R.id.curimg_id);

			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder)convertView.getTag();
		}

		holder.mcu_address.setText(document.srvIP);
		holder.mcu_addressname.setText(document.username);
		holder.mcu_addresspass.setText(document.userpass);
		// Only the current-user entry shows the marker image, status text and toggle. On other
		// rows they are INVISIBLE, which keeps their layout space, unlike GONE.
		if (document.m_isUserCurInfo)
		{
			holder.mcu_curimg_id.setVisibility(View.VISIBLE);
			holder.mcu_addressonlinestatus.setVisibility(View.VISIBLE);
			holder.mcu_addresslogout.setVisibility(View.VISIBLE);
			// When m_islogout is true the toggle shows the login string, and when it is false it
			// shows the logout string; the click handler below flips the flag the other way.
			if (document.m_islogout)
			{
				holder.mcu_addresslogout.setText(R.string.str_username_login);

			}
			else
			{
				holder.mcu_curimg_id.setVisibility(View.VISIBLE);
				holder.mcu_addressonlinestatus.setVisibility(View.VISIBLE);
				holder.mcu_addresslogout.setVisibility(View.VISIBLE);
				holder.mcu_addresslogout.setText(R.string.str_username_logout);
			}

		}
		else
		{
			holder.mcu_curimg_id.setVisibility(View.INVISIBLE);
			holder.mcu_addressonlinestatus.setVisibility(View.INVISIBLE);
			holder.mcu_addresslogout.setVisibility(View.INVISIBLE);

		}
		holder.mcu_addresslogout.setTag(Integer.valueOf(position));
		holder.mcu_addressdel.setTag(Integer.valueOf(position));
		holder.mcu_addressedit.setTag(Integer.valueOf(position));

		// Listeners are replaced on every bind, so a recycled row's buttons act on the entry at
		// its current position, not on the entry the row first showed.
		holder.mcu_addresslogout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A true flag asks for confirmation and then clears the saved login. A false flag
				// stores this entry's login at once, with no dialog.
				if (m_listData.get(position).m_islogout)
				{
					new AlertDialog.Builder(m_Activity)
							.setTitle(m_Activity.getString(R.string.imm_prompt))
							.setMessage(m_Activity.getString(R.string.str_loginout_user))
							.setPositiveButton(m_Activity.getString(R.string.imm_ok), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// Pending handler_valueGetIp messages are dropped before the
									// logout message is posted, so a queued one is not handled
									// after it.
									AppGlobal.m_MainHandler.removeMessages(AppGlobal.handler_valueGetIp);
									m_listData.get(position).m_islogout = false;
									holder.mcu_addresslogout.setText(R.string.str_username_logout);
									// Blanking all three keys leaves no stored server, nickname or
									// password in "loginInfo".
									SharedPreferences sp = m_Activity.getSharedPreferences("loginInfo",
								            Activity.MODE_PRIVATE);
									SharedPreferences.Editor ed = sp.edit();
								    ed.putString("join_et_server1", "");
								    ed.putString("join_et_nickname", "");
								    ed.putString("join_et_roompass", "");
								    ed.commit();
								    m_Activity.SaveMcuData();
									Message message = new Message();
									message.what = AppGlobal.handler_login_outonline;
									AppGlobal.m_MainHandler.sendMessage(message);
								}
							}).setNegativeButton(m_Activity.getString(R.string.imm_cancel1), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							}).show();
				}
				else
				{
					// Writes this entry's address, user name and password to the same three keys.
					// commit() writes synchronously, so the values are stored before
					// handler_LoginIAOW_Create is posted.
					m_listData.get(position).m_islogout = true;
					holder.mcu_addresslogout.setText(R.string.str_username_login);
					SharedPreferences sp = m_Activity.getSharedPreferences("loginInfo",
				            Activity.MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();
				    ed.putString("join_et_server1", m_listData.get(position).srvIP);
				    ed.putString("join_et_nickname", m_listData.get(position).username);
				    ed.putString("join_et_roompass", m_listData.get(position).userpass);
				    ed.commit();
				    m_Activity.SaveMcuData();
					Message message = new Message();
					message.what = AppGlobal.handler_LoginIAOW_Create;
					AppGlobal.m_MainHandler.sendMessage(message);
				}
			}
		});

		holder.mcu_addressedit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The check covers only a null or empty list, so position must still be a valid
				// index.
				if (null != m_listData && m_listData.size() > 0)
				{
					MeetingInfo nMeetingInfo = m_listData.get(position);
					Intent intent_addserveruser = new Intent(m_Activity, AddMcuUserActivity.class);
					intent_addserveruser.putExtra("editsrvip", nMeetingInfo.srvIP);
					intent_addserveruser.putExtra("editusername", nMeetingInfo.username);
					intent_addserveruser.putExtra("edituserpass", nMeetingInfo.userpass);
					intent_addserveruser.putExtra("edituserposition", position);
					intent_addserveruser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					m_Activity.startActivity(intent_addserveruser);
				}

			}
		});
		holder.mcu_addressdel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(m_Activity)
						.setTitle(m_Activity.getString(R.string.imm_prompt))
						.setMessage(m_Activity.getString(R.string.str_del_user))
						.setPositiveButton(m_Activity.getString(R.string.imm_ok), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// If the entry matches LoginActivity's static iac_ser_ip,
								// iac_username and iac_password, deleting it also clears the saved
								// login and posts handler_login_outonline. Any other entry is only
								// removed and the list saved, and that includes an entry with the
								// same address and name but a different password.
								if (null != m_listData && m_listData.size() > 0)
								{
									MeetingInfo nMeetingInfo = m_listData.get(position);
									if (nMeetingInfo.srvIP.equals(LoginActivity.iac_ser_ip)
											&& nMeetingInfo.username.equals(LoginActivity.iac_username))
									{
										if (nMeetingInfo.userpass.equals(LoginActivity.iac_password))
										{
											m_listData.remove(position);
											SharedPreferences sp = m_Activity.getSharedPreferences("loginInfo",
										            Activity.MODE_PRIVATE);
											SharedPreferences.Editor ed = sp.edit();
										    ed.putString("join_et_server1", "");
										    ed.putString("join_et_nickname", "");
										    ed.putString("join_et_roompass", "");
										    ed.commit();
										    m_Activity.SaveMcuData();
											Message message = new Message();
											message.what = AppGlobal.handler_login_outonline;
											AppGlobal.m_MainHandler.sendMessage(message);
										}else{
											m_listData.remove(position);
											m_Activity.SaveMcuData();
										}

									}
									else
									{
										m_listData.remove(position);
										m_Activity.SaveMcuData();
									}
								}

							}
						}).setNegativeButton(m_Activity.getString(R.string.imm_cancel1), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).show();

			}
		});

		return convertView;

	}

}
