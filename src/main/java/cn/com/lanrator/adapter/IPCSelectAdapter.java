/*
 * A ListView adapter over a list of IPCInfo entries that shows each entry's name and a check mark
 * only when its m_select flag is set. getView inflates a row once, keeps its two views in a
 * CameraViewHolder stored as the row's tag, and rebinds them on each call. The constructor keeps
 * the caller's list itself, so flag changes made elsewhere appear once the list is redrawn.
 */
package cn.com.lanrator.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lanrator.vo.IPCInfo;

import com.gallelor.android.ActiveMeeting7.R;

import java.util.ArrayList;

public class IPCSelectAdapter extends BaseAdapter {
    /**
     * The empty initial list is replaced by the constructor argument.
     */
    private ArrayList<IPCInfo> ipcs = new ArrayList<IPCInfo>();
    private Activity activity = null;

    public IPCSelectAdapter(Activity active, ArrayList<IPCInfo> ipcs) {
        this.activity = active;
        this.ipcs = ipcs;
    }

    @Override
    public int getCount() {
        return ipcs.size();
    }

    @Override
    public Object getItem(int position) {
        return ipcs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CameraViewHolder viewHolder = null;
        // Only newly inflated rows run the lookups; recycled rows reuse the holder from their tag.
        if (null == convertView) {

            viewHolder = new CameraViewHolder();
            LayoutInflater localLayoutInflater = LayoutInflater.from(activity);
            convertView = localLayoutInflater.inflate(R.layout.imm_camera_item, null);

            viewHolder.nameText = (TextView) convertView.findViewById(R.id.stream_text_id);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.stream_item_img_chioce);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (CameraViewHolder) convertView.getTag();
        }

        // Any exception here is swallowed, and the row is returned showing whatever it last
        // displayed.
        try {
            IPCInfo ipcInfo = ipcs.get(position);
            // GONE rather than INVISIBLE, so unselected rows don't reserve space for the icon.
            if (ipcInfo.m_select) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.GONE);
            }
            viewHolder.nameText.setText(ipcInfo.ipcName);
        } catch (Exception e) {

        }
        return convertView;
    }

    class CameraViewHolder {
        TextView nameText;
        ImageView checkIcon;
    }
}
