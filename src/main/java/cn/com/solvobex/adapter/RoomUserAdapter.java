/*
 * Lists room users by name, adding the account part of each username in parentheses when there is
 * one.
 */
package cn.com.solvobex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solvobex.utils.StringUtils;
import cn.com.solvobex.vo.RoomUser;

import com.bravino.android.ActiveMeeting7.R;

import java.util.List;

public class RoomUserAdapter extends BaseAdapter {

	private Context context;
	private List<RoomUser>  users;
	
	public RoomUserAdapter(Context context,List<RoomUser>  users) {
		super();
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		// Expects a non-null list.
		return users.size();

	}

	@Override
	public RoomUser getItem(int position) {
		return users.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomUserHolder holder;
		if (convertView == null) {
			holder = new RoomUserHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.imm_create_org_room_info_userlist_item, null);
			
			holder.avatarView = (ImageView) convertView.findViewById(R.id.img_org_create_info_userIcon);
			holder.nameView = (TextView)convertView.findViewById(R.id.imm_tv_create_org_info_userName);
			
			convertView.setTag(holder);
		} else {
			holder = (RoomUserHolder) convertView.getTag();
		}
		
		
		String userName = users.get(position).name;
		// The account is the text after the first "|". With no "|", indexOf gives -1 and the whole
		// username is kept. For "a|b" the account is "b", and for "a|" it is empty.
		String userAccount = users.get(position).username.substring(users.get(position).username.indexOf("|")+1, users.get(position).username.length());
		// An empty account shows the name alone; otherwise the row reads name(account).
		if(StringUtils.isEmpty(userAccount)) {
			holder.nameView.setText(userName);
		} else {
			holder.nameView.setText(userName + "(" + userAccount+ ")");
		}
		return convertView;
	}

	/**
	 * Child views cached in the row view's tag.
	 */
	class RoomUserHolder{
		private ImageView		avatarView;
		private TextView		nameView;
	}

}
