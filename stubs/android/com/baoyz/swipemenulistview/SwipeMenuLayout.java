/*
 * Stand-in for the swipe-menu list library's row layout (the library is not served by any
 * registry): a list row holding the row's own view and, behind it on the right, its menu.
 * Written from the calls in this app only.
 */
package com.baoyz.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeMenuLayout extends FrameLayout {
    private View contentView;
    private SwipeMenuView menuView;
    private boolean open;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        menuView.setLayout(this);
        LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        menuParams.gravity = Gravity.END;
        menuView.setVisibility(View.INVISIBLE);
        addView(menuView, menuParams);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isOpen() {
        return open;
    }

    /** Slides the row's view aside so the menu shows. */
    public void openMenu() {
        open = true;
        menuView.setVisibility(View.VISIBLE);
        menuView.bringToFront();
        contentView.setTranslationX(-menuView.getWidth());
    }

    public void closeMenu() {
        open = false;
        contentView.setTranslationX(0);
        menuView.setVisibility(View.INVISIBLE);
    }

    public int getPosition() {
        return menuView.getPosition();
    }

    public void setPosition(int position) {
        menuView.setPosition(position);
    }
}
