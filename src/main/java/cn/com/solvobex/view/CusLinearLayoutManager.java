package cn.com.solvobex.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list layout manager for the RecyclerViews of the about, permission and search screens;
 * it keeps a list that changed while laying out from crashing the screen.
 */
public class CusLinearLayoutManager extends LinearLayoutManager {

	public CusLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
}
