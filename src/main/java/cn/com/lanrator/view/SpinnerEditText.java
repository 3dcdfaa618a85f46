/*
 * Pairs an EditText with a ListPopupWindow anchored under it. setList holds every entry in items,
 * and filter copies the entries whose text contains a query into shown, which the adapter lists.
 * Typing and taps on the right drawable re-filter and then show or hide the popup. Picking a row
 * writes the entry's text into the field and reports it to the listener. A row's remove mark only
 * reports a request, so the listener must call setList itself to change the entries.
 */
package cn.com.lanrator.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text field with a drop-down of saved entries (shown by the mark at its right end, filtered by
 * the typed text); each entry can be picked or removed.
 */
public class SpinnerEditText<T> extends EditText {

	public interface OnItemClickListener<T> {
		/**
		 * oldText is the field's text from before the pick wrote the entry's text.
		 */
		void onItemClick(T item, SpinnerEditText<T> view, View container, int position, long id, String oldText);

		/**
		 * viewId is the id of the tapped remove view.
		 */
		void onItemRemoveClick(T item, int viewId);
	}

	/**
	 * Holds all entries. Adapter positions index shown, the filtered subset, not this list.
	 */
	private final List<T> items = new ArrayList<T>();
	private final List<T> shown = new ArrayList<T>();
	private boolean needShowSpinner;
	private OnItemClickListener<T> listener;
	private ListPopupWindow popup;
	private ItemAdapter adapter;
	/**
	 * True while a pick writes text, so the text watcher does not re-filter and reopen the popup.
	 */
	private boolean settingText;

	public SpinnerEditText(Context context) {
		super(context);
		init(context);
	}

	public SpinnerEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		adapter = new ItemAdapter();
		popup = new ListPopupWindow(context);
		popup.setAdapter(adapter);
		popup.setAnchorView(this);
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				T item = shown.get(position);
				String oldText = getText().toString();
				// The flag surrounds setText so the watcher's onTextChanged ignores this change.
				// setSelection then puts the cursor at the end.
				settingText = true;
				setText(item.toString());
				setSelection(getText().length());
				settingText = false;
				hideDropDown();
				if (listener != null) {
					listener.onItemClick(item, SpinnerEditText.this, view, position, id, oldText);
				}
			}
		});
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only filters while the field has focus and the drop-down is enabled, so setting
				// text without focus leaves the popup closed.
				if (!settingText && hasFocus() && needShowSpinner) {
					refreshFilter(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setList(List<T> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		// Resets the filter to every entry without opening the popup.
		filter("");
	}

	public void setNeedShowSpinner(boolean need) {
		needShowSpinner = need;
		Drawable[] d = getCompoundDrawables();
		if (!need) {
			hideDropDown();
		}
		// Index 2 is the right drawable. Alpha 0 hides it but keeps its space, and onTouchEvent
		// ignores taps there while needShowSpinner is false.
		if (d[2] != null) {
			d[2].setAlpha(need ? 255 : 0);
		}
	}

	public void hideDropDown() {
		if (popup.isShowing()) {
			popup.dismiss();
		}
	}

	/** Shows the entries that contain the text (all of them for ""). */
	public void refreshFilter(String text) {
		filter(text);
		// An empty result closes the popup instead of showing an empty list.
		if (!needShowSpinner || shown.isEmpty()) {
			hideDropDown();
		} else if (getWindowToken() != null) {
			popup.show();
		}
	}

	private void filter(String text) {
		shown.clear();
		for (T item : items) {
			// Case-sensitive substring match: "ab" keeps "cab" but not "AB". An empty or null
			// query keeps every entry.
			if (text == null || text.length() == 0 || String.valueOf(item).contains(text)) {
				shown.add(item);
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void setRightCompoundDrawable(int resId) {
		Drawable[] d = getCompoundDrawables();
		Drawable right = getResources().getDrawable(resId);
		// setCompoundDrawables uses the drawable's bounds, so they are set to its intrinsic size
		// first.
		right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
		setCompoundDrawables(d[0], d[1], right, d[3]);
	}

	public void setOnItemClickListener(OnItemClickListener<T> listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A lift inside the right padding, where the drawable sits, toggles the popup. Returning
		// true keeps the tap from moving the cursor.
		if (event.getAction() == MotionEvent.ACTION_UP && needShowSpinner && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			if (popup.isShowing()) {
				hideDropDown();
			} else {
				// The "" query lists every entry, whatever the field holds.
				refreshFilter("");
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public Object getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			// 12dp in pixels, for example 24 at density 2.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			TextView text = new TextView(context);
			text.setText(String.valueOf(shown.get(position)));
			text.setPadding(pad, pad, pad, pad);
			// Width 0 with weight 1 lets the text take the spare width, which leaves the remove
			// mark at the right end.
			row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			final TextView remove = new TextView(context);
			remove.setText("\u00d7");
			remove.setPadding(pad, pad, pad, pad);
			remove.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// position is captured when the row is built, but the entry is read from
						// shown at click time.
						listener.onItemRemoveClick(shown.get(position), v.getId());
					}
				}
			});
			row.addView(remove);
			return row;
		}
	}
}
