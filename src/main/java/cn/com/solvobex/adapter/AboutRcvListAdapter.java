/*
 * Shows a list of about entries by name in a RecyclerView and reports row taps to one registered
 * listener. Each bind stores the row's position as a view tag and makes the adapter itself the
 * row's click listener; onClick reads the tag back and forwards it with the view. Taps made before
 * setItemClickListener is called are dropped.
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

import cn.com.solvobex.vo.IactiveAboutVo;

import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;

public class AboutRcvListAdapter extends RecyclerView.Adapter<AboutRcvListAdapter.AboutViewHolder> implements View.OnClickListener {
    private Context context = null;
    private List<IactiveAboutVo> items = new ArrayList<>();
    private ItemClickListener itemClickListener = null;

    public AboutRcvListAdapter(Context mContext, List<IactiveAboutVo> mItems) {
        this.context = mContext;
        this.items = mItems;
    }

    class AboutViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container = null;
        private TextView nameView = null;

        public AboutViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.imm_about_item_name_tv);
            container = (LinearLayout) itemView.findViewById(R.id.imm_about_item_llyout);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AboutViewHolder holder, int position) {
        // A null entry in the list leaves the recycled row showing whatever it last held.
        if (holder == null || position < 0) {
            return;
        }
        IactiveAboutVo vo = items.get(position);
        if (vo == null) {
            return;
        }
        holder.nameView.setText(vo.name);
        holder.container.setTag(R.string.imm_Tag_Position, position);
        holder.container.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows, so no bind runs.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the tag set in onBindViewHolder; a row bound at position 2 reports 2.
        int position = (int) v.getTag(R.string.imm_Tag_Position);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, v);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public AboutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but lets RecyclerView attach the row.
        View itemView = LayoutInflater.from(context).inflate(R.layout.imm_about_rclv_item, parent, false);
        return new AboutViewHolder(itemView);
    }

    /**
     * Receives the bound position and the tapped container view.
     */
    public interface ItemClickListener {
        public void onItemClick(int position, View v);
    }
}
