/*
 * Inflates the shared loading layout into a RelativeLayout and builds a loading dialog that cannot
 * be cancelled by the user.
 */
package cn.com.solvobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.lanrator.view.LoadingDialog;

import com.bravino.android.ActiveMeeting7.R;

/**
 * 自定义等待加载实现类
 */
public class LoadingView extends RelativeLayout {
    /**
     * Built in initView, so it is set after either constructor; callers show and dismiss it
     * through this field.
     */
    public LoadingDialog loadingDialog;
    private Context context;

    public LoadingView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.imm_common_loading_view, this);
        loadingDialog = new LoadingDialog(context, R.style.imm_Theme_Dialog_Loading);
        loadingDialog.setCancelable(false);
    }

    public void setImgOnClickListener(View.OnClickListener listener) {
    }

    public void setText(int loadingText) {
    }
}
