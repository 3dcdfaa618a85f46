/*
 * A RecyclerView adapter that lists IPCInfo entries by name and m_url and forwards row clicks to
 * an optional ItemClickListener. onCreateViewHolder inflates each row, and the IPCViewHolder
 * caches its three views. onBindViewHolder fills the texts, stores the position as an Integer tag
 * on the row layout and makes the adapter itself that layout's click listener. onClick reads the
 * tag back and passes the view and position to the listener set by setOnItemClickListener.
 */
package cn.com.lanrator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.lanrator.vo.IPCInfo;

import com.gallelor.android.ActiveMeeting7.R;
import com.gallelor.android.util.AlwaysMarqueeTextView;

import java.util.ArrayList;

public class IPCListAdapter extends RecyclerView.Adapter<IPCListAdapter.IPCViewHolder> implements View.OnClickListener{

	public interface ItemClickListener{
		void onItemClick(View view, int position);
	}

	private ItemClickListener itemClickListener;

	private ArrayList<IPCInfo> ipcList = new ArrayList<>();

	private Context context;

	@Override
	public void onBindViewHolder(@NonNull IPCViewHolder holder, int position) {
		// Any exception while filling the texts is swallowed, so a failing entry leaves the
		// recycled holder's previous texts while the tag and listener below are still set.
		try {
			IPCInfo ipcInfo = ipcList.get(position);
			holder.addressText.setText(ipcInfo.m_url);
			holder.nameText.setText(ipcInfo.ipcName);

		} catch (Exception e) {

		}

		// The position is boxed as an Integer here and unboxed by the cast in onClick; it is the
		// position at bind time.
		holder.itemLayout.setTag(R.string.imm_TAG_Position, position);
		holder.itemLayout.setOnClickListener(this);
	}

	@Override
	public int getItemCount() {
		return ipcList.size();
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped while no listener is set.
		if (null != itemClickListener) {
			int position = (int) v.getTag(R.string.imm_TAG_Position);
			itemClickListener.onItemClick(v, position);
		}
	}

	public class IPCViewHolder extends RecyclerView.ViewHolder{

		TextView nameText;
		AlwaysMarqueeTextView addressText;
		LinearLayout itemLayout;

		public IPCViewHolder(@NonNull View itemView) {
			super(itemView);
			nameText = itemView.findViewById(R.id.ipc_vidicon_name_tv);
			addressText = itemView.findViewById(R.id.ipc_address_tv);
			itemLayout = itemView.findViewById(R.id.ipc_item_lay_id);
		}
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@NonNull
	@Override
	public IPCViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false lets the row's layout parameters come from
		// the RecyclerView without attaching the view early.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.iactive_ipc_item, parent, false);
		IPCViewHolder holder = new IPCViewHolder(view);
		return holder;
	}
}
