/*
 * Binds room users into rows that show the user's name, followed in parentheses by the part of the
 * username after its first "|" when that part is not empty.
 */
package app.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.weldetix.utils.StringUtils;
import cn.com.weldetix.vo.RoomUser;

import com.rennonix.android.ActiveMeeting7.R;

import java.util.List;

public class RoomUserAdapter extends BaseAdapter {
	private Context context;
	private List<RoomUser> users;

	public RoomUserAdapter(Context context, List<RoomUser> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		// users must not be null, since size is called without a check.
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.create_org_room_info_userlist_item, null);
			viewHolder.avatarView = (ImageView) convertView
					.findViewById(R.id.img_org_create_info_userIcon);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_create_org_info_userName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// indexOf gives -1 when there is no "|", so the substring starts at 0 and the whole
		// username is used. For example, "org|alice" gives "alice" and a row of "Alice(alice)",
		// while "org|" gives an empty string and only the name.
		String name = users.get(position).name;
		String uid = users.get(position).username.
				substring(
						users.get(position).username.indexOf("|")+1, 
						users.get(position).username.length()
						);
		if(StringUtils.isEmpty(uid)){
			viewHolder.nameView.setText(name);	
		}else{
			viewHolder.nameView.setText(name+"("+uid+")");
		}
		
		return convertView;
	}

	class ViewHolder {
		private ImageView avatarView;
		private TextView nameView;
	}

}
