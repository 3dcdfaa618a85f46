/*
 * Scroll view that, once its content is scrolled to the top or bottom, lets further drags move the
 * first child itself by up to 150 pixels either way, then animates it back when the finger lifts.
 * onTouchEvent passes each event to handleTouch before normal scrolling. initialRect records the
 * child's bounds at the first edge drag and also serves as the flag that an offset exists; it is
 * emptied after the snap-back.
 */
package cn.com.weldetix.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 
 * @描述:自定义的动画ScrollView,在滑动到边界的时候,松手回弹到原位置
 */
public class CustomerScrollView extends ScrollView {

    /**
     * Y of the previous touch event, updated on each move so that dis is a per-event delta.
     */
    private float lastY;

    private Rect initialRect = new Rect();

    private View contentView;

    public CustomerScrollView(Context context) {
        super(context);
    }

    public CustomerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 回弹动画
     */
    private void resetPosition() {
        // The child is laid back at its recorded bounds right after the animation starts, so the
        // 200 ms animation only affects how it is drawn on the way back.
        TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), this.initialRect.top);
        anim.setDuration(200);
        contentView.startAnimation(anim);
        contentView.layout(initialRect.left, initialRect.top, initialRect.right, initialRect.bottom);
        // Emptying the rect makes hasOffset false and lets the next edge drag record fresh bounds.
        this.initialRect.setEmpty();
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child is tracked; with no children contentView stays null and every touch
        // goes straight to ScrollView.
        if (getChildCount() > 0)
            this.contentView = getChildAt(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null)
            return super.onTouchEvent(ev);
        handleTouch(ev);
        // Events still reach ScrollView, so ordinary scrolling keeps working alongside the manual
        // displacement.
        return super.onTouchEvent(ev);
    }

    private void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getY();
                // 手指向上滑动，所以y是变小的
                int dis = (int) (this.lastY - currentY);
                this.lastY = currentY;
                // 当滑动到边界的时候,开始移动View
                if (this.isAtEdge()) {
                    if (this.initialRect.isEmpty()) {
                        this.initialRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                    }
                    // The move is made only if the new top stays strictly between -150 and 150;
                    // with top 140 and dis -20 the result would be 160, so that step is dropped
                    // rather than clamped.
                    if ((contentView.getTop() - dis < 150) && (contentView.getTop() - dis > -150))
                        contentView.layout(contentView.getLeft(), contentView.getTop() - dis, contentView.getRight(), contentView.getBottom()
                                - dis);
                }
                break;
            case MotionEvent.ACTION_UP:// 回弹
            // Cancel is handled like up, so the child is not left displaced when the gesture is
            // taken away.
            case MotionEvent.ACTION_CANCEL:
                if (this.hasOffset())
                    resetPosition();
                break;
            default:
                break;
        }
    }

    /**
     * 初始状态下还没有实际偏移
     */
    private boolean hasOffset() {
        return !this.initialRect.isEmpty();
    }

    /**
     * 是否到达边界
     */
    private boolean isAtEdge() {
        // offset is the largest scroll position, so scrollY 0 is the top edge and scrollY equal to
        // offset is the bottom edge; if the content is shorter than the view, offset is negative
        // and only the top check can match.
        int offset = contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        if (scrollY == 0 || scrollY == offset) {
            return true;
        }
        return false;
    }

}
