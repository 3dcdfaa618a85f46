package cn.com.lanrator.Base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, each shown with one row layout; a tap on a row goes
 * to the AdapterView.OnItemClickListener given (may be null). Subclasses fill a row in one of the
 * bind hooks (onBindViewHolder, onBindItem or bindItem; the first calls the second, which calls
 * the third).
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {
	private List<T> list;
	private final int layoutId;
	private final AdapterView.OnItemClickListener listener;

	public BaseRecyclerAdapter(Collection<T> collection, int layoutId, AdapterView.OnItemClickListener listener) {
		this.list = new ArrayList<T>(collection == null ? new ArrayList<T>() : collection);
		this.layoutId = layoutId;
		this.listener = listener;
	}

	@Override
	public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		return new SmartViewHolder(view, listener);
	}

	@Override
	public void onBindViewHolder(SmartViewHolder holder, int position) {
		onBindViewHolder(holder, list.get(position), position);
	}

	protected void onBindViewHolder(SmartViewHolder holder, T model, int position) {
		onBindItem(holder, model, position);
	}

	protected void onBindItem(SmartViewHolder holder, T model, int position) {
		bindItem(holder, model, position);
	}

	protected void bindItem(SmartViewHolder holder, T model, int position) {
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public T getItem(int position) {
		return list.get(position);
	}

	/** Shows the given items instead of the current ones. */
	public BaseRecyclerAdapter<T> refresh(Collection<T> collection) {
		list = new ArrayList<T>(collection);
		notifyDataSetChanged();
		return this;
	}
}
