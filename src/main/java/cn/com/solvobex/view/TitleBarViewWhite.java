package cn.com.solvobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravino.android.ActiveMeeting7.R;

/**
 * The light title bar of the login screens: back button, title and a confirm button.
 */
public class TitleBarViewWhite extends LinearLayout {
	private RelativeLayout commonTitle;
	private LinearLayout comeBack;
	private TextView titleText;

	public TitleBarViewWhite(Context context) {
		super(context);
		initView(context);
	}

	public TitleBarViewWhite(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.imm_title_bar_view_white, this);
		commonTitle = (RelativeLayout) findViewById(R.id.imm_title_common);
		comeBack = (LinearLayout) findViewById(R.id.imm_title_come_back);
		titleText = (TextView) findViewById(R.id.imm_title_text);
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

	public void setComeBackOnclickListener(OnClickListener listener) {
		comeBack.setOnClickListener(listener);
	}
}
