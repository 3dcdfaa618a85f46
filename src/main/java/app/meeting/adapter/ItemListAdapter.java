/*
 * A generic base adapter that shows each item's toString in one text row from the spinner item
 * layout. Subclasses pick the element type, and setItems swaps in a new list that getCount,
 * getItem and getView then read.
 */
package app.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennonix.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter<T> extends BaseAdapter {
	private List<T> items = new ArrayList<T>();
	private LayoutInflater inflater;

	/**
	 * Stores the given list reference without copying it and without calling notifyDataSetChanged.
	 */
	public void setItems(List<T> items, int currentItem) {
		this.items = items;
		if (currentItem < 0) {
			currentItem = 0;
		}
		if (currentItem < this.items.size()) {
		}else {
			currentItem = this.items.size();
		}

	}

	public ItemListAdapter(Context context) {
		initInflater(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the item's text rather than the object, which getView relies on when it casts
		// the value to String.
		return items.get(position).toString();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spiner_item_layout, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String value = (String) getItem(position);
		holder.textView.setText(value);
		return convertView;
	}

	private void initInflater(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public static class ViewHolder {
		public TextView textView;
	}

	public interface OnItemChosenListener {
		void onItemChosen(int position);
	}
}
