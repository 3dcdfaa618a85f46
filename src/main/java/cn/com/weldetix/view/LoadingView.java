/*
 * Inflates a loading layout into this relative layout and builds a LoadingDialog using the loading
 * dialog theme, which is exposed through the public dialog field.
 */
package cn.com.weldetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.com.lanrator.view.LoadingDialog;

import com.rennonix.android.ActiveMeeting7.R;

/**
 * @Description: 加载动画
 */
public class LoadingView extends RelativeLayout {
    private Context context;
    /**
     * Public so that code holding the view can use the dialog directly; it is non-null once either
     * constructor returns.
     */
    public LoadingDialog dialog;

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
        LayoutInflater.from(this.context).inflate(R.layout.common_loading_view, this);
        // The dialog is only created here, not shown, and it uses the same context the view was
        // built with.
        dialog = new LoadingDialog(this.context,R.style.Theme_Dialog_Loading);
    }

    public void setText(int resId) {
    }

    public void setImgOnClickListener(OnClickListener listener) {
    }

}
