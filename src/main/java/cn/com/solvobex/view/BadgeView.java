/*
 * Draws a rounded label over another view by moving that view into a new FrameLayout that takes
 * its place. The label is added to the frame after the view, so it is drawn on top. The
 * constructor does the wrapping and leaves the label hidden. The setters store position, margins
 * and colour, and show turns the stored position and margins into layout params before making the
 * label visible.
 */
package cn.com.solvobex.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small label pinned on a corner of another view (the target): the target is put in a frame
 * together with the label. Positions: 1 top left, 2 top right, 3 bottom left, 4 bottom right,
 * 5 centre.
 */
public class BadgeView extends TextView {
	private final GradientDrawable background = new GradientDrawable();
	private int position = 2;
	private int marginH;
	private int marginV;

	public BadgeView(Context context, View target) {
		super(context);
		// The radius is 8 dp in pixels: at density 2 it is 16 px. The padding below is in raw
		// pixels.
		background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
		setBackground(background);
		setPadding(8, 2, 8, 2);
		setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) target.getParent();
		// A target with no parent is not wrapped and the label is attached nowhere, so show then
		// has no visible effect.
		if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout frame = new FrameLayout(context);
			parent.addView(frame, index, params);
			frame.addView(target);
			frame.addView(this);
		}
	}

	public void setBadgePosition(int position) {
		this.position = position;
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		this.marginH = horizontal;
		this.marginV = vertical;
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
	}

	public void show(Animation animation) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		switch (position) {
		case 1: lp.gravity = Gravity.LEFT | Gravity.TOP; break;
		case 3: lp.gravity = Gravity.LEFT | Gravity.BOTTOM; break;
		case 4: lp.gravity = Gravity.RIGHT | Gravity.BOTTOM; break;
		case 5: lp.gravity = Gravity.CENTER; break;
		// Any position other than 1, 3, 4 or 5 gives the top right corner.
		default: lp.gravity = Gravity.RIGHT | Gravity.TOP; break;
		}
		lp.setMargins(marginH, marginV, marginH, marginV);
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
		if (animation != null) {
			startAnimation(animation);
		}
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
