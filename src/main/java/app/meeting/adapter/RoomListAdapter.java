/*
 * Binds rooms into create-list rows showing the name, the id, the start time or a default-room
 * label, and the password. Each bind writes the row position into the Room and getItemId reads it
 * back, so a room's id follows the position it was last drawn at. The enterprise name is read from
 * preferences once, at construction, and is passed to StringUtils.cacheName on every bind.
 */
package app.meeting.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Room;
import cn.com.weldetix.utils.StringUtils;

import com.rennonix.android.ActiveMeeting7.R;

import java.util.List;

public class RoomListAdapter extends BaseAdapter {
	private Context context;
	private SharedPreferences preferences;
	private List<Room> rooms;
	private String enterpriseName = "";

	public RoomListAdapter(Context context, List<Room> rooms) {
		this.context = context;
		this.rooms = rooms;
		preferences = PrefsHelper.getPreferences(context);
		enterpriseName = preferences.getString("enterprisename", "");
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
	}

	@Override
	public int getCount() {
		if (rooms != null) {
			return rooms.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Depends on getView having stored the position; a room that has not been bound yet
		// returns whatever position it already held.
		return rooms.get(position).getPosition();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Room room = rooms.get(position);
		// Records the position on the Room so that getItemId can report it.
		rooms.get(position).setPosition(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.create_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.roomNameView = (TextView) convertView
					.findViewById(R.id.create_item_room_name);
			viewHolder.roomIdView = (TextView) convertView
					.findViewById(R.id.create_item_room_id);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.create_item_room_time);
			viewHolder.passwordView = (TextView) convertView
					.findViewById(R.id.create_item_room_pwd);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.roomNameView.setText(room.roomName);
		viewHolder.roomIdView.setText("" + room.roomId);
		// Default rooms show a fixed label instead of their start time.
		if (room.isDefaultRoom == 1) {
			viewHolder.timeView.setText(R.string.defRoom);
		} else {
			viewHolder.timeView.setText(room.startTime);
		}
		viewHolder.passwordView.setText(room.roomPass);

		StringUtils.cacheName(enterpriseName);

		return convertView;
	}

	class ViewHolder {
		TextView roomNameView;
		TextView roomIdView;
		TextView timeView;
		TextView passwordView;
	}

}
