/*
 * Binds rooms into join-list rows that show name, id, start time, online count, host status, a
 * type icon and a red dot. The dot comes from a JSON object read from shared preferences: a room
 * shows it when that object holds a non-null value under the room id as a string key.
 * loadStoredRoomInfo fills the object at construction and again on every notifyDataSetChanged, so
 * changes written to preferences elsewhere appear on the next refresh.
 */
package app.meeting.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Room;

import com.rennonix.android.ActiveMeeting7.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinRoomAdapter extends BaseAdapter {
	private Context context;
	private SharedPreferences preferences;
	private List<Room> rooms;
	JSONObject roomInfoJson = null;

	public JoinRoomAdapter(Context context, List<Room> rooms) {
		this.context = context;
		this.rooms = rooms;
		preferences = PrefsHelper.getPreferences(context);
		loadStoredRoomInfo();
	}

	/**
	 * Reads the stored JSON of room infos. An empty or missing value gives an empty object, as does
	 * a value that does not parse when no object was read before, so no dots are shown.
	 */
	private void loadStoredRoomInfo() {
		String roomInfoSave = preferences.getString(
				"loged.notify.room.infos.storage.json", "");
		preferences.edit();

		try {
			if (roomInfoSave != null && !roomInfoSave.equals("")) {
				roomInfoJson = new JSONObject(roomInfoSave);
			} else {
				roomInfoJson = new JSONObject();
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
			if (roomInfoJson == null) {
				roomInfoJson = new JSONObject();
			}
		}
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
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		Room room = rooms.get(position);
		ViewHolder viewHolder;
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.join_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) contentView
					.findViewById(R.id.join_item_room_name);
			viewHolder.idView = (TextView) contentView
					.findViewById(R.id.join_item_room_id);
			viewHolder.timeView = (TextView) contentView
					.findViewById(R.id.join_item_room_time);
			viewHolder.iconView = (ImageView) contentView
					.findViewById(R.id.room_info_title_icon);
			viewHolder.onlineCountView = (TextView) contentView
					.findViewById(R.id.join_item_online_number);
			viewHolder.hostStatusView = (TextView) contentView
					.findViewById(R.id.join_item_host_online);
			viewHolder.onlineLayout = (LinearLayout) contentView
					.findViewById(R.id.join_room_online_message);
			viewHolder.redDotView = (ImageView) contentView
					.findViewById(R.id.red_point);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		viewHolder.nameView.setText(room.roomName);
		viewHolder.idView.setText("" + room.roomId);
		viewHolder.timeView.setText(room.startTime);
		// Permanent rooms replace the start time with a fixed label.
		if (room.isPermanent == 1) {
			viewHolder.timeView.setText(R.string.join_room_time_forever);
		}
		// A negative online count hides the count block and shows the join_room_outline text
		// whatever hostStatus is; otherwise hostStatus 1 shows join_room_online and any other
		// value join_room_outline.
		if (room.onlineUser < 0) {
			viewHolder.onlineLayout.setVisibility(View.GONE);
			viewHolder.hostStatusView.setText(R.string.join_room_outline);
		} else {
			viewHolder.onlineLayout.setVisibility(View.VISIBLE);
			viewHolder.onlineCountView.setText("" + room.onlineUser);
			if (room.hostStatus == 1) {
				viewHolder.hostStatusView.setText(R.string.join_room_online);
			} else {
				viewHolder.hostStatusView.setText(R.string.join_room_outline);
			}
		}
		// Two fixed room ids get their own icons before the room type is checked; type 2 gets the
		// anyone icon and every other room gets the my-room icon.
		if (room.roomId == 1275) {
			viewHolder.iconView
					.setImageResource(R.drawable.join_list_icon_title_sd);
		} else if (room.roomId == 1276) {
			viewHolder.iconView
					.setImageResource(R.drawable.join_list_icon_title_hd);
		} else if (room.roomType == 2) {
			viewHolder.iconView
					.setImageResource(R.drawable.join_list_icon_title_anyone);
		} else {
			viewHolder.iconView
					.setImageResource(R.drawable.join_list_icon_title_myroom);
		}

		// isNull is true both for a missing key and for an explicit JSON null, so either one hides
		// the dot; for example, room 1001 shows the dot only if the object holds a value under
		// "1001".
		if (roomInfoJson.isNull("" + room.roomId)) {
			viewHolder.redDotView.setVisibility(View.GONE);
		} else {
			viewHolder.redDotView.setVisibility(View.VISIBLE);
		}
		return contentView;
	}

	/**
	 * Rereads the stored JSON before the list rebinds, so the dots match the latest saved state.
	 */
	@Override
	public void notifyDataSetChanged() {
		loadStoredRoomInfo();
		super.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView nameView;
		TextView idView;
		TextView timeView;
		ImageView iconView;
		TextView onlineCountView;
		TextView hostStatusView;
		LinearLayout onlineLayout;
		ImageView redDotView;

	}

}
