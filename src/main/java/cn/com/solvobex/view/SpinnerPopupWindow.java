/*
 * A focusable drop-down popup listing strings: the constructor inflates the layout and wires a
 * StringAdapter to its ListView once, setItems fills that adapter with a selected index, and
 * tapping a row closes the popup and reports the row's position to the item listener.
 */
package cn.com.solvobex.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.solvobex.adapter.BaseSpinnerAdapter;
import cn.com.solvobex.adapter.StringAdapter;

import com.bravino.android.ActiveMeeting7.R;

import java.util.List;

public class SpinnerPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private ListView listView;
	private StringAdapter adapter;
	private Context context;
	private BaseSpinnerAdapter.SpinnerItemListener itemListener;

	public SpinnerPopupWindow(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		View v = LayoutInflater.from(context).inflate(R.layout.imm_spiner_window_layout, null);
		setContentView(v);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Colour 0 is fully transparent, so only the inflated layout is visible around the list.
		setBackgroundDrawable(new ColorDrawable(0));
		listView = (ListView) v.findViewById(R.id.imm_listview);
		adapter = new StringAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The popup is closed before the listener runs, so the listener sees it already dismissed.
		this.dismiss();
		if(itemListener != null){
			itemListener.onItemSelected(pos);
		}
	}
	
	public void setItemListener(BaseSpinnerAdapter.SpinnerItemListener listener) {
		this.itemListener = listener;
	}

	public void setItems(List<String> items, int initIndex) {
		// A null list or an index of -1 is ignored, and the adapter keeps its previous items.
		if (items != null && initIndex != -1) {
			adapter.setItems(items, initIndex);
		}
	}

}
