/*
 * Builds the shared title bar by inflating a layout into this LinearLayout and caching its views
 * by id; each setter then acts on one cached view. Both public constructors use the standard
 * layout, while the protected constructor lets a subclass supply another one. setCenterBtn shows
 * either the two centre tab buttons or the title text, and setCenterBtnSelected marks which tab is
 * current.
 */
package cn.com.solvobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravino.android.ActiveMeeting7.R;

/**
 * The title bar of the screens: back button, title, two centre tab buttons, a menu image and a
 * text menu on the right.
 */
public class TitleBarView extends LinearLayout {
	private RelativeLayout commonTitle;
	private LinearLayout comeBack;
	private TextView titleText;
	private LinearLayout centerBtn;
	private Button centerBtnLeft;
	private Button centerBtnRight;
	private ImageView titleMemu;
	private TextView rightTextMenu;

	public TitleBarView(Context context) {
		super(context);
		initView(context);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		// This goes through the protected constructor so that the XML attributes reach the
		// superclass; the one-argument constructor passes none.
		this(context, attrs, R.layout.imm_title_bar_view);
	}

	/** A title bar drawn from another layout holding (some of) the same ids. */
	protected TitleBarView(Context context, AttributeSet attrs, int layout) {
		super(context, attrs);
		initView(context, layout);
	}

	private void initView(Context context) {
		initView(context, R.layout.imm_title_bar_view);
	}

	private void initView(Context context, int layout) {
		// With this view as root, the inflated views become children of the bar, which is what
		// lets the findViewById calls below find them.
		LayoutInflater.from(context).inflate(layout, this);
		// An id missing from the inflated layout leaves its field null, and the setters for that
		// view then throw a NullPointerException.
		commonTitle = (RelativeLayout) findViewById(R.id.imm_title_common);
		comeBack = (LinearLayout) findViewById(R.id.imm_title_come_back);
		titleText = (TextView) findViewById(R.id.imm_title_text);
		centerBtn = (LinearLayout) findViewById(R.id.imm_title_center_btn);
		centerBtnLeft = (Button) findViewById(R.id.imm_title_center_left);
		centerBtnRight = (Button) findViewById(R.id.imm_title_center_right);
		titleMemu = (ImageView) findViewById(R.id.imm_title_memu);
		rightTextMenu = (TextView) findViewById(R.id.imm_title_right_text);
	}

	public void setCommonTitle(int visibility) {
		commonTitle.setVisibility(visibility);
	}

	public void setTitleComeBack(int visibility) {
		comeBack.setVisibility(visibility);
	}

	public void setTitleText(int resId) {
		titleText.setText(resId);
	}

	public void setTitleText(String text) {
		titleText.setText(text);
	}

	public void setComeBackOnclickListener(OnClickListener listener) {
		comeBack.setOnClickListener(listener);
	}

	public void setComeBackOnclickEnable(boolean enable) {
		// Clickable follows enable as well, so the back area takes no taps while it is disabled.
		comeBack.setEnabled(enable);
		comeBack.setClickable(enable);
	}

	/** Shows or hides the two centre tab buttons; the title text takes the other state. */
	public void setCenterBtn(int visibility) {
		centerBtn.setVisibility(visibility);
		// After this call exactly one of the two shows: INVISIBLE or GONE for the buttons makes
		// the title visible.
		titleText.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/** Marks the left (0) or right (1) centre button as the selected tab. */
	public void setCenterBtnSelected(int which) {
		// Any other value, such as -1, deselects both buttons.
		centerBtnLeft.setSelected(which == 0);
		centerBtnRight.setSelected(which == 1);
	}

	public void setCenterLeftBtnText(int resId) {
		centerBtnLeft.setText(resId);
	}

	public void setCenterRightBtnText(int resId) {
		centerBtnRight.setText(resId);
	}

	public void setCenterLeftBtnOnclickListener(OnClickListener listener) {
		centerBtnLeft.setOnClickListener(listener);
	}

	public void setCenterRightBtnOnclickListener(OnClickListener listener) {
		centerBtnRight.setOnClickListener(listener);
	}

	public View getCenterBtnLeft() {
		return centerBtnLeft;
	}

	public void setTitleMemu(int visibility) {
		titleMemu.setVisibility(visibility);
	}

	public void setTitleMemuImage(int resId) {
		titleMemu.setImageResource(resId);
	}

	public void setTitleMemuOnclickListener(OnClickListener listener) {
		titleMemu.setOnClickListener(listener);
	}

	/**
	 * Unlike setRightText, this also makes the right text visible.
	 */
	public void setRightTextMenu(OnClickListener listener, String text) {
		rightTextMenu.setText(text);
		rightTextMenu.setOnClickListener(listener);
		rightTextMenu.setVisibility(View.VISIBLE);
	}

	/**
	 * Visibility is left as it is, so text set here stays hidden if the right text was hidden.
	 */
	public void setRightText(OnClickListener listener, String text) {
		rightTextMenu.setText(text);
		rightTextMenu.setOnClickListener(listener);
	}

	public void setRightTextMenuVisibility(int visibility) {
		rightTextMenu.setVisibility(visibility);
	}
}
