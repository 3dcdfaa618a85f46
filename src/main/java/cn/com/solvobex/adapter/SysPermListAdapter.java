/*
 * Lists system permissions with a name, a description and a granted or denied label, and reports
 * row taps to one listener. Each bind sets the label from isGranted and tags the row container
 * with its position, with the adapter itself as click listener; onClick reads the position back
 * and passes it on. The adapter only displays isGranted; refreshing it after a permission changes
 * is up to whoever owns the list.
 */
package cn.com.solvobex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.solvobex.vo.IactiveSysPermVo;

import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;

public class SysPermListAdapter extends RecyclerView.Adapter<SysPermListAdapter.SysPermViewHolder> implements View.OnClickListener {
    private Context context = null;
    private List<IactiveSysPermVo> items = new ArrayList<>();
    private SysPermClickListener itemClickListener;

    public SysPermListAdapter(Context mContext, List<IactiveSysPermVo> mItems) {
        this.context = mContext;
        this.items = mItems;
    }

    class SysPermViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container = null;
        private TextView nameView = null;
        private TextView infoView = null;
        private TextView stateView = null;

        public SysPermViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.imm_sysperm_item_llyout);
            nameView = (TextView) itemView.findViewById(R.id.imm_sysperm_item_name_tv);
            infoView = (TextView) itemView.findViewById(R.id.imm_sysperm_item_info_tv);
            stateView = (TextView) itemView.findViewById(R.id.imm_sysperm_item_granted_state_tv);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SysPermViewHolder holder, int position) {
        // A null entry leaves the recycled row as it was.
        if (holder == null || position < 0) {
            return;
        }
        IactiveSysPermVo vo = items.get(position);
        if (vo == null) {
            return;
        }
        holder.nameView.setText(vo.name);
        holder.infoView.setText(vo.info);
        // Granted shows in green, denied in gray, each with its own string; both branches set text
        // and colour, so a recycled row never keeps the other state.
        if (vo.isGranted) {
            holder.stateView.setText(R.string.imm_sysperm_state_granted);
            holder.stateView.setTextColor(context.getResources().getColor(R.color.imm_green2));
        } else {
            holder.stateView.setText(R.string.imm_sysperm_state_denied);
            holder.stateView.setTextColor(context.getResources().getColor(R.color.imm_grays));
        }
        holder.container.setTag(R.string.imm_Tag_Position, position);
        holder.container.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag; a tap on the row bound at position 4 reports 4. Taps made
        // before a listener is set are dropped.
        int position = (int) v.getTag(R.string.imm_Tag_Position);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, v);
        }
    }

    public void setItemClickListener(SysPermClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public SysPermViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.imm_sysperm_rclv_item, parent, false);
        return new SysPermViewHolder(itemView);
    }

    /**
     * Receives the bound position and the tapped container view.
     */
    public interface SysPermClickListener {
        public void onItemClick(int position, View v);
    }
}
