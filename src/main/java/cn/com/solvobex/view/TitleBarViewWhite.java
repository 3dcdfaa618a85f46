package cn.com.solvobex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bravino.android.ActiveMeeting7.R;

/**
 * The light title bar of the login screens: back button, title and a confirm button.
 */
public class TitleBarViewWhite extends TitleBarView {

	public TitleBarViewWhite(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.imm_title_bar_view_white);
	}
}
