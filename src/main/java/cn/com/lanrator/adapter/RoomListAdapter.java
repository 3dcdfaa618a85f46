/*
 * Binds a list of Room objects to rows showing the room name, its id, an online/total user count
 * followed by the host's online state, and an icon chosen from the room. The adapter keeps the
 * caller's list itself, not a copy, so changes to that list appear once the view is refreshed.
 */
package cn.com.lanrator.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Room;

import com.gallelor.android.ActiveMeeting7.R;

import java.util.List;

public class RoomListAdapter extends BaseAdapter {

	private Context context;
	private List<Room> rooms;

	private SharedPreferences prefs;

	public RoomListAdapter(Context context, List<Room> rooms) {
		this.context = context;
		// Stored by reference; a null list gives a count of 0.
		this.rooms = rooms;
		this.prefs = PrefsHelper.getPreferences(context);
		String loginname = prefs.getString("loginname","");
		String password = prefs.getString("password","");
		String enterprisename = prefs.getString("enterprisename","");
	}

	@Override
	public int getCount() {

		if (rooms != null)
			return rooms.size();
		else
			return 0;

	}

	@Override
	public Object getItem(int position) {

		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomViewHolder holder;
		Room room = rooms.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.imm_join_list_item_sdk, null);
			holder = new RoomViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.imm_join_item_room_name);
			holder.idText = (TextView) convertView
					.findViewById(R.id.imm_join_item_room_id);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.imm_join_item_room_time);
			holder.iconView = (ImageView) convertView.findViewById(R.id.imm_room_info_title_icon);
			convertView.setTag(holder);
		} else {
			holder = (RoomViewHolder) convertView.getTag();
		}

		holder.nameText.setText(room.roomName);
		// Concatenating with "" passes a String; TextView.setText with a bare int would look it up
		// as a string resource id.
		holder.idText.setText("" + room.roomId);

		String name = "";
		// nTOnline above zero selects the host-online text; zero or below selects the offline
		// text.
		if(room.nTOnline > 0){
			name = context.getResources().getString(R.string.imm_m_host_online);
		}else{
			name = context.getResources().getString(R.string.imm_m_host_outline);
		}
		
		// For example onlineUser 3, nTotalUser 10 and nTOnline 1 give "(3/10)" followed by the
		// host-online text.
		holder.timeText.setText("("+room.onlineUser+"/"+ room.nTotalUser +")"+ name);
		// Two fixed room ids get their own icons before roomType is checked; otherwise roomType 2
		// picks one icon and every other type the other.
		if(room.roomId == 1275){
			holder.iconView.setImageResource(R.drawable.imm_join_list_icon_title_sd);
		}else if(room.roomId == 1276){
			holder.iconView.setImageResource(R.drawable.imm_join_list_icon_title_hd);
		}else{
			if(room.roomType == 2){
				holder.iconView.setImageResource(R.drawable.imm_join_list_icon_title_anyone);
			}else{
				holder.iconView.setImageResource(R.drawable.imm_join_list_icon_title_myroom);
			}
		}
		return convertView;
	}

	class RoomViewHolder {
		TextView nameText;
		TextView idText;
		TextView timeText;
		ImageView iconView;
	}

}
