/*
 * Shows a small always-on-top overlay window that holds a texture view, which can be dragged and
 * which reopens the meeting activity on a short tap. onCreate sizes the window to a 16:9 strip a
 * third of the shorter screen side, and onStartCommand adds it once the overlay permission is
 * granted. Adding the window creates the static TextureVideoHolder that other code pushes frames
 * into, and exposes the timer text view statically. onDestroy clears the holder and removes the
 * window.
 */
package com.gallelor.android.FloatWindowDemo;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lanrator.view.DrawTextureView;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;
import com.gallelor.android.ActiveMeeting7.TextureVideoHolder;

public class ActiveFloatingWindowService extends Service {
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private RelativeLayout floatLayout;
	private DrawTextureView floatTexture;

	public static TextureVideoHolder videoController = null;

	public static TextView timerView;

	private boolean pendingCreate = true;
	private long downTime = 0;
	private long upTime = 0;
	private boolean moved = false;

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.format = PixelFormat.RGB_565;
		// From API 26, an app overlay must use TYPE_APPLICATION_OVERLAY; earlier versions use
		// TYPE_PHONE.
		if (Build.VERSION.SDK_INT >= 26) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		// The window takes no focus, and touches outside it go to the windows behind.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		DisplayMetrics metric = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		int height = metric.heightPixels;
		// For example, a 1080×1920 portrait screen gives a width of 360 and a height of 360*9/16 =
		// 202 after integer division.
		if(width < height){
			layoutParams.width = width / 3;
			layoutParams.height = width / 3 * 9 / 16;
		} else{
			layoutParams.width = height / 3;
			layoutParams.height = height / 3 * 9 / 16;
		}
		layoutParams.x = 700;
		// With vertical-center gravity, y 0 puts the window in the middle of the screen height.
		layoutParams.y = 0;
		pendingCreate = true;
	}

	@Override
	public void onDestroy() {
		pendingCreate = false;
		if (windowManager != null) {
			videoController = null;
			if (floatLayout != null) {
				windowManager.removeView(floatLayout);
			}
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the first start command that succeeds adds the window. If the permission was
		// missing, pendingCreate stays true, so a later start tries again.
		if (pendingCreate) {
			addFloatWindow();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void closeFloatWindow() {
		Intent stopServiceIntent = new Intent(this, ActiveFloatingWindowService.class);
		stopService(stopServiceIntent);
	}

	@SuppressLint("NewApi")
	private void addFloatWindow() {
		if (!Settings.canDrawOverlays(this)) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		// The window is built and registered before startVideo, which needs floatTexture to have
		// been found.
		floatLayout = (RelativeLayout) inflater.inflate(R.layout.imm_float_window_video_small, null);
		floatTexture = (DrawTextureView) floatLayout.findViewById(R.id.fuchuang_texture_id);

		timerView = (TextView) floatLayout.findViewById(R.id.timer);


		windowManager.addView(floatLayout, layoutParams);

		// 触摸监听
		floatLayout.setOnTouchListener(new FloatDragListener());
		floatLayout.setOnClickListener(new FloatClickListener());

		pendingCreate = false;

		startVideo();
	}

	public void startVideo(){
		videoController = new TextureVideoHolder(this, 0);
		videoController.attach(floatTexture, 1280, 720, 0);
	}

	private class FloatDragListener implements View.OnTouchListener {

		private int lastRawX;
		private int lastRawY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The action is not masked, so multi-pointer events fall to the default case.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastRawX = (int) event.getRawX();
					lastRawY = (int) event.getRawY();
					moved = false;
					downTime = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_MOVE:
					moved = true;
					int rawX = (int) event.getRawX();
					int rawY = (int) event.getRawY();
					int diffX = rawX - lastRawX;
					int diffY = rawY - lastRawY;
					lastRawX = rawX;
					lastRawY = rawY;
					// Raw screen coordinates are used because the window itself moves, which would
					// shift view-relative coordinates.
					layoutParams.x = layoutParams.x + diffX;
					layoutParams.y = layoutParams.y + diffY;
					windowManager.updateViewLayout(v, layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					upTime = System.currentTimeMillis();
					// A press held over 100 ms counts as a drag even without movement. A shorter
					// one stops the service and opens the activity, which needs
					// FLAG_ACTIVITY_NEW_TASK when started from a Service.
					if (upTime - downTime > 100) {
						moved = true;
					} else {
						moved = false;
						closeFloatWindow();
						Intent intent = new Intent(ActiveFloatingWindowService.this, ActiveMeeting7Activity.class);
						startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
					break;
				default:
					break;
			}

			// 如果是移动动作，则拦截触摸事件，不响应监听器
			return moved;
		}
	}

	private class FloatClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Closes only when the clicked view has this id.
			if(v.getId() == R.id.activemeeting_rl){
				closeFloatWindow();
			}
		}
	}
}
