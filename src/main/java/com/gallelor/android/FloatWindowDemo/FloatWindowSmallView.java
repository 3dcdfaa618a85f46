/*
 * Content of the small float window, inflated from its layout. It publishes its size in the static
 * viewWidth and viewHeight, which FloatWindowManager reads when building the window params.
 * Touches drag the window by writing new x and y into the params set through setParams and passing
 * them to WindowManager. A touch released where it went down counts as a tap: it opens the meeting
 * activity if one exists, hides the window and stops FloatWindowService.
 */
package com.gallelor.android.FloatWindowDemo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

public class FloatWindowSmallView extends LinearLayout{

	/**
     * 记录小悬浮窗的宽度
     */
    public static int viewWidth;
    
    /**
     * 记录小悬浮窗的高度
     */
    public static int viewHeight;
    
	/**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;
    
    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams layoutParams;
    
    /**
     * 记录手指按下时在小悬浮窗的X坐标
     */
    private float touchOffsetX;
    
    /**
     * 记录手指按下时在小悬浮窗的Y坐标
     */
    private float touchOffsetY;
    
    /**
     * 记录手指当前在屏幕上的X坐标
     */
    private float rawX;
    
    /**
     * 记录手指当前在屏幕上的Y坐标
     */
    private float rawY;
    /**
     * 记录手指按下时在屏幕上的X、Y坐标
     */
    private float downRawX;
    private float downRawY;
    /**
     * 小悬浮窗的构造函数，初始化相关数据。
     * 
     * @param context 应用包下文
     */
    public FloatWindowSmallView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.imm_float_window_small, this);
        View view = findViewById(R.id.small_window_layout);
        // Sizes come from the inflated layout's own params and overwrite the static fields each
        // time a view is constructed.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
    }
    
    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updatePosition() {
        // Subtracting the touch point inside the view keeps that point under the finger. For
        // example, a finger at screen x 300, pressed 20 px into the view, gives window x 280.
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }
    
    /**
     * Returning true for every event keeps the whole gesture, including move and up, coming to
     * this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        	case MotionEvent.ACTION_DOWN:
            // 手指按下时，记录必要数据，纵坐标的值都需要减去偏移量
            touchOffsetX = event.getX();
            touchOffsetY = event.getY();
            //手指点下时，记录下手指点在屏幕上的位置；手指点在小窗上的位置已经记录下来。
            downRawX = event.getRawX();
            // offsetY is removed from screen Y on both down and move, so the tap test below
            // compares values built the same way.
            downRawY = event.getRawY() - DisplayOffset.getOffsetY();
            rawX = event.getRawX();
            rawY = event.getRawY() - DisplayOffset.getOffsetY();           
            break;
        	case MotionEvent.ACTION_MOVE:
	            rawX = event.getRawX();
	            rawY = event.getRawY() - DisplayOffset.getOffsetY();
	            updatePosition();
	            break;
        	case MotionEvent.ACTION_UP:
        		// rawX and rawY change only on down and move, so any move to a new point makes the
        		// gesture a drag. A move that ends exactly on the start point still counts as a
        		// tap.
        		if((rawX == downRawX) && (rawY == downRawY))//判断两次能确定这个是一个点击事件。
        		{
        			try
        			{
        				// The meeting activity is started only when its instance already exists,
        				// and any exception while starting it is ignored.
        				if(ActiveMeeting7Activity.instance!=null)
        				{
        					Intent intent = new Intent(getContext(), ActiveMeeting7Activity.class);
        					Bundle bundle = new Bundle();
        					intent.putExtra("fuchuangdianji", "yes");
        					getContext().startActivity(intent);  
        				}
        			}
        			catch(Exception e)
        			{
        			}
        			// Hiding and stopping run after the try, so they happen even when starting the
        			// activity fails.
        			FloatWindowManager.hide(getContext());
      		        //停止服务FloatWindowService     
		    		Intent service = new Intent(getContext(),FloatWindowService.class);  
		    		getContext().stopService(service);
        		}
        		break;        
        	default:
        		break;
        }
        return true;
    }
    
    /**
     * 将小悬浮窗的参数传入，用于更新小悬浮窗的位置。
     * 
     * @param params 小悬浮窗的参数
     */
    public void setParams(WindowManager.LayoutParams params) {
        // FloatWindowManager calls this before adding the view; updatePosition needs it set before
        // the first move event.
        layoutParams = params;
    }
}
