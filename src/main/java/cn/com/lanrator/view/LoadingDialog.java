package cn.com.lanrator.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.bravino.android.ActiveMeeting7.R;

/**
 * The "loading" dialog shown while a request runs: a spinner and a short text.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imm_cncom_loading_dialog);
	}
}
