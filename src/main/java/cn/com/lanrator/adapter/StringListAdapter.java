/*
 * Single-choice list of strings. The choice is one position held by the adapter rather than a flag
 * on each item, and getView compares each row's position with it. checkRow is shared with
 * NvrMonitorAdapter.
 */
package cn.com.lanrator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * One-choice list of texts; the row at the selected position shows a check mark.
 */
public class StringListAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<String> items;
	/**
	 * -1 means no row is checked.
	 */
	private int selectedPosition = -1;

	public StringListAdapter(Context context, ArrayList<String> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Does not redraw the list, so callers must call notifyDataSetChanged for the new check mark
	 * to show.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = checkRow(context, convertView);
		row.setText(items.get(position));
		row.setChecked(position == selectedPosition);
		return row;
	}

	/** A recycled row, or a new one-line row with a radio check mark. */
	static CheckedTextView checkRow(Context context, View convertView) {
		// The cast expects any recycled view to be a row made here; a null convertView means there
		// is none to reuse.
		CheckedTextView row = (CheckedTextView) convertView;
		if (row == null) {
			row = new CheckedTextView(context);
			// Turns 12 dp into pixels, so a density of 2.0 gives 24 px of padding on each side.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			row.setCheckMarkDrawable(android.R.drawable.btn_radio);
		}
		return row;
	}
}
