/*
 * Slides a row left to uncover the menu behind it. onInterceptTouchEvent takes the gesture from
 * the children once the finger has moved sideways past the touch slop and further than vertically,
 * and it stops the parent list from intercepting. onTouchEvent then marks the swipe and, on lift
 * or cancel, picks the new status and applies it through setStatus. The listener hears the swipe
 * start, then on lift the swipe end followed by the new status.
 */
package cn.com.solvobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row that opens by a swipe to the left: its first child is the menu behind (at the right
 * edge), its second child the row that slides aside to show it.
 */
public class SwipeListLayout extends FrameLayout {

	public enum Status {
		Open, Close
	}

	public interface OnSwipeStatusListener {
		void onStatusChanged(Status status);

		void onSwipeStart();

		void onSwipeEnd();
	}

	private Status status = Status.Close;
	private OnSwipeStatusListener listener;
	private float downX;
	private float downY;
	private boolean swiping;
	private final int touchSlop;

	public SwipeListLayout(Context context) {
		this(context, null);
	}

	public SwipeListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
		this.listener = listener;
	}

	/** Opens or closes the row; the change shows at once or slides when animate is true. */
	public void setStatus(Status status, boolean animate) {
		this.status = status;
		if (getChildCount() < 2) {
			return;
		}
		View menu = getChildAt(0);
		View row = getChildAt(1);
		// Opening moves the row left by the menu's width, so a 200 px menu gives -200; closing
		// returns it to 0. Before layout the width is 0, so opening then shows nothing.
		float x = status == Status.Open ? -menu.getWidth() : 0;
		if (animate) {
			row.animate().translationX(x).setDuration(150).start();
		} else {
			row.setTranslationX(x);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isSideways(ev)) {
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (isSideways(ev)) {
				if (!swiping && listener != null) {
					listener.onSwipeStart();
				}
				swiping = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				swiping = false;
				// Only the lift x against the down x decides, so a swipe that ends 1 px left of
				// its start opens the row.
				Status next = ev.getX() < downX ? Status.Open : Status.Close;
				setStatus(next, true);
				if (listener != null) {
					listener.onSwipeEnd();
					listener.onStatusChanged(next);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isSideways(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		return swiping || (dx > touchSlop && dx > Math.abs(ev.getY() - downY));
	}
}
