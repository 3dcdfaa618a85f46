/*
 * Base for spinner adapters that show each list item as the text of its toString in a
 * single-TextView row. Subclasses supply the item type; the constructor fetches the LayoutInflater
 * that getView needs, and setItems swaps in the list that getCount and getItem read.
 */
package cn.com.solvobex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSpinnerAdapter<T> extends BaseAdapter {
	
    public static class SpinnerViewHolder{
    	public TextView textView;
    }
    
    /** 下拉框选中的事件回调 */  
    public interface SpinnerItemListener {  
        /** 
         * 下拉框选中的功能实现 
         *  
         * @param position 选中项的位置
         */  
        public void onItemSelected(int position);  
    }  
	/**
	 * Starts empty so getCount returns 0 before setItems is called.
	 */
	private List<T> items = new ArrayList<T>();
	
	private LayoutInflater inflater;
    
	
	public BaseSpinnerAdapter(Context context){
		initInflater(context);
	}
	
	public void setItems(List<T> items, int defaultItem){
		this.items = items;
		if (defaultItem < 0) {
			defaultItem = 0;
		}
		if (defaultItem >= this.items.size()) {
			defaultItem = this.items.size();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the text form rather than the item itself, which getView relies on when it casts
		// to String.
		return items.get(position).toString();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerViewHolder holder;
        // A new row gets a holder saved in its tag; a recycled row reuses that holder and skips
        // the findViewById lookup.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.imm_spiner_item_layout, null);
			holder = new SpinnerViewHolder();
			holder.textView = (TextView)convertView.findViewById(R.id.imm_textView);
			convertView.setTag(holder);
        } else {
        	holder = (SpinnerViewHolder)convertView.getTag();
        }
        
        String item = (String)getItem(position);
        holder.textView.setText(item);

		return convertView;
	}
	
	private void initInflater(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
