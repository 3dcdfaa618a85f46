/*
 * Gives a ListView one checkable row per monitor, using the row factory from StringListAdapter.
 * The check state comes from each monitor's own m_isCheck flag, so changing the choice means
 * setting those flags and then refreshing the adapter.
 */
package cn.com.lanrator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.com.lanrator.vo.NVRDBCALLUserInfo;

import java.util.ArrayList;

/**
 * The monitors of an NVR user; the row of the chosen monitor (m_isCheck) shows a check mark.
 */
public class NvrMonitorAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Kept by reference, so changes made to this list by the caller show after
	 * notifyDataSetChanged.
	 */
	private final ArrayList<NVRDBCALLUserInfo.monitor> monitors;

	public NvrMonitorAdapter(Context context, ArrayList<NVRDBCALLUserInfo.monitor> monitors) {
		this.context = context;
		this.monitors = monitors;
	}

	@Override
	public int getCount() {
		return monitors.size();
	}

	@Override
	public NVRDBCALLUserInfo.monitor getItem(int position) {
		return monitors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = StringListAdapter.checkRow(context, convertView);
		NVRDBCALLUserInfo.monitor monitor = monitors.get(position);
		row.setText(monitor.name);
		// Set on every bind because a recycled row still holds the check state of the item it
		// showed before.
		row.setChecked(monitor.m_isCheck);
		return row;
	}
}
