/*
 * Feeds a list view of an organisation directory in which each OrgContact row is drawn as a
 * department (type 0) or a user (type 1), and some rows also carry a section header. The adapter
 * copies the given contacts into its own list, so the view only changes through setContacts.
 * getView tags the all-select icon and the user row with the row position and a ClickType ordinal.
 * onClick reads those tags back and forwards them to the registered UserListClickListener. One
 * all-select flag, set from outside, applies to every row.
 */
package cn.com.solvobex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.solvobex.vo.OrgContact;

import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;

public class ContactOrgAdapter extends BaseAdapter implements OnClickListener {
    private List<OrgContact> contacts;
    private Context context;
    private SharedPreferences preferences;
    /**
     * Read once in the constructor, so a later change to the stored preference is not seen by an
     * existing adapter. Only the values cug, ent and spt turn on online/offline name colouring in
     * getView.
     */
    private String phoneVersionType;
    private UserListClickListener userListClickListener;
    /**
     * One flag for the whole list: when true, every row's all-select icon is drawn selected.
     * setAllSelected only stores it, so the caller must trigger a redraw, for example
     * notifyDataSetChanged, before rows change.
     */
    private boolean allSelected = false;


    /**
     * Copies the elements of listitems into a new list, so later edits to the caller's list are
     * not shown until setContacts is called.
     */
    public ContactOrgAdapter(Context context, List<OrgContact> listitems) {
        this.context = context;
        this.contacts = new ArrayList<OrgContact>();
        contacts.addAll(listitems);
        preferences = PrefsHelper.getPreferences(context);
        phoneVersionType = PrefsHelper.getStringOrImmDefault(preferences, "iactive_phone_version_type");
    }

    /**
     * Clears and refills the adapter's own list with the given elements, then asks the list view
     * to redraw.
     */
    public void setContacts(List<OrgContact> listitems) {
        if (contacts != null) {
            this.contacts.clear();
            this.contacts.addAll(listitems);
        } else {
            this.contacts = new ArrayList<OrgContact>();
            contacts.addAll(listitems);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null != contacts) return contacts.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (null != contacts) return contacts.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView may be a recycled row that last showed a department, a user or a header. For
     * that reason each branch below sets the visibility of every view it uses instead of relying
     * on layout defaults.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        OrgContact org;
        try {
            // A position past the end returns the passed-in view unchanged, which may be null. Any
            // exception from the lookup is printed and null is returned.
            if (position > getCount() - 1)
                return convertView;
            org = contacts.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        OrgViewHolder vh = null;
        if (null == convertView) {
            vh = new OrgViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.imm_activity_contact_org_listitem, null);
            vh.deptName = (TextView) convertView.findViewById(R.id.imm_tv_contact_org_deptName);
            vh.title = (TextView) convertView.findViewById(R.id.imm_contact_title);
            vh.deptInfoIcon = (ImageView) convertView.findViewById(R.id.imm_img_contact_org_deptInfo);
            vh.userIcon = (ImageView) convertView.findViewById(R.id.imm_img_departuserIcon);
            vh.userSelectIcon = (ImageView) convertView.findViewById(R.id.imm_img_contact_org_deptuser_select);
            vh.line = (View) convertView.findViewById(R.id.imm_line);

            int type = org.type;

            vh.allSelectedIcon = (ImageView) convertView.findViewById(R.id.imm_img_user_all_selected);
            vh.userListLayout = (RelativeLayout) convertView.findViewById(R.id.imm_item_userlist_rlayout);
            vh.titleListLayout = (RelativeLayout) convertView.findViewById(R.id.imm_item_titlelist_rlayout);
            vh.allSelectedLayout = (LinearLayout) convertView.findViewById(R.id.imm_userlist_all_selected_llayout);
            // The holder rides on the view's tag, so a recycled row reuses these lookups instead
            // of calling findViewById again.
            convertView.setTag(vh);
        } else {
            vh = (OrgViewHolder) convertView.getTag();
        }
        int type = org.type;
        // Department row: a row flagged isDepartHead also shows the department section title and
        // divider. It never shows the all-select layout, which appears only on the user header
        // row.
        if (type == 0) {//0--depart
            if (org.isDepartHead) {
                vh.titleListLayout.setVisibility(View.VISIBLE);
                vh.allSelectedLayout.setVisibility(View.GONE);
                vh.title.setText(R.string.imm_contact_depart);
                vh.line.setVisibility(View.VISIBLE);
            } else {
                vh.titleListLayout.setVisibility(View.GONE);
                vh.allSelectedLayout.setVisibility(View.GONE);
                vh.title.setText("");
                vh.line.setVisibility(View.GONE);
            }

            vh.deptName.setVisibility(View.VISIBLE);
            vh.deptInfoIcon.setVisibility(View.VISIBLE);
            vh.userIcon.setVisibility(View.GONE);
            vh.userSelectIcon.setVisibility(View.GONE);

            vh.deptName.setText(org.name);
            vh.deptName.setTextColor(context.getResources().getColor(R.color.imm_black));
        } else if (type == 1) {//1--user
            // The first user row, flagged isSetUserHead, carries the user section title together
            // with the all-select layout, so that layout is only shown on that row.
            if (org.isSetUserHead) {
                vh.titleListLayout.setVisibility(View.VISIBLE);
                vh.allSelectedLayout.setVisibility(View.VISIBLE);
                vh.title.setText(R.string.imm_contact_depart_user);
                vh.line.setVisibility(View.VISIBLE);
            } else {
                vh.titleListLayout.setVisibility(View.GONE);
                vh.allSelectedLayout.setVisibility(View.GONE);
                vh.title.setText("");
                vh.line.setVisibility(View.GONE);
                vh.deptInfoIcon.setVisibility(View.GONE);
            }

            //判断用户在线
            if (phoneVersionType.equals("cug")
                    || phoneVersionType.equals("ent")
                    || phoneVersionType.equals("spt")) {
                // In these three version types a name is black only when gk_online is exactly 1;
                // any other value, such as 0, greys it out. Other version types always draw the
                // name in black.
                if (org.gk_online == 1) {
                    vh.deptName.setTextColor(context.getResources().getColor(R.color.imm_black));
                } else {
                    vh.deptName.setTextColor(context.getResources().getColor(R.color.imm_gray));
                }
            } else {
                vh.deptName.setTextColor(context.getResources().getColor(R.color.imm_black));
            }
            vh.deptName.setVisibility(View.VISIBLE);
            vh.userIcon.setVisibility(View.VISIBLE);
            vh.userSelectIcon.setVisibility(View.VISIBLE);
            vh.deptInfoIcon.setVisibility(View.GONE);
            vh.deptName.setText(org.nickname);
            // The select icon's selected state mirrors org.isChecked, so selecting a user means
            // changing isChecked and redrawing.
            vh.userSelectIcon.setSelected(org.isChecked);
        }

        // Rows whose type is neither 0 nor 1 skip both branches above and keep whatever the
        // recycled view last showed.
        if (allSelected) {
            vh.allSelectedIcon.setSelected(true);
        } else {
            vh.allSelectedIcon.setSelected(false);
        }

        // Position and click kind are stored under two resource-id keys, and onClick reads both
        // back. They are set on every call because a recycled view would otherwise report the
        // position of the row it showed before.
        vh.allSelectedIcon.setTag(R.string.imm_Tag_Position, position);
        vh.userListLayout.setTag(R.string.imm_Tag_Position, position);

        // The kind is stored as the enum ordinal, so reordering the ClickType constants changes
        // the integers that listeners compare against.
        vh.allSelectedIcon.setTag(R.string.imm_Tag_ClickType, ClickType.ClickType_Img_All_Selected_Users.ordinal());
        vh.userListLayout.setTag(R.string.imm_Tag_ClickType, ClickType.ClickType_ReLayout_UserItem.ordinal());

        vh.allSelectedIcon.setOnClickListener(this);
        vh.userListLayout.setOnClickListener(this);

        return convertView;
    }

    /**
     * Without a registered listener the click is ignored. Tags are turned back into ints through
     * toString and parseInt. For example, tags 4 and 1 reach the listener as (1, 4, view), meaning
     * the user row at position 4 was tapped.
     */
    @Override
    public void onClick(View view) {
        if (null != userListClickListener) {
            int position = Integer.parseInt(view.getTag(R.string.imm_Tag_Position).toString());
            int clickType = Integer.parseInt(view.getTag(R.string.imm_Tag_ClickType).toString());
            userListClickListener.onUserListClick(clickType, position, view);
        }
    }

    public void setOnUserListClickListener(UserListClickListener userListClickListener) {
        this.userListClickListener = userListClickListener;
    }

    public enum ClickType {
        ClickType_Img_All_Selected_Users,
        ClickType_ReLayout_UserItem
    }

    public interface UserListClickListener {
        void onUserListClick(int clickType, int position, View view);
    }

    /**
     * Caches a row's child views. The fields are private but still reachable from the enclosing
     * adapter, because this is an inner class.
     */
    public class OrgViewHolder {
        private TextView deptName;
        private ImageView deptInfoIcon;//部门管理图片
        private ImageView userIcon;
        private ImageView userSelectIcon;
        private TextView title;
        private View line;
        private ImageView allSelectedIcon;//全选按钮
        private RelativeLayout userListLayout;
        private RelativeLayout titleListLayout;
        private LinearLayout allSelectedLayout;
    }

    public void setAllSelected(boolean selected) {
        this.allSelected = selected;
    }
}
