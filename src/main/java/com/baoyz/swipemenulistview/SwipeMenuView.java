/*
 * Builds a horizontal row with one clickable container per SwipeMenu entry and reports which one
 * was tapped. The constructor walks the entries in order and gives each container its list index
 * as its view id. onClick reads that id back and passes it, with the menu, to the listener.
 */
package com.baoyz.swipemenulistview;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    private OnSwipeItemClickListener onItemClickListener;
    private SwipeMenuLayout layout;
    private SwipeMenu menu;
    private int position;

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
        super(menu.getContext());
        this.menu = menu;
        List<SwipeMenuItem> items = menu.getMenuItems();
        // Ids count from 0, so three entries get ids 0, 1 and 2, matching getMenuItem indexes.
        int id = 0;
        for (SwipeMenuItem item : items) {
            addItem(item, id++);
        }
    }

    private void addItem(SwipeMenuItem item, int id) {
        // Width comes from the entry and height fills the row, so an entry whose width was never
        // set gets a zero-width container.
        LayoutParams params = new LayoutParams(item.getWidth(),
                LayoutParams.MATCH_PARENT);
        LinearLayout parent = new LinearLayout(getContext());
        parent.setId(id);
        parent.setGravity(Gravity.CENTER);
        // Vertical, so an icon, when present, sits above the title.
        parent.setOrientation(VERTICAL);
        parent.setLayoutParams(params);
        parent.setBackgroundDrawable(item.getBackground());
        // One listener serves every container and tells them apart only by the id set above.
        parent.setOnClickListener(this);
        addView(parent);

        if (item.getIcon() != null) {
            parent.addView(createIcon(item));
        }
        // A null or empty title adds no TextView, so an entry with neither icon nor title still
        // leaves an empty clickable container.
        if (!TextUtils.isEmpty(item.getTitle())) {
            parent.addView(createTitle(item));
        }

    }

    private ImageView createIcon(SwipeMenuItem item) {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(item.getIcon());
        return iv;
    }

    private TextView createTitle(SwipeMenuItem item) {
        TextView tv = new TextView(getContext());
        tv.setText(item.getTitle());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(item.getTitleSize());
        tv.setTextColor(item.getTitleColor());
        return tv;
    }

    public void setLayout(SwipeMenuLayout mLayout) {
        this.layout = mLayout;
    }

    @Override
    public void onClick(View v) {
        // setLayout must have been called before any click arrives. Clicks are forwarded only when
        // a listener is set and layout.isOpen() returns true.
        if (onItemClickListener != null && layout.isOpen()) {
            // v is one of the entry containers, so v.getId() is that entry's index: tapping the
            // second entry reports 1.
            onItemClickListener.onItemClick(this, menu, v.getId());
        }
    }

    public OnSwipeItemClickListener getOnSwipeItemClickListener() {
        return onItemClickListener;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Only stored for callers; nothing in this class reads it.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public static interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }
}
