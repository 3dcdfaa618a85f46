/*
 * Runs a background job whose Integer result drives a shared LoadingView. Before the job starts,
 * the view is hidden and its loading dialog is shown. Afterwards the dialog is dismissed. Result
 * 503 puts a failure text on the view, and every other result hides it. doInBackground here
 * returns 0, which lands in the final else branch.
 */
package cn.com.lanrator.utils;

import android.os.AsyncTask;
import android.view.View;

import cn.com.lanrator.view.LoadingView;

import com.jaldevel.android.ActiveMeeting7.R;

/**
 * 此类是做后台异步动作的类<br>
 */
public class AsyncTaskBase extends AsyncTask<Integer, Integer, Integer> {

	private LoadingView mLoadingView; // 显示读取对话框

	/**
	 * 构造函数<br>
	 */

	public AsyncTaskBase(LoadingView loadingView) {
		mLoadingView = loadingView;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		// 获取数据成果
		if (null == result) {

			// A null result is handled like the other non-503 results: the view is hidden and the
			// dialog is closed.
			mLoadingView.setVisibility(View.GONE);
			closeProgressDialog();
			return;
		} else if (1 == result || 200 == result) {
			// 获取数据成功
			mLoadingView.setVisibility(View.GONE);
			closeProgressDialog();
		} else if (result == 503) {

			mLoadingView.setText(R.string.imm_get_data_from_fail);
			closeProgressDialog();
			return;
		} else {
			mLoadingView.setVisibility(View.GONE);
			closeProgressDialog();
			return;
		}

	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		// The view is hidden so only the dialog shows while the job runs.
		mLoadingView.setVisibility(View.GONE);
		showProgressDialog();

	}

	private void showProgressDialog() {
		// Dismissing first keeps repeated calls from leaving an earlier dialog open.
		closeProgressDialog();
		mLoadingView.loadingDialog.show();
	}

	private void closeProgressDialog() {
		if (null != mLoadingView.loadingDialog) {
			mLoadingView.loadingDialog.dismiss();
		}
	}
}
