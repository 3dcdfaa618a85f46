/*
 * An AsyncTask base that shows the loading view's dialog before background work runs and closes it
 * afterwards. A result of 503 leaves the loading view visible with the server-failure text. Every
 * other result, null included, hides the loading view. Subclasses must override doInBackground,
 * because the base version throws AbstractMethodError.
 */
package cn.com.solvobex.fragment;

import android.os.AsyncTask;
import android.view.View;

import cn.com.solvobex.view.LoadingView;

import com.bravino.android.ActiveMeeting7.R;

/**
 * LoadingTask:显示waiting对话框
 **/
public class LoadingTask extends AsyncTask<Integer, Integer, Integer> {

    private LoadingView loadingView;

    public LoadingTask(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * The dialog is dismissed on every branch; only whether the loading view stays visible depends
     * on the result code.
     */
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (result == null) {
            loadingView.setVisibility(View.GONE);
            this.dismissLoadingDialog();
        }
        else if (1 == result || 200 == result) {
            loadingView.setVisibility(View.GONE);
            this.dismissLoadingDialog();
        }
        else if (result == 503) {
            loadingView.setText(R.string.imm_get_data_fromserver_fail);
            this.dismissLoadingDialog();
        }
        else {
            loadingView.setVisibility(View.GONE);
            this.dismissLoadingDialog();
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showLoadingDialog();

    }

    @Override
    protected Integer doInBackground(Integer... params) {
        throw new AbstractMethodError();
    }

    /**
     * 显示线程等待框
     */
    private void showLoadingDialog() {
        // Any dialog still showing is closed first, so each task starts its own display.
        dismissLoadingDialog();
        loadingView.loadingDialog.show();
    }

    /**
     * 释放加载数据的线程框
     */
    private void dismissLoadingDialog() {
        if (null != loadingView.loadingDialog
                && loadingView.loadingDialog.isShowing()) {
            loadingView.loadingDialog.dismiss();
        }
    }
}
