/*
 * Lists view nodes, each row showing the node name and a stop button, and reports stop-button taps
 * to an OnViewNodeClickListener with the click type ordinal, the row position and the node. Rows
 * keep their child views in a ViewNodeViewHolder stored as the view's tag. The node list can be
 * extended with appendNodes or swapped with replaceNodes, and both refresh the list.
 */
package cn.com.lanrator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.lanrator.vo.NVRDBCALLUserInfo;
import cn.com.lanrator.vo.NVRDBCALLUserInfo.view_node;

import com.gallelor.android.ActiveMeeting7.R;

import java.util.ArrayList;

public class NvrViewNodeAdapter extends BaseAdapter implements OnClickListener {

	OnViewNodeClickListener listener;
	/**
	 * Initialized at declaration, so getCount and getItem can use it directly.
	 */
	private ArrayList<view_node> nodes = new ArrayList<NVRDBCALLUserInfo.view_node>();
	private Context context;
	private LayoutInflater inflater;

	public static enum ViewNodeClickType {
		/**
		 * The only constant, so every click reports type 0.
		 */
		ClickType_Button_StopChannel;
	}

	public NvrViewNodeAdapter(Context context, ArrayList<view_node> nodes) {
		this.context = context;
		this.nodes.clear();
		// Copies the caller's entries instead of keeping their list.
		this.nodes.addAll(nodes);
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Adds after the existing nodes, so rows already shown keep their positions.
	 */
	public void appendNodes(ArrayList<view_node> nodes) {
		if (this.nodes != null) {
			this.nodes.addAll(nodes);
		} else {
			this.nodes = new ArrayList<NVRDBCALLUserInfo.view_node>();
			this.nodes.addAll(nodes);
		}
		notifyDataSetChanged();
	}
	
	public void replaceNodes(ArrayList<view_node> nodes) {
		if (this.nodes != null) {
			this.nodes.clear();
			this.nodes.addAll(nodes);
		} else {
			this.nodes = new ArrayList<NVRDBCALLUserInfo.view_node>();
			this.nodes.addAll(nodes);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return nodes.size();
	}

	@Override
	public view_node getItem(int position) {
		return nodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewNodeViewHolder viewholder;
		view_node node = nodes.get(position);

		if (convertView == null) {
			viewholder = new ViewNodeViewHolder();
			convertView = inflater.inflate(R.layout.imm_nvr_viewnode_listitem, null);
			viewholder.nameText = (TextView) convertView.findViewById(R.id.imm_tv_view_node_name);
			viewholder.stopButton = (Button) convertView.findViewById(R.id.imm_btn_stop_view);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewNodeViewHolder) convertView.getTag();
		}

		viewholder.nameText.setText(node.name);
		// Tags are rewritten on every bind because a recycled button may still carry the position
		// of the row it showed before.
		viewholder.stopButton.setTag(R.string.imm_sdk_Tag_Position, position);
		viewholder.stopButton.setTag(R.string.imm_sdk_Tag_ClickType, ViewNodeClickType.ClickType_Button_StopChannel.ordinal());
		viewholder.stopButton.setOnClickListener(this);
		
		return convertView;
	}
	
	class ViewNodeViewHolder {
		TextView nameText;
		Button stopButton;
	}

	public interface OnViewNodeClickListener {
		public void onViewNodeItemClick(int clickType, int position, View v, view_node node);
	}
	
	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Position and type come back from the tags as text parsed into ints, and the node is
			// fetched from the current list by that position.
			int pos = Integer.parseInt(v.getTag(R.string.imm_sdk_Tag_Position).toString());
			int clickType = Integer.parseInt(v.getTag(R.string.imm_sdk_Tag_ClickType).toString());
			listener.onViewNodeItemClick(clickType, pos, v, nodes.get(pos));
		}
	}

	public void setOnNVRViewNodeListClickListener(OnViewNodeClickListener listener) {
		this.listener = listener;
	}
}
