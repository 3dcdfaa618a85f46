/*
 * Builder collects popup settings in PopupController.Params; create builds the window and its
 * controller, applies the params, then lets a listener fill the content view. The window reports
 * its size from the measured content view and restores the host window to full opacity on dismiss.
 */
package app.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.lanrator.utils.ToastUtils;

import java.util.ArrayList;

/**
 *
 * 自定义PopupWindow
 */
public class CustomPopupWindow extends PopupWindow {
    final PopupController controller;

    private CustomPopupWindow(Context context){
        controller = new PopupController(context, this);
    }

    @Override
    public void dismiss() {
        // Runs on every dismissal; the controller casts its context to Activity, so the builder's
        // context must be one.
        super.dismiss();
        controller.setWindowAlpha(1f);
    }

    @Override
    public int getHeight() {
        // Measured height is 0 until the content view has been measured.
        return controller.contentView.getMeasuredHeight();
    }

    @Override
    public int getWidth() {
        return controller.contentView.getMeasuredWidth();
    }

    /**
     * 抽象Builder，使用者只需要调用对应的方法，就能创建PopupWindow
     */
    public static class Builder{

        private final PopupController.Params params;
        private OnItemSelectedListener listener;

        public Builder(Context context){
            params = new PopupController.Params(context);
        }

        public Builder setContentViewId(int viewId) {
            // Params.apply prefers contentView over layoutId, so it is cleared here for the layout
            // to take effect.
            params.contentView = null;
            params.layoutId = viewId;
            return this;
        }

        public Builder setListener(OnItemSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.params.width = width;
            this.params.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animStyle) {
            this.params.hasAnimation = true;
            this.params.animStyle = animStyle;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.params.focusable = focusable;
            return this;
        }

        public CustomPopupWindow create(ArrayList<String> itemList) {
            // 1、创建PopupWindow
            CustomPopupWindow popupWindow = new CustomPopupWindow(params.context);
            // 2、Apply
            this.params.apply(popupWindow.controller);
            // The listener runs only with a layout id set, after inflation, and is the only user
            // of itemList.
            if (listener != null&&params.layoutId!=0) {
                listener.onItemSelected(popupWindow.controller.contentView,params.layoutId,itemList);
            }
            // Runs after the listener, on the same content view.
            ToastUtils.setupView(popupWindow.controller.contentView);
            // 3、返回PopupWindow
            return popupWindow;
        }
    }

    public interface OnItemSelectedListener{
        void onItemSelected(View contentView,int layoutId,ArrayList<String> itemList);
    }
}
