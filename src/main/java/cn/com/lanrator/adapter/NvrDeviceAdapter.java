/*
 * Shows a list of NVR user entries, each row giving the user's nickname, a status line, a call
 * icon and a second icon, and forwards icon taps to an OnUserClickListener. getView sets the
 * status in a fixed order where later checks override earlier ones: in-room state first, then the
 * res string, then errorcode, and last the online flag. Each icon is tagged with a status string
 * naming which icon it is and the row position as text, which onClick parses and passes on.
 */
package cn.com.lanrator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.lanrator.vo.NVRDBCALLUserInfo;

import com.gallelor.android.ActiveMeeting7.R;
import com.gallelor.android.util.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class NvrDeviceAdapter extends BaseAdapter implements OnClickListener {

	private Context context;
	private List<NVRDBCALLUserInfo> infos;

	public NvrDeviceAdapter(Context context, List<NVRDBCALLUserInfo> infos) {
		this.context = context;
		// Copies the entries into an owned list; later changes to the caller's list are not
		// reflected.
		this.infos = new ArrayList<NVRDBCALLUserInfo>();
		this.infos.addAll(infos);
	}

	public class UserViewHolder {
		private AlwaysMarqueeTextView statusText;
		private AlwaysMarqueeTextView nameText;
		private ImageView callIcon;
		private ImageView seachIcon;
	}

	@Override
	public int getCount() {
		if (infos != null)
			return infos.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (infos != null)
			return infos.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NVRDBCALLUserInfo user = null;
		UserViewHolder viewholder = null;

		try {
			// A position beyond the last index returns the given view unchanged.
			if (position > (this.getCount() - 1)) {
				return convertView;
			}
			user = infos.get(position);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		if (convertView == null) {
			viewholder = new UserViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.imm_nvr_device_listitem, null);
			viewholder.statusText = (AlwaysMarqueeTextView) convertView
					.findViewById(R.id.imm_nvr_device_inroomstatus);
			viewholder.nameText = (AlwaysMarqueeTextView) convertView
					.findViewById(R.id.imm_nvrdevicename);
			viewholder.callIcon = (ImageView) convertView
					.findViewById(R.id.imm_nvrdevicecall);
			viewholder.seachIcon = (ImageView) convertView
					.findViewById(R.id.imm_nvrdeviceseach);
			convertView.setTag(viewholder);
		} else {
			viewholder = (UserViewHolder) convertView.getTag();
		}

		//是否在会
		if (user.inroom == 1) {
			//会议状态是在会的
			viewholder.statusText
					.setText(R.string.imm_nvr_status_is_inroom);
			// In-room rows show the second icon and put the hang-up image on the call icon.
			viewholder.seachIcon.setVisibility(View.VISIBLE);
			viewholder.callIcon.setImageResource(R.drawable.imm_call_nvr_hangup);
		} else {
			//会议状态是不在会的
			viewholder.statusText
					.setText(R.string.imm_nvr_status_is_outroom);
			viewholder.seachIcon.setVisibility(View.GONE);
			
			
			viewholder.nameText.setTextColor(context.getResources().getColor(R.color.imm_black));
			
			// res must be non-null for these comparisons; values other than "ring" and "failed"
			// leave the out-of-room text in place.
			if (user.res.equals("ring")) {
				viewholder.statusText.setText(R.string.imm_nvr_status_is_ring);
			} else if (user.res.equals("failed")) {
				viewholder.statusText
						.setText(R.string.imm_nvr_status_is_joinroom_failed);

			} 
			// Checked after res, so a known error code replaces the ring or failed text; for
			// example res "failed" with errorcode 2001 ends up showing the 2001 message.
			if(user.errorcode == 2000){
				//未设置该用户的帐号
				viewholder.statusText.setText(R.string.imm_nvrproxy_needuserpass);
				
			} else if(user.errorcode == 2001){
				//该用户的帐号密码登陆错误
				viewholder.statusText.setText(R.string.imm_nvrproxy_userpassloginerror);
				
			} else if(user.errorcode == 2002){
				//该用户的帐号ID错误
				viewholder.statusText.setText(R.string.imm_nvrproxy_userpassidfaild);
				
			}
			

		}

		// Online state is applied last: an offline user always ends with the offline text and both
		// icons hidden, whatever the earlier branches set.
		if (user.m_online == 1) {
			//在线
			viewholder.callIcon.setVisibility(View.VISIBLE);
			// Picks the call or hang-up image again, since a recycled row may still hold either
			// one from another user.
			if (user.inroom != 1) {
				viewholder.callIcon.setImageResource(R.drawable.imm_call_nvr);
			} else {
				viewholder.callIcon.setImageResource(R.drawable.imm_call_nvr_hangup);
			}
			viewholder.nameText.setTextColor(context.getResources().getColor(R.color.imm_blue));
		} else {
			//不在线
			viewholder.callIcon.setVisibility(View.GONE);
			viewholder.seachIcon.setVisibility(View.GONE);
			viewholder.statusText.setText(R.string.imm_nvr_status_is_user_offline);
		}

		// The status tag tells the listener which icon was tapped; the position is stored as a
		// String and parsed back in onClick.
		viewholder.callIcon.setTag(R.string.imm_TAG_Status, "imm_nvrdevicecall");
		viewholder.callIcon.setTag(R.string.imm_TAG_Position, "" + position);
		viewholder.callIcon.setOnClickListener(this);
		viewholder.seachIcon.setTag(R.string.imm_TAG_Status, "imm_nvrGroupData");
		viewholder.seachIcon.setTag(R.string.imm_TAG_Position, "" + position);
		viewholder.seachIcon.setOnClickListener(this);
		viewholder.nameText.setText(user.nvr_nickname);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			int position = Integer.parseInt(v
					.getTag(R.string.imm_TAG_Position).toString());
			String status = v.getTag(R.string.imm_TAG_Status).toString();
			listener.onUserItemClick(status, position, v);
			return;
		}
		return;
	}

	public interface OnUserClickListener {
		public void onUserItemClick(String status, int position, View view);
	}

	/**
	 * Package-visible; while it is null, taps are ignored.
	 */
	OnUserClickListener listener;
	public void setOnUserListClickListener(OnUserClickListener listener) {
		this.listener = listener;
	}

}
