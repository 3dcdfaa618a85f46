/*
 * Binds plain strings through the shared text-row adapter.
 */
package app.meeting.adapter;

import android.content.Context;

public class StringListAdapter extends ItemListAdapter<String> {

	public StringListAdapter(Context context) {
		super(context);
	}

}
