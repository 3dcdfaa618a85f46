/*
 * Adds pull-to-refresh to a swipe-menu list: onTouchEvent tracks each gesture and then always
 * passes it on to the list. A pull is measured only while the first row, the header, is visible.
 * The header text appears after a third of the threshold and switches to release text past the
 * threshold. A lift or cancel then calls onRefresh and leaves the refreshing text up until
 * onRefreshComplete hides it. While refreshing, or with no listener set, gestures are not tracked.
 */
package cn.com.solvobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bravino.android.ActiveMeeting7.R;

/**
 * Room list with swipe menus and pull-to-refresh: pulling down at the top of the list past a
 * threshold and letting go calls the refresh listener; onRefreshComplete hides the header.
 */
public class CustomListView extends SwipeMenuListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener refreshListener;
	private boolean canLoadMore;
	private TextView headerText;
	private float startY = -1;
	private boolean refreshing;
	private boolean readyToRefresh;
	private int threshold;

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The threshold is 60 dp in pixels: at density 3 it is 180 px, so the header text appears
		// after a 60 px pull and the release text after 180 px.
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setPadding(0, threshold / 4, 0, threshold / 4);
		headerText.setVisibility(View.GONE);
		header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The header is not selectable, so it is never reported as a clicked item.
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerText.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && !refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// -1 means no start point. A gesture that begins below the top gets one from the
				// first move that finds the header visible.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0 && ev.getY() - startY > threshold / 3) {
					readyToRefresh = ev.getY() - startY > threshold;
					headerText.setText(readyToRefresh ? R.string.imm_cncom_release_to_refresh
							: R.string.imm_cncom_pull_to_refresh);
					headerText.setVisibility(View.VISIBLE);
				} else {
					readyToRefresh = false;
					headerText.setVisibility(View.GONE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (readyToRefresh) {
					refreshing = true;
					headerText.setText(R.string.imm_cncom_refreshing);
					refreshListener.onRefresh();
				} else {
					headerText.setVisibility(View.GONE);
				}
				readyToRefresh = false;
				startY = -1;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
