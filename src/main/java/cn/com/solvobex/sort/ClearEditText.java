/*
 * EditText whose right compound drawable is a clear mark, shown only while there is text; tapping
 * the mark empties the field. The field listens to its own text changes to toggle the mark.
 */
package cn.com.solvobex.sort;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.bravino.android.ActiveMeeting7.R;

/**
 * Search field with a clear mark at its right end, shown while there is text; tapping it empties
 * the field.
 */
public class ClearEditText extends EditText implements TextWatcher {
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Loaded once. setCompoundDrawables uses the drawable's bounds, so they are set to its
		// intrinsic size here.
		clearDrawable = getResources().getDrawable(R.drawable.imm_cncom_clear_mark);
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// Keeps any left, top and bottom drawables already set.
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A lift within the right padding counts as a tap on the mark. setText("") then fires
		// onTextChanged, which hides the mark.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Runs for every change, setText included, so the mark always follows whether the field
		// holds text.
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
