/*
 * Shows organisation contacts found by a search, naming each row and, in selectable mode, drawing
 * a check box from the contact's isChecked flag. The selectable flag decides on each bind whether
 * the row carries a position tag and the adapter as its click listener; onClick then hands the
 * view and position to the registered OrgContactClickListener. The adapter never changes isChecked
 * itself, and rows redraw only when the adapter is told its data changed.
 */
package cn.com.solvobex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.solvobex.vo.OrgContact;

import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;

public class OrgContactSearchAdapter extends RecyclerView.Adapter<OrgContactSearchAdapter.OrgContactViewHolder> implements View.OnClickListener {
    private Context context = null;
    private ArrayList<OrgContact> contacts = new ArrayList<>();
    private OrgContactClickListener itemClickListener = null;
    /**
     * Read on every bind, so a change takes effect for rows bound afterwards; rows already shown
     * keep their old state until they are rebound.
     */
    private boolean selectable = false;
    private SharedPreferences preferences = null;
    public OrgContactSearchAdapter(Context mContext, ArrayList<OrgContact> mContacts, OrgContactClickListener listener) {
        this.context = mContext;
        this.contacts = mContacts;
        this.itemClickListener = listener;
        this.preferences = PrefsHelper.getPreferences(context);
        preferences.getInt("userId", 0);
        preferences.getInt("deptId", 0);
    }

    @Override
    public void onBindViewHolder(@NonNull OrgContactViewHolder holder, int position) {
        // The name falls back from nickname to username. If both are empty, the text view is
        // cleared.
        OrgContact contact = contacts.get(position);
        // A null entry leaves the recycled row unchanged.
        if (contact != null) {
            if (!TextUtils.isEmpty(contact.nickname)) {
                holder.nameView.setText(contact.nickname);
            } else if (!TextUtils.isEmpty(contact.username)) {
                holder.nameView.setText(contact.username);
            } else {
                holder.nameView.setText("");
            }
            if (isSelectable()) {
                // The current user's own row shows no check box but still gets the tag and click
                // listener, so a tap on it is still reported.
                if (contact.isMySelf) {
                    holder.checkView.setVisibility(View.GONE);
                } else {
                    holder.checkView.setVisibility(View.VISIBLE);
                    if (contact.isChecked) {
                        holder.checkView.setBackgroundResource(R.drawable.imm_checkbox_select);
                    } else {
                        holder.checkView.setBackgroundResource(R.drawable.imm_checkbox_undo);
                    }
                }
                // The click listener and position tag are set only in selectable mode. Plain rows
                // have them cleared.
                holder.container.setTag(R.string.imm_Tag_Position, position);
                holder.container.setOnClickListener(this);
            } else {
                holder.checkView.setVisibility(View.GONE);
                holder.container.setTag(R.string.imm_Tag_Position, null);
                holder.container.setOnClickListener(null);
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return contacts != null && contacts.size() > 0 ? contacts.size() : 0;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The tag is an Integer from bind, read back through its text; rows bound while not
            // selectable have no listener, so a null tag does not reach here.
            int position = Integer.parseInt(v.getTag(R.string.imm_Tag_Position).toString());
            itemClickListener.onItemClick(v, position);
        }
    }

    /**
     * Replaces the listener passed to the constructor; null stops click reports.
     */
    public void setOnItemClickListener(OrgContactClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public OrgContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.imm_activity_search_orgcontact_listitem, parent, false);
        return new OrgContactViewHolder(itemView);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Caches the row's container, name text and check image so each bind skips the lookups.
     */
    class OrgContactViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private TextView nameView;
        private ImageView checkView;

        public OrgContactViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.imm_search_user_item_rlayout);
            nameView = (TextView) itemView.findViewById(R.id.imm_search_user_name_tv);
            checkView = (ImageView) itemView.findViewById(R.id.imm_search_user_select_img);
        }
    }

    /**
     * Receives the tapped row container and the position stored when it was bound.
     */
    public interface OrgContactClickListener {
        void onItemClick(View v, int position);
    }
}
