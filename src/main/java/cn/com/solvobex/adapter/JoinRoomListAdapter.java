/*
 * Lists joinable rooms, showing each room's name, id, start time or permanent label, online count
 * and host status. Each row's icon depends on the room id and room type, and on whether the
 * current user created the room or holds role 1 in it. A red dot marks rooms that have an entry,
 * keyed by room id, in a JSON object kept in shared preferences. The object is read at
 * construction and again on every notifyDataSetChanged, so callers refresh the dots by saving the
 * JSON and then notifying the adapter.
 */
package cn.com.solvobex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Room;
import cn.com.solvobex.utils.DateUtils;

import com.bravino.android.ActiveMeeting7.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinRoomListAdapter extends BaseAdapter {

	private Context context;
	private List<Room>  rooms;

	private SharedPreferences prefs;
	/**
	 * Current user id from prefs, default 0; it is compared as a string with each room's creator
	 * id to pick the own-room icon.
	 */
	private int userId;

	/**
	 * Maps room id strings to notify entries; not null after construction, because each path
	 * through loadNotifyInfos leaves an object.
	 */
	JSONObject roomNotifyInfos = null;

	/**
	 * Reads notify info saved as JSON in prefs. A missing or empty value gives an empty object. On
	 * a parse error the previous object is kept, or an empty one if there is none.
	 */
	private void loadNotifyInfos() {
		String storage = prefs.getString("loged.notify.room.infos.storage.json", "");
		prefs.edit();
		try {
			if (storage != null && !storage.equals("")) {
				roomNotifyInfos = new JSONObject(storage);
			} else {
				roomNotifyInfos = new JSONObject();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (roomNotifyInfos == null) {
				roomNotifyInfos = new JSONObject();
			}
		}
	}

	public JoinRoomListAdapter(Context context, List<Room>  rooms) {
		super();
		this.context = context;
		this.rooms = rooms;
		prefs = PrefsHelper.getPreferences(context);
		userId = prefs.getInt("userId", 0);

		loadNotifyInfos();
	}

	@Override
	public int getCount() {
		// A null room list counts as empty here, though getItem and getView still expect a list.
		if (rooms != null) {
			return rooms.size();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Room r = rooms.get(position);

		JoinRoomListHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.imm_join_list_item, null);

			holder = new JoinRoomListHolder();

			holder.nameView = (TextView) convertView.findViewById(R.id.imm_join_item_room_name);
			holder.idView 	= (TextView) convertView.findViewById(R.id.imm_join_item_room_id);
			holder.timeView = (TextView) convertView.findViewById(R.id.imm_join_item_room_time);
			holder.iconView = (ImageView) convertView.findViewById(R.id.imm_room_info_title_icon);
			holder.onlineCountView = (TextView) convertView.findViewById(R.id.imm_join_item_online_number);
			holder.hostOnlineView = (TextView) convertView.findViewById(R.id.imm_join_item_host_online);

			holder.onlineMessageLayout = (LinearLayout) convertView.findViewById(R.id.imm_join_room_online_message);
			holder.redPointView = (ImageView) convertView.findViewById(R.id.imm_red_point);

			convertView.setTag(holder);
		} else {
			holder = (JoinRoomListHolder) convertView.getTag();
		}

		holder.nameView.setEnabled(true);
		holder.nameView.setText(r.roomName);
		holder.idView.setText(""+ r.roomId);

		String time = "id: " + r.roomId + ", TIME: " + r.startTime;

		// Cleared first, so a recycled view keeps no earlier room's time when this room's time is
		// empty or has an unexpected form.
		holder.timeView.setText("");
		if (!TextUtils.isEmpty(r.startTime)) {
			// The number of colon-separated parts picks the pattern. A time with two colons gives
			// three parts and uses DATE_TIME_PATTERN; one colon gives two parts and uses
			// DATE_MINUTE_PATTERN. Any other count leaves the field blank.
			String[] times = r.startTime.split(":");
			if(times.length == 3){
				holder.timeView.setText(DateUtils.convertTimeZone(r.startTime, DateUtils.DATE_TIME_PATTERN));
			} else if( times.length == 2){
				holder.timeView.setText(DateUtils.convertTimeZone(r.startTime, DateUtils.DATE_MINUTE_PATTERN));
			}
		}

		// Permanent rooms override whatever time was set above.
		if (r.isPermanent == 1) {
			holder.timeView.setText(R.string.imm_join_room_time_forever);
		}

		// A negative online count hides the count and shows the offline text. Otherwise the host
		// text follows hostStatus, where only 1 reads as online.
		if (r.onlineUser < 0) {
			holder.onlineMessageLayout.setVisibility(View.GONE);
			holder.hostOnlineView.setText(R.string.imm_join_room_outline);
		} else {
			holder.onlineMessageLayout.setVisibility(View.VISIBLE);
			holder.onlineCountView.setText("" + r.onlineUser);

			if (r.hostStatus == 1) {
				holder.hostOnlineView.setText(R.string.imm_join_room_online);
			} else {
				holder.hostOnlineView.setText(R.string.imm_join_room_outline);
			}
		}

		// Two fixed room ids get their own icons, ahead of the room-type choice.
		if (r.roomId == 1275) {
			holder.iconView.setImageResource(R.drawable.imm_join_list_icon_title_sd);
		} else if (r.roomId == 1276) {
			holder.iconView.setImageResource(R.drawable.imm_join_list_icon_title_hd);
		} else {
			if (r.roomType == 2) {// 任何人房间
				holder.iconView.setImageResource(R.drawable.imm_join_list_icon_title_anyone); 
			} else {
				holder.iconView.setImageResource(R.drawable.imm_join_list_icon_title_myroom);
			}
		}

		// Applied last, so the own-room icon wins over every earlier icon choice.
		if (r.creatId.equals("" + userId) || r.userRole == 1) {
			holder.iconView.setImageResource(R.drawable.imm_room_list_icon_my_create);
		}

		// isNull is true both for a missing key and for a JSON null value, so only rooms with a
		// non-null entry show the dot.
		if (roomNotifyInfos.isNull("" + r.roomId)) {
			holder.redPointView.setVisibility(View.GONE);
		} else {
			holder.redPointView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		loadNotifyInfos();
		super.notifyDataSetChanged();
	}

	/**
	 * Child views cached in the row view's tag.
	 */
	class JoinRoomListHolder {
		TextView nameView;
		TextView idView;
		TextView timeView;
		ImageView iconView;
		TextView onlineCountView;
		TextView hostOnlineView;

		LinearLayout onlineMessageLayout;

		ImageView redPointView;
	}

}
