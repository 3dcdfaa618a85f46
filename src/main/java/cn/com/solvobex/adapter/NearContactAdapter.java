/*
 * Shows a plain list of OrgContact entries by nickname and marks checked ones with a select icon,
 * working from its own copy of the list it was given.
 */
package cn.com.solvobex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solvobex.vo.OrgContact;

import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;

public class NearContactAdapter extends BaseAdapter {
    private Context context;
    List<OrgContact> contacts;

    /**
     * Copies the caller's elements into a fresh list. The class offers no way to replace that list
     * afterwards.
     */
    public NearContactAdapter(Context context, List<OrgContact> contacts) {
        this.context = context;
        this.contacts =new ArrayList<OrgContact>();
        this.contacts.clear();
        this.contacts.addAll(contacts);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public OrgContact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.imm_slip_list_item_near, null);

        OrgContact organizeTrust = contacts.get(position);

        TextView name = (TextView) convertView.findViewById(R.id.imm_tv_name);
        name.setText(organizeTrust.nickname);

        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.imm_contact_out_edit_layout);
        ImageView img = (ImageView) convertView.findViewById(R.id.imm_img_contact_org_deptuser_select);
        ImageView editImg = (ImageView) convertView.findViewById(R.id.imm_img_contact_org_outuser_edit);
        editImg.setVisibility(View.GONE);
        img.setVisibility(View.GONE);
        if (organizeTrust.isChecked) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }

        return convertView;
    }
}
