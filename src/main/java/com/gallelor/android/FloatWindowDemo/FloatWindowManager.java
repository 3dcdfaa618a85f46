/*
 * Keeps at most one small overlay window on screen, using static state shared by all callers. show
 * builds the view, and on first use only its layout params, then hands that params object to the
 * view and adds the view through the cached WindowManager. hide removes the view and clears the
 * reference that isShowing tests. The params outlive the view, so drags the view writes into them
 * persist across hide and show. updatePercentText copies the meeting timer text into the view
 * while it exists.
 */
package com.gallelor.android.FloatWindowDemo;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

public class FloatWindowManager {

	/**
     * 小悬浮窗View的实例
     */
    private static FloatWindowSmallView smallView;

    /**
     * 小悬浮窗View的参数
     */
    private static LayoutParams layoutParams;
    
    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    private static WindowManager windowManager;
    
    /**
     * 创建一个小悬浮窗，位于屏幕顶部。
     * 
     * @param context
     *            必须为应用程序的Context.
     */
    public static void show(Context context) {
        // The local name shadows the static field, but getWindowManager returns that same cached
        // instance.
        WindowManager windowManager = getWindowManager(context);
        // Calling show again while the view exists does nothing, so the view is never added twice.
        if (smallView == null) {
            smallView = new FloatWindowSmallView(context);
            if (layoutParams == null) {
                layoutParams = new LayoutParams();
 
                // From API 26, apps must use the application overlay type for such windows instead
                // of the system alert type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //android8.0以上
                	layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                	layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
                }   
                layoutParams.format = PixelFormat.RGB_565;
                
                // Not focusable leaves key input with the app underneath; not touch modal passes
                // touches outside the window through to the windows behind it.
                layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // Top-left gravity makes x and y plain pixel offsets from the screen's top-left
                // corner, which is what the view writes when it is dragged.
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                // The size comes from the static values the view constructor read from its layout,
                // so the constructor above must already have run.
                layoutParams.width = FloatWindowSmallView.viewWidth;
                layoutParams.height = FloatWindowSmallView.viewHeight;
                layoutParams.x = DisplayOffset.getOffsetX();
                layoutParams.y = 0;
            }
            // The view keeps this object and writes its drag position into it, so it must be set
            // before any touch can move the window.
            smallView.setParams(layoutParams);
            windowManager.addView(smallView, layoutParams);
        }
    }
    
    /**
     * 将小悬浮窗从屏幕上移除。
     * 
     * @param context
     *            必须为应用程序的Context.
     */
    public static void hide(Context context) {
        if (smallView != null) {
            WindowManager windowManager = getWindowManager(context);
            // Clearing the reference after removal makes isShowing false and lets the next show
            // build a fresh view.
            windowManager.removeView(smallView);
            smallView = null;
        }
    }


    /**
     * 更新小悬浮窗的TextView上的数据，显示会议界面中的文字。
     * 
     * @param context
     *            可传入应用程序上下文。
     */
    public static void updatePercentText(Context context) {
        if (smallView != null) {
        	try
        	{
        		TextView percentView = (TextView) smallView.findViewById(R.id.percent);
                // Any exception here, including a null onlineTimer, is ignored and the text stays as it
                // was.
                percentView.setText(ActiveMeeting7Activity.onlineTimer.getText().toString());
        	}
        	catch(Exception e)
        	{}        	
        }
    }

    /**
     * 判断小悬浮窗是否在显示。
     * 
     * @return 小悬浮窗是否在显示返回True，否则返回false。
     */
    public static boolean isShowing() {
        return smallView != null;
    }
    
    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     * 
     * @param context
     *            必须为应用程序的Context.
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    private static WindowManager getWindowManager(Context context) {
        // The first caller's context decides which instance is cached; contexts passed later are
        // ignored.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }
    
}
