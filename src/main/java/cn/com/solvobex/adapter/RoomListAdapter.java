/*
 * Lists rooms the user created, showing each room's name, a displayed id, a time label and the
 * room password. getView stores each room's position on its Room object, and getItemId reads it
 * back. Item ids therefore match positions only for rooms already bound at their current position.
 * The enterprise name is read from prefs once, at construction.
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
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Room;
import cn.com.solvobex.utils.DateUtils;
import cn.com.solvobex.utils.StringUtils;

import com.bravino.android.ActiveMeeting7.R;

import java.util.List;

/**
 * 创建房间的适配器
 */
public class RoomListAdapter extends BaseAdapter {

	private Context context;
	private List<Room>  rooms;

	/**
	 * Read once from prefs, default empty string.
	 */
	private String enterpriseName = "";
	private SharedPreferences prefs;

	public RoomListAdapter(Context context, List<Room>  rooms) {
		super();
		this.context = context;
		this.rooms = rooms;
		prefs = PrefsHelper.getPreferences(context);
		enterpriseName = prefs.getString("enterprisename", "");
	}


	public void bindFragmentManager(FragmentManager manager) {
		
	}
	
	@Override
	public int getCount() {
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
		// Returns the position stored by getView; for a room not yet bound, this is whatever
		// position the Room already held.
		return rooms.get(position).getPosition();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Room r = rooms.get(position);
		// Records the row's position on the room so getItemId can report it.
		rooms.get(position).setPosition(position);

		RoomListHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.imm_create_list_item, null);

			holder = new RoomListHolder();

			holder.nameView = (TextView) convertView.findViewById(R.id.imm_create_item_room_name);
			holder.idView 	= (TextView) convertView.findViewById(R.id.imm_create_item_room_id);
			holder.timeView = (TextView) convertView.findViewById(R.id.imm_create_item_room_time);
			holder.pwdView = (TextView) convertView.findViewById(R.id.imm_create_item_room_pwd);

			ImageView img_create_item_room_type = (ImageView) convertView.findViewById(R.id.imm_room_info_title_icon);

			convertView.setTag(holder);
		} else {
			holder = (RoomListHolder) convertView.getTag();
		}

		holder.nameView.setText(r.roomName);
		
		//如果MeetingSerial有效就使用MeetingSerial
		if (ToastUtils.isEmpty(r.meetingSerial)) {

			holder.idView.setText(""+ r.roomId);

		} else {
			
			holder.idView.setText(""+ r.meetingSerial);
			
		}
		
		// Cleared first, so a recycled view keeps no earlier text. The default-room label takes
		// precedence over the start time, and the permanent label below overrides both.
		holder.timeView.setText("");
		if(r.isDefaultRoom == 1){
			holder.timeView.setText(R.string.imm_defRoom);
		} else if (!TextUtils.isEmpty(r.startTime)) {
			// Two colons give three parts and the seconds pattern; one colon gives two parts and
			// the minute pattern. Any other form leaves the field blank.
			String[] times = r.startTime.split(":");
			if(times.length == 3){
				holder.timeView.setText(DateUtils.convertTimeZone(r.startTime, DateUtils.DATE_TIME_PATTERN));
			} else if( times.length == 2){
				holder.timeView.setText(DateUtils.convertTimeZone(r.startTime, DateUtils.DATE_MINUTE_PATTERN));
			}
		}

		if (r.isPermanent == 1) {
			holder.timeView.setText(R.string.imm_join_room_time_forever);
		}

		holder.pwdView.setText(r.roomPass);
		
		StringUtils.checkEnterpriseName(enterpriseName);

		return convertView;
	}

	/**
	 * Child views cached in the row view's tag.
	 */
	class RoomListHolder {
		TextView nameView;
		TextView idView;
		TextView timeView;
		TextView pwdView;
	}

}
