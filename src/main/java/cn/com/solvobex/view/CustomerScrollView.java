/*
 * Adds an elastic over-scroll to a ScrollView. When its first child is scrolled to the top or
 * bottom, further drags move that child's layout directly. On release, the child is laid back at
 * the position it had before the first move, with a short slide. The recorded rectangle also
 * serves as the flag that a move is waiting to be undone.
 */
package cn.com.solvobex.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class CustomerScrollView extends ScrollView {
    /**
     * Bounds of the child before the current drag moved it; empty means nothing to undo, and
     * restoreLayout empties it again.
     */
    private Rect originalRect = new Rect();
    private View contentView;
    private float lastY;

    public CustomerScrollView(Context context) {
        super(context);
    }

    public CustomerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void handleTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curY = ev.getY();
                // Positive when the finger moves up: lastY 300 and curY 280 give 20, which lifts
                // the child by 20 px.
                int offsetY = (int) (this.lastY - curY);
                this.lastY = curY;
                
                if (isAtScrollEdge()) {
                    int originalTop = contentView.getTop() - offsetY;
                    // Recorded once per drag, so later moves, made after the child has already
                    // shifted, don't overwrite its resting position.
                    if (originalRect.isEmpty()) {
                        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                    }
                    // The child moves only while its new top stays strictly between -150 and 150;
                    // a move that would reach the limit is skipped whole, not clipped.
                    if (originalTop < 150 && originalTop > -150) { // 防止滑动过度
                        contentView.layout(contentView.getLeft(), contentView.getTop() - offsetY, contentView.getRight(), contentView.getBottom() - offsetY);
                    }
                }
                
                break;

            case MotionEvent.ACTION_UP: // 恢复
            case MotionEvent.ACTION_CANCEL:
                if (hasOffset()) {
                    restoreLayout();
                }
                break;
        }
    }

    private boolean hasOffset() {
        return originalRect.isEmpty() ? false : true;
    }

    private void restoreLayout() {
        TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
        anim.setDuration(200);
        contentView.startAnimation(anim);
        // The layout snaps back at once; the animation only paints the slide.
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        originalRect.setEmpty();
    }

    private boolean isAtScrollEdge() {
        // Child height minus viewport height, the largest scrollY; when the child fits, scrollY 0
        // already counts as an edge.
        int maxScroll = contentView.getMeasuredHeight() - getHeight();
        int curScroll = getScrollY();
        return (curScroll == 0 || curScroll == maxScroll);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Before onFinishInflate finds a child, or with no child, only the plain ScrollView
        // behaviour applies.
        if (contentView == null) {
            return super.onTouchEvent(ev);
        }
        handleTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
