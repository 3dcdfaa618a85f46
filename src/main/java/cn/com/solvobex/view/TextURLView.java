/*
 * Wraps a single inflated text view so it looks like a link: setText underlines it and shows a
 * string resource, and setUrlOnclickListener sends taps on that text to the caller's listener.
 */
package cn.com.solvobex.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravino.android.ActiveMeeting7.R;

public class TextURLView extends LinearLayout {
	private Context context;
	private TextView urlText;

	public TextURLView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public TextURLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(context)
				.inflate(R.layout.imm_common_url_textview, this);
		urlText = (TextView) findViewById(R.id.imm_tv_url_view);
	}

	public void setText(int strid) {
		// OR-ing the flag keeps the paint's existing flags; the underline stays set for every
		// later text.
		urlText.getPaint().setFlags(urlText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);// 下划线
		urlText.setText(strid);
	}

	public void setUrlOnclickListener(OnClickListener listener) {
		urlText.setOnClickListener(listener);
	}
}
