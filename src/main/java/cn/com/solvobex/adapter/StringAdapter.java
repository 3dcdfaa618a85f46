/*
 * Spinner adapter for String items, adding only a context constructor.
 */
package cn.com.solvobex.adapter;

import android.content.Context;

public class StringAdapter extends BaseSpinnerAdapter<String> {
	public StringAdapter(Context context) {
		super(context);
	}
}
