/*
 * Shows or hides the soft keyboard for one view through InputMethodManager. Showing first moves
 * focus to the view, because the keyboard opens only for a focused view.
 */
package cn.com.solvobex.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard for a view.
 */
public class KeyboardUtils {

	public static void setSoftInputVisible(Context context, View view, boolean visible) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null || view == null) {
			return;
		}
		if (visible) {
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// The view's window token picks the window whose keyboard is hidden.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
