/*
 * Applies settings to a PopupWindow. Params.apply first sets the content view, preferring a custom
 * view over a layout id and throwing when neither is set. It then sets size and touch behavior,
 * and optionally host window alpha and animation. The controller keeps the resulting contentView
 * for the window's size queries.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupController {

    private PopupWindow popupWindow;
    private Context context;
    private int layoutId;
    private View customView;
    View contentView;
    private Window window;


    PopupController(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }

    private void setAnimStyle(int style) {
        popupWindow.setAnimationStyle(style);
    }

    /**
     * Setting a layout clears the custom view and setCustomView does the reverse, so
     * applyContentView uses whichever came last.
     */
    public void setLayoutId(int contentViewId) {
        this.customView = null;
        this.layoutId = contentViewId;
        applyContentView();
    }

    public void setCustomView(View contentView) {
        this.customView = contentView;
        this.layoutId = 0;
        applyContentView();
    }

    /**
     * With neither source set, contentView keeps its previous value, possibly null, and that is
     * handed to the window.
     */
    private void applyContentView() {
        if (this.layoutId != 0) {
            this.contentView = LayoutInflater.from(this.context).inflate(this.layoutId,null);
        } else if (this.customView != null) {
            this.contentView = this.customView;
        }
        popupWindow.setContentView(this.contentView);
    }

    private void applySize(int width, int height) {
        // A zero in either dimension makes both wrap content; for example, 300 by 0 gives a
        // wrap-content popup, not one 300 wide.
        if (width == 0 || height == 0) {
            popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
        }
    }

    /**
     * Sets alpha on the whole activity window, not on the popup; a non-Activity context makes the
     * cast throw ClassCastException.
     */
    void setWindowAlpha(float alpha) {
        window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    private void applyTouchBehavior(boolean focusable) {
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // One flag drives both outside touch and focus.
        popupWindow.setOutsideTouchable(focusable);
        popupWindow.setFocusable(focusable);
    }



    static class Params {
        public Context context;
        public int layoutId;
        public View contentView;
        public int width;
        public int height;
        public float alpha;
        /**
         * Defaults to true, so popups are focusable and outside-touchable unless
         * setFocusable(false) is called.
         */
        public boolean focusable = true;
        public boolean hasAnimation;
        public int animStyle;
        public boolean hasAlpha;


        public Params(Context context) {
            this.context = context;
        }
        public void apply(PopupController controller) {
            if(this.contentView != null) {
                controller.setCustomView(this.contentView);
            } else if(this.layoutId != 0) {
                controller.setLayoutId(this.layoutId);
            } else {
                // Reached from Builder.create when neither a layout id nor a content view was
                // given.
                throw new IllegalArgumentException("PopupView's contentView is null");
            }

            controller.applySize(this.width, this.height);
            controller.applyTouchBehavior(this.focusable);
            // Alpha and animation take effect only when hasAlpha or hasAnimation is set.
            if(this.hasAlpha) {
                controller.setWindowAlpha(this.alpha);
            }

            if(this.hasAnimation) {
                controller.setAnimStyle(this.animStyle);
            }

        }
    }
}
