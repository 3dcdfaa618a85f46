/*
 * A ListView adapter that shows a list of phone number strings, one text row each, inflating a row
 * only when no recycled view is given.
 */
package cn.com.lanrator.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallelor.android.ActiveMeeting7.R;

import java.util.ArrayList;

public class PhoneListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> items;

	public PhoneListAdapter(Activity screen, ArrayList<String> list) {
		inflater = LayoutInflater.from(screen);
		this.items = list;
	}

	/**
	 * Only the reference is swapped; the list redraws after notifyDataSetChanged is called.
	 */
	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.imm_tel_phone_item, null);

		String phone = items.get(position);

		// No holder is kept, so the text view is looked up again on every bind.
		TextView phoneText = (TextView) convertView
				.findViewById(R.id.imm_tel_phone_item_id);
		phoneText.setText(phone);
		return convertView;
	}
}
