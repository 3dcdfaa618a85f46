/*
 * Feeds an Android list with department-tree nodes, one row per node, and turns row clicks into
 * listener callbacks. getView binds each node into a recycled row held by DeptViewHolder. It picks
 * which widgets show from whether the node has a parent and from its type. It also stamps the
 * clickable views with the row position and a DeptClickType ordinal as view tags. onClick reads
 * those tags back and passes the click type, position, view and node to the listener set through
 * setOnNvrDeptClickListener; with no listener set, clicks do nothing.
 */
package cn.com.lanrator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lanrator.vo.NVRDBCALLUserInfo;
import cn.com.lanrator.vo.NVRDBCALLUserInfo.Department_node;

import com.gallelor.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;

public class NvrDeptAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * Listeners receive these constants as ordinal ints (Img_Open_Device_Channel is 0,
	 * ReLayout_MonitorInfo is 1), so reordering them changes the numbers handlers compare against.
	 */
	public enum DeptClickType {
		ClickType_Img_Open_Device_Channel, ClickType_ReLayout_MonitorInfo
	}

	private List<Department_node> nodes;
	/**
	 * Overwritten by every getView call, so it only holds the node of the row bound most recently,
	 * not a user selection.
	 */
	private Department_node selectNode;
	private Context context;
	private OnDeptClickListener listener;

	public NvrDeptAdapter(Context context, List<Department_node> nodes) {

		this.context = context;
		// Copies the caller's entries into a list the adapter owns, so later changes to the
		// caller's list are not seen; a null list makes addAll throw.
		this.nodes = new ArrayList<Department_node>();
		this.nodes.addAll(nodes);

	}

	/**
	 * Clears and refills the owned list in place instead of adopting the argument, then notifies
	 * the view so every row is rebound.
	 */
	public void replaceNodes(List<Department_node> nodes) {
		if (this.nodes != null) {
			this.nodes.clear();
			this.nodes.addAll(nodes);
		} else {
			this.nodes = new ArrayList<Department_node>();
			this.nodes.addAll(nodes);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (this.nodes != null)
			return this.nodes.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (this.nodes != null)
			return this.nodes.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DeptViewHolder viewholder = null;

		try {
			// A position past the end, such as 3 when there are three nodes, returns the given
			// view untouched instead of indexing out of range.
			if (position > (this.getCount() - 1)) {
				return convertView;
			}
			selectNode = this.nodes.get(position);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// Rows are inflated and their child views looked up only once; recycled rows reuse the
		// holder stored in the view's tag.
		if (convertView == null) {
			viewholder = new DeptViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.imm_nvr_department_listitem, null);
			viewholder.topLayout = (RelativeLayout) convertView
					.findViewById(R.id.imm_nvrdept_type_top_rlayout);
			viewholder.deptLayout = (RelativeLayout) convertView
					.findViewById(R.id.imm_item_deptlist_rlayout);
			viewholder.titleText = (TextView) convertView
					.findViewById(R.id.imm_monitor_type_title);
			viewholder.nameText = (TextView) convertView
					.findViewById(R.id.imm_tv_monitor_name);
			viewholder.dividerView = convertView.findViewById(R.id.imm_sdk_line);
			viewholder.channelIcon = (ImageView) convertView
					.findViewById(R.id.imm_img_icon_userchannel);
			viewholder.openButton = (Button) convertView
					.findViewById(R.id.imm_btn_opendevice);
			viewholder.arrowIcon = (ImageView) convertView
					.findViewById(R.id.imm_img_right_into);
			convertView.setTag(viewholder);
		} else {
			viewholder = (DeptViewHolder) convertView.getTag();
		}
		// A node with no parent is the top of the tree: only the department block with its name is
		// shown.
		if (selectNode.parent == null) {
			viewholder.topLayout.setVisibility(View.GONE);
			viewholder.titleText.setVisibility(View.GONE);
			viewholder.dividerView.setVisibility(View.GONE);
			viewholder.channelIcon.setVisibility(View.GONE);
			viewholder.openButton.setVisibility(View.GONE);
			viewholder.deptLayout.setVisibility(View.VISIBLE);
			viewholder.nameText.setVisibility(View.VISIBLE);
			viewholder.nameText.setText(selectNode.name);
		} else {
			if (selectNode.type == NVRDBCALLUserInfo.department_node_type_dep) {
				viewholder.topLayout.setVisibility(View.GONE);
				viewholder.titleText.setVisibility(View.GONE);
				viewholder.dividerView.setVisibility(View.GONE);
				viewholder.channelIcon.setVisibility(View.GONE);
				viewholder.openButton.setVisibility(View.GONE);
				viewholder.deptLayout.setVisibility(View.VISIBLE);
				viewholder.nameText.setVisibility(View.VISIBLE);
				viewholder.titleText
						.setText(R.string.imm_nvr_dept_type_0);
			} else if (selectNode.type == NVRDBCALLUserInfo.department_node_type_device) {
				viewholder.topLayout.setVisibility(View.GONE);
				viewholder.titleText.setVisibility(View.GONE);
				viewholder.dividerView.setVisibility(View.GONE);
				viewholder.channelIcon.setVisibility(View.GONE);
				viewholder.openButton.setVisibility(View.GONE);
				viewholder.deptLayout.setVisibility(View.VISIBLE);
				viewholder.nameText.setVisibility(View.VISIBLE);
				viewholder.titleText
						.setText(R.string.imm_nvr_dept_type_1);
			} else if (selectNode.type == NVRDBCALLUserInfo.department_node_type_channel) {
				// Channel nodes are the only type that shows the channel icon and the open button.
				viewholder.topLayout.setVisibility(View.GONE);
				viewholder.titleText.setVisibility(View.GONE);
				viewholder.dividerView.setVisibility(View.GONE);
				viewholder.channelIcon.setVisibility(View.VISIBLE);
				viewholder.openButton.setVisibility(View.VISIBLE);
				viewholder.deptLayout.setVisibility(View.VISIBLE);
				viewholder.nameText.setVisibility(View.VISIBLE);
				viewholder.titleText
						.setText(R.string.imm_nvr_dept_type_2);

				// The button image tracks isStartView, switching between the open and close
				// drawables on each bind.
				if (selectNode.isStartView) {
					viewholder.openButton
							.setBackgroundResource(R.drawable.imm_video_open);
				} else {
					viewholder.openButton
							.setBackgroundResource(R.drawable.imm_video_close);
				}
			}
			viewholder.nameText.setText(selectNode.name);
		}
		// The arrow appears only for non-channel nodes with at least one child of any kind; for
		// example dep_count 0 and device_count 2 show it, while all three counts at 0 hide it.
		if (selectNode.type != NVRDBCALLUserInfo.department_node_type_channel
				&& (selectNode.dep_count > 0 || selectNode.device_count > 0 || selectNode.channel_count > 0)) {
			viewholder.arrowIcon.setVisibility(View.VISIBLE);
		} else {
			viewholder.arrowIcon.setVisibility(View.GONE);
		}
		// Position and click type are stored under resource-id tag keys so the single onClick
		// handler can tell which row and which widget was tapped.
		viewholder.deptLayout.setTag(R.string.imm_sdk_Tag_Position, position);
		viewholder.deptLayout.setTag(R.string.imm_sdk_Tag_ClickType,
				DeptClickType.ClickType_ReLayout_MonitorInfo.ordinal());
		viewholder.deptLayout.setOnClickListener(this);

		// Only channel rows wire up the open button, matching the branch that makes it visible.
		if (selectNode.type == NVRDBCALLUserInfo.department_node_type_channel) {
			viewholder.openButton.setTag(R.string.imm_sdk_Tag_Position,
					position);
			viewholder.openButton.setTag(R.string.imm_sdk_Tag_ClickType,
					DeptClickType.ClickType_Img_Open_Device_Channel.ordinal());
			viewholder.openButton.setOnClickListener(this);
		}
		return convertView;
	}

	public class DeptViewHolder {
		private RelativeLayout topLayout;
		private RelativeLayout deptLayout;
		private TextView titleText;
		private TextView nameText;
		private View dividerView;
		private ImageView channelIcon;
		private ImageView arrowIcon;
		private Button openButton;
	}

	public interface OnDeptClickListener {
		void onDeptItemClick(int clickType, int position, View view,
				Department_node node);
	}

	@Override
	public void onClick(View view) {
		if (listener != null) {
			// Tags are read back through toString and parseInt, so they must hold values whose
			// text is a plain integer, as the Integer values set in getView do.
			int pos = Integer.parseInt(view
					.getTag(R.string.imm_sdk_Tag_Position).toString());
			int clickType = Integer.parseInt(view
					.getTag(R.string.imm_sdk_Tag_ClickType).toString());
			// The node is looked up from the current list at click time, using the stored
			// position.
			listener.onDeptItemClick(clickType, pos, view, nodes.get(pos));
		}
	}

	public void setOnNvrDeptClickListener(OnDeptClickListener listener) {
		this.listener = listener;
	}
}
