/*
 * Shows a vote from voteInfo.items. Row 0 is the question, drawn in bold with no check mark or
 * click handler. The other rows are choices whose selected flag is stored on the entry itself. A
 * tap changes those flags in place and redraws the whole list.
 */
package cn.com.lanrator.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

/**
 * The rows of a vote: row 0 is the question, the others are the choices; tapping a choice marks
 * it (mode 1 allows several, otherwise one at a time).
 */
public class VoteListAdapter extends BaseAdapter {
	private final Context context;
	private final ActiveMeeting7Activity.LayoutConfig voteInfo;

	public VoteListAdapter(Context context, ActiveMeeting7Activity.LayoutConfig voteInfo) {
		this.context = context;
		this.voteInfo = voteInfo;
	}

	@Override
	public int getCount() {
		return voteInfo.items.size();
	}

	@Override
	public ActiveMeeting7Activity.ChatEntry getItem(int position) {
		return voteInfo.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is built on every call and convertView is never reused, so no row keeps a
		// listener or check state from another position.
		CheckedTextView row = new CheckedTextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		ActiveMeeting7Activity.ChatEntry entry = voteInfo.items.get(position);
		row.setText(entry.address);
		if (position == 0) {
			row.setTypeface(Typeface.DEFAULT_BOLD);
			return row;
		}
		// Mode 1 uses the check-box drawable for multiple choice; any other mode uses a radio
		// button.
		row.setCheckMarkDrawable(voteInfo.mode == 1 ? R.drawable.imm_cncom_check_selector : android.R.drawable.btn_radio);
		row.setChecked(entry.selected);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new state is read before the loop clears the flags. In single mode a tap on
				// the row already chosen therefore leaves every row unchosen.
				boolean select = !voteInfo.items.get(position).selected;
				if (voteInfo.mode != 1) {
					for (ActiveMeeting7Activity.ChatEntry e : voteInfo.items) {
						e.selected = false;
					}
				}
				voteInfo.items.get(position).selected = select;
				// Needed so the other rows redraw the checks that the loop cleared.
				notifyDataSetChanged();
			}
		});
		return row;
	}
}
