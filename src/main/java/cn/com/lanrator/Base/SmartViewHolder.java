/*
 * A RecyclerView holder that turns item clicks into AdapterView.OnItemClickListener callbacks and
 * offers chainable helpers to show, hide or set the text of child views by id. The constructor
 * registers the holder as the item view's click listener. When the item view has no background,
 * the constructor applies the theme's selectable background. onClick reports the adapter position,
 * falling back to a position stored through setSelectedPosition when the holder has none.
 */
package cn.com.lanrator.Base;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final AdapterView.OnItemClickListener listener;

    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
        if (itemView.getBackground() == null) {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = itemView.getContext().getTheme();
            // Padding is captured first because setting a background resource can replace the
            // view's padding with the drawable's padding; it is restored below whether or not the
            // attribute resolved.
            int top = itemView.getPaddingTop();
            int bottom = itemView.getPaddingBottom();
            int left = itemView.getPaddingLeft();
            int right = itemView.getPaddingRight();
            // The background is applied only when the theme resolves the attribute, following
            // references to a resource id.
            if (theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)) {
                itemView.setBackgroundResource(typedValue.resourceId);
            }
            itemView.setPadding(left, top, right, bottom);
        }
    }

    /**
     * An id of 0 means the item view itself; any other id is looked up among its descendants and
     * yields null when absent.
     */
    public View findView(int resId) {
        View view = null;
        if (resId == 0) {
            view = itemView;
        } else {
            view = itemView.findViewById(resId);
        }
        return view;
    }

    /**
     * A missing view is ignored, and the holder is returned so calls can be chained, as in
     * hide(a).show(b).
     */
    public SmartViewHolder hide(int resId) {
        View view = this.findView(resId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }



    /**
     * -1 means no fallback position; onClick uses it only when getPosition reports a negative
     * value.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public SmartViewHolder show(int resId) {
        View view = this.findView(resId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // getPosition is negative when the holder is no longer bound to a position; the
            // listener then gets selectedPosition if one was set, otherwise nothing.
            int position = getPosition();
            if(position >= 0) {
                listener.onItemClick(null, v, position, getItemId());
            } else if(selectedPosition > -1) {
                listener.onItemClick(null, v, selectedPosition, getItemId());
            }
        }
    }

    /**
     * Views that aren't TextViews are skipped silently, and the holder is returned for chaining.
     */
    public SmartViewHolder setText(int resId, CharSequence value) {
        View view = findView(resId);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setText(value);
        }
        return this;
    }
}
