/*
 * A RelativeLayout that inflates a common loading layout and, on construction, creates a
 * LoadingDialog that cannot be cancelled by the user. Callers show or dismiss the dialog through
 * the public field.
 */
package cn.com.lanrator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.bravino.android.ActiveMeeting7.R;

public class LoadingView extends RelativeLayout{
	public LoadingDialog loadingDialog;
	private Context context;

	public LoadingView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init(){
		LayoutInflater.from(context).inflate(R.layout.imm_common_loading_view, this);
		
		loadingDialog = new LoadingDialog(context, R.style.imm_Theme_Dialog_Loading);
		// Back presses and outside touches will not close it, so the owner must dismiss it in
		// code.
		loadingDialog.setCancelable(false);
	}
	
	public void setImgOnClickListener(OnClickListener l){
		
	}
	
	public void setText(int resId){

	}
}
