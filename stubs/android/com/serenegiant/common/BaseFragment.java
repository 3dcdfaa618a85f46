/*
 * Stand-in for com.serenegiant.common.BaseFragment, a base fragment from an outside library that
 * no registry serves. Only what Login1Activity uses: the content layout it names, the
 * initView/initData/setListener template run once the view exists, mActivity, mRootView and
 * initToast(String).
 */
package com.serenegiant.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

	protected Activity mActivity;
	protected View mRootView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (Activity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(getContentViewLayout(), container, false);
		initView();
		initData();
		setListener();
		return mRootView;
	}

	protected abstract int getContentViewLayout();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();

	public void initToast(String text) {
		if (mActivity != null) {
			Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
		}
	}
}
